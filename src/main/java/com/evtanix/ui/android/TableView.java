/*
 * Draws a TableModel as a text grid with an optional header row, a highlighted cursor row and grid
 * lines. layoutColumns sizes each column from the widths of its texts; onDraw then paints the
 * cursor bar, the header and cells, and finally the lines. Columns before frozenColumns always
 * show, while the rest start at startDrawColumn, which D-pad left/right and horizontal drags
 * shift. The cursor row moves with D-pad up/down or a tap and is copied to model.setCurrentRow;
 * Center/Enter and a tap release report the row to the ViewListener. loadModel must run first,
 * since only it calls setMeter, which sets the minimum width and the row height that layout and
 * drawing use.
 */
package com.evtanix.ui.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.PageStyles;
import unnamed.TableModel;
import unnamed.ThemeColors;
import unnamed.ViewListener;

public class TableView extends View {
    // data
    private TableModel model;
    private int revision;
    /**
     * Width of "X" plus 4; every column starts at this width.
     */
    private int minCellWidth;
    private int rowCount = 0;
    private int colCount = 0;
    private boolean hasHeader = false;
    private boolean cursorVisible = true;
    private boolean pressed = false;
    /**
     * Selected row, kept between 0 and rowCount - 1 by the key and touch handlers.
     */
    private int cursorY = 0;
    private int cursorX;
    private int cellColor;
    // layout
    private int frozenColumns = 2;
    /**
     * First scrollable column drawn. Columns from frozenColumns up to this one are skipped, so
     * later columns shift left; 0 draws every column.
     */
    private int startDrawColumn = 0;
    private int drawColumn = 0;
    /**
     * First row drawn; it is only ever reset to 0 here, so rows are always drawn from the top.
     */
    private int startDrawRow = 0;
    private int drawRow = 0;
    private int viewHeight;
    private int viewWidth;

    private int contentHeight = 0;
    private int[] columnWidths;
    private int totalWidth;
    /**
     * Text line height plus 4; each row also takes a one-pixel separator below it.
     */
    private int rowHeight;

    // rendering
    private ThemeColors theme = ThemeColors.getInstance();
    private Rect bounds = new Rect();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint cursorPaint = new Paint();
    private Paint linePaint = new Paint();
    private ViewListener itemSelectListener;

