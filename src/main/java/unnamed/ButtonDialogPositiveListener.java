/*
 * Handles the positive dialog button when two buttons exist: it sends the first button's id to
 * trader, then exits the app for function 5022 or confirms the selection for 5045.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Button;

final class ButtonDialogPositiveListener implements
		DialogInterface.OnClickListener {

	ButtonDialogPositiveListener(ButtonDialog buttondialog) {
		dialog = buttondialog;
	}

	final ButtonDialog dialog;

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Button button = (Button) dialog.buttons.elementAt(0);
		dialog.trader.handleKeyEvent(0, button.getId());
		if (dialog.functionId == 5022)
			Facade.exitApp();
		if (dialog.functionId == 5045)
			dialog.confirmSelection();
	}
}
