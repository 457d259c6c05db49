package unnamed;

/**
 * Holds a form button: the caption (setValue) and the control flags, which give the button id.
 */
public class ButtonControl extends TextItem {

	public void setFlags(int flags) {
		// The flags go into the inherited type field, which carries the button id.
		type = flags;
	}
}
