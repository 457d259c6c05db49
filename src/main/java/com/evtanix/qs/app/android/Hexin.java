/*
 * Runs the main activity that hosts a canvas-based UI and keeps process-wide state in static
 * fields that other classes reach through static getters: the session, handler, provisioning
 * flags, progress dialog, menu lists and splash loader. A fresh onCreate shows the splash through
 * SplashController and starts StartupThread. onProvisionDone then records the outcome and drops
 * the loader on success. On a configuration change, onRetainNonConfigurationInstance marks the
 * menu dirty, dismisses any progress dialog and pauses views, and the next onCreate calls
 * resumeCanvas instead of starting again. Menu items reach the options menu through
 * flushMenuItems, setMenuItems and onPrepareOptionsMenu, and exitApp resets the static state
 * before finishing.
 */
package com.evtanix.qs.app.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.CaitongSecurity.qs.app.android.R;

import javax.microedition.lcdui.J2meCanvas;

import unnamed.SmsResultReceiver;
import unnamed.AndroidEventHandler;
import unnamed.HexinUiManager;
import unnamed.Facade;
import unnamed.MeasureView;
import unnamed.AppConfig;
import unnamed.ShortcutStore;
import unnamed.KeyboardFocusHandler;
import unnamed.StartupThread;
import unnamed.SplashController;
import unnamed.MessageHandler;
import unnamed.MenuEntry;
import unnamed.CharItemList;
import unnamed.Node;
import unnamed.ConnectionManager;
import unnamed.HexinClickListener;
import unnamed.TaskScheduler;
import unnamed.LayoutConfig;
import unnamed.UiManager;

/***********************************************************************
 * 
 * 主类
 * 
 **********************************************************************/
public class Hexin extends Activity implements DialogInterface.OnCancelListener {
	/**
	 * Set through setKeyboardHandler; every CustomEditText takes it as its focus-change listener
	 * when it is constructed.
	 */
	private static KeyboardFocusHandler keyboardHandler;
	private static InputMethodManager inputMethodManager;
	private static UiManager session;
	
	
	public static boolean provisioned = false; // 不管是否成功，记录开户登录是否结束
	public static boolean provisionSucceeded = false;// 记录开户登录是否成功
	/**
	 * Reset to false by each constructor and set to true by exitApp.
	 */
	public static boolean finishing = false;
	private static boolean canvasActive = false;
	/**
	 * Dismissed by onRetainNonConfigurationInstance when it is showing, since it belongs to the
	 * old window.
	 */
	public static ProgressDialog progressDialog = null;
	/**
	 * Set only when a showing dialog was dismissed for a configuration change; resumeCanvas shows
	 * it again from progressArgs and clears the flag.
	 */
	public static boolean progressPending = false;
	/** The payload (title, text, cancelable) of the last progress dialog shown, to show it again after a turn. */
	public static Bundle progressArgs = null;
	/**
	 * Set by onRetainNonConfigurationInstance so that onPrepareOptionsMenu adds the items to the
	 * new activity's menu even though menuItems.dirty is already true.
	 */
	private static boolean menuDirty = false;
	/**
	 * Set in onCreate and resumeCanvas and nulled in exitApp; ScrollLinearLayout and ExtendPage
	 * use it as context and content host, so it must be set before they run.
	 */
	private static Hexin instance;
	/**
	 * Created once when the class loads and shared by every activity object. resumeCanvas calls
	 * handleMessage on it directly, so that message is handled at once on the calling thread.
	 */
	private static Handler handler = new MessageHandler();
	private static CharItemList menuItems;
	/**
	 * Items waiting to be removed from the menu at the next onPrepareOptionsMenu; it is never
	 * null, because exitApp clears it instead of dropping it.
	 */
	private static CharItemList pendingMenuItems = new CharItemList(CharItemList.DEFAULT_VALUE);
	/**
	 * Zero-length array used as a monitor; resumeCanvas holds it, and getLock hands it to other
	 * classes.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * Non-null from a fresh onCreate until provisioning succeeds or exitApp runs; while it is set
	 * and provisioning has not succeeded, Back and rotation are handed to it.
	 */
	private static SplashController loader;

