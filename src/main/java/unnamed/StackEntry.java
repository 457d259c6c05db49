/*
 * Mutable record of an id, an int value and a target node.
 */
package unnamed;

public class StackEntry
{
  public int id = 0;
  public int value = 0;
  public Node target = null;
}
