/*
 * Holds spinner settings and copies them onto an ASpinner in applyTo: first type and item type,
 * then the listener if one is set, then the adapter and selection if items were given. setItems
 * builds the adapter from newline-separated text, so "a\nb" gives two entries. Null or empty text
 * keeps the previous adapter. setValue ignores its argument.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.ASpinner;

public class SpinnerItem extends ViewItem {
	int selection;
	int itemType;
	private ArrayAdapter adapter;
	public boolean enabled = true;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	public ArrayAdapter getAdapter() {
		return adapter;
	}

	public void setSelection(int selection) {
		this.selection = selection;

	}

	public void setType(int type, int itemType) {
		this.type = type;
		this.itemType = itemType;
	}

	public void applyTo(View v) {
		((ASpinner)v).setType(type,itemType);
		if(itemSelectedListener != null)((ASpinner)v).setOnItemSelectedListener(itemSelectedListener);
		if (adapter != null) {
			((ASpinner)v).setAdapter(adapter);
			// An out-of-range selection is reset to 0 and stored back: with three items, a
			// selection of 5 or -1 becomes 0.
			if (selection < 0 || selection >= adapter.getCount()) {
				selection = 0;
			}
			((ASpinner)v).setSelection(selection);
		}

	}

	@Override
	public void setValue(String value) {

	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		itemSelectedListener = listener;

	}

	public void setItems(String items) {
		if (items != null && items.length() > 0) {
			adapter = new ArrayAdapter<String>(Hexin.getInstance(),
					android.R.layout.simple_spinner_item, items.split("\n"));
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

	}
}
