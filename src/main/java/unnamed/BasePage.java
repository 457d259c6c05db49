/*
 * Base screen that holds a content view, an optional bottom button bar and an optional menu pager,
 * and pushes them to the Hexin activity when painted. Setup calls such as initPager, buildButtons
 * and setTitle fill the fields that paint later reads. The first paint sets the title and menu,
 * attaches the button bar and shows the content; later paints only show the content again and
 * focus it. Subclasses must assign contentView before paint, and stockButtons, set by
 * buildButtons, decides what activate does.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.qs.app.android.Hexin;

public abstract class BasePage implements View.OnClickListener, Node, ItemFilter {
  protected ViewGroup contentView;
  protected LinearLayout buttonBar;
  protected String title;
  protected CharItemList pager;
  protected boolean hasPrev;
  protected boolean hasNext;
  protected boolean locked;
  protected boolean hidden;
  protected int selectedIndex;
  protected ResourceEntry current;
  protected ThemeColors textStyle;
  protected boolean painted = false;
  private TextElement titleHistory = new TextElement();
  private TextElement textHistory = new TextElement();
  boolean enabled = true;
  protected boolean stockButtons = false;
  protected HexinUiManager trader = Facade.getUiManager();

  /**
   * The first call creates the pager with the given depth and loads the entry's chars. Later calls
   * only append chars, so their depth argument is ignored.
   */
  public void initPager(ResourceEntry accessor, int depth) {
    if (pager == null) {
      pager = new CharItemList(depth);
      pager.setCharInfo(accessor);
    } else pager.appendChars(accessor);
  }

  /**
   * Appends buttons to the bar, creating the bar on the first call, so calling it twice leaves
   * both sets of buttons. Ids 3 and 4 mark OK and cancel, the ids that subclass onClick handlers
   * switch on.
   */
  public void buildButtons(ResourceEntry ue, boolean flag) {
    int len = 0;
    if (buttonBar == null) {
      buttonBar = new LinearLayout(Hexin.getInstance());
      buttonBar.setOrientation(LinearLayout.HORIZONTAL);
    }
    if (flag) {
      Button b = new Button(Hexin.getInstance());
      b.setWidth(LayoutConfig.baseHeight / 2);
      b.setOnClickListener(this);
      b.setId('\003');
      b.setText(HexinUiManager.okLabel);
      Button rb = new Button(Hexin.getInstance());
      rb.setWidth(LayoutConfig.baseHeight / 2);
      rb.setOnClickListener(this);
      rb.setId('\004');
      // The second button reads as exit on view index 0 and as cancel on any other view.
      String name = HexinUiManager.getCurViewIndex() == 0 ? HexinUiManager.exitLabel : HexinUiManager.cancelLabel;
      rb.setText(name);
      buttonBar.addView(b, new LinearLayout.LayoutParams(-2, -2));
      buttonBar.addView(rb, new LinearLayout.LayoutParams(-2, -2));
      stockButtons = false;
    } else {
      if (ue != null) len = ue.chars.length;
      // Makes one button per child when the entry is style A, or style B with at most two
      // children. Any other case, including a null entry, falls back to OK and Cancel.
      if (ue != null && (LayoutConfig.isStyleA(ue.flags) || (LayoutConfig.isStyleB(ue.flags) && len <= 2))) {
        // One button per child entry
        for (int i = 0; i < len; i++) {
          char c = ue.chars[i];
          ResourceEntry item = HexinUiManager.resourceCache.getPage(c);
          Button b = new Button(Hexin.getInstance());
          b.setOnClickListener(this);
          // Children share the width evenly: with baseHeight 480 and 3 children, each button is
          // 160 wide.
          b.setWidth(LayoutConfig.baseHeight / len);
          b.setText(item.label);
          // The id is the child's char code, so a click handler receives the entry code directly.
          b.setId(c);
          buttonBar.addView(b, new LinearLayout.LayoutParams(-2, -2));
        }
        stockButtons = true;
      } else {
        Button okb = new Button(Hexin.getInstance());
        okb.setWidth(LayoutConfig.baseHeight / 2);
        okb.setId('\003');
        okb.setOnClickListener(this);
        Button cb = new Button(Hexin.getInstance());
        cb.setId('\004');
        cb.setOnClickListener(this);
        okb.setText(HexinUiManager.okLabel);
        cb.setWidth(LayoutConfig.baseHeight / 2);
        cb.setText(HexinUiManager.cancelLabel);
        buttonBar.addView(okb, new LinearLayout.LayoutParams(-2, -2));
        buttonBar.addView(cb, new LinearLayout.LayoutParams(-2, -2));
        stockButtons = false;
      }
    }
  }

  @Override
  public void setProperty(String title, String text) {
    if (title != null) setTitle(title);
    if (text != null) addTextHistory(text);
  }

  public void setPagerListener(ItemFilter filter) {
    // Needs initPager to have run first, otherwise pager is null.
    pager.setFilter(filter);
  }

  public void setOpen(boolean value) {}

  @Override
  public void setFlags(boolean prev, boolean next) {
    hasPrev = prev;
    hasNext = next;
  }

  @Override
  public boolean accepts(int value) {
    return false;
  }

  @Override
  public int getLevel() {
    return selectedIndex;
  }

  @Override
  public ContainerElement getStyle() {
    return null;
  }

  @Override
  public void setEnabled2(boolean value) {
    this.enabled = value;
  }

  @Override
  public ResourceEntry getParent() {
    return current;
  }

  public void setTitle(String title) {
    titleHistory.setText(title);
    this.title = title;
  }

  /**
   * Splits baseHeight evenly over the current children, so 4 buttons with baseHeight 480 each get
   * 120. Every child is cast to Button.
   */
  public void resizeButtons() {
    if (buttonBar == null) return;
    if (buttonBar.getChildCount() <= 0) return;
    int cnt = buttonBar.getChildCount();
    for (int i = 0; i < cnt; i++) {
      Button button = (Button) buttonBar.getChildAt(i);
      button.setWidth(LayoutConfig.baseHeight / cnt);
    }
  }

  public void addTextHistory(String text) {
    textHistory.setText(text);
  }

  @Override
  public boolean isActive2() {
    return locked;
  }

  @Override
  public void activate() {
    // Applies only when buildButtons made per-child buttons. The first button labelled "返回" is
    // sent as a key event with type 1000 if its id is 884, and type 0 otherwise. When there is no
    // such button, a type-4 event with code 0 is sent.
    if (stockButtons && buttonBar != null && buttonBar.getChildCount() > 0) {
      int m = buttonBar.getChildCount();
      for (int i = 0; i < m; i++) {
        Button button = (Button) buttonBar.getChildAt(i);
        String txt = button.getText().toString();
        if (txt.equals("返回")) {
          if (884 == button.getId()) {
            Facade.getUiManager().handleKeyEvent(1000, button.getId());
            return;
          }
          Facade.getUiManager().handleKeyEvent(0, button.getId());
          return;
        }
      }
    }
    Facade.getUiManager().handleKeyEvent(4, 0);
  }

  @Override
  public boolean isVisible() {
    return painted;
  }

  @Override
  public void refresh() {}

  public void paint() {
    if (!painted) {
      Log.e("Page.paint()", "invoke page.paint()");
      Hexin.getInstance().updateTitle(title);
      if (pager != null) {
        Hexin.getInstance().setMenuItems(pager);
      }
      // The button bar is added to contentView only on the first paint; adding it again on later
      // paints would give the view a second parent.
      if (buttonBar != null) contentView.addView(buttonBar, new LinearLayout.LayoutParams(-1, -2));
      Hexin.getInstance().setContentView(contentView);
      painted = true;
    } else {
      Hexin.getInstance().setContentView(contentView);
      contentView.requestFocus();
    }
  }

  public boolean isDirty() {
    return false;
  }

  public void resetPager() {
    // Requires a pager; hasPager reports whether one exists.
    pager.rebuild();
  }

  public boolean hasPager() {
    return pager != null;
  }

  public ViewGroup getContentView() {
    return contentView;
  }
}
