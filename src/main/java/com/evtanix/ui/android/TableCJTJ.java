/*
 * Paints a table model in two panels inside the stored bounds: a pie chart whose slice sizes come
 * from the percentages in column 3, and a grid of every column but the first, with a two-part
 * vertical label strip beside it. paint splits the bounds along their longer side and hands one
 * half to each panel. drawCJTJ_Tpage builds label widgets and passes them to drawGrid for layout.
 * The canvas registers itself as a listener on its model, and each change notice re-registers it
 * and triggers a repaint.
 */
package com.evtanix.ui.android;

import android.graphics.Rect;

import javax.microedition.lcdui.J2meCanvas;

import unnamed.ColorLabelWidget;
import unnamed.CanvasDrawer;
import unnamed.AppConfig;
import unnamed.HexinUiManager;
import unnamed.LabelWidget;
import unnamed.LayoutConfig;
import unnamed.TableModel;
import unnamed.TableModelListener;
import unnamed.Widget;

public class TableCJTJ extends J2meCanvas implements TableModelListener {

	/**
	 * Pixels added above and below the font in each row; plus one, it is also each widget's inset
	 * inside its cell. With the value 1 and a font height of 16, a row is 18 pixels tall.
	 */
	private int padding = 1;
	/**
	 * Color of every grid line and of the final border of the side strip in drawCJTJ_Tpage.
	 */
	private int lineColor = 0xff0000;

	private Rect bounds = new Rect();

	private boolean showSimple;

	private TableModel tableModel;

	/**
	 * Registers with the model before copying the rect's values, so a null model throws
	 * NullPointerException from addListener.
	 */
	public TableCJTJ(Rect rect, TableModel model) {
		setTableModel(model);
		bounds.set(rect);
	}



	private int rowHeight() {
		return LayoutConfig.fontHeight + padding * 2;
	}

	/**
	 * Each row is rowHeight tall and each column is gridWidth divided by the column count. With
	 * drawLine, it draws a top line for each row, the column lines once while on row 0, and then
	 * the right and bottom closing lines. Only widgets[0].length is read, so every row must be at
	 * least that long.
	 */
	private void drawGrid(CanvasDrawer g, Widget[][] widgets, int colors[][], int gridWidth, int gridHeight, int offsetx,
			int offsety, boolean drawLine, boolean sel) {
		if (widgets == null || widgets.length == 0) return;

		int grow = LayoutConfig.fontHeight + padding * 2;
		int row = widgets.length;
		// Integer division can leave a remainder, so w may be narrower than gridWidth; the closing
		// lines are drawn at w.
		int width = gridWidth / widgets[0].length;
		int w = width * widgets[0].length;
		for (int r = 0; r < row; r++) {
			// rows after the fourth reuse the colors of the first four
			int colorRow = r > 3 ? r - 4 : r;

			if (drawLine) {
				g.setColor(lineColor);
				g.drawLine(offsetx, r * grow + offsety, offsetx + w, r * grow + offsety);
			}

			for (int c = 0; c < widgets[0].length; c++) {
				if (drawLine) {
					if (r == 0) {
						g.setColor(lineColor);
						g.drawLine(c * width + offsetx, offsety, c * width + offsetx, offsety + gridHeight);
					}
				}
				// With sel, every cell is painted with 0xffffff and colors is ignored.
				if (sel)
					widgets[r][c].paint(g, c * width + offsetx + padding + 1, r * grow + offsety + padding + 1, 0xffffff);
				else
					widgets[r][c].paint(g, c * width + offsetx + padding + 1, r * grow + offsety + padding + 1, colors[colorRow][c]);
			}

		}

		if (drawLine) {
			g.setColor(lineColor);
			g.drawLine(offsetx + w, offsety, offsetx + w, offsety + gridHeight);
			g.drawLine(offsetx, offsety + gridHeight, offsetx + w, offsety + gridHeight);
		}
	}

	private int getLabelHeight() {

		return HexinUiManager.useFixedLabelHeight ? HexinUiManager.rowHeightBase : LayoutConfig.fontHeight + 1;
	}



	/**
	 * For 480x320 the pie gets (0,0,240,320) and the grid gets (240,0,480,320); for 320x480 the
	 * pie gets the top 240 pixels and the grid the bottom 240.
	 */
	protected void drawPages(CanvasDrawer g, int width, int height) {
		if (width > height) {
			Rect rectY = new Rect(0, 0, width / 2, height);
			Rect rectT = new Rect(width / 2, 0, width, height);
			drawCJTJ_Ypage(g, rectY);
			drawCJTJ_Tpage(g, rectT);
		} else {
			Rect rectY = new Rect(0, 0, width, height / 2);
			Rect rectT = new Rect(0, height / 2, width, height);
			drawCJTJ_Ypage(g, rectY);
			drawCJTJ_Tpage(g, rectT);
		}

	}

