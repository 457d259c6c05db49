/*
 * Shows a data model as a two-up table: transformModel puts each even source row in the left half
 * and the following odd row in the right half of one table row, and is run both when the view is
 * built and on every update. recalcLayout gives all columns equal width, drawValueRows paints the
 * values, and drawStyle then draws border marks from the style over the cells. Scrolling moves the
 * firstRow/lastRow window through scrollBy, a page at a time from the D-pad or a row at a time
 * from a vertical drag. Each change of that window is copied to the model's current row.
 */
package com.evtanix.ui.android;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evtanix.qs.app.android.Hexin;

import unnamed.CanvasDrawer;
import unnamed.DataModel;
import unnamed.FontGroup;
import unnamed.LayoutConfig;
import unnamed.ThemeColors;

public class TableHQ extends TableCtrl {

    /**
     * Column count of the transformed model (two source rows side by side).
     */
    private int expandedCols = 0;

    /**
     * Border styles drawn over the cells.
     */
    private FontGroup style = null;

    /**
     * The source model is reshaped before it is installed, and this view draws no borders and no
     * cursor.
     */
    public TableHQ(Rect rect, DataModel model) {
        super(rect, null);
        setModel(transformModel(model));
        setBorders(false);
        setCursorOn(false);
    }

    @Override
    int drawValueRows(CanvasDrawer canvas, int y, int yclip, boolean rowsVisible, int clipx, boolean cellsVisible, int headerHeight) {
        canvas.setColor(getColorSchema().getNavTextColor());
        canvas.setFont(getValuesFont());
        int fh = getValuesFont().getLineHeight();

        // Centers the text in the cell; with cellHeight 30 and a line height of 20, yofs is 5 and
        // the text sits at y + 8.
        int yofs = (cellHeight - fh) / 2;
        for (int r = firstRow; r < model.getRowCount() && y + cellHeight + 1 <= yclip; r++) {
            lastRow = r;
            int textY = y + 2 + 1 + yofs;
            int x = 3;
            for (int col = 0; col < model.getColumnCount(); col++) {
                drawColumn = col;
                int color = model.getColorAt(col, r);
                Object value = model.getValueAt(col, r);
                int anchor;
                int textX;
                // odd columns are anchored at the right edge of the cell
                if (col % 2 == 1) {
                    anchor = 24;
                    // With 100-pixel columns, column 1 starts at x = 104, so its text is placed at
                    // 198.
                    textX = columnWidths[col] - 6 + x;
                } else {
                    anchor = 20;
                    textX = x + 2;
                }
                if (value != null) {
                    canvas.setColor(color);
                    canvas.drawText(value.toString(), textX, textY, anchor);
                }
                // Each column advances by its width plus a one-pixel separator, and the row stops
                // once it passes clipx.
                x += columnWidths[col] + 1;
                if (x > clipx) {
                    break;
                }

            }

            y += cellHeight + 1;
            if (y > yclip) {
                break;
            }
        }
        return y;
    }

    @Override
    protected void recalcLayout() {
        // When the model has two columns or fewer, this drops to 1.
        frozenColumns = 2;

        if (model != null) {
            rowCount = model.getRowCount();
            columnCount = model.getColumnCount();

            if (frozenColumns >= columnCount) {
                frozenColumns = 1;
            }
        } else {
            columnCount = 0;
            rowCount = 0;
            hasHeaders = false;
        }

        if (columnCount != 0) {
            // all columns share the available width equally
            columnWidths = new int[columnCount];
            // Integer division drops the remainder: a width of 320 split over 6 columns gives 53
            // each and leaves 2 pixels unused, while totalWidth still records the full 320.
            int wid = bounds.width() / (columnCount);
            for(int i=0;i<columnCount;i++){
            	columnWidths[i] = wid;
            }
            totalWidth = bounds.width();
        }
    }

    @Override
    protected void draw(CanvasDrawer graphics, ThemeColors theme, int width,
                               int height, boolean fullRepaint) {
        // The style marks are drawn after the table so they lie on top of the cells.
        super.draw(graphics, theme, width, height, fullRepaint);

        drawStyle(graphics, width, height);
    }

