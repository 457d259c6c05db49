/*
 * Implements ElementListener with no members of its own.
 */
package unnamed;

public class NoOpCallback
    implements ElementListener {
  public NoOpCallback() {
  }
}
