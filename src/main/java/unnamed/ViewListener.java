/*
 * Callback receiving an integer event code with its parent Android view.
 */
package unnamed;

import android.view.View;

public interface ViewListener {
	void onViewEvent(View parent,int eventCode);
}
