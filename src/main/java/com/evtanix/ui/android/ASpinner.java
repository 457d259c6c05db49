/*
 * Spinner that keeps type bit flags and a value, both set through setType. GetOnChangeType returns
 * 3 when the COMBO_REQUEST_LEFTRIGHT bit 0x100 is set and 0 otherwise, so 0x0105 gives 3.
 */
package com.evtanix.ui.android;

import android.content.Context;
import android.widget.Spinner;

public class ASpinner extends Spinner{
 

	public static final int COMBO_CURRENT_MASK 	= 0x000000ff;
	public static final int COMBO_REQUEST_LEFTRIGHT      		  = 0x00000100;
	
	protected int typeBits;
	protected int changeValue;
	
	public int getType() {
		return typeBits;
	}
	
	public void setType(int type, int value) {
		this.typeBits = type;
		this.changeValue = value;
	}
	
	public int GetOnChangeType() {
		int type = 0;
		if ((typeBits&COMBO_REQUEST_LEFTRIGHT) == COMBO_REQUEST_LEFTRIGHT){
			type = 3;
		}
		return type;
	}

	public ASpinner(Context context) {
		super(context);
	}
}
