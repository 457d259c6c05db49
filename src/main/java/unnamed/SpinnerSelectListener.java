/*
 * Passes each spinner selection, with the spinner, item view and position, to the owning page's
 * onSpinnerItemChanged. Clearing the selection does nothing.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final CtrlPage page;

	SpinnerSelectListener(CtrlPage page) {
		super();
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {

		Log.d("combox","调用combox选择事件");
		page.onSpinnerItemChanged(parent, view, pos);

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
