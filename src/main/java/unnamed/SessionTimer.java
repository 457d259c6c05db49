/*
 * Schedules one SessionTimerTask through TaskScheduler to run every 15 seconds, starting 15
 * seconds after start; stop cancels that task.
 */
package unnamed;

import java.util.TimerTask;

public class SessionTimer {
	TimerTask task;
	final SplashController owner;
	public SessionTimer(SplashController owner){
		this.owner = owner;
		task = new SessionTimerTask(this);
	}
	public void start(){
		TaskScheduler.getInstance().scheduleRepeating(task, 15000, 15000);
	}
	public void stop(){
		task.cancel();
	}
}
