/*
 * Text element that starts hidden and holds a string, a lines array and a wrap width (-1 at
 * construction). Setting new text drops the lines array. The Callback hook onFire does nothing.
 */
package unnamed;

public class TextElement extends Element2 implements Callback {
	private String text;
	private String[] lines;
	private int wrapWidth;

	public TextElement() {
		text = null;
		lines = null;
		wrapWidth = -1;
		setVisible(false);
	}

	public TextElement(String text) {
		this();
		setText(text);
	}

	public void setWrapWidth(int wordWrapWidth) {
		wrapWidth = wordWrapWidth;
	}

	public synchronized void setText(String s) {
		text = s;
		lines = null;
	}

	@Override
	public void onFire() {
	}

}
