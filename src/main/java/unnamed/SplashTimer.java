package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.qs.app.android.Hexin;

/**
 * A full-screen page shown as the activity content: the splash selection pages, the menu pages
 * and the confirm pages. Subclasses build contentView in their constructor.
 */
public abstract class SplashTimer {
	protected ViewGroup contentView;

	public View getView() {
		return contentView;
	}

	/**
	 * Makes contentView the activity content and gives it the focus, so the page gets the keys.
	 */
	public void show() {
		Hexin.getInstance().setContentView(contentView);
		// Without focus the page's root would not receive key events such as Back.
		contentView.requestFocus();
	}

	/**
	 * Shows the page again after stop(), first taking the view from any parent it still has (such
	 * as the content of the activity before a rotation).
	 */
	public void start() {
		ViewGroup parent = (ViewGroup) contentView.getParent();
		// setContentView rejects a view that already has a parent, so it is detached first.
		if (parent != null)
			parent.removeView(contentView);
		contentView.setVisibility(View.VISIBLE);
		show();
	}

	/**
	 * Hides the page; the view stays attached to its parent until start() or the caller removes it.
	 */
	public void stop() {
		contentView.setVisibility(View.GONE);
	}

	public void onScreenSizeChange() {
		// Detaches and reattaches the view so it is laid out again at the new size.
		stop();
		start();
	}
}
