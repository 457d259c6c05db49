package unnamed;

/**
 * Draws a single text string in a color that is either fixed or passed to paint.
 */
public class LabelWidget extends Widget{
	String text = "";

	@Override
	public void paint(CanvasDrawer context,int x,int y,int color){
		if(useFixedColor){
			context.setColor(fixedColor);
		}else{
			// Color 0 maps to 0x00FFFFFF; any other color is used directly.
			context.setColor((color == 0)?0x00FFFFFF:color);
		}
		
		context.drawText(text, x, y, 20);
	}
	
	@Override
	public void setText(String text){
		this.text = text;
	}
}
