/*
 * Timer task that forwards each run to its callback, unless paused or no callback is set.
 */
package unnamed;

import java.util.TimerTask;

public class CallbackTimerTask extends TimerTask {
 
	private Callback callback;
    private boolean paused;
    
    @Override
    public void run() {
    	if (callback != null && !paused) {
    		callback.onFire();
    	}
    }
    
}
