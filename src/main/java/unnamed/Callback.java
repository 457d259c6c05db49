/*
 * Single-method hook that CallbackTimerTask invokes on a timer run.
 */
package unnamed;

public interface Callback {
	public void onFire();
}
