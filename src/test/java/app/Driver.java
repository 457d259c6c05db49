package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.qs.app.android.Statement;
import com.evtanix.ui.android.IconItem;
import com.evtanix.ui.android.LabelEdit;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app under Robolectric as a user does: starts it, waits, reads the screen, clicks and keys. */
public class Driver {
	/** The activity on screen: its window is drawn as a display would after each looper slice. */
	public static Activity current;
	/**
	 * Reused between draws and made anew only when the window size changes.
	 */
	private static Bitmap frame;
	private static Activity menuOwner;
	private static RoboMenu optionsMenu;

	/**
	 * Runs the main looper for about ms of real time, so that background threads' posts are handled,
	 * and draws the current window as the display does (some views take their size while drawing).
	 */
	public static void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		// At least one slice runs, even for an ms of 0.
		do {
			// Advances the looper's clock by 10 ms and runs what is due; the real sleep below
			// gives background threads time to post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			draw();
			// An interrupt ends the pump early.
			try { Thread.sleep(10); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
	}

	/** Draws the current window once, as a display frame. */
	public static void draw() {
		View root = current == null ? null : current.getWindow().getDecorView();
		// Skipped until the window has been laid out, since a 0-wide bitmap cannot be made.
		if (root == null || root.getWidth() == 0) return;
		if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
			frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(frame));
	}

