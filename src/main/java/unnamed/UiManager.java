/*
 * Drives the Android screen. updateScreenState looks up a page id in resourceCache, builds the
 * matching page through Facade, adds its buttons or pager and sends its data request; ids past the
 * page count open dialogs instead. Shared page and dialog state is changed under
 * HexinUiManager.syncLock on the main paths. viewChangedCount works as a dirty counter: page
 * changes raise it, repaint posts handler message 1 only while it is positive, and resumeViews
 * redraws and sets it to zero. pauseViews and resumeViews pair up to close and later rebuild the
 * input popup and dialogs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.ASpinner;

public class UiManager extends HexinUiManager {
	
	public boolean ready = false;
	public boolean busy = false;

	/**
	 * Stays -1 until saveScreenNodeId records the active page's parent type. setScreenSize
	 * compares against it when deciding whether to detach views.
	 */
	private int lastScreenNodeId = -1;

    /**
     * Holds the first line of the last page name, set by handleAnalysisData. TitleResetDialog and
     * TitleResetDialogAlt put it back into the activity title.
     */
    public String title;
    
	/**
	 * Replaced by a new dialog on each showInputPopup call made while no popup is shown.
	 */
	public CodeInputDialog inputPopup;

	/**
	 * The code input popup is open; inputPopupPaused marks one closed by pauseViews.
	 */
	boolean inputPopupShown = false;
	boolean inputPopupPaused = false;

	/**
	 * Set by pauseViews while a dialog is shown, so resumeViews rebuilds it.
	 */
	boolean dialogRebuildPending = false;

	/**
	 * Spares the options menu once after a pause.
	 */
	boolean keepOptionsMenu = false;

	/**
	 * Raised each time updateScreenState moves to a different page id, and never lowered in this
	 * class.
	 */
	int pageDepth = 0;
	int screenState = 0;
	/**
	 * True only while the current page entry has type 377.
	 */
	boolean todayMode = false;
	boolean todayModeReset = false;
	/**
	 * loginRefresh is true while the current page type is 327 or 670. loginRefreshSeen stays true
	 * once set, since nothing here clears it.
	 */
	boolean loginRefresh = false;
	boolean loginRefreshSeen = false;
	
	/**
	 * The open dialog, if any. While it is set, onEmptyHook stops it, detachViews removes its
	 * view, and resumeViews restarts it instead of repainting the page. The dialog classes here
	 * clear it when dismissed or declined.
	 */
	SplashTimer currentDialog;
	
	/**
	 * Static, so it holds whatever the most recently constructed instance set.
	 */
	public static Activity activity;
	
	public UiManager(){
		UiManager.activity = Hexin.getInstance();
		initButtons();
	}
	
	/**
	 * Sends request 851968 only when the last page index is 0 and signAuthV8 is set.
	 */
	private void checkHotkeyRequest(){
		if(getLastPageIndex() == 0&&signAuthV8)
			sendRequest(851968, null, false);
	}
	
	/**
	 * Sends the version string with the cached resource version only on the node of type 0, and
	 * only after both firstDataFlag and sessionUpdated are set.
	 */
	private synchronized void requestUpdate(){
		if(getCurrentType() == 0)
		{
			if( firstDataFlag && sessionUpdated){
				String str = "appletver=J036.08.53\r\n\r\nResVer=" + resourceCache.getVersion() ;
				Log.e("trace", "requestUpdate ->  pNode.nodeID = "+ getCurrentType() + "   str = " + str);
				sendRequest(720896, str, false);
			}
		}
	}
	
	/**
	 * Any positive count lets the next repaint post a redraw.
	 */
	public void incrementViewCount(){
		this.viewChangedCount ++;
	}

	/**
	 * These steps set up resumeViews. A shown popup is closed and marked inputPopupPaused so it is
	 * reopened with its text. An open dialog or alert is marked for rebuild, and keepOptionsMenu
	 * spares the options menu on the next resume. The saved node id lets setScreenSize compare
	 * against the paused page.
	 */
	public void pauseViews(){
		if( inputPopupShown && inputPopup != null )
			{
			inputPopup.close();
			inputPopupPaused = true;
			}
		if( dialogShowing || alertShowing )
			dialogRebuildPending = true;
		keepOptionsMenu = true;
		if(activePage != null)
			activePage.refresh();
		saveScreenNodeId();
	}
	
	/**
	 * request asks for the page's data, goingBack restores the earlier focus, and fromMenu
	 * together with request can send the request and return without building a page. Each build
	 * path sets updateOk, which decides whether buttons and pagers come from the entry's child
	 * entries.
	 */
	@Override
	public void updateScreenState(int pageId, int index,
            boolean pageSwitch, boolean request, 
            boolean reserved, boolean goingBack, 
            boolean fromMenu)
	{
		// -1 means there is no focus to restore on the new page.
		int focusIndex = -1;
		resetNavigation();
		ResourceEntry item = resourceCache.getPage(pageId);
		// A null entry for an in-range id does nothing at all. Ids at or past the page count fall
		// through to the dialog commands below.
		if(item != null && pageId < resourceCache.getPageCount())
		{
			checkHotkeyRequest();

			if(curViewIndex != pageId){
				pageDepth++;
			}

			pendingPageIndex = 65535;
			int lastIndex = curViewIndex;
			// goingBack restores previousPageId. Reopening the same table page with the same
			// parent type keeps the active page's level. Page 0 overrides both with pageStack's
			// top value, which is read before this page is pushed.
			if(goingBack) {
				focusIndex = previousPageId;
			} else if(activePage != null && curViewIndex == pageId && item.getKind() == 1
					&& activePage.getParent().type == item.type) {
				focusIndex = activePage.getLevel();
			}
			if(pageId == 0) {
				focusIndex = pageStack.getTopValue();
			}
			pageStack.pushPage(pageId);
			
			if(pageSwitch || reserved){
				syncPageState(curViewIndex);
			}
			// The menu page's id is kept in lastKeyCode. A later type 100 page becomes backKeyCode
			// and trims the page stack from that id.
			if(item.type == menuKeyCode) {
				lastKeyCode = pageId;
			}
			if(item.type == 100) {
				backKeyCode = pageId;
				pageStack.removeFrom(lastKeyCode);
			}
			if((item.type == keyRepeatDelay || item.type == keyRepeatRate)
					&& (resourceCache.getPage(index).type == exitKeyCode || resourceCache.getPage(index).type == homeKeyCode)) {
				syncPageState(backKeyCode);
			}
			clearStaleSelection();
			// curViewIndex now names the new page. lastIndex keeps the old one for the close
			// request and the timeout checks at the end.
			curViewIndex = pageId;			
			
            synchronized(HexinUiManager.syncLock)
            {
                boolean updateOk;
                // A Controller prepared in currentPage is adopted instead of building a page.
                // currentPage is emptied so it is used only once.
                if(currentPage != null && (currentPage instanceof Controller))
                {
                    activePage = (Controller)currentPage;
                    currentPage = null;
                    viewChangedCount ++;
                    if(request && LayoutConfig.hasExtendedFlag(item.flags) && !containsPageId(curViewIndex)) {
                    	((Controller)activePage).setPendingRefresh(true);
                    	updateOk = false;
                    } else {
                    	updateOk = false;
                    }
                }
                else
                {
                    // The request id advances when the target is not clickable and either the old
                    // page was clickable or the same page is being reloaded.
                    if( !isClickableItem(pageId)  && isClickableItem(curViewIndex)
                        || !isClickableItem(pageId) && pageId == curViewIndex )
                        incrementRequestId();
                    if(fromMenu && request && LayoutConfig.hasExtendedFlag(item.flags) && !containsPageId(curViewIndex))
                    {
                        // 临时切换页面索引发送请求，随后恢复
                        int oldLastPageIndex = lastPageIndex;
                        lastPageIndex = pageId;
                        curViewIndex = lastIndex;
                        String visitedParam = null;
                        // The last-visited parameter is added only once for type 515, because
                        // serverShow is cleared as it is used.
                        if(item.type == 515 && AppConfig.saveNewStock&& AppConfig.serverShow )
                        {
                            AppConfig.serverShow = false;
                            visitedParam = AppConfig.buildLastVisitedParam();
                        }                        
                        // The request code is 0x10000 | index, so index 5 gives 0x10005.
                        // curViewIndex stays on the previous page because this path returns before
                        // any page is built.
                        sendRequest(0x10000 | index, visitedParam, true);
                        lastPageIndex = oldLastPageIndex;
                        return;
                    }
                    // When masked(134217728) is nonzero, no page is built and updateOk is false.
                    if(item.masked(134217728) == 0)
                    {
                		if(item.type == 377){
                			todayMode = true;
                			// Either way, todayModeReset ends this block false.
                			if(todayModeReset)
                				todayModeReset = false;
                		}else{
                			todayMode = false;
                			todayModeReset = false;
                		}
                		if(item.type != 327 && item.type != 670){
                			loginRefresh = false;
                		}else{
                			loginRefresh = true;
                			loginRefreshSeen = true;
                		}
                        switch(item.getKind())
                        {
                        case 1: {
                            try {
                                // A parse failure leaves pendingPage null, which sends the build
                                // down the plain table path.
                                pendingPage = FontGroup.parse(getHandData(), item.type);
                            } catch (Exception e) {
                                e.printStackTrace();
                                pendingPage = null;
                            }
                            int count;
                            // A row position is carried over only from an active Controller that
                            // is empty yet has a model; -1 means none.
                            if (activePage instanceof Controller && ((Controller) activePage).isEmpty() && ((Controller) activePage).getModel() != null) {
                                count = ((Controller) activePage).getModel().getCurrentRow();
                            } else {
                                count = -1;
                            }
                            // This uses integer division. A baseHeight of 480 with charWidth 36
                            // gives 13 and takes this path when a parsed page has a nonzero mode,
                            // while charWidth 40 gives 12 and falls through. This path skips focus
                            // and row restore.
                            if (LayoutConfig.baseHeight / LayoutConfig.charWidth >= 13 && pendingPage != null && pendingPage.mode != 0) {
                                StringTable table = (StringTable) item;
                                Controller controller = Facade.createTablePage();
                                controller.setHandler(pendingPage);
                                controller.setTable(table);
                                activePage = controller;
                                viewChangedCount++;
                                updateOk = false;
                                break;
                            }

                            StringTable table = (StringTable) item;
                            Controller tablePage = Facade.createTablePage();
                            tablePage.setTable(table);
                            if(focusIndex >= 0) {
                            	previousPageId = focusIndex;
                            	tablePage.setMode(focusIndex);
                            }
                            if(count >= 0) {
                            	tablePage.setIndex(count);
                            }
                            // updateOk comes from isLocked, so an unlocked table page gets buttons
                            // and pagers built from its child entries.
                            updateOk = tablePage.isLocked();
                            activePage = tablePage;
                            viewChangedCount ++;
                            break;
                        }
                        case 2: {
                        	NameRecord record = (NameRecord)item;
                            activePage = Facade.createTextPage();
                            ((StringTarget)activePage).setRecord(record);
                            viewChangedCount ++;
                            updateOk = false;
                            break;
                        }
                        case 4:
                            // Page ids 0 and 12 set lastPageIndex to themselves. Bit 0x10000 of
                            // the flags then picks an icon page, otherwise a stock list page.
                            if(pageId==0)
                            	lastPageIndex = 0;
                            if(pageId == 12)
                            	lastPageIndex = 12;
                            switch(item.flags & 0x10000)
                            {
                            case 0: {
                            	Editor editor = Facade.createStockListPage();
                        		activePage = editor;
                        		editor.setParent(item);
                        		editor.open();
                                this.viewChangedCount ++;
                                updateOk = true;
                        	    } break;
                            case 0x10000: {
                            	IndexTable header = (IndexTable)item;
                            	LevelSink sink = Facade.createIconPage();
                            	activePage = sink;
                            	sink.addIndex(header);
                            	if(focusIndex >= 0) {
                            		((LevelSink)activePage).setLevel(focusIndex);
                            	}
                            	this.viewChangedCount ++;
                            	updateOk = true;
                            	break;
                            }
                            default: updateOk = true; break;
                            }
                            break;
                        case 6: {
                        	ExtendedEntry filter = (ExtendedEntry)item;
                        	BinaryReader reader = Facade.createCtrlPage();
                        	reader.apply(filter);
                            lastPageIndex = pageId;
                            activePage = reader;
                            this.viewChangedCount ++;
                            updateOk = false;
                            break;
                        }
                        case 8: {
                            Printer component = Facade.createCurvePage();
                            activePage = component;
                            // Entries of type 379 put the curve page into alt mode before it is
                            // attached.
                            if(item.type == 379)
                            	((Printer)activePage).setAltMode(true);
            				component.attach(item);
                            this.viewChangedCount ++;
                            updateOk = false;
                            break;
                        }
                        default:
                        	updateOk = false;
                        	break;
                        }
                    } else {
                    	updateOk = false;
                    }
                }	
                // This tail runs for every built page. It requests an update, takes the title from
                // the entry name, and saves scrollRegionA's level into pageCounter before closing
                // it. scrollRegionA is created lazily on first use.
                requestUpdate();
                handleAnalysisData(item.name);
                defaultIndex = pageId;
                if(scrollRegionA != null)
                	pageCounter = scrollRegionA.getLevel();
                if(scrollRegionA == null){
                	scrollRegionA = Facade.createStockListPage();
                }
                scrollRegionA.close();

    		    // Each char of item.chars is a page id. A child entry whose masked(58720256)
    		    // equals 25165824 becomes a button row for style A, or a pager for styles C, zero
    		    // and D.
    		    int n = item.getCharCount();
    		    boolean pagerButtonExists = false;
    		    if(!updateOk){
    		        for(int b = 0 ; b < n ; b++){
    		            char id = item.chars[b];
    		            ResourceEntry range = resourceCache.getPage(id);
    		            if(range != null && range.masked(58720256) == 25165824){
    		                if(LayoutConfig.isStyleA(range.flags)){
    		                	((BasePage) activePage).buildButtons(range, false);
    		                	pagerButtonExists = true;
    		                }else if(LayoutConfig.isStyleC(range.flags) || LayoutConfig.isStyleZero(range.flags) || LayoutConfig.isStyleD(range.flags))
    		                	((BasePage) activePage).initPager(range, lastPageIndex);

    		            }
    		        }
    		        // A page with a pager has the pager reset and is made its own pager listener.
    		        if(((BasePage) activePage).hasPager()){
    		        	((BasePage) activePage).resetPager();
    		        	//设置监听器
    		        	((BasePage) activePage).setPagerListener((BasePage) activePage);
    		        }
    		    }
    		    // A page with neither a button row nor a pager gets default buttons, with updateOk
    		    // passed on.
    		    if(!pagerButtonExists
    		    	&& !((BasePage) activePage).hasPager()) {
    		    	((BasePage) activePage).buildButtons(null, updateOk);
    		    }
    		    
                if(isClickableItem(curViewIndex) && AppConfig.needRealData || ConnectionManager.getInstance().isHttpMode()) {
                }
                
                String contentB = new String();
               
                // Only entries with masked(58720256) equal to 16777216 add a body, built by the
                // active page as a Printer with the same 0x10000 | index code.
                if( item.masked(58720256) ==  16777216 ){
                	contentB = ((Printer)activePage).buildRequest(contentB, 0x10000 | index);
                }
                
                if(LayoutConfig.hasExtendedFlag(item.flags)){
                	lastPageIndex = pageId;
                }
                // Data is requested for extended pages not already held. Resetting
                // viewChangedCount, except for index 31, stops repaint from posting until
                // something raises the count again. Otherwise, leaving a clickable page for a
                // non-clickable one sends a close request for the old page.
                if(request && LayoutConfig.hasExtendedFlag(item.flags) && !containsPageId(curViewIndex))
                {
                    sendRequest(0x10000 | index, contentB, true);
                    if(index != 31) {
                    	Log.e("HexinUIManager", "1 m_ViewChangedCount = 0");
                    	viewChangedCount = 0;
                    }
                }else if(lastIndex!=curViewIndex
                	 && isClickableItem(lastIndex)
                	 && !isClickableItem(curViewIndex)) {
                	sendCloseRequest(lastIndex);
                }

                // The timeout is cancelled when real data is off, or when leaving a clickable page
                // over HTTP, then re-armed for a clickable target.
                if(!AppConfig.needRealData
                	|| lastIndex != curViewIndex && isClickableItem(lastIndex) && ConnectionManager.getInstance().isHttpMode()) {
                	cancelTimeout();
                }
        		
                if(isClickableItem(curViewIndex) && ConnectionManager.getInstance().isHttpMode() && AppConfig.needRealData) {
                	scheduleTimeout(curViewIndex);
                }
                
                // Marks that a page build has completed.
                screenState = 1;
            }
		}
		else if(pageId >= resourceCache.getPageCount())
		{
			switch(pageId)
			{
			// 65510 and 65506 start title-reset dialogs over the active page's view, and 65514
			// asks to clear stored data; other ids are ignored.
			case 65510: {
				SplashPage dialog=new TitleResetDialog(this,((BasePage) activePage).getContentView());
				dialog.start() ;
				currentDialog = dialog;
				break;
			}
			case 65506: {
				SplashBase dialog=new TitleResetDialogAlt(this,((BasePage) activePage).getContentView());
				dialog.start() ;
				currentDialog = dialog;
				break;
			}
			case 65514:
				showRestoreDialog(((BasePage) activePage).getContentView(), title);
				break;
			default:
				break;
			}
		}
	}
	
	public void showRestoreDialog(View dialogView, String tmpTitle)
    {
	    // Recorded as currentDialog so that onEmptyHook can stop it and resumeViews can restart
	    // it.
	    ConfirmDialogBase dialogBase = new ConfirmClearDialog(this, dialogView, tmpTitle);
        dialogBase.setMessage("您即将删除系统保存的信息,删除后会自动关闭程序,您想要继续吗? \n");
        dialogBase.setButtonText("恢复缺省");
        dialogBase.start(); 
        currentDialog = dialogBase;
	}
	
	/**
	 * Clears the popup-shown state when the code input popup closes; a popup closed by pauseViews
	 * stays marked for resumeViews.
	 */
	public void restoreView() {
		inputPopupShown = false;
	}

	public void showInputPopup(String name, int market) {
		// Does nothing while a popup is shown; a null name starts the popup with empty text.
		if( !inputPopupShown )
		{
			inputPopup = new CodeInputDialog();
			if( name != null )
				inputPopup.setInputText(name);
			else{
				inputPopup.setInputText("");
			}
			inputPopup.setMarket(market);
			inputPopupShown=true;
			inputPopup.show();
		}
	}

	@Override
	public void sendPassportRequest(boolean forceSync)
	{
		// Unless forced, the phone and passport data are reloaded and the saved passport is
		// reused. Forcing drops the passport, so headers are always sent.
		if(!forceSync) {
			loadMobilePhone();
			loadPassport();
		}
		byte[] pData;
		if(passportData != null && !forceSync)
			pData = passportData;
		else
			pData = null;
		
		StringBuffer headers = null;
        // Headers go out when there is no passport, when forced, or when ResourceCache.data is
        // null. Otherwise an empty string takes their place.
        if((pData == null || forceSync) || ResourceCache.data == null)
    	{
        	headers = new StringBuffer();
            headers.append("AppletVersion=" + AppConfig.getVersionString());
            headers.append("||ResourceVersion="+ resourceCache.getVersion());
            // With a line height of 20, fontHeight is 20*5/2+4 = 54. A 480 by 800 base then gives
            // ScreenHeight 800+54 = 854, while ScreenWidth is sent as baseHeight.
            int fontHeight = LayoutConfig.getBaseFont().getLineHeight() * 5 / 2 + 4;
            int screenHeight = Math.max(LayoutConfig.baseHeight, LayoutConfig.baseWidth) + fontHeight;
            headers.append("||ScreenWidth=" + LayoutConfig.baseHeight);
            headers.append("||ScreenHeight=" + screenHeight);
            headers.append("||CurveWidth=" + (LayoutConfig.baseHeight - LayoutConfig.letterWidth - 4));
            headers.append("||SmallFontHeight=" + fontHeight);
            headers.append("||SmallFontWidth=" + LayoutConfig.getBaseFont().measureChar('同'));
            headers.append("||CommonFontHeight=" + fontHeight);
            headers.append("||CommonFontWidth=" + LayoutConfig.getBaseFont().measureChar('同'));
            headers.append("||TOUCHSCREEN=false");
            headers.append("||RealData=true");
            headers.append("||TEXT_COUNT=||KLINE_COUNT=-168");

            headers.append("||net=" +OperatorInfo.getOperatorName());
			headers.append("||"+AppConfig.buildConfigText());
    	}

		// inSendMode covers both building and sending. It is cleared after the catch, even when
		// sending fails.
		inSendMode=true;
		RecordBuffer pk=null;
		try
		{
			pk = createPacketHeader(458752);

			if (headers != null) {
				RecordBuffer.writeString(pk, headers.toString());
			} else {
				RecordBuffer.writeString(pk, "");
			}
			
			if (mobilePhoneData != null) {
				
				int phoneLen = mobilePhoneData.length;
				// Passport bytes come first and phone bytes after. With 10 and 6 bytes, totalLen
				// is 16, encoded at offset 0 with width 2.
				int pdLen = pData == null ? 0 : pData.length;
				int totalLen = pdLen + phoneLen;
				byte[] nData = new byte[totalLen];
				// Without passport data the combined array holds the phone data alone.
				if (pData != null) {
					System.arraycopy(pData, 0, nData, 0, pData.length);
					RecordBuffer.encodeInt(totalLen, nData, 0, 2);
				}
				System.arraycopy(mobilePhoneData, 0, nData, pdLen,
						mobilePhoneData.length);
				RecordBuffer.writeBytes(pk, nData);
			} else {
				RecordBuffer.writeBytes(pk, pData);
			}
			// A packet whose building failed is not sent.
			ConnectionManager.getInstance().send(pk);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		inSendMode=false;
	}
	
	@Override
	public void setPageState(boolean showing, int tag)
	{
		boolean changed = false;
		// Tag 5000 toggles the linkage dialog, 0xB0000005 only opens scrollRegionA, and any other
		// tag toggles the main dialog.
		if( tag == 5000 && alertShowing != showing )
		{	alertShowing = showing;
			changed = true;
		}
		else if(tag == 0xB0000005)
		{
			scrollRegionA.setOpen(true);
		}
		else
		if( tag != 5000 && dialogShowing != showing )
		{	dialogShowing = showing;
			changed = true;
		}
		// The tag is remembered only when showing.
		if( showing )
			lastItemId = tag;
		
		// Only a real change raises viewChangedCount and repaints; tag 0xB0000005 never does.
		if( changed )
		{
			viewChangedCount++;
			repaint();
		}
	}

	/**
	 * The arguments are ignored; only a repaint is requested.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		repaint();
	}
	
	@Override
	public void handleAnalysisData(String text)
	{
		// Null or empty text leaves the title and page unchanged; "AB\r\nCD" gives "AB".
		String firstLine = "";
		if( text != null )
		{
			// 只取第一行
			int i = text.indexOf("\r\n", 0);
			if( i >= 0 )
				firstLine = text.substring(0, i);
			else
				firstLine = text;
		}
		if( firstLine.length() > 0 ){
			activePage.setProperty( firstLine, null );
			title = firstLine;
		}
	}

	/**
	 * Starts the viewing activity directly on the calling thread.
	 */
	public void openUrl(String str)
	{
        Uri uri = Uri.parse(str);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		Hexin.getInstance().startActivity(it);
	}
	
	@Override
	public void handleRemoteTrigger(int remoteFlags, int remoteType) {
		// Sends 0x40000 | curViewIndex only for a page whose entry has masked(58720256) equal to
		// 41943040 and whose control has change type 3; curViewIndex 7 gives 0x40007.
		ResourceEntry item = resourceCache.getPage(curViewIndex);
		if(item != null && item.masked(58720256) == 41943040
				&& 3 == ((ASpinner) ((CtrlPage) activePage).getControl(remoteType)).GetOnChangeType())
		{
			sendPageRequest(0x40000 | curViewIndex, remoteType);
		}
	}
	
	public void setScreenSize(int width, int height){

		// Under the lock, the new size and layout are applied, buttons are resized and the dialog
		// is told. viewChangedCount is then raised so the repaint posts a redraw.
		synchronized(HexinUiManager.syncLock)
		{
			setPosX(width);
			setPosY(height);

			LayoutConfig.applyConfig(this);
	
			if( dialogState != null )
				((BasePage)  dialogState).resizeButtons();
			if( activePage != null )
				((BasePage) activePage).resizeButtons();
			if(currentDialog != null) {
				currentDialog.onScreenSizeChange();
			}
			// Views are detached when no node id was saved, when the active page's parent type
			// still matches it, or when the page is visible.
			if(lastScreenNodeId == -1 || lastScreenNodeId == activePage.getParent().type || activePage.isVisible()){
				Log.e("HeXinUIAndroid", "screenSizeChange before remove View");
				detachViews();
			}
			viewChangedCount++;
			repaint();
		}
	}
	
	@Override
	public void onEmptyHook()
	{
		
		// An open dialog is dismissed first; node 941 shows a connection alert, with
		// exitConfirmText when the string resource is empty.
		if( currentDialog != null){
			currentDialog.stop();
			currentDialog = null;	
		}else 
		if(getCurrentType() == 941 ){
			String message = activity.getString(com.CaitongSecurity.qs.app.android.R.string.statement_alertdialog_connect);
			if(message == null || "".equals(message)){
				message = exitConfirmText;
			}
			// Shows dialog id 5022 with buttons 3 and 4; the third button slot is left empty.
			Facade.showAlertDialog(5022, promptTitle, message, 3, okLabel, 4, cancelLabel, 0, null);
		}
		else 
		{
			// With no dialog and any other node, the active page is activated and redrawn.
			activePage.activate();
			repaint();
		}
	   
	}
	
	public void sendHotkeyRequest()
	{
		// Requires a non-null inputPopup. Navigation is reset even when the text is null and
		// nothing is sent. Otherwise the request is 0x20000 | curViewIndex with
		// "hotkey=<text>\r\n".
		String inputText = inputPopup.getInputText();
		resetNavigation();
		if(inputText != null) {
		String hotkey = "hotkey=" + inputText + "\r\n";
		sendRequest(0x20000 | curViewIndex, hotkey, true);
		}
	}
	
	public void detachViews(){
		// Removes the dialog's view if a dialog is open, otherwise the page's content view. A view
		// with no parent makes removeView fail on null, which is caught and logged.
		try{
			if(currentDialog != null){
				View contentView = currentDialog.getView();
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(currentDialog.getView());
			}
			else if(activePage != null && activePage instanceof BasePage){
				ViewGroup contentViewB = ((BasePage) activePage).getContentView();
				ViewGroup parentB = (ViewGroup) contentViewB.getParent();
				parentB.removeView(((BasePage) activePage).getContentView());
			}
		}catch(Exception e){
			Log.e("HexinUIAndroid","removeView() had exception :"+e.getMessage());
		}
	}
	
	/**
	 * Called by pauseViews so that setScreenSize can compare against the paused page.
	 */
	public void saveScreenNodeId(){
		if(activePage != null)
			lastScreenNodeId = activePage.getParent().type;
	}
	
	@Override
	public void repaint(){
		// After a reset to zero, nothing is posted until the count is raised again.
		if(viewChangedCount > 0){
			Hexin.getHandler().sendEmptyMessage(1) ;
		}
	}

	public Node getCurrentView() {
		return activePage;
	}

    public void resumeViews()
    {
    	// Does nothing unless something marked the view changed. The count is reset to zero after
    	// the work, outside the lock.
    	if(viewChangedCount > 0)
    	{
         synchronized(HexinUiManager.syncLock)
         {
        	 // An open dialog is restarted on its own; the page, menus and popup are left as they
        	 // are.
        	 if(currentDialog != null) {
     			currentDialog.start();
     		 } else {
        	 // keepOptionsMenu, set by pauseViews, keeps the options menu open for one resume and
        	 // is then cleared.
        	 if( !keepOptionsMenu )
        	 {
             	Hexin.getInstance().closeOptionsMenu();
        	 }
        	 else keepOptionsMenu = false;
        	 Hexin.getInstance().flushMenuItems();
        	 Hexin.getInstance().updateRightButton(false , false);
        	 if(activePage instanceof BasePage){
        		 ((BasePage)activePage).paint();
        	 }
             if((dialogState instanceof ButtonDialog) && (dialogShowing || alertShowing))
             {
             	// A pending rebuild replaces the ButtonDialog with its duplicate and paints that;
             	// otherwise the existing one is repainted.
             	if(!dialogRebuildPending )
             		((BasePage)dialogState).paint();
				else
				{
					dialogRebuildPending = false;
					Listing widget =  dialogState.duplicate();
					dialogState=null;
					dialogState=widget;
					((BasePage)dialogState).paint();
				}
             }
             if( inputPopupPaused && inputPopup != null )
             {	inputPopupShown = false;
             	inputPopupPaused = false;
			 	String text = inputPopup.getInputText();
				int mode  = inputPopup.getMarket();
				inputPopup = null;
				showInputPopup(text, mode);
             }
     		 }
         }
         Log.e("HexinUIManager","2 m_ViewChangedCount = 0");
         viewChangedCount = 0;
    	}
    }

}
