/*
 * Links an inner TextElement's selected flag to this element's active state: activation selects
 * it, and deactivation deselects it and cancels the timer.
 */
package unnamed;

import java.util.Timer;

public class TimedElement
    extends Element2 {
  private Timer timer;
  private TextElement content;
  private static int count = 0;

  public TimedElement() {
  }

  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      // Nulling the field makes a repeated call a no-op; a cancelled java.util.Timer cannot
      // schedule new tasks.
      timer = null;
    }
  }

  @Override
  protected void onDeactivate() {
    if (content != null) {
      content.setSelected(false);
    }
    cancelTimer();
    super.onDeactivate();
  }

  @Override
  protected void onActivate() {
    if (content != null) {
      content.setSelected(true);
    }
    super.onActivate();
  }
}
