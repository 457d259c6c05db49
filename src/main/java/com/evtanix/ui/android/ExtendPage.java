/*
 * A scroll page whose goBack shows contentView again when it is set; screen size changes are
 * ignored instead of re-attaching it.
 */
package com.evtanix.ui.android;

import android.view.View;

import com.evtanix.qs.app.android.Hexin;

public class ExtendPage extends ScrollLinearLayout {
	protected View contentView;
	public void goBack(){
		if(contentView!=null){
			Hexin.getInstance().setContentView(contentView);
		}
	}
	@Override
	public void screenSizeChange() {
		
	}
	
}
