/*
 * Page built on the splash view; any visibility change, shown or hidden, resets the activity title
 * to the app_name_rzh resource.
 */
package unnamed;

import android.view.View;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

final class NetworkSelectDialog extends SplashPage {
	final MainController controller;

	NetworkSelectDialog(MainController controller, View splashView) {
		super(splashView);
		this.controller = controller;
	}

	@Override
	public void onVisibilityChanged(boolean visibility) {
		Hexin.getInstance().setTitle(R.string.app_name_rzh);
	}
}
