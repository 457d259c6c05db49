package unnamed;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract session holding a {@link ByteSink}, a {@link StatusListener}, a status code
 * and a timeout timer.
 */
public abstract class Session implements Runnable {

	/**
	 * Notified when this session transitions to a new status.
	 */
	protected StatusListener statusListener;

	/**
	 * Downstream byte sink.
	 */
	protected ByteSink sink;

	private String serverAddress;

	private String serverPort;

	/**
	 * Session flag returned by {@link #isOpen()}.
	 */
	public boolean open = true;

	/**
	 * Frame flag of the HTTP session, sent with each post and checked on each reply.
	 */
	protected int frameFlag = 0;

	public boolean enabled = true;

	/**
	 * Current status code.
	 */
	protected int status;

	/**
	 * Timer used for timeouts.
	 */
	protected Timer timer;

	/**
	 * Timeout task currently scheduled on {@link #timer} (may be null).
	 */
	protected TimerTask timeoutTask;

	/**
	 * Creates a new session with status 6 and a new timer.
	 */
	public Session() {
		Log.e("Session", "Session()");
		this.status = 6;
		// Each session owns a Timer thread, and nothing here ever cancels that thread.
		this.timer = new Timer();
	}

	/**
	 * @return serverPort (may be null)
	 */
	public String getServerPort() {
		return this.serverPort;
	}

	/**
	 * Updates status and forwards the change to the registered status listener (if any).
	 */
	public void setStatus(int status) {
		// The listener is called on the caller's thread, after the field is updated.
		this.status = status;
		if (this.statusListener != null) {
			this.statusListener.onStatusChanged(status);
		}
	}

	/**
	 * Sets the downstream byte sink.
	 */
	public void setSink(ByteSink sink) {
		this.sink = sink;
	}

	/**
	 * Registers a listener for session status updates.
	 */
	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * Executes a request packet.
	 *
	 * @param request prepared request packet
	 */
	protected abstract void handleRequest(RecordBuffer request);

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * @return current session status code
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * Sets the frame flag.
	 */
	public void setFrameFlag(int frameFlag) {
		this.frameFlag = frameFlag;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	// ---- Abstract session operations ----

	public abstract void connect();

	public abstract void disconnect();

	/**
	 * Schedules a one-shot timeout task that fires after 30 seconds.
	 */
	public void startTimeout() {
		// The reference to any earlier task is overwritten without cancelling it, so call
		// cancelTimeout first or both tasks will fire.
		this.timeoutTask = new SessionTimeoutTask(this);
		// Fires once after 30000 ms (30 s) unless cancelTimeout runs first.
		this.timer.schedule(this.timeoutTask, 30000L);
	}

	/**
	 * Cancels the currently scheduled timeout task, if any.
	 */
	public void cancelTimeout() {
		if (this.timeoutTask != null) {
			this.timeoutTask.cancel();
			this.timeoutTask = null;
		}
	}

	/**
	 * @return whether this session is considered open
	 */
	public boolean isOpen() {
		return this.open;
	}

	public int getFrameFlag() {
		return this.frameFlag;
	}
}
