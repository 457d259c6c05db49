package unnamed;

import com.evtanix.ui.android.LabelEdit;

/**
 * Receives the debounced actions of a LabelEdit.
 */
public interface EditActionListener {

	/**
	 * Called with action 1 when the length limit is reached, 2 when the text changed.
	 */
	void handleAction(LabelEdit view, int action);

}
