/*
 * Implements ElementListener with no members; ContainerElement uses it as its default listener.
 */
package unnamed;

public class EmptyCallback
    implements ElementListener {
  public EmptyCallback() {
  }
}
