/*
 * Splash dialog whose dismissal, positive or not, restores the owner's title in the activity and
 * clears owner.currentDialog.
 */
package unnamed;

import android.view.View;

import com.evtanix.qs.app.android.Hexin;

final class TitleResetDialog extends SplashPage{
	
	final UiManager owner;

	TitleResetDialog(UiManager owner , View view){
		super(view);
		this.owner = owner ;
	}
	
	@Override
	public void onDismiss(boolean isPositive) {
		Hexin.getInstance().updateTitle(owner.title);
		owner.currentDialog = null;
		return;
	}
}
