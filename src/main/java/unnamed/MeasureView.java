package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.evtanix.qs.app.android.Hexin;

/**
 * View that forwards its measured size to the current session on each
 * {@link #onMeasure(int, int)} and marks the canvas as inactive.
 */
public class MeasureView extends View {

	/** Owning activity. */
	final Hexin hexin;

	/**
	 * @param activity owning activity
	 * @param context  view context
	 */
	public MeasureView(Hexin activity, Context context) {
		super(context);
		this.hexin = activity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Logged on every measure pass.
		Log.e("Hexin", "onMeasure------------------------------");

		// Extract measured size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Forward measured geometry to the current session.
		Hexin.getCurrentSession().setScreenSize(width, height);

		// Commit the measurement result.
		setMeasuredDimension(width, height);

		// The flag is cleared after every measure, so message 1 can then resume views.
		Hexin.setCanvasActive(false);
	}
}
