/*
 * Draws the splash screen over the controller's background colour. Depending on noticeText, it
 * draws either the logo with a tip title and status lines, or centred logo text lines. Logo
 * bitmaps are decoded and scaled to the view once, then kept. A width change pushes the view size
 * into LayoutConfig before anything is drawn.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

import java.util.Vector;

class SplashView extends View {
	final MainController controller;
	private Bitmap landscapeLogo = null;
	private Bitmap portraitLogo = null;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	
	public SplashView(MainController controller) {
		super(Hexin.getInstance());
		this.controller = controller;
		paint.setTextSize(AppConfig.fontSizeMedium);
		this.setBackgroundColor(controller.getBgColor());
	}

	
	
	/**
	 * Stretches the bitmap to the view's current size on each axis separately, so the aspect ratio
	 * is not kept: a 200x100 bitmap in a 400x800 view scales by 2 and 8.
	 */
	private Bitmap scaleToView(Bitmap bitmap) {
		if (bitmap != null) {				
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float sw = ((float) getWidth() / w);
			float sh = ((float) getHeight() / h);
			Matrix matrix = new Matrix();
			matrix.postScale(sw, sh);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return bitmap;
	}
	
	
	private void drawPortrait(Canvas g) {

		final int lineHeight = LayoutConfig.getFontLineHeight();

		Bitmap icon = getLogo();		
		int baseY = getHeight() / 2;

		if (icon != null) {
			baseY = (getHeight() - icon.getHeight()) / 2;
			g.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2, baseY, paint);
			baseY += icon.getHeight();
		} else {
			paint.setColor(0xFFFFFFFF);
			g.drawText(AppConfig.appName, 10, baseY, paint);
		}
		// The tip row is placed from baseWidth, replacing the position below the logo, with
		// integer division first: baseWidth 480 gives 408 when wide and 400 otherwise.
		if (LayoutConfig.isWide()) {			
			baseY = (LayoutConfig.baseWidth / 7) * 6;
		} else {
			baseY = (LayoutConfig.baseWidth / 6) * 5;
		}

		paint.setColor(MainController.noticeColor | 0xFF000000);
		g.drawText(MainController.tipTitle,20,baseY, paint);
		baseY += lineHeight + 1;
		paint.setColor(MainController.fontColor | 0xFF000000);
		// With screenMode 2 a fixed exit message replaces the status lines.
		if (controller.screenMode == 2)
			g.drawText("正在退出程序...", 20, baseY, paint);
		else {
			// createStatusLines returns lines that are already wrapped; wrapText then adds the same
			// text again into the same vector.
			Vector text = controller.createStatusLines(controller.statusMode);			
			TextUtils.wrapText(LayoutConfig.getLargeFont(),
					(LayoutConfig.baseHeight - 40), controller.statusText, text);
			for (int i = 0; i < text.size(); ++i) {
				
				// Each line sits lineHeight + 1 below the previous one.
				g.drawText(text.elementAt(i).toString(), 20, baseY + (lineHeight + 1) * i, paint);
			}
		}
	}
	/**
	 * A baseWidth greater than baseHeight selects the logo_port resource, otherwise logo_land.
	 * Each bitmap is decoded and scaled on first use and then cached, so later size changes do not
	 * rescale it.
	 */
	private Bitmap getLogo() {
		if (LayoutConfig.baseWidth > LayoutConfig.baseHeight) {
			if (portraitLogo == null && Hexin.getInstance() != null) {				
				portraitLogo = BitmapFactory.decodeResource(Hexin.getInstance().getResources(), R.drawable.logo_port);
				portraitLogo = scaleToView(portraitLogo);
			}
			return portraitLogo;
		}

		if (landscapeLogo == null && Hexin.getInstance() != null) {			
			landscapeLogo = BitmapFactory.decodeResource(Hexin.getInstance().getResources(), R.drawable.logo_land);
			landscapeLogo = scaleToView(landscapeLogo);
		}

		return landscapeLogo;
	}
	/**
	 * The left edge centres the widest non-empty line within baseHeight: baseHeight 480 and a
	 * width of 200 give 140. Line ii is drawn at (ii + 2) line heights plus 6 * ii pixels, so with
	 * 20-pixel lines the rows fall at 40, 66 and 92.
	 */
	private void drawMenuText(Canvas g) {
		paint.setColor(0xFF000000|MainController.fontColor);
		String[] menuTexts = controller.getMenuTexts();
		if (menuTexts != null) {
			int menuTextWidth = 0;
			for (int ii = 0; ii < menuTexts.length; ++ii) {
				if (menuTexts[ii] != null && menuTexts[ii].length() > 0) {
					if (menuTextWidth < LayoutConfig.getLargeFont().measureText(menuTexts[ii])) {
						menuTextWidth = LayoutConfig.getLargeFont().measureText(menuTexts[ii]);
					}
				}
			}
			int left = (LayoutConfig.baseHeight - menuTextWidth) / 2;
			for (int ii = 0; ii < menuTexts.length; ++ii) {
				if (menuTexts[ii] != null && menuTexts[ii].length() > 0) {
					g.drawText(menuTexts[ii], left, (ii + 2)
							* LayoutConfig.getFontLineHeight() + 6 * ii, paint);
				}
			}
		}
	}

	/**
	 * Packs width and height into a ScreenSize's position fields, the form
	 * LayoutConfig.applyConfig takes.
	 */
	public void updateScreenSize() {
		ScreenSize p = new ScreenSize();
	    p.setPosX(getWidth());
	    p.setPosY(getHeight());
	    
	    LayoutConfig.applyConfig(p);
	}

	/**
	 * The view's own drawing (its background colour) comes first. A width change pushes the new
	 * size into LayoutConfig before drawing. While exiting with drawing still enabled, nothing
	 * more is drawn.
	 */
	@Override
	public void draw(Canvas g) {
		super.draw(g);
		// lastWidth starts at 0, so the first draw with a non-zero width always updates the
		// layout.
		if (controller.lastWidth != getWidth()) {
			updateScreenSize();
			controller.lastWidth = getWidth();
		}

		if (controller.drawDisabled || controller.exiting) {
			if (controller.drawDisabled)
				return;
		} else {
			// The default noticeText "" selects the logo-text layout; only the exact value "false"
			// selects the portrait layout.
			if (controller.noticeText.equals("false"))
				drawPortrait(g);
			else
				drawMenuText(g);
		}
	}

}
