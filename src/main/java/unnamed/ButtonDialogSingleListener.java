/*
 * Handles the only button of a one-button dialog: it sends that button's id to trader, confirms
 * the selection, and exits the app for certain function and selection pairs.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Button;

final class ButtonDialogSingleListener implements DialogInterface.OnClickListener {

    ButtonDialogSingleListener(ButtonDialog buttondialog) {
        dialog = buttondialog;
    }

    final ButtonDialog dialog;

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Button button = (Button) dialog.buttons.elementAt(0);
        dialog.trader.handleKeyEvent(0, button.getId());
        dialog.confirmSelection();
        // confirmSelection has just run, so selectedId is the first enabled button's id; e.g.
        // function 5045 with 31 or 32 exits.
        if (dialog.functionId == 5022
                && dialog.selectedId == 31) {
            Facade.exitApp();
        }
        if (dialog.functionId == 5045
                && dialog.selectedId == 31) {
            Facade.exitApp();
        } else if (dialog.functionId == 5045
                && dialog.selectedId == 32) {
            Facade.exitApp();
        } else if (dialog.functionId == 5000
                && dialog.selectedId == 5044) {
              if (dialog.trader.activePage == null) {
				}
        }
    }
}
