package unnamed;

/**
 * Element with type tag 536870912, the one Element2.getType casts to this class.
 */
public class Element3 extends Element2 {

  public Element3() {
    // Stored in the inherited type field, which is what Element2.getType tests.
    type = 536870912;
  }

  @Override
  public int getType() {
    return 0;
  }
}