	private TextView leftText; // for title
	private TextView rightText; // for title
	/**
	 * The menuItems.getSize value at the time its items were last added to the menu, or -1 until
	 * then; onOptionsItemSelected compares against it.
	 */
	private int menuGroup = -1;
	private SmsResultReceiver smsSentReceiver;
	private SmsResultReceiver smsDeliveredReceiver;
	public boolean initialized = false;
	private AndroidEventHandler backend;

	/**
	 * Each new activity object creates its own AndroidEventHandler and passes it to
	 * Facade.setBackend.
	 */
	public Hexin() {
		finishing = false;
		backend = new AndroidEventHandler();
		Facade.setBackend(backend);
	}

	public static KeyboardFocusHandler setKeyboardHandler(KeyboardFocusHandler keyboardHandler) {
		Hexin.keyboardHandler = keyboardHandler;
		return keyboardHandler;
	}

	public static InputMethodManager setInputMethodManager(
			InputMethodManager inputMethodManager) {
		Hexin.inputMethodManager = inputMethodManager;
		return inputMethodManager;
	}

	public static UiManager setSession(UiManager session) {
		Hexin.session = session;
		return session;
	}

	/**
	 * Static entry for other classes into the private dispatchRequest; initTitleBar must already
	 * have set rightText.
	 */
	public static void submitRequest(Hexin hexinActivity, String inputText) {
		hexinActivity.dispatchRequest(inputText);
	}

	/**
	 * The type follows the button text, not its visibility: "【换基金】" gives 0 and anything else
	 * gives 1, so a button hidden after showing "【换基金】" still gives 0.
	 */
	private void dispatchRequest(String inputText) {
		int requestType = rightText.getText().equals("【换基金】") ? 0 : 1;
		session.showInputPopup(inputText, requestType);
	}

	public static boolean setCanvasActive(boolean canvasActive) {
		Hexin.canvasActive = canvasActive;
		return canvasActive;
	}

