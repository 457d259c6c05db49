package unnamed;

/**
 * Observer interface for session status updates.
 *
 * <p>Invoked by {@link Session#setStatus(int)} and on session timeout.</p>
 */
public interface StatusListener {

	/**
	 * Called when a session status changes.
	 *
	 * @param status new status code
	 */
	void onStatusChanged(int status);
}
