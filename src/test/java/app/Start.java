package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evtanix.qs.app.android.Hexin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.QuoteServer;

/**
 * The start command (README): starts the quote server stand-in on 127.0.0.1, launches the launcher
 * activity, runs the main looper until the first server page shows (at most 60 s), and prints each
 * screen's title and texts as it changes, saving a PNG of each under target/screens/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Starts empty so the first call always prints, and the exit test below can tell that at least
	 * one screen has been shown.
	 */
	private String lastScreen = "";
	private int shots;

	@Test
	public void start() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Activity a = Driver.launch();
			// The 60 s budget runs on the wall clock, however long each pump takes.
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end) {
				show(a);
				// Ends only after a 0x70000 request has reached the server and a page is current;
				// one more second of pumping lets that page draw before the last capture.
				if (a instanceof Hexin && Hexin.provisioned && Hexin.isCanvasActive() == false && server.received(0x70000).size() > 0
						&& !lastScreen.isEmpty() && Hexin.getSession() != null && Hexin.getSession().getCurrentPage() != null) {
					Driver.pump(1000);
					show(a);
					break;
				}
				// A finishing activity other than Hexin is replaced by the one it started.
				if (!(a instanceof Hexin) && a.isFinishing()) a = Driver.follow(a);
				else if (!(a instanceof Hexin)) Driver.click(a, "同意");
				// a first start: accept the first server and network type offered
				else if (server.received.isEmpty() && Driver.find(a, "确定") != null) Driver.click(a, "确定");
				Driver.pump(200);
			}
		}
	}

	private void show(Activity a) throws Exception {
		List<String> texts = Driver.texts(a);
		String screen = a.getTitle() + " | " + String.join(" | ", texts);
		if (screen.equals(lastScreen)) return;
		lastScreen = screen;
		System.out.println("[screen " + (++shots) + "] " + screen);
		View root = a.getWindow().getDecorView();
		// Before the first layout the decor view is 0 wide and a bitmap of that size cannot be
		// made, so only the text is printed.
		if (root.getWidth() == 0) return;
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		// shots is counted up before this, so file numbers start at 01 and match the printed
		// number.
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("screen-%02d.png", shots)))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
