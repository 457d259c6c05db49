/*
 * Label element with type code 1073741824 that keeps its alignment and its string in an inner
 * TextElement set to mode 1. Selecting the label sets focusState to 1, and deselecting it sets
 * focusState to 0.
 */
package unnamed;

/**
 * the Element Label
 */
public class LabelElement extends Element2 {
  private TextElement text;
  private boolean enabled;
  private int focusState;

  private int align;
  public LabelElement(int align) {
    text = new TextElement();
    focusState = 0;
    enabled = true;
    type = 1073741824;
    this.align = align;
    this.setActive(true);
    text.setMode(1);
  }

  public void setAlign(int align){
	    this.align = align;
	  }

  public void setText(String value) {
    text.setText(value);
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
    if (selected) {
      focusState = 1;
    }
    else {
      focusState = 0;
    }
  }

}
