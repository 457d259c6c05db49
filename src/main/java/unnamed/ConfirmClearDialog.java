/*
 * Confirmation dialog for wiping stored records. Confirming clears every record store and exits
 * the app; declining restores the saved title and view and clears the owner's current dialog.
 */
package unnamed;

import android.view.View;

import com.evtanix.qs.app.android.Hexin;

final class ConfirmClearDialog extends ConfirmDialogBase{

	final UiManager owner;
	
	final String title ;
	
	ConfirmClearDialog(UiManager owner ,View view, String title){
		super(view);
		this.owner = owner ;
		this.title = title ;
	}

	/**
	 * The app exits even when clearAll throws; the failure is only printed.
	 */
	@Override
	public void onPositive() {
		try 
        {
			RecordStore.clearAll();
        } 
        catch (Exception e)
        {
            System.out.println(e);
        }
		// nothing is written back on exit, so the wipe stays complete
		AppConfig.saveNewStock = false;
		Hexin.getInstance().exitApp();
	}

	@Override
	public void onNegative() {
		Hexin.getInstance().updateTitle(title);
		Hexin.getInstance().setContentView(dialogView);
		owner.currentDialog = null;
		
	}
	
}
