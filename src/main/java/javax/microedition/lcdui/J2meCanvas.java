/*
 * Adapts an Android View to a MIDP-style canvas API. Android key, touch and window-visibility
 * callbacks are passed to empty protected hooks such as keyPressed, pointerPressed and shown,
 * which subclasses override, and onDraw hands paint a CanvasDrawer that wraps the Android Canvas.
 * The static context must be set through setContext before any instance is built, because the
 * no-argument constructor passes it to the View superclass. Commands are kept in a map keyed by
 * id, and menuAction looks a command up there before dispatching it. Repaint requests become
 * postInvalidate calls, so any thread can make them.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.Command;
import unnamed.CommandEvent;
import unnamed.CommandListener;
import unnamed.CanvasDrawer;

public class J2meCanvas extends View implements CommandListener {

	/**
	 * These values equal the Android KeyEvent codes (DPAD_UP is 19, KEYCODE_0 is 7, and so on), so
	 * raw Android key codes reach keyPressed unchanged and can be compared with these constants
	 * directly.
	 */
	public static final int DOWN = 20;
	public static final int FIRE = 23;
	public static final int KEY_NUM0 = 7;
	public static final int KEY_NUM1 = 8;
	public static final int KEY_NUM2 = 9;
	public static final int KEY_NUM3 = 10;
	public static final int KEY_NUM4 = 11;
	public static final int KEY_NUM5 = 12;
	public static final int KEY_NUM6 = 13;
	public static final int KEY_NUM7 = 14;
	public static final int KEY_NUM8 = 15;
	public static final int KEY_NUM9 = 16;
	public static final int KEY_POUND = 18;
	public static final int KEY_STAR = 17;
	public static final int LEFT = 21;
	public static final int RIGHT = 22;
	public static final int UP = 19;

	/**
	 * Shared by every instance; each constructor reads it once, so changing it later does not
	 * affect canvases that already exist.
	 */
	public static Context context;

	/**
	 * Raw map from command id to Command; stays null until the first addCommand.
	 */
	Map commands;

	/**
	 * Reused across frames by onDraw until a resize or a different Android canvas forces a new
	 * one.
	 */
	CanvasDrawer graphics;

	/**
	 * Set by sizeChanged and cleared by onDraw once it has built a new drawer.
	 */
	private boolean needsResize = false;

	boolean hasCommandListener = false;
	Context appContext;

	/**
	 * Being focusable in touch mode keeps key events arriving after the user touches the screen.
	 */
	public J2meCanvas() {
		super(context);
		this.setFocusableInTouchMode(true);
		this.appContext = context;
	}

	public static void setContext(Context context) {
		J2meCanvas.context = context;
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	public void addCommand(Command command) {
		if (commands == null) {
			commands = new HashMap();
		}
		// A later command with the same id replaces the earlier one.
		commands.put(command.getId(), command);
	}

	protected void shown() {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void hidden() {
	}

	protected void pointerDragged(int x, int y) {
	}

	public void commandAction(Command command, CommandEvent event) {
	}

	/**
	 * Only the five direction and fire codes are accepted, and they come back unchanged because
	 * game actions and key codes share values; for example, UP gives 19, while KEY_NUM5 throws
	 * IllegalArgumentException.
	 */
	public int getGameAction(int keyCode) {
		if ((keyCode == LEFT) || (keyCode == RIGHT) || (keyCode == UP) || (keyCode == DOWN) || (keyCode == FIRE))
			return keyCode;
		throw new IllegalArgumentException("It is now a game keyCode");
	}

	/**
	 * Uses the same identity mapping as getGameAction, with the same five accepted values.
	 */
	public int getKeyCode(int gameAction) {
		if ((gameAction == LEFT) || (gameAction == RIGHT) || (gameAction == UP) || (gameAction == DOWN) || (gameAction == FIRE)) {
			return gameAction;
		}
		throw new IllegalArgumentException("It is now a game action");
	}

	public String getKeyName(int keyCode) {
		// keyCode is taken as an Android key code, and a synthetic key-down event is built only to
		// read its display label.
		return Character.valueOf(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getDisplayLabel()).toString();
	}

	public boolean hasCommand(int id) {
		return commands != null;
	}

	public boolean hasPointerEvents() {
		return true;
	}

	public boolean hasPointerMotionEvents() {
		return true;
	}

	public boolean hasRepeatEvents() {
		return false;
	}

	public boolean isDoubleBuffered() {
		return isDrawingCacheEnabled();
	}

	public void keyPressed(int keyCode) {
	}

	/**
	 * Returns false if no command was ever added, since commands stays null until addCommand.
	 */
	public boolean menuAction(Command command) {
		// The caller's instance is swapped for the one stored under the same id, so only
		// registered ids count.
		command = commands == null ? null : (Command) commands.get(command.getId());
		boolean b = false;
		if (command != null) {
			b = true;
			if (hasCommandListener) {
				// A fresh CommandEvent is built for each dispatch and handed to this canvas's own
				// commandAction.
				commandAction(command, new CommandEvent());
			}
		}
		return b;
	}

	protected void onDraw(Canvas canvas) {
		// A new CanvasDrawer is built on the first draw, after sizeChanged and for another canvas,
		// and otherwise reused across frames.
		if ((graphics == null) || (needsResize) || (graphics.canvas != canvas)) {
			graphics = new CanvasDrawer(canvas);
			needsResize = false;
		}

		paint(graphics);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is kept from keyPressed, but every key, Back included, still reaches super so the
		// default handling stays.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			keyPressed(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Action 2 is ACTION_MOVE, 0 ACTION_DOWN, 1 ACTION_UP; view-relative coordinates are passed,
	 * as MIDP gives them relative to the canvas.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE)
			pointerDragged((int) event.getX(), (int) event.getY());
		else if (action == MotionEvent.ACTION_DOWN)
			pointerPressed((int) event.getX(), (int) event.getY());
		else if (action == MotionEvent.ACTION_UP)
			pointerReleased((int) event.getX(), (int) event.getY());
		// Returning true claims the whole gesture; after a DOWN that returned false, Android would
		// not deliver the following MOVE and UP events.
		return true;
	}

	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// GONE matches neither branch, so it calls neither hidden nor shown.
		if (visibility == View.INVISIBLE)
			hidden();
		else if (visibility == View.VISIBLE)
			shown();
	}

	protected void paint(CanvasDrawer g) {
	}

	public void repaint() {
		// onDraw runs later on the UI thread, which lets repaint be called from a game thread.
		postInvalidate();
	}

	public final void repaint(int x, int y, int width, int height) {
		// MIDP passes a width and height while Android takes right and bottom edges; for example,
		// (10, 20, 30, 40) invalidates x 10 to 40 and y 20 to 60.
		postInvalidate(x, y, x + width, y + height);
	}

	/**
	 * Returns at once and does not force a synchronous repaint.
	 */
	public final void serviceRepaints() {
	}

	public void setCommandListener(CommandListener commandlistener) {
		if (!hasCommandListener) {
			hasCommandListener = true;
		}
	}

	public void setFullScreenMode(boolean flag) {
	}

	public void sizeChanged(Rect rect) {
		// Only sets a flag; the drawer is rebuilt on the next onDraw.
		needsResize = true;
	}
}
