package unnamed;

import android.view.View;

/**
 * When this splash ends, the controller's main splash becomes current and is shown.
 */
final class CurrentTabListener extends SplashBase{
	final SplashController controller;
	
	CurrentTabListener( SplashController splashcontroller, View Uiview ){
		super(Uiview);
		controller = splashcontroller;
	}
	
	@Override
	public void onFinish(boolean flag){
		controller.currentSplash = controller.splash;
		controller.currentSplash.show();
	}
		
}
