package unnamed;

/**
 * Draws a single text string in a color that is either fixed or derived from the style index.
 */
public class LabelWidget extends Widget{
	String text = "";

	@Override
	public void paint(CanvasDrawer context,int styleIndex,int width,int height){
		if(useFixedColor){
			context.setColor(fixedColor);
		}else{
			// Style index 0 maps to 0x00FFFFFF; any other style index is used directly as the
			// color value.
			context.setColor((styleIndex == 0)?0x00FFFFFF:styleIndex);
		}
		
		context.drawText(text, width, height, 20);
	}
	
	@Override
	public void setText(String text){
		this.text = text;
	}
}
