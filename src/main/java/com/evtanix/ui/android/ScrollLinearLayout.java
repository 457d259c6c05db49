/*
 * A ScrollView holding one vertical LinearLayout and built on the Hexin instance, which must be
 * set first. addView(View) puts children into the inner layout. display and screenSizeChange make
 * the page the activity's content.
 */
package com.evtanix.ui.android;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.qs.app.android.Hexin;

public class ScrollLinearLayout extends ScrollView{
	LinearLayout content;
	public ScrollLinearLayout() {
		super(Hexin.getInstance());
		content = new LinearLayout(Hexin.getInstance());
		content.setOrientation(LinearLayout.VERTICAL);
		// super.addView is needed because the override here would add the layout to itself.
		super.addView(content);
		Log.e("CustomScrollLayout", "CustomScrollLayout");
	}
	public void addView(View view){
		content.addView(view);
	}
	public void display(){
		Hexin.getInstance().setContentView(this);
	}
	/**
	 * The view is first detached from its parent, because a view that still has a parent cannot be
	 * set as content.
	 */
	public void screenSizeChange(){
		((ViewGroup)this.getParent()).removeView(this);
		Hexin.getInstance().setContentView(this);
	}

	
}
