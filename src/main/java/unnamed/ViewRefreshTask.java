/*
 * TimerTask that requests fresh data for one view on each run while that view is current, and
 * cancels itself once the UI has moved to another view. It acts only when real data is required
 * and the connection is in HTTP mode; otherwise each run does nothing.
 */
package unnamed;

import android.util.Log;

import java.util.TimerTask;

/**
 * Auto-refresh timer task
 */
class ViewRefreshTask extends TimerTask 
{ 
    private int viewId;
    final HexinUiManager uiManager;
    
    /**
     * Constructor
     * @param viewIndex View index
     * @param uiManager UI Manager
     */
    public ViewRefreshTask(HexinUiManager uiManager, int viewIndex ) 
    { 
        super();
        this.uiManager = uiManager;
        viewId = viewIndex; 
    }

    public int getViewId() {
        return viewId;
    }   
    
    @Override
	public void run() 
    {
    	if(AppConfig.needRealData && ConnectionManager.getInstance().isHttpMode())
    	{
	        // If the view is still current but the connection is down, neither branch runs and the
	        // task stays scheduled.
	        if (ConnectionManager.getInstance().isConnected() && uiManager.getCurrentChar() == viewId) 
	        {
	        	Log.e("HexinUIManager", "run(): Request data");
	            ResourceEntry entry = HexinUiManager.resourceCache.getPage(viewId);
	            if (null != entry&&entry.getKind() == 8) 
	            {
	                String dataId = ((CurvePage)uiManager.activePage).getDataIdParam();
	                Log.e("HexinUIManager", "");
	                // For kind-8 entries, the request code ORs 0x8010000 with viewId, so viewId 5
	                // gives 0x8010005, and it sends the active page's data ID. Other entries send
	                // 0x10005 with no data ID.
	                uiManager.sendRequest((0x8010000|viewId), dataId, false);
	            }
	            else
	            {
	            	uiManager.sendRequest(0x10000|viewId, null, false);
	            }
	            // Set only after a request has been sent.
	            uiManager.waitFlag = true;
	        } 
	        else if (uiManager.getCurrentChar() != viewId) 
	        {
	            Log.e("HexinUIManager", "run(): cancel timer when GetCurViewID() != taskViewIndexId ");
	            uiManager.waitFlag = false;
	            // Stops only this task's future runs; other tasks on the shared timer keep going.
	            cancel();
	        }
    	}
    } 
}