	public static UiManager getSession() {
		return session;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static Hexin getInstance() {
		return instance;
	}

	public static KeyboardFocusHandler getKeyboardHandler() {
		return keyboardHandler;
	}

	public static byte[] getLock() {
		return lock;
	}

	public static InputMethodManager getInputMethodManager() {
		return inputMethodManager;
	}

	public static UiManager getCurrentSession() {
		return session;
	}

	public static SplashController getLoader() {
		return loader;
	}

	public static boolean isCanvasActive() {
		return canvasActive;
	}

	public static Hexin getActivityInstance() {
		return instance;
	}

	/**
	 * requestWindowFeature must come before any content is set, which is why onCreate calls this
	 * first; the right button starts hidden until updateRightButton shows it.
	 */
	private void initTitleBar() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.custom_title);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		leftText = (TextView) this.findViewById(R.id.left_text);
		rightText = (TextView) this.findViewById(R.id.right_text);
		rightText.setVisibility(View.INVISIBLE);
		rightText.setOnClickListener(new HexinClickListener(this));
	}

	/**
	 * Runs after a configuration change. Once provisioning has ended and succeeded, it rebuilds
	 * the canvas under HexinUiManager.syncLock. Otherwise it hands control back to the loader.
	 */
	private void resumeCanvas() {
		synchronized (lock) {
			instance = this;
			if (provisioned && provisionSucceeded) {
				synchronized (HexinUiManager.syncLock) {
					canvasActive = true;
					// Replaces the title layout that initTitleBar set as content with a new
					// MeasureView, and J2meCanvas is pointed at this activity.
					setContentView(new MeasureView(this, this));
					J2meCanvas.setContext(this);
					// Shows again, made anew for this activity (the old one belongs to the destroyed
					// one's window), a progress dialog that onRetainNonConfigurationInstance
					// dismissed before the rotation, then clears the flag so it is shown only once.
					if (progressPending) {
						handler.handleMessage(handler.obtainMessage(4, progressArgs));
						progressPending = false;
					}
				}
			} else {
				// Provisioning is still running or has failed, so the splash loader redraws for
				// the new size instead of the canvas.
				loader.onScreenSizeChange();
			}
		}
	}

	/**
	 * Queues the current items for removal and marks them dirty, so the next onPrepareOptionsMenu
	 * removes them and does not add them again unless menuDirty is set. Does nothing when there is
	 * no list or it is empty.
	 */
	public void flushMenuItems() {

		if (menuItems == null || menuItems.size() <= 0) {
			return;
		}

		pendingMenuItems.addAll(menuItems);
		menuItems.dirty = true;
	}

	public void updateTitle(String text) {
		int width;
		
		// LayoutConfig.baseHeight holds the width that MeasureLinearLayout last measured, so the
		// difference is the space left. Example: baseHeight 480 and a text width of 300 leave 180;
		// with a titleWidth of 200, a 15-character title becomes its first 12 characters plus
		// "...".
		width = LayoutConfig.getLargeFontCached().measureText(text);
		// Cuts the title to 12 characters plus "..." only when the free width left is below
		// AppConfig.titleWidth and the text is longer than 12. A 10-character title is never cut,
		// however wide it is.
		if ((LayoutConfig.baseHeight - width) < AppConfig.titleWidth
				&& text.length() > 12) {
			text = text.substring(0, 12) + "...";
		}
		Log.e("setTitle", "setTitle:" + (LayoutConfig.baseHeight - width));
			
		leftText.setText(text);
	}

	/**
	 * Only swaps the reference; the menu changes at the next onPrepareOptionsMenu, which adds the
	 * list's items if its dirty flag is false.
	 */
	public void setMenuItems(CharItemList menuItems) {
		Hexin.menuItems = menuItems;
	}

	/**
	 * Makes the session the connection listener. On success the loader is stopped only when a
	 * connection is up, but it is dropped either way. On failure it is kept, so Back still pauses
	 * it and rotation still reaches it.
	 */
	public void onProvisionDone(boolean result) {
		Log.e("Hexin", "provisionDone");
		ConnectionManager.getInstance().setListener(session);
		provisioned = true;
		provisionSucceeded = result;
		if (provisionSucceeded) // 开户登录成功
		{
			if (loader != null && ConnectionManager.getInstance().isConnected()) {
				loader.onStop();
			}
			loader = null;
		}
	}

	/**
	 * With both flags true, "【换基金】" wins; the text chosen here decides the type that
	 * dispatchRequest sends.
	 */
	public void updateRightButton(boolean bt1, boolean bt2) {
		if (!(bt1||bt2)) {
			rightText.setVisibility(View.INVISIBLE);
			return;
		}
		if (bt1) {
			rightText.setVisibility(View.VISIBLE);
			rightText.setText("【换基金】");
		} else if (bt2) {
			rightText.setVisibility(View.VISIBLE);
			rightText.setText("【换股票】");

		}

	}

	/**
	 * Enables the current page again, which disabled itself when one of its items was clicked.
	 */
	public void refreshPage() {
		Node p = session.getCurrentPage();
		if (p != null)
			p.setEnabled2(true);
	}
	/**
	 * 
	 * 开启初始化线程
	 */
	public void startInitThread()
	{
		new StartupThread(this).start();
	}
	/**
	 * Static fields outlive the activity within the process, so the provisioning flags, loader,
	 * session, menu lists and singletons are reset here before finish, and a later launch in the
	 * same process does not see this run's state.
	 */
	public void exitApp() {
		ShortcutStore.getInstance(this).clear();
		if(AppConfig.saveNewStock)
		AppConfig.saveLastVisitedStocks();
		Log.e("Hexin.ExitMidlet", "finish()");
		finishing = true;
		if (session != null) {
			session = null;
		}
		instance = null;
		provisioned = false;
		provisionSucceeded = false;
		progressPending = false;
		menuDirty = false;
		canvasActive = false;
		loader = null;
		ConnectionManager.releaseInstance();
		TaskScheduler.releaseInstance();
		menuItems = null;
		pendingMenuItems.clear();
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
			// Request 1 reads the "name" and "number" columns of the first row and only logs them;
			// a null cursor, an empty result or a missing column throws, and the exception is
			// caught and printed.
			Uri result = data != null ? data.getData() : null;
			if (result != null) {
				try {
					Cursor cursor = managedQuery(result, null, null, null, null);
					cursor.moveToFirst();
					Log.e("Hexin.onActivityResult",
							"PICK_CONTACT_SUBACTIVITY name = "
									+ cursor.getString(cursor
											.getColumnIndexOrThrow("name"))
									+ " number = "
									+ // 显示联系人姓名
									cursor.getString(cursor
											.getColumnIndexOrThrow("number")));// 显示联系人电话号码
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 当AlertDialog被取消时回调
	 */
	public void onCancel(DialogInterface dialog) {
		// Needs session to be set; the current page is enabled again, as refreshPage does.
		Log.e("Hexin", "onCancel for AlertDialog!");
		session.cancelDialog();
		if(session.getCurrentPage()!=null)
		session.getCurrentPage().setEnabled2(true);
		
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.hexinTheme);
		instance = this;
		AppConfig.adjustFontSize(getResources());
		initTitleBar();
		// A non-null value means onRetainNonConfigurationInstance ran for a configuration change,
		// so the running session is reused instead of showing the splash and starting
		// StartupThread again.
		if (getLastNonConfigurationInstance() != null) {
			resumeCanvas();
		} else {
			Log.e("Hexin", "onCreate normally+++++++++++++++++++++++++++++++++");
			instance = this;
			J2meCanvas.setContext(this);
			loader = new SplashController();
			 startInitThread();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		// Back is always consumed. Once provisioning has succeeded, or when there is no loader, a
		// current page receives it through onEmptyHook, and without one the app exits; during
		// provisioning, or after a failed one, the loader pauses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((provisioned && provisionSucceeded) || loader == null)
			{
				if (session != null && session.getCurrentPage() != null) {
					Log.e("ken", "passport = [" + session.getPassportText() + "]");
					session.onEmptyHook();
				} else {
					exitApp();
				}
			} else {
				loader.pause();
			}

		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * An id is consumed only while the menu still holds the group that onPrepareOptionsMenu last
	 * added and the list accepts that id; other items and submenus go to the platform.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.hasSubMenu()) {
			result = super.onOptionsItemSelected(item);
		} else {
			int id = item.getItemId();
			if (menuItems != null && menuGroup == menuItems.getSize()
					&& menuItems.accepts(id))
				result = true;
			else
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void onPause() {
		// Pairs with onResume, which registers new receivers each time, so each pause unregisters
		// the ones from the latest resume.
		unregisterReceiver(smsSentReceiver);
		unregisterReceiver(smsDeliveredReceiver);
		super.onPause();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each menu display. Pending items are removed first, then the current list is
		// added once and marked dirty so later openings skip it, unless menuDirty asks for a fresh
		// add. Example: flush three items, set a new list of two with dirty false, then open the
		// menu: three are removed and two added, and the next opening adds none.
		if (pendingMenuItems != null && pendingMenuItems.size() > 0) {
			int pendingSize = pendingMenuItems.size();
			for (int i = 0; i < pendingSize; i++) {
				MenuEntry pendingMenuItem = (MenuEntry) pendingMenuItems.get(i);
				pendingMenuItem.removeFromMenu(menu);
			}
			pendingMenuItems.clear();
		}

		if (menuItems != null && (!menuItems.dirty || menuDirty)) {
			menuItems.dirty = true;
			menuDirty = false;
			menuGroup = menuItems.getSize();
			int count = menuItems.size();
			for (int index = 0; index < count; index += 1) {
				MenuEntry menuItem = (MenuEntry) menuItems.get(index);
				menuItem.addToMenu(menu);
			}
		}
		return true;
	}

	protected void onResume() {

		IntentFilter sentFilter = new IntentFilter(AppConfig.smsSendAction);
		smsSentReceiver = new SmsResultReceiver(this);
		registerReceiver(smsSentReceiver, sentFilter);
		IntentFilter deliveredFilter = new IntentFilter(AppConfig.smsDeliveredAction);
		smsDeliveredReceiver = new SmsResultReceiver(this);
		registerReceiver(smsDeliveredReceiver, deliveredFilter);
		super.onResume();
	}

	/**
	 * 
	 * @return 不能返回null，否则getLastNonConfigurationInstance将返回null，无法恢复内容
	 */
	public Object onRetainNonConfigurationInstance() {
		Log.e("Hexin", "onRetainNonConfigurationInstance +++++++++++++++++++");
		menuDirty = true;// 添加换屏后的菜单更新。
		// Only a dialog that is showing sets progressPending, so a hidden one is not brought back
		// after the change.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressPending = true;
		}
		if (session != null) {
			session.pauseViews();
		}
		// Any non-null value works, because onCreate only tests the result for null.
		return 1;
	}

	/**
	 * Routes every setTitle(CharSequence) call into the custom title's left text, with the cutting
	 * done in updateTitle.
	 */
	public void setTitle(CharSequence title) {
		updateTitle(title.toString());
	}
}
