package unnamed;

import android.view.View;

/**
 * Network-type selection page: lists AppConfig.getNetworkList() (title = netname, text = netid)
 * with the entry of AppConfig.connType checked; OK sets connType to the checked netid.
 */
public abstract class SplashPage extends ChoicePage {

	public SplashPage(View returnView) {
		super(returnView);
		ObjectList list = AppConfig.getNetworkList();
		for (int i = 0; i < list.size(); i++) {
			MessageInfo info = (MessageInfo) list.get(i);
			// connType is compared as text with netid.
			addChoice(info.getTitle(), i, info.getText().equals(String.valueOf(AppConfig.connType)));
		}
	}

	@Override
	void select(int index) {
		// The list is read again and indexed by position, so its order must not change while the
		// page is open; a non-numeric netid throws NumberFormatException.
		AppConfig.connType = Integer.parseInt(((MessageInfo) AppConfig.getNetworkList().get(index)).getText());
	}
}
