package unnamed;

/**
 * Draws a region of an element; a ContainerElement forwards its children's regions to its owner.
 */
public interface RegionDrawer {

  /**
   * The region is x, y with width w and height h.
   */
  void drawRegion(int x, int y, int w, int h);

}
