package unnamed;

import com.evtanix.qs.app.android.Hexin;

/**
 * Confirming clears all stored records and then exits, even if the clearing throws. Cancel returns
 * to the main page.
 */
final class ExitConfirmDialog extends ConfirmDialogBase {
	final MainController controller;

	ExitConfirmDialog(MainController controller) {
		this.controller = controller;
	}

	@Override
	public void onPositive() {
		try {
			RecordStore.clearAll();
		} catch (Exception ex) {
			System.out.println(ex);
		}
		// nothing is written back on exit, so the wipe stays complete
		AppConfig.saveNewStock = false;
		Hexin.getInstance().exitApp();

	}

	@Override
	public void onNegative() {
		controller.showMainPage();
	}

}