	/** Pumps until the condition holds; false after ms. */
	public static boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// Checked before the first pump, so a condition already true returns after only the
		// settling pump.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			pump(20);
		}
		// A short extra pump lets what the change posted run before the caller looks.
		pump(50);
		return true;
	}

	/** Launches the launcher activity; when it starts Hexin, builds Hexin with that intent. */
	public static Activity launch() {
		Statement statement = Robolectric.buildActivity(Statement.class).setup().get();
		current = statement;
		// Statement finishes itself when it starts Hexin; the started Hexin is then returned
		// instead.
		return statement.isFinishing() ? follow(statement) : statement;
	}

	/**
	 * A first start as a user makes it: agrees to the disclaimer, takes the server offered, picks the
	 * network type by its name and presses OK, then draws one frame of the splash.
	 */
	public static Hexin firstStart(String network) {
		Activity statement = launch();
		click(statement, "同意");
		Hexin hexin = follow(statement);
		// The server page appears only while the looper is pumped; it gets up to 10 s.
		if (!waitFor(() -> find(hexin, "127.0.0.1") != null, 10000)) throw new AssertionError("no server page");
		click(hexin, "确定");
		click(hexin, network);
		// performClick without a pump, so what follows the click runs only as far as the single
		// draw below.
		find(hexin, "确定").performClick();
		draw();
		return hexin;
	}

	/** Builds the activity that a started; null when it started none. */
	public static Hexin follow(Activity a) {
		// Robolectric removes the intent from its queue, so each started activity is followed
		// once.
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null) return null;
		Hexin hexin = Robolectric.buildActivity(Hexin.class, next).setup().get();
		current = hexin;
		return hexin;
	}

	/** The texts on screen: the window's visible text views, then the latest dialog's. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree; empty texts are left out.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		// An icon draws its caption itself rather than in a child TextView, so the caption is read
		// from the field.
		if (v instanceof IconItem) out.add(label((IconItem) v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The caption an icon draws under its picture. */
	public static String label(IconItem icon) {
		try {
			// Tied to the private field name label; renaming that field breaks this.
			Field f = IconItem.class.getDeclaredField("label");
			f.setAccessible(true);
			return (String) f.get(icon);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The first visible text view (dialog, then window) that shows exactly text; null when none. */
	public static TextView find(Activity a, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog is searched first, so its button wins over a window view with the same text.
		TextView found = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
		return found != null ? found : find(a.getWindow().getDecorView(), text);
	}

	private static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// Text is trimmed before the exact match; the first match, depth-first, is returned.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	/** Clicks the view showing text, as a tap does. */
	public static void click(Activity a, String text) {
		TextView v = find(a, text);
		if (v == null) throw new AssertionError("no view shows " + text + " in " + texts(a));
		v.performClick();
		pump(50);
	}

	/** The activity's options menu: made once, as the framework does, then prepared before each showing. */
	private static RoboMenu optionsMenu(Activity a) {
		// A new menu is made when the activity changes, and it is prepared again on every use, as
		// the framework does before each showing.
		if (menuOwner != a) {
			menuOwner = a;
			optionsMenu = new RoboMenu(a);
			a.onCreateOptionsMenu(optionsMenu);
		}
		a.onPrepareOptionsMenu(optionsMenu);
		return optionsMenu;
	}

	/** The titles of the options menu that the activity shows now. */
	public static List<String> menu(Activity a) {
		RoboMenu menu = optionsMenu(a);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
		return titles;
	}

	/** Opens the options menu and selects the item with this title. */
	public static void menu(Activity a, String title) {
		RoboMenu menu = optionsMenu(a);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				// FEATURE_OPTIONS_PANEL is the panel id the framework passes for an options item.
				a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				pump(50);
				return;
			}
		throw new AssertionError("no menu item " + title + " in " + menu(a));
	}

	/** Presses and releases a key on the activity. */
	public static void key(Activity a, int keyCode) {
		// Both events go through the activity, so its focused view and its own key handling see
		// them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		pump(50);
	}

	/** The icons of the grid on screen, in their order. */
	public static List<IconItem> icons(Activity a) {
		List<IconItem> out = new ArrayList<>();
		collectIcons(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collectIcons(View v, List<IconItem> out) {
		// Unlike collect, hidden icons are included.
		if (v instanceof IconItem) out.add((IconItem) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectIcons(((ViewGroup) v).getChildAt(i), out);
	}

	/** Taps the row of the list on screen that shows text. */
	public static void tapRow(Activity a, String text) {
		ListView list = list(a.getWindow().getDecorView());
		if (list == null) throw new AssertionError("no list in " + texts(a));
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				// The child at i is used as the row view only when there are that many children;
				// otherwise the list itself is passed as the view.
				list.performItemClick(list.getChildCount() > i ? list.getChildAt(i) : list, i, list.getAdapter().getItemId(i));
				pump(50);
				return;
			}
		throw new AssertionError("no row " + text + " in " + texts(a));
	}

	/** The first list view under v; null when none. */
	public static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	/** Taps the view at its centre as a finger does: down, then up, at its place on the screen. */
	public static void tap(View v) {
		tap(v, 0.5f, 0.5f);
	}

	/**
	 * Taps the point (fx, fy) of the view's visible part, as fractions of its width and height: the
	 * touch goes to its window, which passes it to the view found there.
	 */
	public static void tap(View v, float fx, float fy) {
		Rect r = new Rect();
		// The visible rect is in window coordinates, which the root view's dispatch expects.
		v.getGlobalVisibleRect(r);
		float x = r.left + fx * r.width(), y = r.top + fy * r.height();
		long t = SystemClock.uptimeMillis();
		// Sent to the root, so hit-testing picks the view: another view on top at that point would
		// get the tap.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down, by event time.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the unpress, delayed by the pressed-state duration, and the posted click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
		pump(50);
	}

	/** Taps the view showing text. */
	public static void tap(Activity a, String text) {
		TextView v = find(a, text);
		if (v == null) throw new AssertionError("no view shows " + text + " in " + texts(a));
		tap(v);
	}

	/** Taps the icon of the icon grid whose caption is label. */
	public static void tapIcon(Activity a, String label) {
		IconItem icon = icon(a.getWindow().getDecorView(), label);
		if (icon == null) throw new AssertionError("no icon " + label + " in " + texts(a));
		tap(icon);
	}

	private static IconItem icon(View v, String label) {
		if (v instanceof IconItem && label.equals(label((IconItem) v))) return (IconItem) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			IconItem found = icon(((ViewGroup) v).getChildAt(i), label);
			if (found != null) return found;
		}
		return null;
	}

	/** The edit field of the form row whose prefix label shows prefix. */
	public static EditText field(Activity a, String prefix) {
		TextView label = find(a, prefix);
		if (label == null) throw new AssertionError("no field " + prefix + " in " + texts(a));
		// The label's parent must be a LabelEdit, or the cast fails.
		return LabelEdit.getEditView((LabelEdit) label.getParent());
	}

	/** Focuses the field and types text into it, replacing what it held. */
	public static void type(EditText field, String text) {
		// Focus comes first, as a user would give it; setText replaces the whole content.
		field.requestFocus();
		field.setText(text);
		pump(50);
	}

	/** A data folder for the stand-in: stubs/data with the given files (name, content, ...) replaced. */
	public static Path dataDir(String... files) throws IOException {
		Path dir = Files.createTempDirectory("stubdata");
		try (java.util.stream.Stream<Path> data = Files.list(Paths.get("stubs", "data"))) {
			// Copied before the writes below, so a named file replaces the copy.
			for (Path f : (Iterable<Path>) data::iterator) Files.copy(f, dir.resolve(f.getFileName()));
		}
		// files is read in (name, content) pairs written as UTF-8; an odd count throws on the
		// missing content.
		for (int i = 0; i < files.length; i += 2) Files.write(dir.resolve(files[i]), files[i + 1].getBytes("UTF-8"));
		return dir;
	}
}
