/*
 * Base UI element holding bounds, an owner that draws regions, and active, visible and selected
 * flags. setActive calls onActivate or onDeactivate only when the flag actually changes. draw asks
 * the owner to repaint this element's bounds only when the element is active, has an owner and has
 * a height above 0.
 */
package unnamed;

/**
 * the abstract element
 */
public abstract class Element2 {
  protected int type;
  private int mode;
  protected int colorMask;
  protected boolean selected;
  private boolean active;
  private boolean visible;
  protected int state;
  public Rect2 bounds;
  protected RegionDrawer owner;
  protected ThemeColors theme;

  public Element2() {
	  mode = 4;
	  // All 32 bits are set.
	  colorMask = 0xFFFFFFFF;
	    selected = false;
	    active = true;
	    visible = true;
	    state = -1;
	    bounds = new Rect2();
	    theme = ThemeColors.getInstance();

  }
  
  public int getType(){
		// Type code 268435456 (0x10000000) goes to the WidgetElement getType and 536870912
		// (0x20000000) to the Element3 getType. Every other code gives 0.
		return type == 268435456 ? ((WidgetElement)this).getType() 
				: type == 536870912 ? ((Element3)this).getType() : 0;
	}

  public void setBounds(Rect2 bounds) {
    if (bounds != null) {
      // Values are copied, so later changes to the caller's Rect2 do not move this element. A null
      // argument leaves bounds unchanged.
      this.bounds.copyFrom(bounds);
    }
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setMode(int mode) {
    // Only 1, 4 and 8 are kept. Any other value falls back to 4, the constructor default.
    switch (mode) {
      case 1:
      case 4:
      case 8:
        this.mode = mode;
        break;
      default:
        this.mode = 4;
        break;

    }
  }

  public void setActive(boolean active) {
    // Calling setActive(true) on an element that is already active does nothing and fires no hook.
    if (this.active != active) {
      this.active = active;
      if (active) {
        onActivate();
      }
      else {
        onDeactivate();
      }
    }
  }

  public boolean isSelected() {
    return this.selected;
  }

  protected void onDeactivate() {
  }

  public Rect2 getBounds() {
    return this.bounds;
  }

  public boolean isActive() {
    return this.active;
  }

  protected void onActivate() {
  }

  public void draw() {
    if (this.isActive()) {
      if (this.owner != null) {
        // A height of zero or less skips drawing entirely.
        if (this.bounds.getHeight() > 0) {
        	this.owner.drawRegion(this.bounds.getX(), this.bounds.getY(),
                              this.bounds.getWidth(), this.bounds.getHeight());
        }
       
      }
    }
  }

}
