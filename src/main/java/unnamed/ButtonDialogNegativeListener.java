/*
 * Handles the negative dialog button, shown when two buttons exist: it cancels the owning
 * ButtonDialog, which records 4 and dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

final class ButtonDialogNegativeListener implements
		DialogInterface.OnClickListener {

	ButtonDialogNegativeListener(ButtonDialog buttondialog) {
		dialog = buttondialog;
	}

	final ButtonDialog dialog;

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialog.cancel();
		if (dialog.functionId == 5045) {
		}
	}
}
