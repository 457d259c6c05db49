/*
 * Lazily created, process-wide wrapper around one java.util.Timer, whose single background thread
 * runs the scheduled TimerTasks. releaseInstance cancels that timer and drops the instance, so the
 * next getInstance builds a new Timer.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {
	private static TaskScheduler instance = null;
	private Timer timer;

	private TaskScheduler() {
		super();
		timer = new Timer();

	}

	public static TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	public static void releaseInstance() {
		if (instance != null) {
			// A cancelled Timer rejects new schedules with IllegalStateException, so the instance
			// is discarded as well.
			instance.cancelAll();
			instance = null;
		}
	}

	public void schedule(TimerTask task, long delayTime) {
		timer.schedule(task, delayTime);
	}

	public void scheduleRepeating(TimerTask task, long delayTime, long period) {
		timer.schedule(task, delayTime, period);
	}
	
	public void cancelAll()
	{
		// Called alone, this leaves the cancelled instance in place for getInstance to return.
		timer.cancel();
	}
}
