/*
 * Grid launcher page that shows one icon per child entry and opens the chosen entry through the UI
 * manager. addIndex must run before the first paint, because it supplies the IndexTable of entry
 * codes and loads one image id per offset. The first paint builds an AbsoluteLayout of IconItems;
 * later paints move the same icons into a grid recomputed from the current base sizes.
 * selectedIndex tracks the focused icon and is moved by keys, touch and setLevel. Enter or a tap
 * disables the page and sends items.chars at that icon's id to trader.handleKeyEvent.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.IconItem;

public class IconPage extends BasePage
    implements View.OnKeyListener, View.OnTouchListener, LevelSink {

  AbsoluteLayout iconLayout;
  /**
   * Multiplies rows squared to set the icon count above which paint uses a scrolling container.
   */
  final int fixedCount = 2;
  private int[] imageIds;
  /**
   * Id of the icon under the last touch-down, set back to -1 on cancel. A touch-up acts only on
   * that same icon.
   */
  int pressedId = -1;
  private int rows;
  private int columns;
  private IndexTable items = null;
  private int pageIndex = 0;
  private Drawable background;

  public IconPage() {
    this.hasPrev = false;
    this.hasNext = false;
    this.locked = false;
    // These are replaced by computeGrid before any icon is placed.
    this.rows = 3;
    this.columns = 3;
    this.background =
        Hexin.getInstance()
            .getResources()
            .getDrawable(((Integer) DrawableRegistry.drawableIds.get("background.png")).intValue());
    this.selectedIndex = 0;
    Facade.setInitialized(true);
    this.textStyle = HexinUiManager.themeColors;
  }

  /**
   * Each icon's id equals its index i, which the key and touch handlers use to index items.chars
   * and the layout children.
   */
  private void buildIcons() {
    int msize = itemCount();
    computeGrid(msize);
    iconLayout = new AbsoluteLayout(Hexin.getInstance());
    // Example: baseHeight 800, baseWidth 480, 10 items gives 4 columns and 3 rows, so cells are
    // 200 by 160. Item 6 sits at column 2, row 1, which is x 400, y 160.
    int cellWidth = LayoutConfig.baseHeight / columns;
    int cellHeight = LayoutConfig.baseWidth / rows;
    int fontHeight = textStyle.getFont().getLineHeight();
    iconLayout.setBackgroundColor(0xFFD4D4D4);
    iconLayout.setBackgroundDrawable(background);
    for (int i = 0; i < msize; i++) {
      char value = items.chars[i];
      ResourceEntry ue = HexinUiManager.resourceCache.getPage(value);
      int col = i % columns;
      // pageIndex is 0 here, so row reduces to i / columns.
      int row = (i - pageIndex * rows) / columns;
      IconItem img = new IconItem();
      img.setId(i);
      img.setBitmap(imageIds[i]);

      String name = ue.label;
      // When the current view is the zixun parent, an icon whose index matches a zixun index takes
      // that zixun name instead of the entry label.
      if (AppConfig.hasZixunItems()
          && HexinUiManager.getCurViewIndex() == AppConfig.zixunParentIndex) {
        int cnt = AppConfig.getZixunItemCount();
        for (int k = 0; k < cnt; k++) {
          int cid = AppConfig.getZixunIndex(k);
          if (cid == i) {
            name = AppConfig.getZixunName(k);
            break;
          }
        }
      }
      // A null label becomes empty before it is measured.
      if (name == null) name = "";
      int textWidth = textStyle.getFont().measureText(name);
      img.setText(name, PageStyles.getTextSize(textStyle), fontHeight, textWidth);
      img.setOnTouchListener(this);
      img.setOnKeyListener(this);
      int x = col * cellWidth;
      int y = row * cellHeight;
      iconLayout.addView(img, new AbsoluteLayout.LayoutParams(cellWidth, cellHeight, x, y));
    }
  }

  /**
   * Recomputes the grid from the current base sizes and moves every icon into a new layout. It
   * always takes child 0, so icons keep their order and each index still matches its id.
   */
  private void rebuildLayout() {
    AbsoluteLayout newLayout;
    newLayout = new AbsoluteLayout(Hexin.getInstance());
    int count = iconLayout.getChildCount();
    computeGrid(count);
    int cellWidth = LayoutConfig.baseHeight / columns;
    int cellHeight = LayoutConfig.baseWidth / rows;
    newLayout.setBackgroundColor(0xFFD4D4D4);
    background =
        Hexin.getInstance()
            .getResources()
            .getDrawable(((Integer) DrawableRegistry.drawableIds.get("background.png")).intValue());
    newLayout.setBackgroundDrawable(background);
    // Moves every icon from the old layout into the new grid
    for (int i = 0; i < count; i++) {
      int col = i % columns;
      int row = (i - pageIndex * rows) / columns;
      View view = iconLayout.getChildAt(0);
      iconLayout.removeViewAt(0);
      newLayout.addView(
          view,
          new AbsoluteLayout.LayoutParams(cellWidth, cellHeight, col * cellWidth, row * cellHeight));
    }
    iconLayout = newLayout;
  }

  private int itemCount() {
    return items.getCount();
  }

  /**
   * Image names are the offset plus ".png". A missing name makes the Integer unboxing throw, and
   * the catch then uses the first offset's image.
   */
  private void loadImageIds() {
    if (items == null || !(items instanceof IndexTable)) return;
    int[] offsets = items.getOffsets();
    if (offsets == null) return;
    imageIds = new int[offsets.length];
    for (int i = 0; i < offsets.length; i++) {
      try {
        String id = offsets[i] + ".png";
        imageIds[i] = (Integer) DrawableRegistry.drawableIds.get(id);
      } catch (Exception e) {
        imageIds[i] = (Integer) DrawableRegistry.drawableIds.get(offsets[0] + ".png");
      }
    }
  }

  /**
   * With debugEnabled the focus visuals are skipped, but the selection still moves.
   */
  public void moveFocus(int oldPos, int newPos) {
    IconItem oldItem = (IconItem) iconLayout.getChildAt(oldPos);
    IconItem newItem = (IconItem) iconLayout.getChildAt(newPos);
    if (!AppConfig.debugEnabled) {
      oldItem.setFocused(false);
      newItem.setFocused(true);
    }
    selectView(newItem);
  }

  @Override
  public void addIndex(IndexTable tb) {
    this.items = tb;
    loadImageIds();
  }

  public void selectView(View view) {
    this.selectedIndex = view.getId();
  }

  @Override
  public int getLevel() {
    return selectedIndex;
  }

  @Override
  public void setLevel(int value) {
    // Out-of-range levels are ignored, leaving the selection unchanged.
    if (value >= 0 && value < items.chars.length) {
      this.selectedIndex = value;
    }
  }

  /**
   * Uses 4 columns when baseHeight exceeds baseWidth and 3 otherwise. rows then becomes count
   * divided by columns, rounded up, so 7 items on 3 columns give 3 rows.
   */
  public void computeGrid(int count) {
    if (LayoutConfig.baseHeight > LayoutConfig.baseWidth) {
      columns = 4;
      rows = 3;
    } else {
      columns = 3;
      rows = 4;
    }
    if (count % columns == 0) rows = count / columns;
    else rows = count / columns + 1;
  }

  @Override
  public ResourceEntry getParent() {
    return items;
  }

  @Override
  public void paint() {
    Hexin.getInstance().updateTitle(title);
    if (!painted) {
      Hexin.getInstance().setMenuItems(pager);
      buildIcons();
      if (!enabled) setEnabled2(true);
      // After buildIcons, 10 icons on 4 columns give rows 3 and a threshold of 18, so a plain
      // LinearLayout is used.
      if (iconLayout.getChildCount() > rows * rows * fixedCount)
        contentView = new ScrollView(Hexin.getInstance());
      else contentView = new LinearLayout(Hexin.getInstance());
      contentView.addView(iconLayout, new LinearLayout.LayoutParams(-1, -1));
      Hexin.getInstance().setContentView(contentView);
      if (!AppConfig.debugEnabled) {
        contentView.requestFocus();
        // selectedIndex must be a valid child index here, or the focus cast fails.
        IconItem mn = (IconItem) iconLayout.getChildAt(selectedIndex);
        mn.setFocused(true);
      }
      painted = true;
    } else {
      Log.e("iconPage.Draw", "Draw iconPage after screen changed");
      if (this.pager != null) {
        this.pager.reset();
      }
      Hexin.getInstance().setMenuItems(pager);
      // The old layout is detached before rebuildLayout replaces iconLayout with a new one.
      contentView.removeView(iconLayout);
      rebuildLayout();
      if (!enabled) setEnabled2(true);
      contentView.addView(iconLayout, new LinearLayout.LayoutParams(-1, -1));
      Hexin.getInstance().setContentView(contentView);
      contentView.requestFocus();
      if (!AppConfig.debugEnabled) {
        IconItem mn = (IconItem) iconLayout.getChildAt(selectedIndex);
        mn.setFocused(true);
      }
    }
  }

  @Override
  public void onClick(View view) {}

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    boolean handled = false;
    int action = event.getAction();
    // Only key-up events are handled; key-down returns false.
    if (action != KeyEvent.ACTION_UP) return false;
    // Maps the D-pad and enter keys to internal navigation codes
    int key;
    if (KeyEvent.KEYCODE_DPAD_UP == keyCode) key = -1;
    else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) key = -2;
    else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) key = -3;
    else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) key = -4;
    else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)
      key = -5;
    else key = keyCode;

    int cnt = itemCount();
    // Moves are bounded by the grid edges and the item count, yet each arrow reports handled even
    // when no move happens. With 4 columns and 10 items, from index 9 down (13) and right (9 is
    // the last item) do nothing, and up moves to 5.
    switch (key) {
      case -1:
        if (selectedIndex >= columns) moveFocus(selectedIndex, selectedIndex - columns);
        handled = true;
        break;
      case -2:
        if (selectedIndex + columns < cnt) moveFocus(selectedIndex, selectedIndex + columns);
        handled = true;
        break;
      case -3:
        if (selectedIndex % columns > 0) moveFocus(selectedIndex, selectedIndex - 1);
        handled = true;
        break;
      case -4:
        if (selectedIndex % columns < columns - 1 && selectedIndex < cnt - 1)
          moveFocus(selectedIndex, selectedIndex + 1);
        handled = true;
        break;
      case -5:
        // The page is disabled before the entry code is sent; paint enables it again.
        IconItem mn = (IconItem) iconLayout.getChildAt(selectedIndex);
        this.setEnabled2(false);
        trader.handleKeyEvent(0, items.chars[mn.getId()]);
        handled = true;
        break;
      default:
        break;
    }
    return handled;
  }

  /**
   * Touch-down records the pressed icon and moves focus to it. Touch-up opens the entry only if it
   * lands on the same icon, the page is enabled, and the raw release point lies inside that icon's
   * visible rectangle. Only touch-up returns true.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    boolean handled = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pressedId = view.getId();
        IconItem mn = (IconItem) iconLayout.getChildAt(selectedIndex);
        if (!AppConfig.debugEnabled) {
          mn.setFocused(false);
          IconItem img = (IconItem) view;
          img.setFocused(true);
        }
        selectView(view);
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
        if (pressedId == view.getId()) {
          if (this.enabled == false) break;
          Rect rect = new Rect();
          view.getGlobalVisibleRect(rect);
          if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
            IconItem mn2 = (IconItem) iconLayout.getChildAt(selectedIndex);
            if (!AppConfig.debugEnabled) {
              mn2.setFocused(false);
              IconItem img = (IconItem) view;
              img.setFocused(true);
            }
            selectView(view);
            this.setEnabled2(false);
            trader.handleKeyEvent(0, items.chars[view.getId()]);
          }
        }
        handled = true;
        break;
      case MotionEvent.ACTION_CANCEL:
        pressedId = -1;
        break;
    }
    return handled;
  }
}
