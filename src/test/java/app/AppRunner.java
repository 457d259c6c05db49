package app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that the app's own javax.microedition.lcdui classes are loaded in the
 * Android sandbox with the rest of the app (Robolectric leaves every javax.* class to the JDK's loader,
 * where android.* types do not resolve to the sandbox's).
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// Every setting of the default configuration is passed on unchanged, so only shouldAcquire
		// differs.
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Loading these in the sandbox lets their android.* references resolve to the
				// sandbox's classes; other names follow the default rule.
				return name.startsWith("javax.microedition.lcdui.") || super.shouldAcquire(name);
			}
		};
	}
}
