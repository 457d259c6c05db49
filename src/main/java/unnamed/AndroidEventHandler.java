/*
 * Connects the platform-neutral PlatformApi calls to Android. Alerts, toasts, progress dialogs,
 * input popups and URL opening are not performed here: each is packed into a Message, mostly with
 * a Bundle payload, and sent to the handler from Hexin.getHandler(), whose what code selects the
 * action on that handler's thread. The other methods create connectors and page objects, open
 * assets, send SMS, and reach the session UiManager through Hexin.getSession().
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.ViewGroup;

import com.evtanix.qs.app.android.Hexin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 系统接口 Facade
 */
public class AndroidEventHandler implements PlatformApi{

	/**
	 * Types 1 to 3 each give an HttpSessionConnector whose connection type equals the argument,
	 * and type 4 gives a SocketConnector. Any other value returns null, so callers must check the
	 * result.
	 */
	@Override
	public Session getConnector(int type) {
		Session sc = null;
		switch (type) {
		case 1:
			sc = new HttpSessionConnector();
			((HttpSessionConnector)sc).setConnType(1);
			break;
		case 2:
			sc = new HttpSessionConnector();
			((HttpSessionConnector)sc).setConnType(2);
			break;
		case 3:
			sc = new HttpSessionConnector();
			((HttpSessionConnector)sc).setConnType(3);
			break;
		case 4:
			sc = new SocketConnector();
			break;
		default:
			break;
		}
		return sc;
	}

	public UiManager getUiManager() {
		return Hexin.getSession();
	}

	@Override
	public HexinUiManager getStorage() {
		return getUiManager();
	}

	/**
	 * Asset paths are relative to the assets root, so one leading slash is stripped: "/img/a.png"
	 * opens "img/a.png". An IOException yields null, while a null pathname throws from startsWith
	 * because only IOException is caught.
	 */
	@Override
	public InputStream openAsset(String pathname) {
		InputStream is = null;
		try {
			String pathName = pathname;
			if (pathName.startsWith("/")) {
				pathName = pathName.substring(1);
			}
			is = Hexin.getInstance().getAssets().open(pathName);
		} catch (IOException e) {
			is = null;
		}
		return is;
	}

	/**
	 * Button ids and labels travel under numbered keys: 1 for right, 2 for middle and 3 for left.
	 * The handler must read these exact key spellings.
	 */
	@Override
	public void showAlertDialog(int dialogId, String title, String strAlertMsg,
			int nRightID, String rightBtnStr, int nMiddleID,
			String MiddleBtnStr, int nLeftID, String LeftBtnStr) {
		Message msg = new Message() ;
		Bundle data = new Bundle() ;
		data.putInt("ALERTDIALOG_ID", dialogId);
		data.putString("ALERTDIALG_TITLE", title);
		data.putString("ALERTDIALG_TEXT", strAlertMsg);
		data.putInt("ALERTDIALG_BTN_ID1", nRightID);
		data.putString("ALERTDIALG_BTN_TEXT1", rightBtnStr);
		data.putInt("ALERTDIALG_BTN_ID2", nMiddleID);
		data.putString("ALERTDIALG_BTN_TEXT2", MiddleBtnStr);
		data.putInt("ALERTDIALG_BTN_ID3", nLeftID);
		data.putString("ALERTDIALG_BTN_TEXT3", LeftBtnStr);
		
		msg.obj = data ;
		msg.what = 7 ;
		
		Hexin.getHandler().sendMessage(msg);
	}

