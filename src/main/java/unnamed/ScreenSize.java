package unnamed;

/**
 * Only a width/height carrier for LayoutConfig.applyConfig.
 */
public class ScreenSize extends BaseWidget{

	int width;
	int height;

	public void setScreenWidth(int width) {
		this.width = width;
	}

	public void setScreenHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
