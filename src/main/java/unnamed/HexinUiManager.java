/*
 * Base screen controller that builds binary request packets, sends them through the connection
 * singleton and turns the server's replies into page switches, dialogs and cached data.
 * createPacketHeader writes the sequence number, request type and page id, and records the page
 * ids that getCryptType later reads. sendToServer pads or encrypts everything after a 29-byte
 * header before sending. Replies come back through write(), which drops any reply whose id does
 * not match requestSeq, decrypts the body according to the top four bits of the response type, and
 * then dispatches on the low four bits. curViewIndex and resourceCache are static and shared with
 * the rest of the app, pageStack holds back navigation, and write() runs under syncLock.
 */
package unnamed;

import android.util.Log;

import com.evtanix.qs.app.android.Hexin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Subclasses supply updateScreenState and repaint. This class owns the request sequence, the
 * cipher state and the back stack that those calls rely on.
 */
public abstract class HexinUiManager extends ScreenSize implements ByteSink, StatusListener, CommandListener {
	public static String menuLabel = "\u83dc\u5355";

	public static String backLabel = "\u8fd4\u56de";

	public static String okLabel = "\u786e\u5b9a";

	public static String cancelLabel = "\u53d6\u6d88";

	public static String exitLabel = "\u9000\u51fa";

	public static String promptTitle = "\u63d0\u793a:";

	public static String exitConfirmText = "\u786e\u5b9a\u9000\u51fa\u661f\u8fb0?";

	public static boolean keyHeld = false;

	public static boolean soundEnabled = true;

	public static boolean vibrateEnabled = true;

	public static boolean autoLoginEnabled = true;

	public static int lastKeyCode = 0;

	public static int menuKeyCode = 101;

	public static int backKeyCode = 0;

	public static int exitKeyCode = 1032;

	public static int homeKeyCode = 1035;

	public static int keyRepeatDelay = 20;

	public static int keyRepeatRate = 23;

	public static boolean pendingFlag = false;

	public static String productName = "\u661f\u8fb0\u9ad8\u7aef\u7248";

	public static String websiteUrl = "WWW.QUOTES.EXAMPLE";

	public static boolean globalFlag = false;

	public static int rowHeightBase = 0;

	public static boolean useFixedLabelHeight = false;

	/**
	 * Non-zero lets menu captions build sub-menus; nothing sets it.
	 */
	public static int itemMode = 0;

	/**
	 * Shared theme colours, taken from the singleton when the class loads.
	 */
	public static ThemeColors themeColors = ThemeColors.getInstance();

	public static boolean passportSet = false;

	/**
	 * Reset by each constructor; write() reply kind 7 fills it with key byte arrays keyed by the
	 * decimal id string, so a repeated id replaces the earlier entry.
	 */
	public static Hashtable dataCache = null;

	/**
	 * Loaded lazily by getHandData; it stays null after a failed load, so the next call tries
	 * again.
	 */
	private static byte[] handData;

	/**
	 * True only when every bit of flag is also set in value: hasFlag(0x30, 0x10) is true,
	 * hasFlag(0x10, 0x30) is false, and a flag of 0 always gives true.
	 */
	public static boolean hasFlag(int value, int flag) {
		return (flag & value) == flag;
	}

	/**
	 * Static, and each constructor replaces it, so a second instance discards the first one's
	 * cached pages.
	 */
	public static ResourceCache resourceCache;

	/**
	 * Id of the page on screen; request types carry it in their low 16 bits, as in 65536 |
	 * curViewIndex.
	 */
	public static int curViewIndex;

	/**
	 * Only the first itemCount entries are read, by countItemsWithFlag.
	 */
	public int[] itemFlags;

	public Editor scrollRegionA;

	public Editor scrollRegionB;

	/**
	 * Bit set: write() sets 0x1 and clears 0x8 on every reply, reply kind 6 clears 0x20 and a
	 * saved resource reply clears 0x10; dropped replies restore the value saved before 0x8 was
	 * cleared.
	 */
	public int stateBits;

	/**
	 * Last request type, including the crypt bits that createPacketHeader ORs in; getCryptType
	 * tests its kind bits.
	 */
	public int requestType;

	public int requestExtra;

	public Node currentPage;

	public Node activePage;

	public Listing dialogState;

	/**
	 * Written as the page id field of every packet header, and also used for replies whose page
	 * index is 65520.
	 */
	public int lastPageIndex;

	/**
	 * 65535 means no page waits to open after an alert; handleKeyEvent resets it to that value
	 * after use.
	 */
	public int pendingPageIndex;

	public int previousPageId;

	public int pageCounter;

	public boolean loggedIn;

	public int lastItemId;

	public LabelElement buttonLeft;

	public LabelElement buttonMiddleLeft;

	public LabelElement buttonMiddleRight;

	public LabelElement buttonRight;

	private ViewRefreshTask timeoutTask;

	/**
	 * Taken from the login reply (kind 6) and echoed in the crypt header of encrypted requests.
	 */
	public int serverPageId = 0;

	protected char currentChar;

	public boolean waitingForData = false;

	public boolean responsePending = false;

	public byte cryptMode = 0;

	public boolean sendOptionPrimary = false;

	public boolean sendOptionSecondary = false;

	public boolean sendOptionExtra = false;

	public boolean firstHotkeySelected = false;

	public boolean thirdHotkeySelected = false;

	public boolean secondHotkeySelected = false;

	protected FontGroup pendingPage = null;

	TimedElement packetBuffer = new TimedElement();

	private CipherManager cryptor = new CipherManager();

	/**
	 * previousSeq and lastSeq keep the last two response types, not sequence numbers.
	 */
	protected int previousSeq = 0;

	protected int lastSeq = 0;

	public byte itemCount;

	/**
	 * While true, unsolicited replies (id -1) for the current page are dropped.
	 */
	protected boolean keyRepeating = false;

	/**
	 * True only during sendPassportRequest; getCryptType then returns 0, so the login packet goes
	 * out unencrypted.
	 */
	protected boolean inSendMode = false;

	public int retryCount = 0;

	public byte[] passportData = null;

	public byte[] mobilePhoneData = null;

	public boolean primaryEnabled = true;

	public boolean secondaryEnabled = true;

	/**
	 * When true, digit keys do not open the code input popup.
	 */
	public boolean quickInputDisabled = false;

	public boolean pendingUpdate = false;

	public boolean pendingLayout = false;

	public boolean pendingRedraw = false;

	public int lastRequestId = 0;

	/**
	 * Sequence number of the latest request; write() accepts a reply with an ordinary id only if
	 * that id equals this value.
	 */
	public int requestSeq = 0;

	public static boolean signAuthV8 = false;

	/**
	 * lastCellId and lastCellChar are the header page id and the target page of the last request;
	 * getCryptType checks both pages' flags.
	 */
	public int lastCellId = 0;

	public char lastCellChar = 0;

	public String lastTitle = null;

	public String lastMessage = null;

	public String lastDetail = null;

	boolean waitFlag = false;

	protected boolean firstDataFlag = true;

	protected boolean sessionUpdated = false;

	/**
	 * Used as lastPageIndex when a hotkey fires from a page of type 135 or 127.
	 */
	protected int defaultIndex = 48;

	/**
	 * Set once by setBaseIndex and used as lastPageIndex for hotkeys on hot pages.
	 */
	private int baseIndex = 0;

	/**
	 * A zero-length array used only as the monitor that serialises reply handling in write().
	 */
	public static byte[] syncLock = new byte[0];

	protected RealtimeAnalysisPage analysisPage = null;

	public boolean displayFlag = false;

	/**
	 * Stays -1 until analysisPage is created; replies for this page id go to the analysis page and
	 * do not switch the screen.
	 */
	private int analysisId = -1;

	public byte[] sendBuffer;

	public byte[] receiveBuffer;

	public boolean readyFlag;

	public boolean alertShowing;

	public boolean dialogShowing;

	public boolean lockedFlag;

