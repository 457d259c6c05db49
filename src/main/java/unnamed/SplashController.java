/*
 * Runs the start-up connection: start picks a connection type and either connects or shows splash
 * screens, and onStatusChanged reacts to status codes 1, 3 and 4. On failure it moves through the
 * configured network list, then falls back to the detected or saved type if the connection manager
 * has another server. On success it saves changed settings and either completes provisioning in
 * HTTP mode or starts a SessionTimer. The flags switching, finished and pendingPause, together
 * with switchCount, decide which callbacks still act.
 */
package unnamed;

import android.util.Log;
import android.view.ViewGroup;

import com.evtanix.qs.app.android.Hexin;

public class SplashController implements StatusListener
{
	SplashPage splash;
	MainController mainController;
	SplashTimer currentSplash;
	SessionTimer netChecker;

	/**
	 * Type in effect when start ran; switchToDefaultNet returns to it when no type was detected,
	 * and it is updated after a successful connection.
	 */
	private int savedConnType;

	public int switchCount = 0;// 通信链路切换计数器

	public final int maxRetries = 3;

	private boolean switching = false;// 是否已停用会话,避免重复调用

	private boolean finished = false;// 通信建立后为true,之后不再处理状态变化

	private int lastServer;// 记录上次的服务器类型

	int pendingNet = -1;

	private boolean pendingPause = false;// 在pause中设置该值为true,之后不再处理状态变化

	public SplashController()
	{
		mainController = new MainController(1);
		Hexin.getInstance().setContentView(mainController.getSplashView());
		lastServer = ConnectionManager.getInstance().getCurrentServer();
	}

	/**
	 * Finds the current type by parsing each list entry's text as an int, then takes the next one
	 * and wraps to the first. With types 1, 2, 3 and current type 3, i is 2 and the index wraps to
	 * 0. If the current type is absent, i equals size and the first entry is used as well.
	 */
	private void switchToNextNet()
	{
		switching = false;
		switchCount++;
		ObjectList list = AppConfig.getNetworkList();
		int size = list.size();
		// switching to the next network
		int i = 0;
		for (; i < size; i++)
		{
			if (Integer.valueOf(
					((MessageInfo) list.get(i)).getText()).intValue() == AppConfig.connType)
			{
				break;
			}
		}

		AppConfig.connType = Integer.valueOf(
				((MessageInfo) list.get(i + 1 >= size ? 0 : i + 1)).getText());
		Log.e("next net", "HexinConfig.BLOCKSOCKET=" + AppConfig.connType);
		mainController.setStatusMode(AppConfig.connType);
		ConnectionManager.getInstance().connect(AppConfig.connType);
	}

	private void switchToDefaultNet()
	{
		switching = false;
		// Resetting to 1 lets two more failed attempts switch networks before the count reaches
		// maxRetries again.
		switchCount = 1;
		if (pendingNet != -1)
			AppConfig.connType = pendingNet;
		else
			AppConfig.connType = savedConnType;
		mainController.setStatusMode(AppConfig.connType);
		ConnectionManager.getInstance().connect(AppConfig.connType);
	}

	public void start()
	{
		mainController.setStatusMode(AppConfig.connType);
		savedConnType = AppConfig.connType;
		// Counts the first connection attempt toward maxRetries.
		switchCount++;
		if (!AppConfig.networkVisible)
		{
			Hexin.getInstance().flushMenuItems();
			AppConfig.detectConnectionType();
			// The detected type is the default that switchToDefaultNet goes back to.
			pendingNet = AppConfig.connType;
			mainController.setStatusMode(AppConfig.connType);
			ConnectionManager.getInstance().connect(AppConfig.connType);
		}
		else
		{
			if (AppConfig.connType == -1)
			{
				Hexin.getInstance().flushMenuItems();
				AppConfig.connType = AppConfig.defaultConnType;
				splash = new HomeSwitchListener(this, mainController.getSplashView());
				// currentSplash tracks the splash now shown, so onScreenSizeChange restarts the
				// right one.
				currentSplash = splash;
				if (AppConfig.checkUpdate)
				{
					CurrentTabListener provisionSplash;
					currentSplash = (provisionSplash = new CurrentTabListener(this, splash.getView()));
					provisionSplash.start();
				}
				else
				{
					splash.start();
				}
			}
			else
			{
				ConnectionManager.getInstance().connect(AppConfig.connType);
			}
		}
	}

	public void onScreenSizeChange()
	{
		if (currentSplash != null)
		{
			currentSplash.stop();
			ViewGroup vg = (ViewGroup) currentSplash.getView().getParent();
			vg.removeView(currentSplash.getView());
			currentSplash.start();
		}
		else
		{
			Log.e("ProvisioningMgr", "splash.screenSizeChange()");
			mainController.showCurrentView();
		}
	}

	public void pause()
	{
		if (mainController.isMenuHidden())
		{
			// Set only when the menu is hidden; once set, no later status change is handled.
			pendingPause = true;
		}
		mainController.showMainPage();
	}

	public void onStop()
	{
		if (netChecker != null)
			netChecker.stop();
	}

	@Override
	public void onStatusChanged(int status)
	{
		if (finished || pendingPause)
			return;
		switch (status)
		{
		case 1:
			try
			{
				// switching limits the passport request to one per connection attempt; each
				// network switch clears it again.
				if (ConnectionManager.getInstance().isHttpMode() && !switching)
				{
					switching = true;
					Hexin.getSession().sendPassportRequest(false);
				}
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			break;
		case 3:
			try
			{
				// Each failure tries the next network until maxRetries switches have been made (none
				// when the network list is empty); then the default network is tried only if the
				// connection manager finds another available server.
				if (switchCount < maxRetries && AppConfig.getNetworkList().size() > 0)
				{
					switchToNextNet();
				}
				else
				{
					if (!ConnectionManager.getInstance().nextServer())
					{
						Hexin.getInstance().onProvisionDone(false);
						mainController.setStatusMode(0);
					}
					else
					{
						switchToDefaultNet();
					}
				}
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			break;
		case 4:
			try
			{
				if (ConnectionManager.getInstance().getStatus() == 4 && !switching)
				{
					Hexin.getSession().sendPassportRequest(false);
					switching = true;
				}
				// Settings are saved only when the type or the selected server differs from the
				// last saved pair.
				if (savedConnType != AppConfig.connType
						|| lastServer != AppConfig.selectedServer)
				{
					lastServer = AppConfig.selectedServer;
					savedConnType = AppConfig.connType;
					AppConfig.saveConfig();
				}
				// From here on, every later status callback returns at once.
				finished = true;
				if (ConnectionManager.getInstance().isHttpMode())
				{
					Hexin.getInstance().onProvisionDone(true);
				}
				else
				{
					// The timer gets this controller as its listener and is stopped in onStop.
					netChecker = new SessionTimer(this);
					netChecker.start();
				}

			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
