/*
 * On each measure, stores the width spec's size in LayoutConfig.baseHeight and the height spec's
 * size in LayoutConfig.baseWidth before normal measuring. Hexin.updateTitle and LabelEdit read
 * baseHeight as the available width.
 */
package com.evtanix.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import unnamed.LayoutConfig;

public class MeasureLinearLayout extends LinearLayout {
	public MeasureLinearLayout(Context context) {
		super(context);
	}
	public MeasureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		LayoutConfig.baseHeight = width;
		LayoutConfig.baseWidth = height;
		Log.e("MeasureLinearLayout", "width = " + width + " height" + height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
