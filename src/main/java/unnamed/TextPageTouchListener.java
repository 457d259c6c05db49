/*
 * For records of type 17 every touch is consumed, and a release with raw x under 20 and raw y
 * above baseWidth minus 20 posts AppConfig.buildDebugInfo() as a toast; otherwise touches pass on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class TextPageTouchListener implements View.OnTouchListener {

	final TextPage page;

	TextPageTouchListener(TextPage textpage) {
		page = textpage;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		boolean consumed = false;
		if (page.dataBinding != null && page.dataBinding.type == 17) {
			consumed = true;
			if (motionevent.getAction() == MotionEvent.ACTION_UP) {
				float rawX = motionevent.getRawX();
				float rawY = motionevent.getRawY();
				if (rawX < 20F && rawY > LayoutConfig.baseWidth - 20)
					Facade.postToast(AppConfig.buildDebugInfo());
			}
		}
		return consumed;
	}
}