    private boolean touchMoved = false;
    private String caption = null;
    private boolean scrollEnabled = true;
    private boolean gridEnabled = true;
    private boolean borderEnabled = true;

    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Color.rgb sets alpha to 255, so for example 0x00ff0000 becomes 0xffff0000.
     */
    private int toOpaqueColor(int rgb) {
        return Color.rgb(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    private int cursorOffset() {
        // With rowHeight 20, cursorY 5 and startDrawRow 2, this is 3 * 21 = 63 pixels.
        return (cursorY - startDrawRow) * (rowHeight + 1);
    }

    /**
     * Adds the width of each character. Because len is an int, each step of the += truncates, so
     * the result can fall below the float total. A null string gives -1.
     */
    private int textWidth(String txt) {
        if (txt == null) {
            return -1;
        }
        int cnt = txt.length();
        float widths[] = new float[cnt];
        textPaint.getTextWidths(txt, widths);
        int len = 0;
        for (int i = 0; i < cnt; i++) {
            len += widths[i];
        }
        return len;
    }

    private int lineHeight() {
        // The ascent is negative, so with an ascent of -15, a descent of 4 and a leading of 0 this
        // is 19.
        return textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().leading - textPaint.getFontMetricsInt().ascent;
    }

    private void setMeter() {
        minCellWidth = textWidth("X") + 4;
        rowHeight = lineHeight() + 4;
    }

    /**
     * Recalculates the row and column counts and the column widths. Every
     * column is as wide as its widest cell or header text; remaining space
     * of the bounds is spread over all columns.
     */
    private void layoutColumns() {
        // the leading columns stay visible when scrolling horizontally
        frozenColumns = 2;
        if (model != null) {
            rowCount = model.getRowCount();
            colCount = model.getColumnCount();
            if (frozenColumns >= colCount) {
                frozenColumns = 1;
            }
        } else {
            colCount = 0;
            rowCount = 0;
            hasHeader = false;
        }
        if (colCount == 0) {
            return;
        }
        columnWidths = new int[colCount];
        int i = 0;
        for (; i < colCount; i++) {
            columnWidths[i] = minCellWidth;
        }
        if (model != null) {
            int colsLen = model.getColumnCount();
            int rowLen = model.getRowCount();
            for (int col = 0; col < colsLen; col++) {
                for (int row = 0; row < rowLen; row++) {
                    Object object = model.getValueAt(col, row);
                    if (object == null) {
                        continue;
                    }
                    // The 4 pixels are padding, the same as in minCellWidth.
                    int len = textWidth(object.toString()) + 4;
                    if (len > columnWidths[col]) {
                        columnWidths[col] = len;
                    }
                }
            }
            hasHeader = model.hasHeader();
            if (model.hasHeader()) {
                for (int col = 0; col < colsLen; col++) {
                    Object object = model.getColumnName(col);
                    if (object == null) {
                        continue;
                    }
                    int len = textWidth(object.toString()) + 4;
                    if (len > columnWidths[col]) {
                        columnWidths[col] = len;
                    }
                }
            }
        }
        // Counts a one-pixel line before each column plus one more: widths of 40 and 60 give 1 +
        // 41 + 61 = 103.
        totalWidth = 1;
        for (int j = 0; j < columnWidths.length; j++) {
            totalWidth += columnWidths[j] + 1;
        }
        if (totalWidth < bounds.width()) {
            // The spare width is split evenly and the remainder is dropped: a width of 200 and a
            // total of 103 add 48 to each of 2 columns.
            int cellPixels = (bounds.width() - totalWidth) / colCount;
            for (int j = 0; j < columnWidths.length; j++) {
                columnWidths[j] += cellPixels;
            }
        }
    }

    private int contentEnd;

    /**
     * Draws the header texts centered in their columns, then every row from startDrawRow down to
     * the last row. Rows are not clipped to the height. Skipped scrollable columns take no space,
     * which is how horizontal scrolling moves the content.
     */
    private void drawCells(Canvas g, int width, int height, int x, int y) {
        if (hasHeader) {
            textPaint.setColor(PageStyles.toRgbColor(theme.getNavTextColor()));
            for (int col = 0; col < colCount; col++) {
                if (col < frozenColumns || col >= startDrawColumn) {
                    drawColumn = col;
                    Object object = model.getColumnName(col);
                    if (object != null) {
                        int centerX = columnWidths[col] / 2 + x;
                        int textY = y + 2 + 1 - textPaint.getFontMetricsInt().ascent;
                        // With a column width of 80 and x = 1, centerX is 41, so a 30-pixel text
                        // starts at 26.
                        int textX = (int) (centerX - textPaint.measureText(object.toString()) / 2.0F);
                        g.drawText(object.toString(), textX, textY, textPaint);
                    }
                    x += columnWidths[col] + 1;
                    // Right edge of the header (of the rows when there is no header); onKeyDown
                    // and onTouchEvent only scroll left while this is wider than the view.
                    contentEnd = x;
                }
            }
            y += rowHeight + 1;
        }
        for (int row = startDrawRow; row < rowCount; row++) {
            drawRow = row;
            // Baseline y of the row's text; cellX is the running x position.
            int textY = y + 2 + 1 - textPaint.getFontMetricsInt().ascent;
            int cellX = 3;
            for (int col = 0; col < colCount; col++) {
                if (col < frozenColumns || col >= startDrawColumn) {
                    drawColumn = col;
                    int rgbColor = model.getColorAt(col, row);
                    cellColor = toOpaqueColor(rgbColor);
                    Object object = model.getValueAt(col, row);
                    int textX;
                    // scrollable columns are right-aligned
                    if (col >= frozenColumns && object != null) {
                        // With a width of 80, a cellX of 3 and a 30-pixel text, the text starts at
                        // 52. Frozen columns start at cellX.
                        textX = (int) (columnWidths[col] - 1 + cellX - textPaint.measureText(object.toString()));
                    } else {
                        textX = cellX;
                    }
                    if (object != null) {
                        if (cursorVisible && pressed && col == cursorX && row == cursorY) {
                            textPaint.setColor(cellColor);
                            g.drawText(object.toString(), textX, textY, textPaint);
                        } else {
                            textPaint.setColor(cellColor);
                            g.drawText(object.toString(), textX, textY, textPaint);
                        }
                    }
                    cellX += columnWidths[col] + 1;
                    if (!hasHeader) {
                        contentEnd = cellX;
                    }
                }
            }
            y += rowHeight + 1;
        }
    }

    /**
     * The cursor bar spans the full view width and sits 2 pixels inside the row. A header moves it
     * down by rowHeight only, without the separator. With rowHeight 20, cursor row 3 and
     * startDrawRow 0, its top is 63 + 2 = 65, or 85 with a header, and it is 18 pixels high.
     */
    private void drawCursor(Canvas g, int width, int height) {
        int top = cursorOffset() + 2;
        int cursorHeight = rowHeight - 2;
        if (hasHeader) {
            top += rowHeight;
        }
        g.drawRect(new Rect(1, top, 1 + width, cursorHeight + top), cursorPaint);
    }

    private void drawGrid(Canvas g, int width, int height) {
        // Height of all rows with their separators; this is also how long the vertical lines are.
        contentHeight = rowCount * (rowHeight + 1);
        int y = 0;
        if (hasHeader) {
            y += rowHeight;
            contentHeight += rowHeight;
            g.drawLine(0, 0, width, 0, linePaint);
        }
        for (int j = 0; j <= rowCount; j++) {
            if (y > contentHeight)
                break;
            g.drawLine(0, y, width, y, linePaint);
            y += rowHeight + 1;
        }
        g.drawLine(0, 0, 0, contentHeight, linePaint);
        int x = 0;
        // Draws a vertical line after each drawn column until x reaches the view width, following
        // the same skipping as drawCells.
        for (int i = 0; i < colCount; i++) {
            if (x >= width)
                break;
            if (i < frozenColumns || i >= startDrawColumn) {
                x += columnWidths[i] + 1;
                g.drawLine(x, 0, x, contentHeight, linePaint);
            }
        }
    }

    /**
     * When tableModel is null, the current model is kept and only laid out again. startDrawColumn
     * is set from frozenColumns after layout, which may have lowered it to 1.
     */
    public void loadModel(Rect bounds, TableModel tableModel, ThemeColors theme) {
        setFocusable(true);
        setRect(bounds);
        setTheme(theme);
        setMeter();
        if (tableModel != null) {
            setModel(tableModel);
        } else {
            layoutColumns();
        }
        startDrawColumn = frozenColumns;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("CustomTable", "Drawed");
        viewWidth = getWidth();
        viewHeight = getHeight();
        System.out.println(viewWidth + "----" + viewHeight);
        drawCursor(canvas, viewWidth, viewHeight);
        drawCells(canvas, viewWidth, viewHeight, 1, 0);
        drawGrid(canvas, viewWidth, viewHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        Log.i("CustomTable", "pressed key=" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (startDrawColumn < colCount) {
                if (contentEnd > viewWidth) {
                    startDrawColumn++;
                    postInvalidate();
                    handled = true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (startDrawColumn > frozenColumns) {
                startDrawColumn--;
                postInvalidate();
                handled = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (cursorY > 0) {
                cursorY--;
                model.setCurrentRow(cursorY);
                postInvalidate();
                handled = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (cursorY < rowCount - 1) {
                cursorY++;
                model.setCurrentRow(cursorY);
                postInvalidate();
                handled = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (itemSelectListener != null) {
                itemSelectListener.onViewEvent(this, cursorY);
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        // Row under the finger, each row with its one-pixel separator; the header row is taken
        // away next.
        int y = (int) (event.getY() / (rowHeight + 1));
        boolean handled = false;
        if (hasHeader)
            y--;
        // With rowHeight 20, a touch at y = 45 gives 45 / 21 = 2, which becomes row 1 when there
        // is a header.
        if (action == MotionEvent.ACTION_DOWN) {
            System.out.println(y);
            if (y >= 0 && y < rowCount) {
                cursorY = y;
                model.setCurrentRow(cursorY);
                postInvalidate();
            }
            touchMoved = false;
            handled = true;
        } else if (action == MotionEvent.ACTION_UP) {
            // A release counts as a tap only if no move event came after the touch-down.
            if (y >= 0 && y < rowCount && !touchMoved) {
                if (itemSelectListener != null) {
                    itemSelectListener.onViewEvent(this, y);
                }
                return false;
            }
            touchMoved = false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // horizontal drag scrolls the non-frozen columns
            int historySize = event.getHistorySize();
            if (historySize != 0) {
                // Compares the latest historical x with the current one: a finger moving right
                // shows earlier columns, one moving left shows later ones.
                if (event.getHistoricalX(historySize - 1) < event.getX()) {
                    if (startDrawColumn > frozenColumns) {
                        startDrawColumn--;
                        postInvalidate();
                    }
                    handled = true;
                } else if (event.getHistoricalX(historySize - 1) > event.getX()) {
                    if (startDrawColumn < colCount) {
                        if (contentEnd > viewWidth) {
                            startDrawColumn++;
                            postInvalidate();
                        }
                    }
                    handled = true;
                } else {
                    handled = false;
                }
            }
            touchMoved = true;
        }
        return handled;
    }

    /**
     * Does not request a redraw.
     */
    public void resetYCursors() {
        cursorY = 0;
        startDrawRow = 0;
    }

    /**
     * Sets the tabelModel for the table.
     *
     * @param tableModel new Model
     */
    public void setModel(TableModel tableModel) {
        if (model != null) {

        }
        // Invalid models are rejected before the field is replaced, so the previous model stays
        // installed.
        if (tableModel == null) {
            throw new IllegalArgumentException("model parameter cannot be null");
        }
        if (tableModel != null) {
            if (tableModel.getRowCount() < 0) {
                throw new IllegalArgumentException("model cannot have negative number of rows");
            }
            if (tableModel.getColumnCount() < 0) {
                throw new IllegalArgumentException("model cannot have negative number of cols");
            }
        }

        model = tableModel;
        layoutColumns();
    }

    public void setOnItemSelectListener(ViewListener listener) {
        itemSelectListener = listener;
    }

    public void setRect(Rect rect) {
        bounds.set(rect);
    }

    /**
     * minCellWidth and rowHeight do not follow a new text size until setMeter runs again, which
     * only loadModel does.
     */
    public void setTextPaint(float textSize, Typeface type) {
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(type);
    }

    /**
     * A null theme falls back to the shared ThemeColors instance, and the paints are always
     * rebuilt from the chosen theme.
     */
    public void setTheme(ThemeColors theme) {
        if (theme != null) {
            this.theme = theme;
        } else {
            this.theme = ThemeColors.getInstance();
        }
        setTextPaint(PageStyles.getTextSize(this.theme), PageStyles.getTypeface(this.theme));
        cursorPaint.setColor(PageStyles.toRgbColor(this.theme.getGrayColor()));
        linePaint.setColor(PageStyles.toRgbColor(this.theme.getGrayColor()));
        linePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * With startDrawColumn at 0, every column is drawn until the next horizontal scroll. A cursor
     * on or past the last row is pulled to rowCount - 1, which is -1 for an empty model.
     */
    public void sizeChanged(Rect bounds) {
        revision = 0;
        startDrawColumn = 0;
        drawColumn = 0;
        setRect(bounds);
        layoutColumns();
        if (cursorY >= rowCount - 1) {
            cursorY = rowCount - 1;
            if (model != null) {
                model.setCurrentColumn(cursorX);
                model.setCurrentRow(cursorY);
            }
        }
    }

    /**
     * Works like loadModel without setMeter or focus and without resetting startDrawColumn, and
     * adds the cursor clamp from sizeChanged. postInvalidate lets it be called from a thread other
     * than the UI thread.
     */
    public void update(Rect bounds, TableModel model, ThemeColors theme) {
        setRect(bounds);
        setTheme(theme);
        if (model != null) {
            setModel(model);
        } else {
            layoutColumns();
        }
        if (cursorY >= rowCount - 1) {
            cursorY = rowCount - 1;
            if (this.model != null) {
                this.model.setCurrentColumn(cursorX);
                this.model.setCurrentRow(cursorY);
            }
        }
        postInvalidate();
    }

}
