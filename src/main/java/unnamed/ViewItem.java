/*
 * Base for view items, holding a type code that subclasses such as SpinnerItem set, optional
 * layout params, and a string value supplied through setValue.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewItem {
	protected int type;
	private ViewGroup.LayoutParams layoutParams;
	public void setLayoutParams(ViewGroup.LayoutParams l){ layoutParams = l; }
	public abstract void setValue(String value);

	public ViewGroup.LayoutParams getLayoutParams(){
		return layoutParams;
	}
	public int getType(){
		return type;
	}
}
