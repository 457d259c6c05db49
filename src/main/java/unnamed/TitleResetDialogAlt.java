/*
 * Same dismissal behaviour as TitleResetDialog, but built on SplashBase: it restores the owner's
 * title and clears owner.currentDialog.
 */
package unnamed;

import android.view.View;

import com.evtanix.qs.app.android.Hexin;

final class TitleResetDialogAlt extends SplashBase{
	
	final UiManager owner;

	TitleResetDialogAlt(UiManager owner , View view){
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