	public void drawCJTJ_Tpage(CanvasDrawer g, Rect r) {

		int rowH = rowHeight();
		int offsetx;
		int maxHeight, maxWidth;

		int rown = tableModel.getRowCount();
		int grid_h = rown * rowH;
		// Centers the title row plus the grid vertically in r, then shifts everything up by
		// tableOffsetY. For a height of 300 and 8 rows of 18, this gives (300 - 162) / 2 = 69
		// below r.top.
		int startY = (r.height() - (grid_h + rowH)) / 2 + r.top - AppConfig.tableOffsetY;

		offsetx = r.left + 5;
		g.setColor(0xffffff);
		g.drawText("逐笔成交成交量统计", 5 + r.left, startY, 20);
		// Leaves a 5-pixel margin on each side, plus the side strip's width of charWidth + 1,
		// outside the grid.
		maxWidth = r.width() - 5 * 2 - (LayoutConfig.charWidth) - 1;

		int columnN = tableModel.getColumnCount();

		int alignx = offsetx + (LayoutConfig.charWidth + 1);
		int offsety = startY + rowH;
		// With padding 1 this equals grid_h, so the side strip is as tall as the grid.
		maxHeight = rown * (LayoutConfig.fontHeight + 2);
		int s_h = maxHeight;

		int h = s_h / 2;
		int ind = s_h / 4;

		g.setColor(0xffffff);
		g.strokeRect(offsetx, offsety, LayoutConfig.charWidth + 1, s_h);
		// Four characters are stacked so that the third sits at the quarter point of the upper
		// half; the next four repeat this pattern in the lower half, offset by h.
		g.drawText("主", offsetx, offsety + ind - LayoutConfig.fontHeight * 2, 20);
		g.drawText("动", offsetx, offsety + ind - LayoutConfig.fontHeight * 1, 20);
		g.drawText("买", offsetx, offsety + ind, 20);
		g.drawText("入", offsetx, offsety + ind + LayoutConfig.fontHeight * 1, 20);
		g.drawText("主", offsetx, offsety + h + ind - LayoutConfig.fontHeight * 2, 20);
		g.drawText("动", offsetx, offsety + h + ind - LayoutConfig.fontHeight * 1, 20);
		g.drawText("卖", offsetx, offsety + h + ind, 20);
		g.drawText("出", offsetx, offsety + h + ind + LayoutConfig.fontHeight * 1, 20);

		int colLen = columnN - 1;
		// Model column 0 is not shown, so grid column c - 1 holds model column c. Note that
		// getValueAt takes the column first and the row second.
		Widget[][] widgets = new Widget[rown][colLen];
		// The colors array is sized 8 by the grid's columns but left all zero, and drawGrid indexes
		// it as [row mod 4][column].
		int[][] colors = new int[8][colLen];
		int c, r1;

		for (r1 = 0; r1 < rown; r1++) {

			for (c = 1; c < columnN; c++) {
				// the first data column is drawn with the row's slice color
				if (c == 1) {

					widgets[r1][c - 1] = new ColorLabelWidget();
					widgets[r1][c - 1].setText((String) tableModel.getValueAt(c, r1));
					widgets[r1][c - 1].setSelected(true);
					// Rows 0 to 7 get the same colors as their pie slices in drawCJTJ_Ypage; any
					// later row has no color set here.
					switch (r1) {
					case 0:
						widgets[r1][c - 1].setColor(0xff0000);
						break;
					case 1:
						widgets[r1][c - 1].setColor(0xbe0404);
						break;
					case 2:
						widgets[r1][c - 1].setColor(0x850202);
						break;
					case 3:
						widgets[r1][c - 1].setColor(0x470303);
						break;
					case 4:
						widgets[r1][c - 1].setColor(0x0cff00);
						break;
					case 5:
						widgets[r1][c - 1].setColor(0x0cba03);
						break;
					case 6:
						widgets[r1][c - 1].setColor(0x088402);
						break;
					case 7:
						widgets[r1][c - 1].setColor(0x055301);
						break;
					default:
						break;
					}

				} else {
					widgets[r1][c - 1] = new LabelWidget();
					widgets[r1][c - 1].setText((String) tableModel.getValueAt(c, r1));
					widgets[r1][c - 1].setSelected(false);
				}

			}
		}

		drawGrid(g, widgets, colors, maxWidth, grid_h, alignx, offsety, true, false);

		g.setColor(lineColor);
		// Stroked again after the grid, so the strip's final border is in lineColor rather than
		// white.
		g.strokeRect(offsetx, offsety, LayoutConfig.charWidth + 1, s_h);
	}

