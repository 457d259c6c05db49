/*
 * List page that shows the labels of an entry's children and opens the tapped one. The calls run
 * in order: setParent copies the child codes, open resolves each code to a label through the
 * resource cache, and paint shows a ListView backed by those labels. A row click sends that row's
 * code to the session as a type-0 key event. close clears the codes, so open after close yields an
 * empty list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.qs.app.android.Hexin;

public class StockListPage extends BasePage implements AdapterView.OnItemClickListener, Editor {
  private ListView listView;
  private ResourceEntry parentEntry;
  private String[] names = null;
  private int count = 0;
  private char[] codes = null;

  private void fillAdapter() {
    // With no names no adapter is set, so the list stays empty.
    if (names == null || names.length <= 0) return;
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        Hexin.getInstance(), android.R.layout.simple_list_item_1, names);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  private void buildLayout() {
    contentView = new LinearLayout(Hexin.getInstance());
    contentView.addView(listView, new LinearLayout.LayoutParams(-1, -2));
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  public void setSize(int w, int h) {
  }

  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id) {
    // Positions outside the codes array are ignored; codes must be non-null here.
    if (position < 0 || position >= codes.length) return;
    char c = codes[position];
    Hexin.getSession().handleKeyEvent(0, c);
  }

  /**
   * close runs first, so codes is null and a fresh array of the child count is always allocated. A
   * code equal to one already copied, or equal to the zero value of a later unfilled slot, leaves
   * its slot at zero. For example, children {5, 7, 5} give codes {5, 7, 0}.
   */
  @Override
  public void setParent(ResourceEntry parent) {
    if (parent == null) return;
    this.parentEntry = parent;
    this.count = parent.chars == null ? 0 : parent.chars.length;
    close();
    if (codes == null || codes.length < count) codes = new char[count];
    // Copies each child code unless it is already present
    for (int i = 0; i < count; i++) {
      boolean skip = false;
      int cnt = (codes == null) ? 0 : codes.length;
      for (int j = 0; j < cnt; j++) {
        if (parent.chars[i] == codes[j]) {
          skip = true;
          break;
        }
      }
      if (skip == false) codes[i] = parent.chars[i];
    }
  }

  @Override
  public int getWidth() {
    return 0;
  }

  @Override
  public void setWidth(int value) {
  }

  @Override
  public ResourceEntry getParent() {
    return parentEntry;
  }

  @Override
  public void close() {
    codes = null;
  }

  @Override
  public void open() {
    // A null codes array gives an empty names array.
    int size = codes == null ? 0 : codes.length;
    names = new String[size];
    for (int i = 0; i < size; i++) {
      char c = codes[i];
      ResourceEntry entry = HexinUiManager.resourceCache.getPage(c);
      names[i] = entry.label;
    }
  }

  @Override
  public void paint() {
    Hexin.getInstance().updateTitle(title);
    listView = new ListView(Hexin.getInstance());
    // Only the first paint builds the layout and fills the adapter; later paints show the existing
    // content view.
    if (!painted) {
      buildLayout();
      fillAdapter();
      Hexin.getInstance().setContentView(contentView);
      painted = true;
    } else {
      Hexin.getInstance().setContentView(contentView);
    }
  }

  @Override
  public int getHeight() {
    return 0;
  }

  @Override
  public int getDepth() {
    // Depth is the child count recorded by setParent.
    return count;
  }

  @Override
  public Rect2 getModel() {
    return LayoutConfig.layout;
  }
}
