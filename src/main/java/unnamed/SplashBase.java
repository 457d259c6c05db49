package unnamed;

import android.view.View;

/**
 * Server selection page: lists the visible entries of AppConfig.serverList with the selected
 * server checked; OK selects the checked server for the next connect.
 */
public abstract class SplashBase extends ChoicePage {

	public SplashBase(View returnView) {
		super(returnView);
		for (int i = 0; i < AppConfig.serverList.size(); i++) {
			PageItem item = (PageItem) AppConfig.serverList.get(i);
			// The id is the index in serverList, not the row position, since invisible entries are
			// skipped.
			if (item.isVisible())
				addChoice(item.getName(), i, i == AppConfig.selectedServer);
		}
	}

	@Override
	void select(int index) {
		// Both the config and the connection manager take the index.
		AppConfig.selectedServer = index;
		ConnectionManager.getInstance().setCurrentServer(index);
	}
}