	public boolean navigating;

	public boolean closingFlag;

	/**
	 * Starts at 1 and is decremented by sendCloseRequest.
	 */
	public int openWindowCount;

	/**
	 * Back stack of StackEntry: page id, a saved level (read back as previousPageId) and an
	 * optional page node.
	 */
	public EntryStack pageStack;

	/**
	 * Ids of pages whose resources were inserted from a reply; searched by containsPageId.
	 */
	public IntList pageHistory;

	public static int viewChangedCount = 0;

	public byte[][] cellBuffers;

	public String[] labelArray;

	public int scrollOffsetX;

	public int scrollOffsetY;

	/**
	 * Called after a new session key is installed, so that pages of type 102 or 103 re-request
	 * their data under the new key; kind bit 65536 goes in the upper half and the page id in the
	 * low 16 bits.
	 */
	private void onItemRequest(ResourceEntry info) {
		if (info != null && (info.type == 102 || info.type == 103)) {
			sendRequest(65536 | curViewIndex, null, true);
		}
	}

	/**
	 * Replaces the static dataCache and resourceCache, so constructing an instance clears anything
	 * cached before. rowHeightBase is two font heights.
	 */
	public HexinUiManager() {
		dataCache = new Hashtable();
		sendBuffer = null;
		receiveBuffer = null;
		resourceCache = new ResourceCache();
		readyFlag = false;
		alertShowing = false;
		dialogShowing = false;
		lockedFlag = false;
		navigating = false;
		closingFlag = false;
		openWindowCount = 1;
		pageStack = new EntryStack();
		pageHistory = new IntList();
		cellBuffers = new byte[10][10];
		labelArray = new String[5];
		rowHeightBase = LayoutConfig.fontHeight * 2;
		scrollOffsetX = 0;
		scrollOffsetY = 0;

	}

	/**
	 * Failures are ignored, so the caller cannot tell whether the record was stored.
	 */
	public static void saveMobilePhone(byte[] data, int offset, int size) {
		try {
			RecordBuffer.saveRecords("mobilePhone", data, offset, size);
		} catch (Exception e) {

		}
	}

	public static int getCurViewIndex() {
		return curViewIndex;
	}

