/*
 * When the watched splash finishes, with either value of ok, it makes the controller's splash the
 * current one and shows it.
 */
package unnamed;

import android.view.View;

final class CurrentTabListener extends SplashBase{
	final SplashController controller;
	
	CurrentTabListener( SplashController splashcontroller, View returnView ){
		super(returnView);
		controller = splashcontroller;
	}
	
	@Override
	public void onFinish(boolean ok){
		controller.currentSplash = controller.splash;
		controller.currentSplash.show();
	}
		
}
