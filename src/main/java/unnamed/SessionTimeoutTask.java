package unnamed;

import android.util.Log;

import java.util.TimerTask;

/**
 * Timer task that reports a connection timeout to the registered {@link StatusListener}
 * (if present) and then calls {@code disconnect()} on the session.
 */
class SessionTimeoutTask extends TimerTask {

	/**
	 * The session to disconnect on timeout.
	 */
	final Session session;

	SessionTimeoutTask(Session session) {
		this.session = session;
	}

	@Override
	public void run() {
		// The timeout reports status 3 to the listener only. The session's own status field is
		// left unchanged.
		if (this.session.statusListener != null) {
			// SESSION_STATUS_CONNECTIONTIMEOUT
			Log.e("Session", "SESSION_STATUS_CONNECTIONTIMEOUT");
			this.session.statusListener.onStatusChanged(3);
		}
		// disconnect runs on the session's Timer thread, whether or not a listener is registered.
		this.session.disconnect();
	}
}