	public void drawCJTJ_Ypage(CanvasDrawer g, Rect r) {
		if (tableModel == null)
			return;



		int width;
		int offset = LayoutConfig.fontHeight / 2;

		// Tall case: for r of 200x210 with offset 8 and label height 17, width starts at 100; 225
		// exceeds 210, so width becomes 100 - 15 / 2 = 93.
		if (r.height() >= r.width()) {
			width = r.width() / 2;
			if ((width * 2 + offset + getLabelHeight()) > r.height()) {

				width = width - (width * 2 + offset + getLabelHeight() - r.height()) / 2;
			}
		}
		else {
			// Wide case: width is half the height left after the label height and 5 pixels.
			width = (r.height() - getLabelHeight() - 5) / 2;
		}
		if (HexinUiManager.useFixedLabelHeight)
			width = width - getLabelHeight() / 2;

		if (tableModel != null) {
			int angle = 0;
			int t_angle = 0;
			int[] nums = new int[tableModel.getRowCount()];
			String[] names = new String[tableModel.getRowCount()];
			int row, column;
			for (row = 0; row < tableModel.getRowCount(); row++) {

				for (column = 0; column < tableModel.getColumnCount(); column++) {
					// column 3 holds a percentage such as "25%"; the last row takes the remaining degrees
					if (column == 3) {

						int pIndex = ((String) tableModel.getValueAt(column, row)).indexOf("%");
						String str = pIndex < 0 ? (String) tableModel.getValueAt(column, row) : ((String) tableModel.getValueAt(column, row)).substring(0, pIndex);
						int per = 0;
						if (str != null) {
							try {
								per = Integer.parseInt(str);
							} catch (Exception e) {
								// A value that fails to parse leaves the row's slice at 0 and adds
								// nothing to t_angle.
								continue;
							}

						}
						// A percentage is rounded to the nearest degree: 25 gives (9000 + 50) /
						// 100 = 90. The last row takes whatever remains, so the slices total
						// exactly 360; for example, 33, 33 and 34 give 119, 119 and 122.
						if (row == tableModel.getRowCount() - 1) {
							angle = 360 - t_angle;
						} else
							angle = (per * 360 + 50) / 100;

						nums[row] = angle;
						t_angle += angle;
					}
					if (column == 1) {
						names[row] = tableModel.getValueAt(column, row).toString();
					}
				}
			}
			// slices after the fourth are taken in reverse order from the end
			int[] n_nums = new int[nums.length];
			// With eight slices, positions 4 to 7 take nums[7], nums[6], nums[5] and nums[4]. The
			// colors for cases 4 to 7 below are reversed to match, so each row keeps the same
			// color as in the grid.
			int i = 0, e = n_nums.length - 1;
			int largestSlice = 0;
			for (i = 0; i < nums.length; i++) {
				if (i > 3) {
					n_nums[i] = nums[e];
					e--;
				} else
					n_nums[i] = nums[i];
				if (largestSlice < n_nums[i])
					largestSlice = n_nums[i];
			}
			// Places the arc so its center lies near r.width / 2; its bounding box is width * 2 -
			// 5 pixels square.
			int arcOff = r.width() / 2 - width + 2;
			angle = 360;
			// every arc ends at the same point; each later slice overdraws a shorter sweep
			for (int num = 0; num < n_nums.length; num++) {
				// Slices after the eighth keep the previous slice's color.
				switch (num) {
				case 0:
					g.setColor(0xff0000);
					break;
				case 1:
					g.setColor(0xbe0404);
					break;
				case 2:
					g.setColor(0x850202);
					break;
				case 3:
					g.setColor(0x470303);
					break;
				case 4:
					g.setColor(0x055301);
					break;
				case 5:
					g.setColor(0x088402);
					break;
				case 6:
					g.setColor(0x0cba03);
					break;
				case 7:
					g.setColor(0x0cff00);
					break;
				default:
					break;
				}

				// Slice 0 is a full circle starting at 270. With 90-degree slices, the second arc
				// starts at 360 and sweeps 270, which leaves 270 to 360 in the first color.
				g.drawArc(arcOff, (r.height() - width) / 2 - width * 40 / 77, (width * 2 - 5), (width * 2 - 5), 630 - angle,
						angle, true);
				angle -= n_nums[num];
			}
		}
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public boolean isShowSimple() {
		return showSimple;
	}

	@Override
	public void paint(CanvasDrawer g) {
		this.drawPages(g, bounds.width(), bounds.height());
	}

	public void setShowSimple(boolean showSimple) {
		this.showSimple = showSimple;
	}

	/**
	 * If the argument is null, a NullPointerException is thrown by addListener after the old
	 * registration has already been removed.
	 */
	public void setTableModel(TableModel tableModel) {
		// Moves the registration from the old model to the new one (or renews it on the same one).
		if (this.tableModel != null) {
			this.tableModel.removeListener(this);
		}
		this.tableModel = tableModel;
		this.tableModel.addListener(this);
	}

	@Override
	public void sizeChanged(Rect bounds) {
		super.sizeChanged(bounds);
		// Keeps the passed Rect itself, whereas the constructor copies the values; paint reads its
		// width and height.
		this.bounds = bounds;
	}

	@Override
	public void tableModelChanged(TableModel tableModel) {
		// Registration is renewed first; the model's data is read only during the repaint.
		setTableModel(tableModel);
		repaint();
	}


}
