package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Light-weight drawing surface wrapping an Android canvas.
 * 
 */
public class CanvasDrawer {

	/** home brewed rect */
	private Rect rect = new Rect();
	private RectF rectF = new RectF();

	/** Target canvas */
	public Canvas canvas;

	/** text font */
	private TextMetrics font = TextMetrics.getDefault();
	/**
	 * Shared by every CanvasDrawer, so color, style and stroke width set through one instance
	 * apply to all of them.
	 */
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int gapX = 0;
	private int gapY = 0;

	/**
	 * Constructor wrapping an existing canvas
	 * 
	 * @param canvas
	 */
	public CanvasDrawer(Canvas canvas) {
		super();
		this.canvas = canvas;
	}

	/**
	 * Get color as RGB value.
	 * 
	 * @return Returns RGB value
	 */
	public int getColor() {
		return paint.getColor();
	}

	/**
	 * Set color as rgb 0xRRGGBB
	 * 
	 * @param rgb
	 *            New RGB color
	 */
	public void setColor(int rgb) {
		// Only the low 24 bits are kept and alpha is forced to 0xFF, so 0x12345678 becomes
		// 0xFF345678 and colors set here are always opaque.
		rgb = rgb & 0xFFFFFF;
		rgb = rgb | 0xFF000000;
		paint.setColor(rgb);
	}

	/**
	 * Set color as RGB components.
	 * 
	 * @param r
	 *            Red component
	 * @param g
	 *            Green
	 * @param b
	 *            Blue
	 */
	public void setRgb(int r, int g, int b) {
		if(r<0 || r>255 || g<0|| g >255 || b<0 || b> 255)
			throw new IllegalArgumentException("Value out of range red = "+r+ " green = "+g+ " blue = "+b);
		// Packs the components as 0xRRGGBB; r=255, g=128, b=0 gives 0xFF8000.
		setColor((r << 16) | (g << 8) | (b << 0));
	}

	/**
	 * Draw a line.
	 * 
	 * @param x1
	 *            Left top X
	 * @param y1
	 *            Left top Y
	 * @param x2
	 *            Right bottom X
	 * @param y2
	 *            Right bottom Y
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.FILL);
		// The old stroke width is restored after drawing so the shared paint keeps it for later
		// calls.
		float old =paint.getStrokeWidth();
		paint.setStrokeWidth(2);
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setStrokeWidth(old);
	}
	
	public void drawLineWidth(int x1, int y1, int x2, int y2, float width) {
		paint.setStyle(Paint.Style.FILL);
		float old =paint.getStrokeWidth();
		paint.setStrokeWidth(width);
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setStrokeWidth(old);
	}

	/**
	 * Draw an arc.
	 * 
	 * @param x
	 *            Left x
	 * @param y
	 *            Left y
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 * @param startAngle
	 *            Start angle in degrees
	 * @param arcAngle
	 *            Arc angle in degrees
	 * @param fill
	 *            Whether the arc includes the center (drawn as a wedge)
	 */
	public void drawArc(int x, int y, int width, int height,  int startAngle,
			int arcAngle, boolean fill) {
		// Always drawn filled; the fill flag only decides whether the wedge reaches the center.
		paint.setStyle(Paint.Style.FILL);
		rectF.set(x, y, x + width, y + height);
		canvas.drawArc(rectF, startAngle, arcAngle, fill, paint);
	}

	/**
	 * Set font
	 * 
	 * @param font
	 *            a custom font. null indicates a default font should be used.
	 */
	public void setFont(TextMetrics font) {
		this.font = font == null ? TextMetrics.getDefault() : font;
	}
	
	/**
	 * Anchor bits: 4 left, 8 right, 1 horizontal center, 16 top, 32 bottom; 0 is treated as left
	 * and top.
	 */
	public void drawText(String text, int x, int y, int anchor) {
		int LEFT = 4;
		int RIGHT = 8;
		int HCENTER = 1;
		int TOP = 16;
		int BOTTOM = 32;

		int baseline = anchor;

		if(anchor == 0)
		{
			anchor = LEFT | TOP;
		}
		if((anchor & TOP) != 0)
		{
			// Ascent is negative, so subtracting it moves the baseline below y and the top of the
			// text lands on y.
			baseline = y - font.paint.getFontMetricsInt().ascent;
		}
		else
		{
			if((anchor & BOTTOM) != 0)
			{
				baseline = y - font.paint.getFontMetricsInt().descent;
			}
			else
			{
				baseline = y;
			}
		}
		// up to here, we have baseline
		int xx = x; // anchor is left, point mean left
		if((anchor & HCENTER) != 0) // anchor is center
		{
			// Center takes precedence over right when both bits are set.
			xx = (int) (x - font.paint.measureText(text) / 2);
		}
		else
		{
			if((anchor & RIGHT) != 0 ) //achor is right
			{
				xx = (int) (x - font.paint.measureText(text));
			}
		}

		// Text is drawn with the font's own paint, so the current color is copied onto it first.
		font.paint.setColor(paint.getColor());
		canvas.drawText(text, xx, baseline, font.paint);
	}
	
	public TextMetrics getFont() {
		return font;
	}
	
	public void setPaintColor(int color)
	{
		paint.setColor(color);
	}
	
	public void fillRect(int x, int y, int width, int height) {
		// Zero or negative sizes draw nothing.
		if(height <= 0 ||width <= 0)
			return;
		paint.setStyle(Paint.Style.FILL);
		rectF.set(x, y, x+width, y+height);
		canvas.drawRect(rectF, paint);
	}

	/**
	 * Line style; only 0 and 1 are accepted.
	 */
	private int  lineStyle;
	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int mode) {
		if (mode != 0 && mode != 1) {
			throw new IllegalArgumentException("Invalid line style");
		}
		this.lineStyle= mode;
	}


	public void strokeRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		rectF.set(x, y, x + width, y+height);
		canvas.drawRect(rectF, paint);
	}	
	

}
