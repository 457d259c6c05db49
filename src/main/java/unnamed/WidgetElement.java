/*
 * Element with type code 268435456 that exposes its label, hint, items, text buffer and range
 * fields publicly. Its getType returns 3 when bit 0x100 is set in colorMask, and 0 otherwise.
 */
package unnamed;

import java.util.Vector;

public class WidgetElement extends Element2 {
  public int priority;
  public String label;
  public String hint;
  public Vector items;
  public int selected2;
  public boolean visible2;
  
  public int offset;
  public int length;
  public boolean flagged;
  public StringBuffer buffer;

  public WidgetElement() {
    type = 268435456;
    setVisible(true);
    selected = false;
    // 16777215 is 0xFFFFFF, which includes bit 0x100, so getType returns 3 until colorMask
    // changes.
    this.colorMask = 16777215;
    this.state = 0;
    this.setBounds(this.bounds);
    
    priority = 0;
    label = "";
    hint = "";
    items = new Vector();
    selected2 = 0;
    visible2 = true;
    
    offset = 0;
    length = 0;
    flagged = false;
    buffer = new StringBuffer();
    
  }
  
  @Override
  public int getType(){
		return (this.colorMask & 0x100) == 256 ? 3 : 0;

	}

}
