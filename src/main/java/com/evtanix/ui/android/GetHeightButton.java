/*
 * A button that, after each draw, stores its own height in LayoutConfig as the content top.
 */
package com.evtanix.ui.android;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Button;

import unnamed.LayoutConfig;

public class GetHeightButton  extends Button {

	public GetHeightButton(Context context) {
		super(context);
	}
	/**
	 * 绘制时记录按钮的高度
	 */
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LayoutConfig.setContentTop(this.getHeight());
	}
}