    @Override
    public void adapterCursorLineToView() {

        // A row takes cellHeight plus a one-pixel separator, the same step drawValueRows uses.
        int rowHeight = cellHeight + 1;
        int headerHeight = hasHeaders ? rowHeight : 0;

        int rowsPerFrame = (bounds.height() - headerHeight) / rowHeight;

        if (rowsPerFrame < rowCount) {
            if (selectedRow + rowsPerFrame <= rowCount) {
                firstRow = selectedRow;
            } else {
                firstRow = rowCount - rowsPerFrame;
            }
        }

    }

    /**
     * Draws the border marks from style.types; width is used by most line types and height is not
     * read. Does nothing without a style.
     */
    public void drawStyle(CanvasDrawer graphics, int width, int height) {
        if (style == null)
            return;
        for (int i = 0; i < style.types.length; i++) {
            int mark = style.types[i];

            // high 16 bits: source row + 1, low 16 bits: line type
            int row = ((0xffff0000 & mark) >> 16) - 1;
            int lineType = 0xffff & mark;

            // transformModel puts even source rows in the left half and odd rows in the right
            // half.
            boolean isLeft = (row % 2 == 0);

            // Makes the row relative to the first drawn item, so marks on rows scrolled above the
            // view are skipped.
            row = ((row / 2) - getItemDrawStart());
            if (row >= 0) {
                // The right half starts after the first expandedCols / 2 columns; with 6 columns
                // of 53 pixels it starts at 159.
                int lineX = isLeft ? 0 : getIndexColX2(expandedCols / 2 - 1);
                int lineY = row * (cellHeight + 1);

                graphics.setColor(0xff0000);

                // Type 1 draws the right edge of the cell, 256 its bottom edge, 4096 its top edge,
                // and 16 its left edge.
                switch (lineType) {
                    case 1:
                        graphics.drawLine(lineX + width - 1, lineY, lineX + width - 1, lineY + cellHeight + 1);
                        break;
                    case 256:
                        graphics.drawLine(lineX, lineY + cellHeight, lineX + width - 1, lineY + cellHeight);
                        break;
                    case 4096:
                        graphics.drawLine(lineX, lineY, lineX + width, lineY);
                        break;
                    case 16:
                        // No left edge is drawn when lineX lies within 10 pixels of half of
                        // LayoutConfig.baseHeight.
                        if (lineX > LayoutConfig.baseHeight / 2 + 10
                                || lineX < LayoutConfig.baseHeight / 2 - 10) {
                            graphics.drawLine(lineX, lineY, lineX, lineY + cellHeight + 1);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public int getIndexColX2(int index) {
        int result = 0;
        int i = 0;
        while (index < columnWidths.length && i <= index) {
            result += columnWidths[i];
            i++;
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean eaten = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                scrollBy(-(lastRow - firstRow + 1));
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                scrollBy(lastRow - firstRow + 1);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Hexin.getSession().handleKeyDown(-5, 0);
                break;
            default:
                eaten = false;
                break;
        }

        return eaten;
    }

    /**
     * Whole rows already scrolled during the current drag, counted from the touch-down point.
     */
    int dragRows = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eaten = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A copy is kept because the framework may reuse the event object, and the down
                // position is needed for the whole gesture.
                touchDownEvent = MotionEvent.obtain(event);
                lastTouchEvent = event;
                dragRows = 0;
                eaten = true;
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchEvent = event;
                // Whole rows dragged, truncated toward zero; only the change since the last move
                // is scrolled. With a cellHeight of 30, a 95-pixel downward drag gives extra = 3;
                // if dragRows is 2, this calls scrollBy(-1), because dragging down shows earlier
                // rows.
                int extra = (int) (event.getRawY() - touchDownEvent.getRawY())/ cellHeight;
                if (extra != dragRows) {
                    scrollBy(-(extra - dragRows));
                    dragRows = extra;
                }
                eaten = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchDownEvent = null;
                lastTouchEvent = null;
                eaten = true;
                break;
            case MotionEvent.ACTION_UP:
                lastTouchEvent = event;
                float rawY = event.getRawY() - touchDownEvent.getRawY();

                // round the drag distance to the nearest row
                int y = (int) (rawY > 0 ? rawY + cellHeight / 2 : rawY - cellHeight / 2);
                // Rounding means that a 50-pixel drag with a cellHeight of 30 gives 65 / 30 = 2
                // rows, not the truncated 1.
                int result = y / cellHeight;
                if (result != dragRows) {
                    scrollBy(-(result - dragRows));

                }
                eaten = true;
                break;
            default:
                eaten = false;
        }

        return eaten;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    public void setStyle(FontGroup style) {
        this.style = style;
    }

    /**
     * Places every two source rows side by side in one table row.
     */
    public DataModel transformModel(DataModel dataModel) {
        // Keeps the current row of the model being replaced so it can be set again on the new one.
        int row = 0;
        if (model != null) {
            row = model.getCurrentRow();
        }

        String data[][] = (String[][]) dataModel.getData();
        int colorData[][] = dataModel.getColors();

        DataModel result = new DataModel();

        if (data != null) {
            int rows = data.length;
            // The column count comes from the first row, so every source row needs at least that
            // many entries for the copies below.
            int cols = (rows > 0) ? (data[0].length) : 0;
            if (colorData == null) {
                colorData = newIntGrid(rows, cols);
            }
            expandedCols = cols * 2;
            // An odd row count leaves the right half of the last row with null values and zero
            // colors; null values are not drawn. For example, 5 source rows become 3 table rows.
            String[][] data2 = new String[(rows + 1) / 2][expandedCols];
            int[][] colorData2 = new int[(rows + 1) / 2][expandedCols];

            for (int i = 0; i < rows; i++) {
                if (i % 2 == 0) {
                    System.arraycopy(data[i], 0, data2[i / 2], 0, cols);
                    System.arraycopy(colorData[i], 0, colorData2[i / 2], 0, cols);
                } else {
                    System.arraycopy(data[i], 0, data2[i / 2], cols, cols);
                    System.arraycopy(colorData[i], 0, colorData2[i / 2], cols, cols);
                }
            }

            result.setData(data2, colorData2);
        }

        // The current row is carried over only when a model was already installed.
        if (model != null) {
            result.setCurrentRow(row);
        }

        return result;
    }

    /**
     * Builds a default color grid with every cell set to 0xffffff, or returns null when either
     * size is zero.
     */
    private int[][] newIntGrid(int rows, int cols) {
        int[][] r = null;
        if (rows > 0 && cols > 0) {
            r = new int[rows][cols];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    r[row][col] = 0xffffff;
                }
            }
        }
        return r;
    }

    @Override
    public void update(Rect rect, DataModel model, ThemeColors theme) {
        // Every incoming model is reshaped the same way as in the constructor.
        super.update(rect, transformModel(model), theme);
    }

    /**
     * Moves the window by deltaRow and clamps it to the rows that exist. Nothing moves when all
     * rows already fit. For example, with 20 rows showing rows 10 to 17, a delta of +8 gives
     * lastRow 25; firstRow then drops by 6 to 12, and lastRow becomes 19. The model's current row
     * and a repaint follow only a real change.
     */
    private void scrollBy(int deltaRow) {
        int saveFirstRow = firstRow;
        int visibleRows = lastRow - firstRow + 1;

        if (visibleRows < rowCount) {
            firstRow += deltaRow;
            lastRow += deltaRow;

            if (deltaRow > 0) {
                if (lastRow > (rowCount - 1)) {
                    firstRow -= lastRow - rowCount + 1;
                    lastRow = rowCount - 1;
                }
            } else if (firstRow < 0) {
                firstRow = 0;
                lastRow = visibleRows - 1;
            }

            if (saveFirstRow != firstRow) {
                model.setCurrentRow(firstRow);
                repaint();
            }

        }
    }
}
