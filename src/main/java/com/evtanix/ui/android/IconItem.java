/*
 * Draws a menu cell on a J2meCanvas: a bitmap centred horizontally with its label centred below
 * it, over a filled background in the focus colours when focused. setBitmap and setText must both
 * run before the first draw. setFocused repaints only when the state really changes.
 */
package com.evtanix.ui.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import javax.microedition.lcdui.J2meCanvas;

import unnamed.AppConfig;
import unnamed.CanvasDrawer;

/**
 * 带图标和文字的菜单项
 *
 */
public class IconItem extends J2meCanvas{
	private int iconWidth;
	private int iconHeight;
	private int labelWidth;
	private Bitmap icon;
	private String label;
	private int bottomMargin;
	boolean focused = false;
	/**
	 * This paint object is shared through CanvasDrawer, so setText's text size and the colours set
	 * here affect every other user of it.
	 */
	public Paint paint = CanvasDrawer.paint;
	public RectF drawRect = new RectF();
	@Override
	public void draw(Canvas g) {
		// 取出控件宽高
		int height = getHeight();
		int width = getWidth();

		// The icon sits a third of the way into the height left after the icon and the bottom
		// margin. Example: height 120, icon 48 and margin 12 give y = 20; with an ascent of -16,
		// the label baseline is 120 - 20 - 12 + 16 = 104.
		int iconPositionY =  (height - iconHeight - bottomMargin)/3;
		int iconPositionX = (width - iconWidth) / 2;
		if (isFocused()) {
			// 绘制背景色
			paint.setColor(AppConfig.settings.getFcBgColor());
			paint.setStyle(Paint.Style.FILL);
			drawRect.set(0, 0, width, height);
			g.drawRect(drawRect, paint);
			g.drawBitmap(icon, iconPositionX, iconPositionY, paint);
			paint.setColor(AppConfig.settings.getTextFocusColor());
			//取出文字长度
			int textPositionX = (width - labelWidth) / 2;
			//取出当行字符的底部距离
			int baseline = height -iconPositionY - bottomMargin - paint.getFontMetricsInt().ascent;
			g.drawText(label, textPositionX, baseline, paint);
		}
		else {
			g.drawBitmap(icon, iconPositionX, iconPositionY, paint);
			paint.setColor(AppConfig.settings.getTextColor());
			//取出文字长度
			int textPositionX = (width - labelWidth) / 2;
			//取出当行字符的底部距离
			int baseline = height - iconPositionY - bottomMargin - paint.getFontMetricsInt().ascent;
			g.drawText(label, textPositionX, baseline, paint);
		}
	}
	public boolean isFocused() {
		return focused;
	}
	/**
	 * 设置图片
	 * @param resId
	 */
	public void setBitmap(int resId ){
		Resources resources = getResources(); 
		icon = BitmapFactory.decodeResource(resources, resId);
		iconHeight = icon.getHeight();
		iconWidth = icon.getWidth();
	}
	public void setFocused(boolean focused) {
		if (this.focused != focused) {
			this.focused = focused;
			// postInvalidate queues a redraw and may be called from any thread.
			postInvalidate();//刷新控件
		}
	}
	/**
	 * 设置主要数据
	 * @param txt 文字
	 * @param fontSize 字号
	 * @param margin 底部间距
	 * @param txtWidth 文字宽度
	 */
	public void setText(String txt,float fontSize,int margin,int txtWidth){
		label = txt;
		bottomMargin = margin;
		// The width is taken as given rather than measured, so the label is centred correctly only
		// when the caller measured it at this font size.
		labelWidth = txtWidth;
		paint.setTextSize(fontSize);
	}
	
}
