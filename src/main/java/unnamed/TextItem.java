/*
 * Keeps text given through setValue; applyTo writes it to a TextView and leaves the view's
 * existing text when none was set.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class TextItem extends ViewItem {
	private String text;
	public String getText(){return text;}
	public void applyTo(View v) {
		TextView tv = (TextView) v;
		if(text == null)return;
		tv.setText(text);
	}

	@Override
	public void setValue(String value) {
		this.text = value;

	}
}
