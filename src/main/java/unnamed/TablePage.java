/*
 * Shows a StringTable as an Android table and turns keys, touches and button clicks into trader or
 * UI manager calls. setTable stores the source, sizes a model with an extra first column for the
 * source strings, and sets the title-bar paging flags. setModel then takes the real DataModel and
 * chooses or updates a table view by source type, and paint places the table and an optional
 * button bar in an AbsoluteLayout. setModel, activate and the input handlers read dataSource, so
 * setTable must run first. Paging goes to trader as -1 and -2, and opening a row as -5.
 */
package unnamed;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.TableCJTJ;
import com.evtanix.ui.android.TableCtrl;
import com.evtanix.ui.android.TableHQ;

import javax.microedition.lcdui.J2meCanvas;

/**
 * 页面用于显示表格界面
 */
public class TablePage extends BasePage implements View.OnKeyListener,
		View.OnTouchListener, Controller {
	/**
	 * Set by setRange; while true, onKey copies the model's current row into selectedIndex after
	 * each key.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Row given by setIndex, applied after selectedIndex in setModel; -1 means none, and setRegion
	 * resets it when it picks a row.
	 */
	private int pendingRow = -1;
	private boolean hasData;
	private DataModel tableModel;

	private J2meCanvas tableView;
	private FontGroup tableStyle;
	/**
	 * Title-bar paging flags from the source's low two bits, separate from the inherited hasPrev
	 * and hasNext that the paging keys test.
	 */
	private boolean hasPrevious = false;
	private boolean hasNextPage = false;
	/**
	 * Set through setSelected and read through isEmpty; once true, paging requests are no longer
	 * sent to trader.
	 */
	private boolean suppressKeys = false;

	private Rect visibleBounds;
	private StringTable dataSource;
	private int rowCount;
	private int columnCount;

	public TablePage() {
		contentView = new AbsoluteLayout(Hexin.getInstance());
		visibleBounds = new Rect();
		visibleBounds.set(
				0,
				0,
				LayoutConfig.baseHeight,
				LayoutConfig.baseWidth
						- LayoutConfig.getVisibleTop());
		hasPrev = false;
		hasNext = false;
		locked = false;
		hidden = false;
		selectedIndex = 0;
		dataSource = null;
		rowCount = 0;
		columnCount = 0;
	}

	private boolean isAvailable() {
		return true;
	}

	@Override
	public void setRange(int rows, int cols) {
		// dataSource must already be set. With strings the model gets one more column, and each
		// string is written with setCell at 0 and its index; e.g. setTable with 3 strings calls
		// setRange(3, 0) and builds a 3 by 1 model.
		String[] strings = dataSource.getStrings();
		setPendingRefresh(true);
		int length = 0;
		if (strings != null && (length = strings.length) > 0) {
			cols++;
			setPendingRefresh(true);
		}
		tableModel = new DataModel(rows, cols);
		if (strings != null && length > 0) {
			for (int nRow = 0; nRow < length; nRow++) {
				tableModel.setCell(0, nRow, strings[nRow].toString(), 0xf0f0f0);
			}
		}

		this.rowCount = rows;
		this.columnCount = cols;
		// Keeps selectedIndex within 0..rowCount-1, and at 0 when there are no rows.
		selectedIndex = Math.min(selectedIndex, rowCount - 1);
		selectedIndex = Math.max(selectedIndex, 0);
	}

	@Override
	public void setRegion(int x, int y, int type) {
		switch (type) {
		case 0x8200:
			if (x >= 1 && x <= rowCount) {
				sendTableKey(1);
			} else if (x <= -1 && x >= (-rowCount)) {
				sendTableKey(2);
			} else {
				sendTableKey(0);
			}

			// index is |x| - 1 with the sign of x; with rowCount 10, x = 3 gives selectedIndex 2,
			// x = -1 gives 9 and x = -3 gives 7.
			int index = x < 0 ? x * (-1) : x;
			index--;
			index = x < 0 ? index * (-1) : index;
			// The position counts from the first row when positive and back from the last row
			// when negative: 1 is the first row, -1 the last. It wins over the row kept from the
			// page before.
			if (x != 0 && Math.abs(x) <= rowCount) {
				selectedIndex = x < 0 ? rowCount - 1 + index : index;
				pendingRow = -1;
			}
			break;

		case 0x8201:
			// Negative x selects row 0; otherwise x wraps by y, e.g. x 12 with y 10 gives 2, and y
			// 0 keeps x without dividing.
			if (x < 0) {
				selectedIndex = 0;
			} else {
				selectedIndex = (y != 0) ? (x % y) : x;
			}
			break;
		}
	}

	@Override
	public void setTable(StringTable stringTable) {
		dataSource = stringTable;
		String[] strings = dataSource.getStrings();
		if (strings != null && strings.length > 0) {
			hasData = true;
			setRange(strings.length, 0);
		}
		//根据标志设置上下翻页状态
		if (dataSource.type != 0x17) {
			// Type 0x17 sets neither flag; otherwise low bits 2 set previous and 1 sets next,
			// while 0 and 3 set neither. Flags are not cleared here.
			if ((dataSource.flags & 3) == 2) {
				hasPrevious = true;
			} else if ((dataSource.flags & 3) == 1) {
				hasNextPage = true;
			}
		}
	}

	@Override
	public void setModel(DataModel dataModel) {
		tableModel = dataModel;
		// selectedIndex is applied first so that a pending row from setIndex overrides it.
		tableModel.setCurrentRow(selectedIndex);
		if (pendingRow >= 0) {
			tableModel.setCurrentRow(pendingRow);
		}
		int height = stockButtons && buttonBar != null ? LayoutConfig.baseWidth
				- LayoutConfig.getVisibleTop() : LayoutConfig.baseWidth;
		visibleBounds.set(0, 0, LayoutConfig.baseHeight, height);
		tableModel.setTableType(dataSource.type);
		// Quote types update an existing view as a TableCtrl or create a TableHQ with the style
		// from setHandler; type 377 notifies a listening view or creates a TableCJTJ; other types
		// update or create a TableCtrl.
		switch (dataSource.type) {
		case 1:
		case 5:
		case 332:
		case 650:
		case 659:
		case 660:
			//将DataModel中的表格数据显示出来
			if(tableView != null){
	           TableCtrl tableCtrl = (TableCtrl)this.tableView;	
	           tableCtrl.update(this.visibleBounds, dataModel, HexinUiManager.themeColors);
	            return;
	        } else{
	            //创建行情表格
	            this.tableView =new TableHQ(this.visibleBounds,dataModel);
	            ((TableHQ) this.tableView).setStyle(tableStyle);
	            return;
	        }
			
		case 377:
			if (tableView != null && tableView instanceof TableModelListener) {
				TableModelListener tableModelListener = (TableModelListener) tableView;
				tableModelListener.tableModelChanged(dataModel);
			} else {
				tableView = new TableCJTJ(visibleBounds, dataModel);
			}
			break;

		default:
			if (tableView != null) {
				TableCtrl tableCtrl = (TableCtrl) tableView;
				tableCtrl.update(visibleBounds, dataModel, HexinUiManager.themeColors);
				break;
			}
			tableView = new TableCtrl(visibleBounds, null, dataModel,
					HexinUiManager.themeColors, dataSource.flags);
			// This page becomes the key and touch listener for a TableCtrl created here.
			tableView.setOnKeyListener(this);
			tableView.setOnTouchListener(this);
			break;
		}
	}

	@Override
	public void setHandler(FontGroup style) {
		tableStyle = style;
	}

	@Override
	public void setFlags(boolean prev, boolean next) {
		super.setFlags(prev, next);
		if (tableModel != null) {
			tableModel.setHasPrevPage(prev);
			tableModel.setHasNextPage(next);
		}
	}

	@Override
	public boolean accepts(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			trader.handleKeyEvent(KeyEvent.KEYCODE_BACK, 0);
			break;

		default:
			trader.handleKeyEvent(0, keyCode);
			break;
		}
		return true;
	}

	@Override
	public void setMode(int mode) {
		selectedIndex = mode;
	}

	@Override
	public void setReady(boolean flag) {
		if (tableModel == null || flag) {
			return;
		} else {
			tableModel.setData(null);
			return;
		}
	}

	@Override
	public ResourceEntry getParent() {
		return dataSource;
	}

	@Override
	public void setIndex(int index) {
		pendingRow = index;
	}

	@Override
	public void setSelected(boolean flag) {
		suppressKeys = flag;
	}

	public void sendTableKey(int key) {
		if (tableModel != null) {
			tableModel.handleKey(key);
		}
	}

	public void setPendingRefresh(boolean flag) {
        pendingRefresh = flag;
    }

	@Override
	public int getCount() {
		return tableModel != null ? tableModel.getCurrentRow() : 0;
	}

	@Override
	public void activate() {
		if (dataSource.type == 0x35) {
			Facade.getUiManager().handleKeyEvent(KeyEvent.KEYCODE_BACK,0);
		} else {
			super.activate();
		}
	}

	@Override
	public void refresh() {
		// Zero width makes the next paint differ from baseHeight, so it resets the bounds, resizes
		// the view and clears the content.
		visibleBounds.set(0, 0, 0, 0);
	}

	@Override
	public DataModel getModel() {
		return tableModel;
	}

	@Override
	public boolean isOpen() {
		return hasData;
	}

	@Override
	public void paint() {
		Hexin.getInstance().updateTitle(title);
		Hexin.getInstance().updateRightButton(hasPrevious,hasNextPage);
		int height = (this.stockButtons && this.buttonBar != null) ? (LayoutConfig.baseWidth - LayoutConfig.getVisibleTop())
				: (LayoutConfig.baseWidth);
		// Removing all views here lets the checks below add the table and bar again at the new
		// size.
		if (this.visibleBounds.width() != LayoutConfig.baseHeight) {
			this.visibleBounds.set(0, 0, LayoutConfig.baseHeight, height);
			if (this.tableView != null) {
				this.tableView.sizeChanged(visibleBounds);
			}
			this.contentView.removeAllViews();
		}
		if (pager != null) {
            pager.reset();
        }
		Hexin.getInstance().setMenuItems(pager);
		if (this.tableView != null && this.contentView.indexOfChild(tableView) == -1) {
			this.contentView.addView(this.tableView, new AbsoluteLayout.LayoutParams(this.visibleBounds.width(), this.visibleBounds.height(), 0, 0));
		}
		if (stockButtons && this.buttonBar != null && this.contentView.indexOfChild(this.buttonBar) == -1 && isAvailable()) {
			// The bar sits just below the table, as tall as getVisibleTop; its buttons lose focus
			// so the D-pad stays on the table.
			this.contentView.addView(this.buttonBar, new AbsoluteLayout.LayoutParams(this.visibleBounds.width(), LayoutConfig.getVisibleTop(), 0, this.visibleBounds.height()));
			int childCount = this.buttonBar.getChildCount();
			for (int m = 0; m < childCount; m++) {
				this.buttonBar.getChildAt(m).setFocusable(false);
			}
		}
		Hexin.getInstance().setContentView(this.contentView);
		if(tableView != null){
			tableView.requestFocus();
		}
	}

	@Override
	public boolean isLocked() {
		// Locked when bit 0x8000 of the flags is set; no source counts as unlocked.
		return dataSource == null ? false : (dataSource.flags & 0x8000) == 0x8000;
	}

	@Override
	public int getCapacity() {
		return rowCount;
	}

	@Override
	public boolean isEmpty() {
		return suppressKeys;
	}

	/**
	 * 底部按钮点击处理
	 */
	@Override
	public void onClick(View view) {
		// With two bar buttons the first stores the current row and goes to trader; any other
		// click goes to the UI manager, as the second argument when stockButtons is set, else as
		// the first.
		if (buttonBar.indexOfChild(view) == 0 && buttonBar.getChildCount() == 2) {
			selectedIndex = tableModel.getCurrentRow();
			setEnabled2(false);
			trader.handleKeyEvent(0, view.getId());
			return;
		} else {
			setEnabled2(false);
			if (stockButtons) {
				Facade.getUiManager().handleKeyEvent(0, view.getId());	
			} else {
				Facade.getUiManager().handleKeyEvent(view.getId(), 0);
			}
			return;
		}
	}

	/**
	 * 键盘上下左右事件监听
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		// Only key release is handled; without a model or rows the key is left unhandled.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (tableModel == null) {
				return false;
			}
			int tableSize = tableModel.getSize();
			int currentRow = tableModel.getCurrentRow();
			if (tableSize <= 0) {
				return false;
			}
			//当前页处理,点击到上一页/下一页之间相互转换
			switch (keyCode) {
			// 点击上一页
			case KeyEvent.KEYCODE_DPAD_UP:
				//hasPrev 有上一页标志
				if (hasPrev && currentRow == 0 && tableSize > 0) {
					if (!isEmpty()) {
						trader.handleKeyDown(-1, 0);
						((TableCtrl) tableView).reSetYCursors();
						selectedIndex = 0;
					}
					setSelected(true);
					return true;
				}
				break;
				// 点击下一页
			case KeyEvent.KEYCODE_DPAD_DOWN:
				//hasNext 有下一页标志
				if (hasNext && currentRow == tableSize - 1 && currentRow >= 0) {
					if (!isEmpty()) {
						trader.handleKeyDown(-2, 0);
						((TableCtrl) tableView).reSetYCursors();
						selectedIndex = 0;
					}
					setSelected(true);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:	
				// Center on type 0x1c3 goes to the session; on other types it falls through to the
				// enter handling.
				if(dataSource.type == 0x1c3){
					Hexin.getSession().handleKeyEvent(4, 0);
					break;
				}
			case KeyEvent.KEYCODE_ENTER:
				// A logged-in trader leaves the key unhandled; otherwise, when
				// LayoutConfig.hasFlag20000 holds for the flags and rows exist, the current row is
				// opened with -5.
				if(trader.isLoggedIn()){
					return false;
				}
				trader.setLoggedIn(false);
				selectedIndex = currentRow;
				if (LayoutConfig.hasFlag20000(dataSource.flags)
						&& tableSize > 0) {
					trader.handleKeyDown(-5, selectedIndex);
					return true;
				}

				break;
			}
			//键盘输入数字字母处理
			if(TextUtils.isDigitCode(keyCode) || TextUtils.isLetterCode(keyCode)){

				// Letters and digits open the quick input popup only when quick input is on, the
				// table is not locked and the low two flag bits are 1 or 2.
				int replyType = dataSource.flags & 3;
				if(!trader.quickInputDisabled && !isLocked() && (replyType == 2 || replyType == 1)){
					Facade.showInputPopup(TextUtils.digitForCode(keyCode));
					return true;
				}
			}
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (tableView != null) {
					TableCtrl tableCtrl = (TableCtrl) tableView;
					result = tableCtrl.onKey(keyCode);
				}
				break;
			default:
				result = false;
				break;
			}
			// While a refresh is pending, the selection follows the row the view moved to.
			if (tableView != null && isRefreshPending()) {
				selectedIndex = tableModel.getCurrentRow();
			}
		}
		return result;
	}

	/**
	 * 点击屏幕处理
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int y = (int) event.getY();
		int x = (int) event.getX();
		// Touches outside visibleBounds are not consumed; inside, any result but 105 is. 101 opens
		// the row, 102 and 103 page back and forward, and touch paging also needs hasFlag20000.
		if (visibleBounds.contains(x, y)) {
			int touchResult = ((TableCtrl) tableView).onTouch(event);
			if (touchResult != 105) {
				switch (touchResult) {
				case 101:
					selectedIndex = tableModel.getCurrentRow();
					if (LayoutConfig.hasFlag20000(dataSource.flags)
							&& tableModel.getSize() > 0){
						trader.handleKeyDown(-5, selectedIndex);
					}
					break;

				case 102:
					if (hasPrev) {
						if (!isEmpty()
								&& LayoutConfig.hasFlag20000(dataSource.flags)){
							trader.handleKeyDown(-1, 0);
							((TableCtrl) tableView).reSetYCursors();
							selectedIndex = 0;
						}
						setSelected(true);
					}
					break;

				case 103:
					if (hasNext) {
						if (!isEmpty()
								&& LayoutConfig.hasFlag20000(dataSource.flags)){
							trader.handleKeyDown(-2, 0);
							((TableCtrl) tableView).reSetYCursors();
							selectedIndex = 0;
						}
						setSelected(true);
					}
					break;

				}
				return true;
			}
		}
		return false;
	}

	public boolean isRefreshPending() {
		return pendingRefresh;
	}

}
