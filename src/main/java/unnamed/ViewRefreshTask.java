package unnamed;

import android.util.Log;

import java.util.TimerTask;

/**
 * Auto-refresh timer task
 */
class ViewRefreshTask extends TimerTask 
{ 
    private int viewId;
    final HexinUiManager view;
    
    /**
     * Constructor
     * @param viewIndex View index
     * @param view UI Manager
     */
    public ViewRefreshTask(HexinUiManager view, int viewIndex ) 
    { 
        super();
        this.view = view;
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
	        if (ConnectionManager.getInstance().isConnected() && view.getCurrentChar() == viewId) 
	        {
	        	Log.e("HexinUIManager", "run(): Request data");
	            ResourceEntry entry = HexinUiManager.resourceCache.getPage(viewId);
	            if (null != entry&&entry.getKind() == 8) 
	            {
	                String s = ((CurvePage)view.activePage).getDataIdParam();
	                Log.e("HexinUIManager", "");
	                view.sendRequest((0x8010000|viewId), s, false);
	            }
	            else
	            {
	            	view.sendRequest(0x10000|viewId, null, false);
	            }
	            view.waitFlag = true;
	        } 
	        else if (view.getCurrentChar() != viewId) 
	        {
	            Log.e("HexinUIManager", "run(): cancel timer when GetCurViewID() != taskViewIndexId ");
	            view.waitFlag = false;
	            cancel();
	        }
    	}
    } 
}
