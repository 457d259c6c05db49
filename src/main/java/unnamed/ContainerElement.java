/*
 * Keeps an ordered list of child elements and acts as a RegionDrawer for them, passing each draw
 * request up to its own owner after shifting it by its bounds origin. Adding a child first clears
 * the clip rectangles and offset. When the container is deactivated, every child is set inactive
 * before the base hook runs.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ContainerElement
    extends Element2 implements RegionDrawer {

  protected Vector children;
  private int focusIndex;
  private Rect2[] clipRects;
  private ElementListener listener;
  private int layoutMode;
  private int pivot;
  private int offset;
  private int selectedIndex;
  public ContainerElement() {
    children = new Vector();
    focusIndex = -1;
    layoutMode = 5;
    // pivot starts equal to layoutMode, so both are 5.
    pivot = layoutMode;
    offset = 0;
    clipRects = null;
    listener = new EmptyCallback();
    selectedIndex = -1;
  }

  /**
   * Clears clipRects and resets offset to 0; it runs on every addChild.
   */
  private synchronized void resetClipping(){
	    setClipRects( null);
	    setOffset(0);
	  }
  
  /**
   * An index outside 0 to size-1 returns null instead of throwing; with 3 children, getChild(3) is
   * null.
   */
  public Element2 getChild(int index) {
    Element2 child = null;
    if (index < 0 || index >= children.size()) {
      child = null;

    }
    else {
      child = (Element2) children.elementAt(index);
    }
    return child;
  }

  @Override
  public void drawRegion(int x, int y, int dx, int dy) {
      // Child coordinates are relative to this container: a region at (2,3) inside bounds starting
      // at (10,20) is passed up as (12,23). The owner is not checked for null here.
      this.owner.drawRegion(bounds.getX() + x, bounds.getY() + y, dx, dy);
    
  }

  public void addChild(Element2 child) {
    this.resetClipping();
    children.addElement(child);
  }

  public void setListener(ElementListener listener) {
    this.listener = listener;
  }

  public void setClipRects(Rect2[] rects) {
    clipRects = rects;
  }

  public void setOffset(int value) {
    offset = value;
  }

  public void setSelectedIndex(int value) {
    // Values of 0 or below are stored as 1, so the initial -1 from the constructor cannot be set
    // again through this method.
    if (value <= 0) {
      value = 1;
    }
    selectedIndex = value;
  }

  @Override
  public void onDeactivate() {
    // Children are deactivated before super.onDeactivate. setActive only runs a child's hook if
    // that child was active.
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      Element2 child = (Element2) e.nextElement();
      child.setActive(false);
    }
    super.onDeactivate();
  }

  public int getChildCount() {
    return children.size();
  }
}
