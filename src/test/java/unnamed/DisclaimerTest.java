package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.qs.app.android.Statement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 5: the disclaimer screen of the launcher activity. */
@RunWith(AppRunner.class)
public class DisclaimerTest {
	/**
	 * Reads the same private "Statement" file and "agreedState" key the activity writes; false
	 * while nothing is stored.
	 */
	private static boolean agreed(Activity a) {
		return a.getSharedPreferences("Statement", Context.MODE_PRIVATE).getBoolean("agreedState", false);
	}

	@Test
	public void agreeStoresTheAgreementAndStartsHexinAndTheNextLaunchSkipsTheDisclaimer() {
		Activity statement = Driver.launch();
		assertEquals("免责声明", statement.getTitle().toString());
		assertTrue(Driver.texts(statement).contains("本软件提供的行情与资讯仅供参考，不构成投资建议。投资者据此操作，风险自担。使用本软件即表示您已阅读并同意以上条款。"));
		assertFalse(agreed(statement));
		Driver.click(statement, "同意");
		assertTrue(agreed(statement));
		assertTrue(statement.isFinishing());
		assertEquals(Hexin.class.getName(), shadowOf(statement).getNextStartedActivity().getComponent().getClassName());

		// With the agreement stored, a new launch finishes at once and starts Hexin without
		// building the disclaimer text.
		Statement second = Robolectric.buildActivity(Statement.class).setup().get();
		assertTrue(second.isFinishing());
		assertNull("no disclaimer shown", second.contentText);
		assertEquals(Hexin.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitFinishesWithoutAgreeing() {
		Activity statement = Driver.launch();
		Driver.click(statement, "退出");
		assertTrue(statement.isFinishing());
		assertFalse(agreed(statement));
		assertNull(shadowOf(statement).getNextStartedActivity());
	}

	@Test
	public void backAsksFirstCancelStaysAndOkFinishes() {
		Activity statement = Driver.launch();
		// Back does not finish at once; it first shows the confirmation.
		Driver.key(statement, KeyEvent.KEYCODE_BACK);
		assertTrue(Driver.texts(statement).contains("确定要退出吗?"));
		// Cancel only closes the confirmation; the activity keeps running.
		Driver.click(statement, "取消");
		assertFalse(statement.isFinishing());
		assertFalse(Driver.texts(statement).contains("确定要退出吗?"));
		Driver.key(statement, KeyEvent.KEYCODE_BACK);
		Driver.click(statement, "确定");
		assertTrue(statement.isFinishing());
	}

	/** Issue 19: the agreement is stored and read privately, so a target of 24 or later (where world modes throw) starts too. */
	@Test
	public void agreeWorksUnderATargetThatRefusesWorldReadableFiles() {
		// Set before the launch so the activity runs under target 24.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		Activity statement = Driver.launch();
		Driver.click(statement, "同意");
		assertTrue(agreed(statement));
	}
}