	@Override
	public void sendSms(String dest, String body) {
		// A null or empty destination or body returns before any dialog is shown or message is
		// sent.
		if (dest == null || dest.length() <= 0) {
			return;
		}
		if (body == null || body.length() <= 0) {
			return;
		}
		Facade.showProgressDialog("请稍等片刻...", "正在发送短信...", false);
		 SmsManager smsManager = SmsManager.getDefault();
		 try {
			 //创建Intent
			 Intent intent  = new Intent(AppConfig.smsSendAction);
			 //获得PendingIntent
			 PendingIntent pintent = PendingIntent.getBroadcast(Hexin.getInstance().getApplicationContext(), 0, intent, 0); 
			 // divideMessage splits a long body into parts. With three parts, parts 0 and 1 go out
			 // without a sent intent and part 2 carries pintent, so the smsSendAction broadcast
			 // arrives once per message.
			 ArrayList<String> list = smsManager.divideMessage(body);
			 for(int i = 0 ; i < list.size() ; ++ i) {
				 // 只有最后一段短信带发送回执
				 if(i != list.size() - 1)
				 {
					 smsManager.sendTextMessage(dest, null, list.get(i), null, null);
				 }else{
					 smsManager.sendTextMessage(dest, null, list.get(i), pintent, null);
				 }
			 }
		 } catch (Exception e) {
			 // Any failure while building or sending is logged and swallowed, so the caller gets
			 // no result back.
			 Log.e("AndroidEventHandler", "sendMessage : failed");
			 e.printStackTrace();
		 }
	}

	/**
	 * Each factory call returns a new page object; nothing is cached or reused.
	 */
	@Override
	public Listing createButtonDialog(int type) {
		return new ButtonDialog(type);
	}

	@Override
	public Controller createTablePage() {
		return new TablePage();
	}

	@Override
	public LevelSink createIconPage() {
		return new IconPage();
	}

	@Override
	public void exitApp() {
		Log.e("AndroidEventHandler", "ExitMidlet()");
		Hexin.getInstance().exitApp();
	}

	/**
	 * Unlike UiManager.openUrl, which starts the viewing activity directly, this posts what 10 so
	 * that the handler thread opens the address.
	 */
	@Override
	public void openUrl(String url) {
		Message msg = new Message() ;
		Bundle data = new Bundle() ;
		data.putString("goto_uri", url);
		msg.obj = data ;
		msg.what = 10 ;
		Hexin.getHandler().sendMessage(msg);
	}

	@Override
	public void setInitialized(boolean initialized) {
		Hexin.getInstance().initialized = initialized ;
	}

	@Override
	public void showProgressDialog(String title, String text, boolean cancelable) {
		Log.e("trace", "showProgressDialog++++");
		// what 4 shows a progress dialog, which the user can cancel when cancelable is true.
		Message msg = new Message() ;
		Bundle data = new Bundle() ;
		data.putString("progressDialigTitle", title);
		data.putString("progressDialigBody", text);
		data.putBoolean("toastBody",cancelable ) ;
		msg.obj = data ;
		msg.what = 4 ;
		Hexin.getHandler().sendMessage(msg);
	}

	@Override
	public void showToast(String text) {
		// what 3 shows the text as a toast.
		Message msg = new Message() ;
		Bundle data = new Bundle() ;
		data.putString("toastBody", text);
		msg.obj = data ;
		msg.what = 3 ;
		Hexin.getHandler().sendMessage(msg);
	}
	
	@Override
	public void cancelProgressDialog() {
		Hexin.getHandler().sendEmptyMessage(5) ;
	}
	
	@Override
	public void dismissProgressDialog() {
		Hexin.getHandler().sendEmptyMessage(6) ;
	}

	@Override
	public void showInputPopup(String message) {
		Message msg = new Message() ;
		Bundle data = new Bundle() ;
		data.putString("popInputBody", message);
		msg.obj = data ;
		msg.what = 8 ;
		Hexin.getHandler().sendMessage(msg);
	}

	@Override
	public StringTarget createTextPage() {
		return new TextPage();
	}

	@Override
	public Printer createCurvePage() {
		return new CurvePage();
	}

	@Override
	public Editor createStockListPage() {
		return new StockListPage();
	}

	@Override
	public BinaryReader createCtrlPage() {
		return new CtrlPage();
	}
	
	// 在当前页面的视图线程中执行
	@Override
	public void postToast(String text) {
		// The task runs on the current page's content view through View.post. When there is no
		// current page or no content view, the toast is dropped silently.
		ToastTask task = new ToastTask(text);
		BasePage page = (BasePage) getUiManager().getCurrentView();
		if (page != null) {
			ViewGroup group = page.getContentView();
			if (group != null) {
				group.post(task);
			}
		}
	}
	
}
