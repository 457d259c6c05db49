/*
 * On its first run it sends a passport request; on the second it cancels itself, disconnects and
 * sets the status mode to 0. With the 15-second period, the session therefore gives up about 30
 * seconds after start.
 */
package unnamed;

import android.util.Log;

import com.evtanix.qs.app.android.Hexin;

import java.util.TimerTask;

class SessionTimerTask extends TimerTask {
	int ticks = 0;
	final SessionTimer timer;
	SessionTimerTask(SessionTimer timer){
		this.timer = timer;
	}
	@Override
	public void run() {
		Log.e("OpenSessionTask", "timerOut!!!!!!!!!!!!!!!");
		ticks ++;
		if(ticks >= 2){
			cancel();
			ConnectionManager.getInstance().disconnect();
			timer.owner.mainController.setStatusMode( 0 );
		}else{
			Hexin.getSession().sendPassportRequest(false);
		}
	}

}
