/*
 * Drives the splash screen and its option menu. The constructor seeds the static menu texts and,
 * in mode 1, overrides messages, colours and texts from the stored "logoinfo" record. It then
 * builds the menu and makes a SplashView the current view. accepts switches on the negative menu
 * ids to show a text page or dialog, recording it in currentView and currentTitle so
 * showCurrentView can re-attach it. showMainPage goes back to the splash or exits. SplashView
 * reads the static colours and the status, mode and exit fields while drawing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

import java.util.Vector;

public class MainController implements ItemFilter {
	public int state = 1;
	public String statusText = "正在初始化...";
	boolean exiting = false;
	/**
	 * Starts at -10, which matches no case in createStatusLines, so until setStatusMode is called
	 * the splash keeps the initial statusText.
	 */
	int statusMode = -10;
	private static String netConnectingMsg = "正在尝试net连接网络...";
	private static String httpConnectingMsg = "正在尝试http连接网络...";
	static String tipTitle = "星海温馨提示：";
	private static String wapConnectingMsg = "正在尝试移动梦网(cmwap) 联通无限(uniwap)连接网络...";
	private static String ctwapConnectingMsg = "正在尝试互联星空(ctwap)连接网络...";
	private static String loginWaitMsg = "正在登录，请稍等...";
	/**
	 * Set from the "showinonlymode" tag. When it is 1, connection modes 1 to 4 all show
	 * loginWaitMsg instead of the network-specific message.
	 */
	private static int showInOnlyMode = 0;
	private boolean menuActive = false;
	/**
	 * Indexes 0, 2 and 3 hold the product, help and about texts that accepts shows as the menu
	 * page title; index 1 holds the download-address line.
	 */
	private static String[] menuTexts = new String[4];
	/**
	 * RGB without alpha; getBgColor ORs in 0xFF000000, so 0x07132E becomes the opaque 0xFF07132E.
	 */
	private static int bgColor = 0x07132E;
	static int fontColor = 0xFFFFFF;
	static int noticeColor = 0xFFFFFF;
	public static String smsSentMsg = "短信发送成功.";
	/**
	 * initMenu adds four of these ids; accepts also handles the auto-upgrade, server and network
	 * ids.
	 */
	private final int productIntroId = -1;
	private final int autoUpgradeId = -2;
	private final int serverSelectId = -3;
	private final int networkSelectId = -4;
	private final int restoreId = -5;
	private final int helpId = -6;
	private final int aboutId = -7;
	private CharItemList menu;
	int screenMode = 1;
	String[] logoTexts;
	String[] exitLogoTexts;
	public String noticeText = "";
	/**
	 * The width SplashView last drew at; a different width makes it push the new size to
	 * LayoutConfig.
	 */
	int lastWidth = 0;
	boolean drawDisabled = false;
	public boolean ready = false;
	
	private ThemeColors settings;
	private SplashView splashView;
	private View currentView;
	private String currentTitle;
	private ButtonBar menuPage;


	public MainController(int mode) {
		settings = ThemeColors.getInstance();

		screenMode = mode;
		// The texts are reset before loadConfig because it appends to indexes 0, 2 and 3. Without
		// the reset, a second controller would repeat earlier text and a null entry would gain a
		// "null" prefix.
		menuTexts[0] = "";

		menuTexts[1] = "软件下载地址 " + AppConfig.homeUrl;
		menuTexts[2] = "";
		menuTexts[3] = "";
		if (mode == 1) {
			AppConfig.loadAdjustStyle();
			loadConfig();
		}
		initMenu();
		splashView = new SplashView(this);
		currentView = splashView;
		// Set after loadConfig so a configured "appname" is used; showCurrentView compares against
		// it to choose the resource title.
		currentTitle = AppConfig.appName;
		
	}
	
	/**
	 * Falls back to defaultValue when the tag is missing or empty, or when extraction throws.
	 */
	private String getStringOrDefault(String content, String name,
			String defaultValue) {
		String text = null;
		try {
			text = TextUtils.extractTag(content, name);
			if (text == null || text.length() <= 0)
				text = defaultValue;
		} catch (Exception ex) {
			text = defaultValue;
		}

		return text;
	}

	/**
	 * Picks statusText for the mode and wraps it to baseHeight - 40 into a new vector. For
	 * example, mode 3 gives httpConnectingMsg when showInOnlyMode is 0 and loginWaitMsg when it is
	 * 1. An unmatched mode keeps the previous statusText.
	 */
	final Vector createStatusLines(int mode) {
		switch (mode) {
		case 0:
			statusText = "可能由于网络信号或网络设置问题,暂时无法连接到服务器.请尝试退出软件重新启动.";
			break;
		
		case 1:
			if (showInOnlyMode == 1)
				statusText = loginWaitMsg;
			else
				statusText = wapConnectingMsg;
			break;
			
		case 2:
			if (showInOnlyMode == 1)
				statusText = loginWaitMsg;
			else
				statusText = ctwapConnectingMsg;
			break;
		case 3:
			if (showInOnlyMode == 1)
				statusText = loginWaitMsg;
			else
				statusText = httpConnectingMsg;
			break;

		case 4:
			if (showInOnlyMode == 1)
				statusText = loginWaitMsg;
			else
				statusText = netConnectingMsg;
			break;
		case -1:
			statusText = "正在检测可用网络\r\n请耐心等待...";
			break;
		}

		Vector r = new Vector();
		TextUtils.wrapText(LayoutConfig.getLargeFont(),
				(LayoutConfig.baseHeight - 40), statusText, r);
		return r;
	}

	public int getBgColor() {
		return 0xFF000000|bgColor;
	}

	@Override
	public boolean accepts(int id) {
		switch (id) {
		case productIntroId:
			Hexin.getInstance().updateTitle("产品介绍");
			getMenuPage().setTitle(menuTexts[0]);
			menuActive = true;
			getMenuPage().show();
			currentView = getMenuPage().getView();
			currentTitle = "产品介绍";
			break;
		case autoUpgradeId:
			Hexin.getInstance().updateTitle("自动升级");
			getMenuPage().setTitle(menuTexts[1]);
			getMenuPage().show();
			menuActive = true;
			currentView = getMenuPage().getView();
			currentTitle = "自动升级";
			break;
		case serverSelectId: {
			SplashBase dialog = new ServerSelectDialog(this, getSplashView());
			dialog.show();
			currentView = dialog.getView();
			currentTitle = "连接服务器选择";
			break;
		}
		case networkSelectId: {
			SplashPage dialog = new NetworkSelectDialog(this, getSplashView());
			dialog.show();
			currentView = dialog.getView();
			currentTitle = "选择网络";
			break;
		}
		case restoreId:
			menuActive = true;
			
			Hexin.getInstance().updateTitle("恢复缺省");
			  // Confirming clears all stored records and exits the app; cancelling returns through
			  // showMainPage.
			  ConfirmDialogBase confirmDialog = new ExitConfirmDialog(this);
			confirmDialog.setMessage("您即将删除系统保存的信息,删除后会自动关闭程序,您想要继续吗? \n");
			confirmDialog.show();
			currentView = confirmDialog.getView();
			currentTitle = "系统提示";
			
			break;
		case helpId:
			Hexin.getInstance().updateTitle("帮助");
			getMenuPage().setTitle(menuTexts[2]);
			getMenuPage().show();
			menuActive = true;
			
			currentView = getMenuPage().getView();
			currentTitle = "帮助";
			
			break;
		case aboutId:
			Hexin.getInstance().updateTitle("关于");
			getMenuPage().setTitle(menuTexts[3]);
			getMenuPage().show();
			menuActive = true;
			currentView = getMenuPage().getView();
			currentTitle = "关于";
			break;
		}
		return true;
	}

	public View getSplashView() {
		return splashView;
	}

	public void setStatusMode(int mode) {
		statusMode = mode;
		
		// The redraw is posted only while the splash is on screen; otherwise the new mode is used
		// at its next draw.
		if(splashView.isShown()) splashView.postInvalidate();
	}

	public void showCurrentView() {
		// A view can have only one parent, so the current view is detached from any earlier
		// container before it becomes the content again.
		ViewGroup current = (ViewGroup) currentView.getParent();
		if (current != null)
			current.removeView(currentView);

		if (currentTitle.equals(AppConfig.appName))
			Hexin.getInstance().setTitle(R.string.app_name_rzh);
		else
			Hexin.getInstance().updateTitle(currentTitle);

		refreshMenu();
		if(currentView instanceof RefreshableView)  ((RefreshableView)currentView).refresh();

		 Hexin.getInstance().setContentView(currentView);
	}

	public String[] getMenuTexts() {
		// Either array may be null if its count tag was absent from the stored configuration.
		return screenMode == 2 ? exitLogoTexts : logoTexts;
	}

	public void initMenu() {
		 menu = new CharItemList(CharItemList.DEFAULT_VALUE);
		menu.setFilter(this);
		menu.addItem(0, productIntroId, 0, "产品介绍");		
		menu.addItem(0, restoreId, 4, "恢复缺省");		
		menu.addItem(0, helpId, 5, "帮助");
		menu.addItem(0, aboutId, 6, "关于");
		
		Hexin.getInstance().setMenuItems(menu);
	}

	public void refreshMenu() {
		menu.reset();
		Hexin.getInstance().setMenuItems(menu);
	}

	public ButtonBar getMenuPage() {
		// Created on first use; the same ReturnBar then serves every text page.
		if (menuPage == null)
			menuPage = new ReturnBar(this);
		return menuPage;
	}

	public void showMainPage() {
		
		if (menuActive) {
			  // Once a connection has been made, menuActive stays true, so the next back goes to
			  // the splash again instead of exiting.
			  if(!ConnectionManager.getInstance().hasConnectedOnce())menuActive = false;
				currentView = getSplashView();
				currentTitle = AppConfig.appName;
			Hexin.getInstance().setContentView(currentView);
			
			Hexin.getInstance().setTitle(R.string.app_name_rzh);
		} else {
			// Set before exiting so SplashView can tell that exit has begun when it draws.
			exiting = true;
			Hexin.getInstance().exitApp();
		}
	}

	public boolean isMenuHidden() {
		return !menuActive;
	}

	/**
	 * Reads the "logoinfo" record as UTF-8 and takes its inner "logoinfo" tag; with no record the
	 * defaults stay. An exception outside the small inner try blocks stops every later field,
	 * including the final rebuild of menuTexts[1].
	 */
	public void loadConfig() {
		String text = null;
		try {
			byte[] data = RecordBuffer.loadRecords("logoinfo");
			if (data == null)
				return;
			String logoStr = new String(data, "UTF-8");
			text = TextUtils.extractTag(logoStr, "logoinfo");
			netConnectingMsg = getStringOrDefault(text, "strcmnet",
					netConnectingMsg);
			httpConnectingMsg = getStringOrDefault(text, "strhttp",
					httpConnectingMsg);
			wapConnectingMsg = getStringOrDefault(text, "strwapcm",
					wapConnectingMsg);
			
			ctwapConnectingMsg = getStringOrDefault(text, "strwapct",
					ctwapConnectingMsg);
			HexinUiManager.exitConfirmText = getStringOrDefault(text, "quit_info", HexinUiManager.exitConfirmText);
			AppConfig.appName = getStringOrDefault(text, "appname", AppConfig.appName);
			// These three take the tag value directly, with no default.
			AppConfig.searchUrl = TextUtils.extractTag(text, "souniu_url");
			AppConfig.homeUrl = TextUtils.extractTag(text, "update_url");
			smsSentMsg = TextUtils.extractTag(text, "msg_info");
			noticeText = getStringOrDefault(text, "showText", noticeText);
			
			// Color tags carry a two-character prefix that is cut off before hex parsing, so
			// "0xFF0000" gives 0xFF0000. One failure here skips the remaining fields of its
			// block.
			try {
				bgColor = Integer.parseInt(TextUtils.extractTag(text, "bgcolor")
						.substring(2), 16);
				fontColor = Integer.parseInt(TextUtils.extractTag(text, "ftcolor")
						.substring(2), 16);
			} catch (Exception ex) {
			}
			try {
				AppConfig.checkUpdate = TextUtils.extractTag(text,
						"show_select_server").equals("1");

				showInOnlyMode = Integer.parseInt(TextUtils.extractTag(text,
						"showinonlymode"));
			} catch (Exception ex) {
			}
			try {
				noticeColor = Integer.parseInt(TextUtils.extractTag(text,
						"noticecolor").substring(2), 16);
			} catch (Exception ex) {

			}
			tipTitle = getStringOrDefault(text, "showsplashwxts", tipTitle);
			loginWaitMsg = getStringOrDefault(text, "showsplashwords", loginWaitMsg);

			String addLogo = TextUtils.extractTag(text, "addTitleLogo");

			// Only the exact value "false" clears the flag; a missing tag or any other value
			// leaves it unchanged.
			if (addLogo != null && addLogo.equals("false"))
				AppConfig.searchEnabled = false;

			String showHexinLogo = TextUtils.extractTag(text, "showHexinLogo");
			if (showHexinLogo != null && showHexinLogo.equals("false"))
				AppConfig.logoEnabled = false;
			

			AppConfig.marqueeText = TextUtils.extractTag(text, "paomadeng");
			AppConfig.versionNumber = TextUtils.extractTag(text,"userver");

			// A count N appends tags produce1 to produceN to menuTexts[0], each followed by a
			// newline, and skips empty ones. For example, "2" with produce1 "A" and produce2 "B"
			// adds "A\nB\n". An unparseable count gives 0 and adds nothing.
			String produceCount = TextUtils.extractTag(text, "produceCount");
			if (produceCount != null && produceCount.length() > 0) {
				int count = 0;
				try {
					count = Integer.parseInt(produceCount);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String extra = null;
				for (int i = 0; i < count; ++i) {
					extra = TextUtils.extractTag(text,
							"produce" + (i + 1));
					if (extra != null && extra.length() > 0) {
						menuTexts[0] += extra + "\n";
					}
				}
			}
			produceCount = TextUtils.extractTag(text, "helpCount");
			if (produceCount != null && produceCount.length() > 0) {
				int count = 0;
				try {
					count = Integer.parseInt(produceCount);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String extra = null;
				for (int i = 0; i < count; ++i) {
					extra = TextUtils.extractTag(text, "help" + (i + 1));
					if (extra != null && extra.length() > 0) {
						menuTexts[2] += extra + "\n";
					}
				}
			}
			produceCount = TextUtils.extractTag(text, "aboutCount");
			if (produceCount != null && produceCount.length() > 0) {
				int count = 0;
				try {
					count = Integer.parseInt(produceCount);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String extra = null;
				for (int i = 0; i < count; ++i) {
					extra = TextUtils.extractTag(text, "about" + (i + 1));
					if (extra != null && extra.length() > 0) {
						menuTexts[3] += extra + "\n";
					}
				}
			}

			// Allocates one slot per counted line, and missing or empty tags leave null slots that
			// drawMenuText skips. If the count does not parse, logoTexts keeps its old value and
			// no lines are read.
			String temp = TextUtils.extractTag(text, "textlogocount");
			if (temp != null && temp.length() > 0) {
				int count = 0;
				try {
					count = Integer.parseInt(temp);
					logoTexts = new String[count];
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String extra = null;
				for (int i = 0; i < count; ++i) {
					extra = TextUtils.extractTag(text,
							"textlogo" + (i + 1));
					if (extra != null && extra.length() > 0) {
						logoTexts[i] = extra;
					}
				}
			}
			temp = TextUtils.extractTag(text, "exittextlogocount");
			if (temp != null && temp.length() > 0) {
				int count = 0;
				try {
					count = Integer.parseInt(temp);
					exitLogoTexts = new String[count];
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String extra = null;
				for (int i = 0; i < count; ++i) {
					extra = TextUtils.extractTag(text, "exittextlogo"
							+ (i + 1));
					if (extra != null && extra.length() > 0) {
						exitLogoTexts[i] = extra;
					}
				}
			}
			// Rebuilt last because update_url may have replaced homeUrl since the constructor.
			menuTexts[1] = "软件下载地址 " + AppConfig.homeUrl;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
