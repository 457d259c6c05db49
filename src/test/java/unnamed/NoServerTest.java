package unnamed;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Issue 4: with no server listening the splash tries the network types, then shows the failure text; Back exits. */
@RunWith(AppRunner.class)
public class NoServerTest {
	@Test
	public void splashEndsOnTheFailureTextAndBackExits() {
		Hexin hexin = Driver.firstStart("tcp");
		MainController splash = ((SplashController) Hexin.getLoader()).mainController;
		// The failure text is only checked once statusMode reaches 3. Its 80 s wait covers trying
		// each network type in turn before giving up.
		assertTrue(Driver.waitFor(() -> splash.statusMode == 3, 40000));
		assertTrue(Driver.waitFor(() -> splash.statusText.startsWith("可能由于网络信号或网络设置问题"), 80000));
		Driver.key(hexin, KeyEvent.KEYCODE_BACK);
		assertTrue(hexin.isFinishing());
	}
}
