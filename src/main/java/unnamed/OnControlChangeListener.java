package unnamed;

import android.view.View;

/**
 * Receives the events of a form control: 1 length limit reached, 2 text changed, 3 spinner changed.
 */
public interface OnControlChangeListener {

	/**
	 * Returns true when the event was handled.
	 */
	boolean onControlEvent(View view, int type);

}
