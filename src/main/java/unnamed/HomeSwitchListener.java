/*
 * When the splash finishes, with either value of ok, it moves the app to its main view. It sets
 * the title, clears the current splash, records AppConfig.connType as the pending network and
 * applies it as the status mode. It then shows the current view and starts a connection of that
 * type.
 */
package unnamed;

import android.view.View;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

final class HomeSwitchListener extends SplashPage
{
	final SplashController controller;

	HomeSwitchListener( SplashController splashcontroller, View returnView )
	{
		super(returnView);
		this.controller = splashcontroller;
	}

	@Override
	public void onFinish( boolean ok )
	{
		Hexin.getInstance().setTitle(R.string.app_name_rzh);
		controller.currentSplash = null;
		controller.pendingNet = AppConfig.connType;
		controller.mainController.setStatusMode(AppConfig.connType);
		controller.mainController.showCurrentView();
		ConnectionManager.getInstance().connect(AppConfig.connType);
	}
}