	public static byte[] getHandData() {
		if (handData == null) {
			try {
				handData = RecordBuffer.loadRecords("hand");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return handData;
	}

	/**
	 * Walks pageStack from the top entry down and returns the id of the first page whose flags
	 * carry the extended or legacy flag, or 0 when no entry does.
	 */
	private int findVisibleItemId() {
		int i = pageStack.getSize();
		while (i >= 0) {
			StackEntry[] se = pageStack.getEntries();
			if (se != null) {
				ResourceEntry info = resourceCache.getPage(se[i].id);
				if (info != null) {
					if (LayoutConfig.hasExtendedFlag(info.flags) || LayoutConfig.hasLegacyFlag(info.flags)) {
						return se[i].id;
					}
				}
			}
			i--;
		}

		return 0;
	}

	/**
	 * Counts the entries among the first itemCount items that have bit 0x08000000 set; the result
	 * is a byte.
	 */
	private byte countItemsWithFlag() {
		byte n = 0;

		for (int i = 0; i < this.itemCount; ++i) {
			if (hasFlag(this.itemFlags[i], 0x08000000)) {
				++n;
			}
		}

		return n;
	}

	public void savePassportData() {
		if (this.passportData != null)
			try {
				RecordBuffer.saveRecords("passport", this.passportData, 0, this.passportData.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Body: an item count byte (the flagged-item count when viewIndex is negative, otherwise 1),
	 * the cryptMode byte, then the bytes the active page gives for viewIndex. Unlike
	 * createRequestWithResult, no crypt header is written.
	 */
	public void sendPageRequest(int type, int viewIndex) {

		RecordBuffer dos = null;
		try {

			dos = createPacketHeader(type);
			byte itemCount = viewIndex < 0 ? countItemsWithFlag() : 1;
			RecordBuffer.writeUnsigned(dos, itemCount, 1);
			RecordBuffer.writeUnsigned(dos, this.cryptMode, 1);
			byte[] buf = ((BinaryReader) this.activePage).readBytes(viewIndex);
			dos.write(buf);

		} catch (Exception e) {
			e.printStackTrace();
		}
		sendToServer(dos);
	}

	/**
	 * Implemented by subclasses to switch or refresh the screen; write() and the key handlers call
	 * it with the target page id and flags saying whether the change is a page switch, user-driven
	 * or a back move.
	 */
	public abstract void updateScreenState(int state, int viewIndex, boolean pageSwitch, boolean byUser, boolean reserved, boolean goingBack, boolean fromMenu);

	/**
	 * Builds a button dialog under parentTag. A second or third button is added only when its id
	 * is non-zero, and the tag is then recorded as showing through setPageState.
	 */
	public void requestPageWithParams(int parentTag, String titleText, String divider, int firstId, String firstText, int secondId, String secondText, int thirdId, String thirdText) {
		this.dialogState = Facade.createButtonDialog(parentTag);
		this.dialogState.setDialogTitle(titleText);
		this.dialogState.setMessage(divider);
		this.dialogState.addButton(firstId, firstText);
		if (secondId != 0)
			this.dialogState.addButton(secondId, secondText);
		if (thirdId != 0)
			this.dialogState.addButton(thirdId, thirdText);
		this.dialogState.build();
		setPageState(true, parentTag);
	}

	/**
	 * Order: header, then crypt header, then the optional text followed by one zero byte; a null
	 * or empty askInfo adds no text. If an exception occurs, the error is logged and nothing is
	 * sent.
	 */
	public void sendRequest(int type, String askInfo, boolean bShowTip) {
		try {
			Log.e("dev", "Request++++");
			if (bShowTip)
				Facade.showProgressDialog("请稍等片刻...", "正在请求数据中...", true);
			RecordBuffer dos = createPacketHeader(type);
			writeCryptHeader(dos);

			if (askInfo != null && askInfo.length() > 0) {
				RecordBuffer.writeString(dos, askInfo);
				dos.write(0);
			}
			Log.d("dev", "lpszAsk=" + askInfo + ":");
			sendToServer(dos);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The crypt type decides the extra fields. 0x10000000, used once the cryptor holds a key,
	 * writes requestSeq, serverPageId and lastCellChar as two bytes each. 0x20000000 writes only
	 * serverPageId. Type 0 writes nothing.
	 */
	public void writeCryptHeader(RecordBuffer dos) {
		try {
			int encType = getCryptType();
			switch (encType) {
			case 268435456:

				// requestSeq was already incremented by createPacketHeader, so this repeats the
				// header's sequence number, except for type 524288 requests.
				RecordBuffer.writeUnsigned(dos, requestSeq, 2);
				RecordBuffer.writeUnsigned(dos, serverPageId, 2);
				RecordBuffer.writeUnsigned(dos, lastCellChar, 2);
				Log.d("m_send", "CryptType=CRYPT_DES");
				break;
			case 536870912:
				RecordBuffer.writeUnsigned(dos, serverPageId, 2);
				Log.d("m_send", "CryptType=CRYPT_RSA");
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Kind 131072 (0x20000) text request for the current page; a null input sends nothing.
	 */
	public void sendTextRequest(String input) {
		if (input != null)
			sendRequest(131072 | curViewIndex, input, true);
	}

	/**
	 * The device description string is sent only when no passport is stored or forceSync is set;
	 * otherwise an empty string goes in its place. The stored passport and any stored phone data
	 * follow it.
	 */
	public void sendPassportRequest(boolean forceSync) {
		loadPassport();

		byte[] passport = this.passportData;

		StringBuffer reqbuf = null;
		if ((passport == null) || (forceSync)) {
			reqbuf = new StringBuffer();
			reqbuf.append("AppletVersion=J036.07.03");
			reqbuf.append("||ResourceVersion=").append(resourceCache.getVersion());
			reqbuf.append("||ScreenWidth=" + LayoutConfig.baseHeight);
			reqbuf.append("||ScreenHeight=" + (LayoutConfig.baseWidth - LayoutConfig.getContentTop()));
			reqbuf.append("||CurveWidth=" + (LayoutConfig.baseHeight - LayoutConfig.letterWidth - 4));
			reqbuf.append("||SmallFontHeight=" + (LayoutConfig.fontHeight + 10));
			reqbuf.append("||SmallFontWidth=" + LayoutConfig.charWidth);
			reqbuf.append("||CommonFontHeight=" + (LayoutConfig.fontHeight + 10));
			reqbuf.append("||CommonFontWidth=" + LayoutConfig.charWidth);
			reqbuf.append("||TOUCHSCREEN=false");
			reqbuf.append("||RealData=true");
			reqbuf.append("||TEXT_COUNT=1000||KLINE_COUNT=-168");
			reqbuf.append("\r\nnet=1\r\napp=W800g\r\n for=ths2008_high2\r\ntype=other\r\nmidp=MIDP2.0\r\n||");
		}

		// inSendMode forces crypt type 0 in the header, and the packet is handed straight to the
		// connection, skipping sendToServer's encryption.
		this.inSendMode = true;
		RecordBuffer dos = null;
		try {
			dos = createPacketHeader(458752);
			if (reqbuf != null)
				RecordBuffer.writeString(dos, reqbuf.toString());
			else {
				RecordBuffer.writeString(dos, "");
			}
			RecordBuffer.writeBytes(dos, passport);
			if (this.mobilePhoneData != null)
				RecordBuffer.writeBytes(dos, this.mobilePhoneData);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ConnectionManager.getInstance().send(dos);
		this.inSendMode = false;
	}

	/**
	 * Tag 5000 tracks the alert flag, and the special tag -1342177275 opens scrollRegionA whatever
	 * the value of showing; any other tag tracks dialogShowing. lastItemId is updated only when
	 * something is shown.
	 */
	public void setPageState(boolean showing, int tag) {
		if (tag == 5000)
			this.alertShowing = showing;
		else if (tag == -1342177275) {
			this.scrollRegionA.setOpen(true);
		} else {
			this.dialogShowing = showing;
		}
		if (showing == true)
			this.lastItemId = tag;
	}

	/**
	 * Style bits 0x3800000 select the flag to test: style 0 and 0x2800000 need 0x10000, and style
	 * 0x1000000 needs 0x400000. For example, flags 0x1400000 give style 0x1000000 and bit 0x400000
	 * set, so the result is true.
	 */
	public boolean isSelectableChar(char currentChar) {
		boolean bResult = false;
		int size = resourceCache.getPageCount();
		if ((this.currentChar < size) && (currentChar < size)) {
			ResourceEntry info = resourceCache.getPage(currentChar);
			switch (info.masked(58720256)) {
			case 0:
				bResult = hasFlag(info.flags, 65536);
				break;
			case 16777216:
				bResult = hasFlag(info.flags, 4194304);
				break;
			case 41943040:
				bResult = hasFlag(info.flags, 65536);
			}
		}
		return bResult;
	}

	/**
	 * Same rule as isSelectableChar, but without the page-count range check.
	 */
	public boolean isClickableItem(int p) {
		ResourceEntry ci = resourceCache.getPage(p);

		return (ci.flags & 0x10000) == 65536 && (ci.flags & 0x3800000) == 0
				|| ((ci.flags & 0x400000) == 4194304) && ((ci.flags & 0x3800000) == 0x1000000)
				|| (((ci.flags & 0x10000) == 65536) && ((ci.flags & 0x3800000) == 0x2800000));
	}

	public boolean containsPage(Node comp) {
		return this.pageStack.contains(comp);
	}

	/**
	 * Restores the popped entry's node as currentPage and its saved level as previousPageId;
	 * bDoEmpty then clears currentPage. Returns the page id to show.
	 */
	public int popPageId(boolean bDoEmpty) {
		StackEntry se = this.pageStack.pop();
		this.currentPage = se.target;
		this.previousPageId = se.value;
		int id = se.id;

		if ((this.currentPage != null) && (bDoEmpty))
			this.currentPage = null;
		return id;
	}

	public void loadPassport() {
		if (this.passportData == null)
			try {
				this.passportData = RecordBuffer.loadRecords("passport");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void sendToServer(RecordBuffer dos) {
		Log.e("HexinUIManager", "SendToServer()");
		// the payload after the 29-byte header is what gets encrypted
		int bodyLength = dos.size() - 29;
		Log2.log("GetCryptType():  " + getCryptType());
		switch (getCryptType()) {
		case 268435456: {
			// The key-based mode needs the body in 8-byte blocks. A 13-byte body has remainder 5,
			// so the loop appends 3 zero bytes, giving 16.
			int pad = bodyLength % 8;
			if (pad > 0) {
				for (; pad < 8; pad++) {
					dos.write(0);
				}
			}
			// The length is re-read after padding, so the encryption covers the padded body in
			// place.
			this.cryptor.keyHolder.crypt(dos.getBuffer(), 29, dos.size() - 29, true);
			break;
		}
		case 536870912: {
			// The other encrypted mode first XORs the body in place, then encrypts it; the result
			// may be longer than the body.
			this.cryptor.xorInto(dos.getBuffer(), 29, bodyLength);
			byte[] encrypted = this.cryptor.encrypt(dos.getBuffer(), 29, bodyLength);
			if (encrypted != null && encrypted.length >= bodyLength) {
				// Appends zero bytes until dos holds 29 + encrypted.length bytes, then copies the
				// ciphertext over the body.
				for (; bodyLength < encrypted.length; bodyLength++) {
					dos.write(0);
				}
				System.arraycopy(encrypted, 0, dos.getBuffer(), 29, encrypted.length);
				break;
			}
			// A null or too-short result shows an error toast, closes the progress dialog and
			// sends nothing.
			Facade.showToast("您输入的信息有误,请重新输入!");
			Facade.dismissProgressDialog();
			return;
		}
		default:
			break;
		}
		ConnectionManager.getInstance().send(dos);
	}

	/**
	 * Splits on CRLF. When the second line is the analysis marker, the analysis page is created on
	 * first use, with its focus index saved as analysisId, and fed the lines; a non-empty first
	 * line becomes a property on the active page.
	 */
	public void handleAnalysisData(String str) {
		if (str != null) {
			String[] strArray = TextUtils.split(str, "\r\n");
			String firstTitle = strArray[0];
			if ((strArray.length > 1) && (strArray[1].equals("ID_ANALYSE_INDEX=0xfff"))) {
				if (this.analysisPage == null) {
					this.analysisPage = new RealtimeAnalysisPage();
					this.analysisId = this.analysisPage.getFocusIndex();
				}
				boolean bTemp = this.analysisPage.parseData(strArray, 1, 3);
				if (bTemp) {
					this.analysisPage.setReady(true);
				}
			}
			if (firstTitle.length() > 0)
				this.activePage.setProperty(firstTitle, null);
		}
	}

	/**
	 * Receives reply bytes from the connection; anything shorter than the 16-byte fixed header is
	 * ignored. The header holds the header size (2 bytes), request id (4), response type (4), page
	 * index (2) and data size (4).
	 */
	@Override
	public void write(byte[] data, int offset, int length) {
		Log.e("HexinUIManager","dataReceived() szBuffer length = " + data.length);
		if (length < 16)
			return;
		int cIndex;
		try {
			synchronized (syncLock) {
				// szTemp keeps the state with bit 0 set but bit 3 not yet cleared; stale replies
				// restore it.
				this.stateBits = this.stateBits | 0x1;
				int szTemp = this.stateBits;
				this.stateBits = this.stateBits & 0xFFFFFFF7;
				// ByteArrayInputStream reads the given array without copying, so the in-place
				// decryption below is seen by later reads from bais.
				ByteArrayInputStream bais = new ByteArrayInputStream(data, offset, length);
				int headerSize = RecordBuffer.readUnsigned(bais, 2);
				int lRealId = RecordBuffer.readUnsigned(bais, 4);
				int rspType = RecordBuffer.readUnsigned(bais, 4);
				int rspPageIndex = RecordBuffer.readUnsigned(bais, 2);
				int dataSize = RecordBuffer.readUnsigned(bais, 4);

				this.lastRequestId = lRealId;
				// 65520 stands for the page last sent in a header, so it is replaced with
				// lastPageIndex.
				if (rspPageIndex == 65520) {
					rspPageIndex = getLastPageIndex();
				}
				Log.d("m_nId", "get++" + lRealId);
				// -4 is dropped silently, and -2 and Integer.MAX_VALUE are always accepted
				// (MAX_VALUE is the id createPacketHeader gives type 524288 requests). -1 is an
				// unsolicited push accepted only for the current selectable page. Any other id
				// must equal requestSeq, which lets cancelDialog discard late replies.
				switch (lRealId) {
				case -4:
					return;
				case -2:
				case 2147483647:
					break;
				case -1: {
					char currentChar = getCurrentChar();
					if (isSelectableChar(currentChar) && (rspPageIndex == currentChar)) {
						if (this.keyRepeating)
							return;
						break;
					}
					this.stateBits = szTemp;
					repaint();
					return;
				}
				default: {
					if (this.requestSeq != lRealId) {
						this.stateBits = szTemp;
						repaint();
						return;
					}
					break;
				}
				}
				Facade.dismissProgressDialog();
				this.previousSeq = this.lastSeq;
				this.lastSeq = rspType;

				// The body starts after the header size the reply declares, not after a fixed 16
				// bytes.
				cIndex = offset + headerSize;
				// Top four bits: 0 is plain, 0x10000000 is decrypted in place with the session key
				// (derived and saved first if none is held yet), and 0x30000000 is inverted byte
				// by byte. Any other value drops the reply.
				int encType = 0xF0000000 & rspType;
				switch (encType) {
				case 0:
					break;
				case 268435456:
					if (!this.cryptor.hasKey()) {
						this.cryptor.applyXorBuffer();
						this.cryptor.saveDesKey(false);
					}
					this.cryptor.keyHolder.crypt(data, cIndex, length + offset - cIndex, false);

					break;
				case 805306368:
					for (int i = cIndex; i < offset + length; ++i)
						data[i] = (byte) (data[i] ^ 0xFFFFFFFF);
					break;
				default:
					return;

				}
				// Switches to the reply's page before handling the reply. This is skipped for key
				// lists (kind 7), for alert and notice replies (bits 0x10/0x20) unless the current
				// page type is 112 or 113, for the special ids 65535 and 65534, and for the
				// analysis page.
				if ((rspPageIndex != getCurrentChar()) && ((rspType & 0xF) != 7)
						&& (((rspType & 0xF0) != 16) && ((rspType & 0xF0) != 32) ||

						(getCurrentType() == 113) || (getCurrentType() == 112)) &&

						(rspPageIndex != 65535) && (rspPageIndex != 65534) && (rspPageIndex != this.analysisId)) {
					updateScreenState(rspPageIndex, rspPageIndex, false, false, false, false, false);
				}

				this.responsePending = false;
				// A reply with no body only repaints.
				if (dataSize <= 0) {
					repaint();
				} else {
					int viewIndex;
					// 65535 targets the previous page, so the back stack is popped; otherwise the
					// reply's page index is the target.
					if (rspPageIndex == 65535) {
						viewIndex = popPageId(true);
					} else if (rspPageIndex == 65520) {
						viewIndex = curViewIndex;
					} else {
						viewIndex = rspPageIndex;
					}
					String strBuf = null;
					boolean bNeedPrompt = false;
					// only some response kinds go on to the resource handling below
					boolean handleResource = false;

					// Low four bits give the reply kind: 0 quote data, 1 title and text, 8 version
					// text that then runs through kind 1, 2 resources, 3 binary page data, 4
					// session key, 6 login, 7 key list, 11 phone data. Unknown kinds return
					// without a repaint.
					switch (rspType & 0xF) {
					case 0:
						ResourceEntry item = resourceCache.getPage(rspPageIndex);
						if (item != null) {
							// In HTTP mode a reply to a refresh that set waitFlag clears the flag,
							// and switches page only when the view changed and the current page is
							// not kind 4.
							if (this.lastRequestId != -1 && (waitFlag == false || !ConnectionManager.getInstance().isHttpMode())) {
								updateScreenState(viewIndex, viewIndex, false, false, false, false, false);
							} else {
								if (this.waitFlag)
									this.waitFlag = false;
								if (curViewIndex != viewIndex) {
									if (resourceCache.getPage(curViewIndex).getKind() == 4) {
										return;
									}
									updateScreenState(viewIndex, viewIndex, false, false, false, false, false);
								}
							}
							if (dataSize > 0) {
								// Bounded by the bytes left, so a data size larger than the body
								// does not over-read.
								byte[] temp = new byte[Math.min(dataSize, bais.available())];
								bais.read(temp);
								QuoteParser tParser = new QuoteParser(temp);

								int ii = item.getKind();

								boolean isAsc = false;
								boolean isNote = false;
								// Bits 0x10 and 0x20 of the response type are passed to fillTable
								// as two booleans.
								if ((rspType & 0x10) == 16) {
									isAsc = true;
								}
								if ((rspType & 0x20) == 32) {
									isNote = true;
								}

								// Kind 1 pages are filled as tables and kind 8 pages as records;
								// other kinds ignore the data.
								if (ii == 1) {
									if (this.pendingPage != null) {
										tParser.fillTable((Controller) this.activePage, isAsc, isNote);
									} else
										tParser.fillTable((Controller) this.activePage, isAsc, isNote);
								} else if (ii == 8) {
									tParser.readRecords((Printer) this.activePage);
								}
							}
						}
						break;
					case 8:
						this.firstDataFlag = false;
						Log.e("dev", "DATA_TYPE_APPVER=====================");
						// continues with the title/content parsing below
					case 1:
						// Strings are decoded straight from the data array at two bytes per
						// character, each followed by a two-byte terminator. A title "AB" moves
						// cIndex by 4 and then by 2.
						String sTitle = RecordBuffer.decodeString(data, cIndex);
						if (sTitle != null) {
							cIndex += sTitle.length() * 2;
							sTitle = sTitle.trim();
						}
						cIndex += 2;
						String sContent = RecordBuffer.decodeString(data, cIndex);
						if (sContent != null) {
							sContent = sContent.trim().replaceAll("\r", "");
							cIndex += sContent.length() * 2;
						}

						cIndex += 2;
						if ((this.analysisPage != null) && (rspPageIndex == this.analysisId)) {
							this.analysisPage.setAnalysisData(sContent);
						} else {

							// Bits 4 to 7 choose how the text is shown: 0x10 and 0x20 show an
							// alert and remember a page to open afterwards, 0x30 hands the text to
							// sendSms, 0x40 opens the content as a URL, and 0 switches the page
							// and sets its name.
							switch (rspType & 0xF0) {
							case 16:
							case 32:
								int pageID = resourceCache.indexOf(51);
								Log.d("dlgpageid",pageID + "");
								// Tag 5000 makes setPageState track this as the alert, so
								// selecting an OK item later opens pendingPageIndex.
								Facade.showAlertDialog(5000, sTitle, sContent, pageID, okLabel, 0, null, 0, null);
								if (viewIndex != curViewIndex) {
									ResourceEntry ci = resourceCache.getPage(viewIndex);
									if ((ci != null) && (ci.type != 12)) {
										this.pendingPageIndex = viewIndex;
									}
								}
								break;
							case 48:
								Facade.sendSms(sTitle, sContent);
								// SMS and URL replies return without the final repaint.
								if (resourceCache.getPage(viewIndex).type != 941)
									onEmptyHook();
								return;
							case 64:
								if (sContent == null)
									break;
								Facade.openUrl(sContent);
								return;
							case 0:
								ResourceEntry info = resourceCache.getPage(viewIndex);
								if (info != null) {
									// The screen change counts as a page switch when the current
									// page's style bits equal 0x1800000.
									boolean isMult = (resourceCache.getPage(curViewIndex).masked(58720256) == 25165824);
									updateScreenState(viewIndex, viewIndex, isMult, false, false, false, false);
									if ((this.activePage instanceof StringTarget)) {
										handleAnalysisData(sTitle);
										viewChangedCount++;
										((StringTarget) (this.activePage)).setName(sContent);
									}

								}
								break;
							default:
								break;
							}
						}

						break;
					case 2:
						handleResource = true;
						break;
					case 3:
						if (rspPageIndex != curViewIndex) {
							updateScreenState(rspPageIndex, rspPageIndex, false, false, false, false, false);
						}
						// Only pages whose style bits equal 0x2800000 load the remaining body as
						// binary data.
						if (resourceCache.getPage(rspPageIndex).masked(58720256) == 41943040) {
							((BinaryReader) this.activePage).load(bais);
						}
						break;
					case 4:
						// A kind 4 reply that is not key-encrypted clears the session key.
						// Otherwise its first 16 body bytes become the new key, which is saved
						// before the current page is re-requested.
						this.sessionUpdated = true;
						if (encType != 268435456) {
							this.cryptor.clearKey();
							break;
						}
						byte[] keyBuf = new byte[16];
						bais.read(keyBuf, 0, 16);
						this.cryptor.setKeyBytes(keyBuf);
						this.cryptor.saveDesKey(false);
						onItemRequest(getCurrentItem());
						break;
					case 5:
						break;
					case 6:
						// Login reply. Its flag byte works bit by bit: 0x80 clear marks the
						// session updated, 0x08 deletes the stored passport, 0x20 resends the full
						// passport request and stops, 0x40 adds a notice block, and 0x02 stops
						// after the passport is handled.
						this.stateBits = this.stateBits & 0xFFFFFFDF;
						int flag = RecordBuffer.readUnsigned(bais, 1);
						cIndex++;
						if ((flag & 0x80) != 128) {
							this.sessionUpdated = true;
						}
						if ((flag & 0x8) == 8) {
							RecordBuffer.deleteRecords("passport");
						}
						if ((flag & 0x20) == 32) {
							sendPassportRequest(true);
							return;
						}
						if (ConnectionManager.getInstance().isSocketMode()) {
							Hexin.getInstance().onProvisionDone(true);
						}
						this.serverPageId = RecordBuffer.readUnsigned(bais, 2);

						cIndex += 2;

						int src1size = RecordBuffer.readUnsigned(bais, 2);
						cIndex += 2 + src1size;
						// A new passport is kept only when its length is non-zero and the length
						// check passes; it replaces the stored one.
						if ((src1size > 0) && (length >= 3 + src1size)) {
							this.passportData = new byte[src1size];
							bais.read(this.passportData, 0, src1size);
							savePassportData();
						}
						if ((passportSet == false) && (RecordBuffer.loadRecords("passport") != null))
							passportSet = true;
						strBuf = RecordBuffer.readString(bais);

						cIndex += 2;
						if (strBuf != null) {
							cIndex += strBuf.length() * 2;
							bNeedPrompt = true;
						}

						// Forces bits 8 and 9 to 0x300, so resource bytes in a login reply always
						// take the save-to-storage branch below.
						rspType |= 768;

						// szTemp is reused as the length of the resource block that follows.
						szTemp = RecordBuffer.readUnsigned(bais, 2);

						cIndex += 2;
						RecordBuffer.decodeUnsigned(data, cIndex + szTemp, 1);
						int src2size = RecordBuffer.decodeUnsigned(data, cIndex + szTemp + 1, 2);

						// src2size counts two-byte units after the resource block and a one-byte
						// field; the copy is made only when that many bytes remain.
						if ((src2size > 0) && (src2size * 2 <= data.length - (cIndex + szTemp + 1 + 2))) {
							byte[] src2 = new byte[src2size * 2];
							System.arraycopy(data, cIndex + szTemp + 1 + 2, src2, 0, src2.length);
						}
						// The notice block is read only when its marker equals 48. Its content is
						// handed to sendSms only when non-empty.
						if ((flag & 0x40) == 64) {
							int eOfs = cIndex + szTemp + 1 + 2;
							RecordBuffer.decodeUnsigned(data, eOfs, 2);
							eOfs += 2;

							int cFlag = RecordBuffer.decodeUnsigned(data, eOfs, 2);
							cIndex = eOfs + 2;
							if (cFlag == 48) {

								String noticeTitle = RecordBuffer.decodeString(data, cIndex);
								if ((noticeTitle != null) && (noticeTitle.length() > 0)) {
									cIndex += noticeTitle.length() * 2;
								}
								cIndex += 2;
								String noticeContent = RecordBuffer.decodeString(data, cIndex);
								if ((noticeContent != null) && (noticeContent.length() > 0)) {
									cIndex += noticeContent.length() * 2;
									Facade.sendSms(noticeTitle, noticeContent);
								}
								cIndex += 2;
							}
						}

						// Re-reads the stored passport to update signAuthV8.
						if (RecordBuffer.loadRecords("passport") != null) {
							parseSignAuth(new String(RecordBuffer.loadRecords("passport")));
						}

						if ((flag & 0x2) == 2) {
							return;
						}
						Log.d("m_send", "sPage=" + rspPageIndex + ":m_wCurViewIndex=" + curViewIndex);
						// With no resource bytes, the login ends with a user-driven switch to the
						// reply's page.
						if (szTemp <= 0) {
							updateScreenState(rspPageIndex, curViewIndex, false, true, false, false, false);
							break;
						}
						handleResource = true;
						break;
					case 7:
						// Count byte, then per entry: a 1-byte field, a 2-byte id, a 2-byte length
						// and the key bytes, which are cut short to what remains.
						int cLen = RecordBuffer.readUnsigned(bais, 1);
						int wId = 0;
						for (int i = 0; i < cLen; ++i) {
							byte cLong = (byte) RecordBuffer.readUnsigned(bais, 1);
							wId = RecordBuffer.readUnsigned(bais, 2);
							int wKeyLen = RecordBuffer.readUnsigned(bais, 2);
							byte[] publicKey = new byte[Math.min(wKeyLen, bais.available())];
							bais.read(publicKey, 0, publicKey.length);

							String sKey = ("" + wId);

							dataCache.put(sKey, publicKey);
						}
						break;
					case 11:
						if (dataSize > 0) {
							byte[] contents = new byte[Math.min(dataSize, bais.available())];
							bais.read(contents, 0, contents.length);
							Log.e("dev===", "str = " + new String(contents, "GBK"));
							saveMobilePhone(contents, 0, contents.length);
						}
						break;
					default:
						return;
					}
					if (handleResource) {
						// Bits 8 and 9 of the response type choose how to handle resources. 0
						// inserts them for the current page only when the request type also had
						// these bits clear, recording the page in pageHistory. 256 and 512 do
						// nothing. 768 stores the bytes.
						switch (rspType & 0x300) {
						case 0:
							if ((requestType & 0x300) == 0) {
								this.pageHistory.push(curViewIndex);
								resourceCache.insertPage(curViewIndex, bais);
								updateScreenState(curViewIndex, curViewIndex, false, false, false, false, false);
							}
							break;
						case 256:
							break;
						case 512:
							break;
						case 768:
							if (data != null) {
								// Saves everything from cIndex to the end of data as the resource
								// image, then loads it into the cache through applySavedPacket.
								ResourceCache.data = new byte[data.length - cIndex];
								System.arraycopy(data, cIndex, ResourceCache.data, 0, ResourceCache.data.length);
								ResourceCache.saveResource();
							}
							applySavedPacket();

							this.stateBits = this.stateBits & 0xFFFFFFEF;
							updateScreenState(rspPageIndex, rspPageIndex, false, true, false, false, false);
							break;
						default:
							updateScreenState(rspPageIndex, curViewIndex, false, true, false, false, false);
						}
					}

					// The login prompt text is shown after the resources are handled.
					if (bNeedPrompt) {
						showPromptDialog(strBuf);
					}
					Log.e("HeXinUIManager","dataReceived repaint");
					repaint();
				}
			}
		} catch (Exception exp) {
			Log.e("HeXinUIManager","dataReceived Exception" + exp.getMessage());
			exp.printStackTrace();
		}
	}

	public boolean containsPageId(int pageId) {
		int len = this.pageHistory.arrayLength();

		for (int i = 0; i < len; i++) {
			if (this.pageHistory.get(i) == pageId)
				return true;
		}

		return false;
	}

	public void loadMobilePhone() {
		if (this.mobilePhoneData == null)
			try {
				this.mobilePhoneData = RecordBuffer.loadRecords("mobilePhone");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Sent only when the connection mode is 4, and without a progress dialog; kind 393216 is
	 * 0x60000.
	 */
	public void sendCloseRequest(int wId) {
		if (ConnectionManager.getInstance().getMode() == 4) {
			sendRequest(393216 | wId, null, false);
			this.openWindowCount -= 1;
		}
	}

	/**
	 * Uses the alert tag 5000, like server alerts.
	 */
	public void showPromptDialog(String s) {
		Facade.showAlertDialog(5000, promptTitle, s, 5044, okLabel, 0, null, 0, null);
	}

	public void setLoggedIn(boolean b) {
		this.loggedIn = b;
	}

	/**
	 * Three checks in order. A kind 4 current page with style D allows the switch. Otherwise a
	 * kind 7 target whose bits 16 to 23 equal 0x20000 allows it. Otherwise the result is true only
	 * if the shown page is kind 4 with style zero.
	 */
	public boolean isPageSwitchable(int currentPage, int targetPage) {
		boolean bFlg = false;
		ResourceEntry curInfo = resourceCache.getPage(currentPage);
		if ((curInfo != null) && (4 == curInfo.getKind())) {
			if (LayoutConfig.isStyleD(curInfo.flags)) {
				return true;
			}
		}
		curInfo = resourceCache.getPage(targetPage);
		if (curInfo != null) {
			int cType = curInfo.getKind();
			int cFlag = 0xFF0000 & curInfo.flags;
			if ((7 == cType) && (131072 == cFlag)) {
				return true;
			}
		}
		curInfo = resourceCache.getPage(curViewIndex);
		if (curInfo != null) {
			if ((4 == curInfo.getKind()) && (LayoutConfig.isStyleZero(curInfo.flags))) {
				bFlg = true;
			}

		}
		return bFlg;
	}

	/**
	 * Returns 0 while the passport is being sent. It can be non-zero only when the request type
	 * has bit 0x10000 set (0x50000 and 0x30000 requests qualify, 0x20000 does not) and both
	 * recorded page ids are within the page count.
	 */
	public int getCryptType() {
		if (this.inSendMode)
			return 0;
		int encType = 0;

		if ((hasFlag(this.requestType, 327680)) || (hasFlag(this.requestType, 65536))) {
			int flag = resourceCache.getPageCount();
			if ((flag > this.lastCellId) && (flag > this.lastCellChar)) {
				ResourceEntry curDetailChar = resourceCache.getPage(this.lastCellChar);

				ResourceEntry curScreenChar = resourceCache.getPage(this.lastCellId);
				// If neither page carries flag 0x10000000 the request is plain. Otherwise it uses
				// the key-based mode once a key is held, and 0x20000000 before that.
				if ((!hasFlag(curDetailChar.flags, 268435456))
						&& (!hasFlag(curScreenChar.flags, 268435456)))
					encType = 0;
				else if (this.cryptor.hasKey())
					encType = 268435456;
				else
					encType = 536870912;
			}
		}

		return encType;
	}

	/**
	 * cType 3 or 4 is back: on page 0 it asks to confirm exit, otherwise it removes the current
	 * page from the stack and returns to the popped one. cType 0 or 1000 acts on the selected
	 * item, and a repaint always follows.
	 */
	public void handleKeyEvent(int cType, int itemId) {
		Editor scrollRegion;
		switch (cType) {
		case 3:
		case 4:
			if (curViewIndex == 0) {
				String title = promptTitle;
				String message = Hexin.getInstance()
						.getString(com.CaitongSecurity.qs.app.android.R.string.statement_alertdialog_connect);
				// The confirm text comes from the app's string resource, or falls back to
				// exitConfirmText when that is empty.
				Facade.showAlertDialog(5022, title, message != null && !"".equals(message) ? message : exitConfirmText, 3,
						okLabel, 4, cancelLabel, 0, null);
			} else {
				this.pageStack.removeById(curViewIndex);
				int backId = popPageId(false);
				// Going back from page 190 to 251 lands on 187 instead, with no restored page
				// node.
				if (curViewIndex == 190 && backId == 251) {
					backId = 187;
					this.currentPage = null;
				}
				updateScreenState(backId, backId, false, true, false, true, false);
			}
			break;
		case 0:
		case 1000:
			ResourceEntry temp = resourceCache.getPage(itemId);
			if (temp != null) {
				int itemType = temp.getKind();
				boolean bPageSwitch = false;

				ResourceEntry curPage = resourceCache.getPage(curViewIndex);
				// A style-D page with style bits 0x1800000 is popped first, so the action applies
				// to the page below it.
				if ((curPage != null) && (25165824 == curPage.masked(58720256))) {
					if (LayoutConfig.isStyleD(curPage.flags)) {
						curViewIndex = popPageId(true);
					}
				}
				if (itemType == 7) {
					// Bits 16 to 23 of the item flags pick the command; in style 0 the low 16 bits
					// are the target page.
					int cStyle = temp.flags & 0xFF0000;
					switch (cStyle) {
					case 0:
						int cTag = temp.flags & 0xFFFF;
						// 65535 goes back one page, 65534 goes back two, 65520 stays on the
						// current view, and any other value is a page id.
						if (65535 == cTag) {
							cTag = popPageId(true);
							bPageSwitch = false;
						} else if (65534 == cTag) {
							cTag = popPageId(true);
							cTag = popPageId(true);
							bPageSwitch = false;
						} else if (65520 == cTag) {
							cTag = curViewIndex;
							bPageSwitch = false;
						} else {
							bPageSwitch = isPageSwitchable(cTag, itemId);
						}
						// cType 1000 always opens page 273, passing the item id.
						if (cType == 1000) {
							updateScreenState(273, itemId, bPageSwitch, true, false, false, true);
						} else {
							updateScreenState(cTag, itemId, bPageSwitch, true, false, false, true);
						}
						break;
					// Applies only on a style-0, style-E page: the state is saved or popped, and a
					// request is sent with the list level when the list is not empty.
					case 131072:
						if ((curPage != null) && (0 == curPage.masked(58720256))
								&& (LayoutConfig.isStyleE(curPage.flags))) {
							if (!this.activePage.isActive2())
								syncPageState(curViewIndex);
							else {
								popPageId(true);
							}
							if (((Controller) this.activePage).getCapacity() >
							0) {
								sendRequest(65536 | itemId, "index=" + ((Controller) this.activePage).getLevel() + "\r\n", false);
							}
						}
						break;
					// Hotkey: exactly one of the three flags is set by item type 4500, 4501 or
					// 4502, or none for other types. Open pop-up regions are closed, and
					// lastPageIndex is chosen before the request because the header carries it.
					case 196608:
						if (temp.type == 4500)
							this.firstHotkeySelected = true;
						else {
							this.firstHotkeySelected = false;
						}
						if (temp.type == 4501)
							this.secondHotkeySelected = true;
						else {
							this.secondHotkeySelected = false;
						}
						if (temp.type == 4502)
							this.thirdHotkeySelected = true;
						else {
							this.thirdHotkeySelected = false;
						}
						if ((this.scrollRegionB != null) && (this.scrollRegionB.isDirty())) {
							this.scrollRegionB.setOpen(false);
						}
						if ((this.scrollRegionA != null) && (this.scrollRegionA.isDirty())) {
							this.scrollRegionA.setOpen(false);
						}
						if ((curPage != null) && (25165824 == curPage.masked(58720256))
								&& (LayoutConfig.isStyleZero(curPage.flags))) {
							syncPageState(curViewIndex);
							this.lastPageIndex = findVisibleItemId();
							if (isInHotPages(curViewIndex)) {
								this.lastPageIndex = this.baseIndex;
							}
						}

						if ((curPage != null) && ((curPage.type == 135) || (curPage.type == 127))) {
							this.lastPageIndex = this.defaultIndex;
						}
						sendRequest(65536 | itemId, null, true);
						break;
					case 262144:
						try {
							// Types 3021 and 3022 send kind 0x10000 with the flagged item data,
							// 3008 sends a plain 0x50000 request, and the rest send 0x50000 with
							// item data.
							if ((temp.type == 3021) || (temp.type == 3022)) {
								sendToServer(createRequestWithResult(65536 | itemId, -1));
							} else if (temp.type == 3008) {
								sendRequest(327680 | itemId, null, true);
							} else {
								sendToServer(createRequestWithResult(327680 | itemId, -1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 327680:
						// The low 16 bits select an indicator. 1 to 12 (minus the listed gaps) and
						// 20 to 35 select directly, 272 to 282 apply an adjust action, and
						// anything else resets to indicator 1 and asks the server.
						int sel = temp.flags & 0xFFFF;
						// IndicatorData has no type for 4, 6, 8, 9 and 12: they are left to the server
						if (((sel >= 1) && (sel <= 12) && (sel != 4) && (sel != 6) && (sel != 8) && (sel != 9) && (sel != 12)) || ((sel >= 20) && (sel <= 35)))
							((Printer) this.activePage).selectIndicator(sel, true);
						else if ((sel >= 272) && (sel <= 282))
							((Printer) this.activePage).applyAdjustAction(sel);
						else {
							((Printer) this.activePage).selectIndicator(1, false);
							if ((this.scrollRegionA != null) && (this.scrollRegionA.isDirty())) {
								scrollRegion = this.scrollRegionA;
								scrollRegion.setOpen(false);
							}
							if ((this.scrollRegionB != null) && (this.scrollRegionB.isDirty())) {
								scrollRegion = this.scrollRegionB;
								scrollRegion.setOpen(false);
							}
							sendRequest(65536 | itemId, null, true);
						}
					}
				} else if (itemType == 4) {
					if (LayoutConfig.isStyleZero(temp.flags)) {
						updateScreenState(itemId, itemId, true, true, false, false, false);
					} else if (curViewIndex == 0) {
						updateScreenState(itemId, itemId, true, true, false, false, false);
					}
					if (LayoutConfig.isStyleD(temp.flags) || LayoutConfig.isStyleB(temp.flags)) {
						int left = this.scrollRegionA.getModel().getX() +
						this.scrollRegionA.getModel().getWidth();
						int top = this.scrollRegionA.getWidth();
						this.scrollRegionA.setOpen(false);
						this.scrollRegionB = Facade.createStockListPage();

						this.scrollRegionB.setParent(temp);
						int depth = this.scrollRegionB.getDepth();
						// When the list is taller than the space left, it moves up by (min(depth,
						// 5) - 1) font heights: depth 8 with font height 20 gives top - 80.
						if (LayoutConfig.fontHeight * depth > this.scrollRegionA.getHeight() - this.scrollRegionA.getWidth())

						{
							if (depth > 5) {
								top = top - LayoutConfig.fontHeight * 5 + LayoutConfig.fontHeight;
							} else
								top = top - depth * LayoutConfig.fontHeight + LayoutConfig.fontHeight;
						}
						this.scrollRegionB.setWidth(2);
						this.scrollRegionB.setSize(left, top);
						this.scrollRegionB.setOpen(true);

						repaint();
					}
				} else if (itemType == 6) {
					updateScreenState(curViewIndex, curViewIndex, true, true, false, false, false);
				} else if ((itemType == 1) && (this.pendingPageIndex != 65535) && (this.alertShowing == true)) {
					if (LayoutConfig.hasExtendedFlag(resourceCache.getPage(this.pendingPageIndex).flags)) {
						updateScreenState(this.pendingPageIndex, this.pendingPageIndex, false, true, false, false, true);
					} else {
						updateScreenState(this.pendingPageIndex, this.pendingPageIndex, false, false, false, false, false);
					}
					this.pendingPageIndex = 65535;
				}
			}
			break;
		}

		repaint();
	}

	/**
	 * signAuthV8 becomes true only when the marker appears after the first character; null or
	 * empty input leaves it unchanged.
	 */
	public void parseSignAuth(String str) {
		if ((str != null) && (str.length() > 0))
			signAuthV8 = str.indexOf("signauthver=8") > 0;
	}

	/**
	 * Like sendPageRequest, but it shows a progress dialog and writes the crypt header. A negative
	 * itemId adds the flagged-item count and all item bytes. Any exception yields null.
	 */
	public RecordBuffer createRequestWithResult(int cType, int itemId) {
		Facade.showProgressDialog("请稍等片刻...", "正在请求数据中...", true);
		RecordBuffer dos = null;
		try {
			dos = createPacketHeader(cType);
			writeCryptHeader(dos);
			byte itemCount = itemId < 0 ? countItemsWithFlag() : 1;
			RecordBuffer.writeUnsigned(dos, itemCount, 1);
			RecordBuffer.writeUnsigned(dos, this.cryptMode, 1);
			byte[] buf = itemId < 0 ? ((BinaryReader) this.activePage).readBytes(-1) : null;
			dos.write(buf);
		} catch (Exception e) {
			dos = null;
		}
		return dos;
	}

	public ResourceEntry getCurrentItem() {
		return resourceCache.getPage(curViewIndex);
	}

	/**
	 * Loads the static resource image into the cache only when it is non-empty.
	 */
	public void applySavedPacket() {
		byte[] data = null;
		try {
			if (ResourceCache.data != null)
				data = ResourceCache.data;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if ((data != null) && (data.length > 0))
			resourceCache.load(data);
	}

	public boolean isLoggedIn() {
		return this.loggedIn;
	}

	/**
	 * Stores the value only while baseIndex is still 0, so the first non-zero value is kept.
	 */
	public void setBaseIndex(int i) {
		if (this.baseIndex == 0)
			this.baseIndex = i;
	}

	public void resetNavigation() {
		this.navigating = false;
	}

	/**
	 * Drops currentPage when it is the active page and that page is no longer on the back stack.
	 */
	public void clearStaleSelection() {
		if ((!containsPage(this.activePage)) && (this.currentPage == this.activePage))
			this.currentPage = null;
	}

	public void initButtons() {
		this.buttonMiddleLeft = new LabelElement(1);
		this.buttonLeft = new LabelElement(2);
		this.buttonMiddleRight = new LabelElement(3);
		this.buttonRight = new LabelElement(4);
		this.buttonMiddleLeft.setText(menuLabel);
		this.buttonLeft.setText(backLabel);
		this.buttonMiddleRight.setText(okLabel);
		this.buttonRight.setText(cancelLabel);
		this.buttonMiddleLeft.setAlign(1);
		this.buttonLeft.setAlign(2);
		this.buttonMiddleRight.setAlign(3);
		this.buttonRight.setAlign(4);
	}

	public char getCurrentChar() {
		return (char) curViewIndex;
	}

	/**
	 * -5 is OK, -1 up and -2 down; any other code sends the request with no text. The keydown
	 * request for the current page is always sent, after any page-data request.
	 */
	public void handleKeyDown(int cType, int iCol) {
		String element = null;
		switch (cType) {
		case -5:
			element = "keydown=ok\r\n";

			ResourceEntry curInfo = resourceCache.getPage(curViewIndex);
			if (curInfo != null) {
				int cAttr = curInfo.getKind();
				if ((cAttr == 1) && (LayoutConfig.hasFlag20000(curInfo.flags)))

				{
					// Saves the page on the back stack when it is not active, otherwise pops it;
					// OK on style E also reports the item count.
					if (!this.activePage.isActive2()) {
						syncPageState(curViewIndex);
					} else {
						popPageId(true);
					}
					if (LayoutConfig.isStyleE(curInfo.flags)) {

						String str2 = "index=" + ((Controller) this.activePage).getCount() + "\r\n";
						element = element + str2;
					}
				}
				if (cAttr == 3) {
					String str1 = "index=" + ((Controller) this.activePage).getLevel() + "\r\n";

				} else if (cAttr == 6) {
					BinaryReader vPage = (BinaryReader) this.activePage;

					// A ready binary page sends its data for column iCol as a 0x50000 request
					// before the keydown request.
					if (vPage.isReady())
						sendPageRequest(327680 | curViewIndex, iCol);
				}
			}
			break;
		case -1:
			element = "keydown=up\r\n";
			break;
		case -2:
			element = "keydown=down\r\n";
		}
		sendRequest(196608 | curViewIndex, element, true);
	}

	/**
	 * True when pageId exists and equals one of the child ids of the configured parent entry at
	 * the configured indexes; indexes outside the child array are skipped.
	 */
	public boolean isInHotPages(int pageId) {
		boolean bFlg = false;
		if ((AppConfig.hasZixunItems()) && (resourceCache.findEntry(pageId) != null)) {
			ResourceEntry item = resourceCache.findEntry(AppConfig.zixunParentIndex);

			if ((item != null) && (item.chars != null)) {
				int len = AppConfig.getZixunItemCount();
				for (int i = 0; i < len; i++) {
					int n = AppConfig.getZixunIndex(i);
					if ((n >= 0) && (n < item.chars.length) &&

					(item.chars[n] == pageId))
						return true;
				}
			}
		}
		return bFlg;
	}

	/**
	 * Pushes viewIndex only when the active page's parent has the same type as the page. The saved
	 * depth is the active page's level (from the controller for kind 1, from the editor or level
	 * sink for kind 4 depending on bit 0x10000, otherwise 0); only kind 1 keeps the node.
	 */
	public void syncPageState(int viewIndex) {
		ResourceEntry curItem = resourceCache.getPage(viewIndex);
		int depth = 0;
		ResourceEntry parentItem = this.activePage != null ? this.activePage.getParent() : null;
		if ((curItem != null) && (parentItem != null) && (parentItem.type == curItem.type)) {
			int cType = curItem.getKind();
			Node tNode = null;
			if (1 == cType)

			{
				depth = ((Controller) this.activePage).getLevel();
				tNode = this.activePage;
			}
			if (4 == cType) {
				int t1 = 0x10000 & curItem.flags;
				switch (t1) {
				case 0:
					depth = ((Editor) this.activePage).getLevel();
					break;
				case 65536:
					depth = ((LevelSink) this.activePage).getLevel();
				}
			}
			this.pageStack.push(viewIndex, depth, tNode);
		}
	}

	public void handleRemoteTrigger(int keyCode, int index) {
	}

	public int getCurrentType() {
		return resourceCache.getPage(curViewIndex).type;
	}

	public int getLastPageIndex() {
		return this.lastPageIndex;
	}

	/**
	 * Any reply still on the way for the old number no longer matches in write() and is dropped.
	 */
	public void incrementRequestId() {
		this.requestSeq += 1;
		Log.d("m_nId", "next++" + this.requestSeq);
	}

	/**
	 * Abandons the pending request, so its late reply is dropped by write().
	 */
	public void cancelDialog() {
		incrementRequestId();
		this.responsePending = false;
		cancelTimeout();
	}

	/**
	 * requestType and the two page ids must be set before getCryptType runs, because it reads
	 * them. sendToServer calls it again, so no other header may be built before this packet is
	 * sent.
	 */
	public RecordBuffer createPacketHeader(int type) throws IOException

	{
		RecordBuffer dos = RecordBuffer.createHeader();

		this.requestType = type;
		this.lastCellChar = (char) (type & 0xFFFF);
		this.lastCellId = getLastPageIndex();

		this.requestType |= getCryptType();

		// Fixed fields after the base header: 16 (two bytes), sequence (4), type with crypt bits
		// (4), page id (2), requestExtra (4).
		RecordBuffer.writeUnsigned(dos, 16, 2);

		int seq;
		// The raw type 524288 uses Integer.MAX_VALUE as its id and leaves requestSeq unchanged;
		// write() accepts that id at any time.
		if (524288 == type)
			seq = Integer.MAX_VALUE;
		else {
			this.requestSeq += 1;
			seq = this.requestSeq;
		}
		RecordBuffer.writeUnsigned(dos, seq, 4);
		Log.e("m_nId", "m_nId====" + this.requestSeq);
		RecordBuffer.writeUnsigned(dos, this.requestType, 4);
		RecordBuffer.writeUnsigned(dos, this.lastCellId, 2);
		RecordBuffer.writeUnsigned(dos, this.requestExtra, 4);
		Log.d("m_send", "m_nType=" + this.requestType + ":m_cPageId=" + this.lastCellId);
		return dos;
	}

	public String getPassportText() {
		String str1;
		if (this.passportData != null) {
			try {
				str1 = new String(this.passportData, "GBK");
			} catch (UnsupportedEncodingException e) {
				str1 = "exception =" + e.getMessage();
				e.printStackTrace();
			}
			Log.e("dev", "passport loaded");
		} else
			str1 = "passport = null";
		return str1;
	}

	/**
	 * Keeps at most one repeating 12-second task. A task for another view is cancelled and
	 * replaced, and a task for the same view is left running.
	 */
	protected void scheduleTimeout(int viewIndex) {
		if ((this.timeoutTask == null) || (this.timeoutTask.getViewId() != viewIndex)) {
			if ((this.timeoutTask != null) && (this.timeoutTask.getViewId() != viewIndex)) {
				this.timeoutTask.cancel();
				this.timeoutTask = null;

				this.timeoutTask = new ViewRefreshTask(this, viewIndex);
				TaskScheduler.getInstance().scheduleRepeating(this.timeoutTask, 12000L, 12000L);
			} else if ((this.timeoutTask == null) || (this.timeoutTask.getViewId() != viewIndex)) {
				if (this.timeoutTask == null) {
					this.timeoutTask = new ViewRefreshTask(this, viewIndex);
					TaskScheduler.getInstance().scheduleRepeating(this.timeoutTask, 12000L, 12000L);
				}
			}
		}
	}

	/**
	 * waitFlag is cleared only when a task was running.
	 */
	protected void cancelTimeout() {
		if (this.timeoutTask != null) {
			this.waitFlag = false;

			this.timeoutTask.cancel();
			this.timeoutTask = null;
		}
	}

	@Override
	public void onStatusChanged(int s) {

		// 3 means a timeout: the progress dialog is cancelled and a toast shown. 7 in HTTP mode,
		// or 4 in connection mode 4, sends the passport request without forcing the device string.
		if (s == 3) {
			Facade.cancelProgressDialog();
			Facade.showToast("网络连接超时");
		} else if (s == 7) {
			if (ConnectionManager.getInstance().isHttpMode())
				sendPassportRequest(false);
		} else if (s == 4) {
			if (ConnectionManager.getInstance().getMode() == 4)
				sendPassportRequest(false);
		}
	}

	public Node getCurrentPage() {
		return this.activePage;
	}

	/**
	 * Called after an SMS reply unless the target page has type 941.
	 */
	public void onEmptyHook() {
	}

}
