/*
 * Draws a model's cells as a scrollable grid on a canvas, with an optional title, a header row,
 * border lines and scroll arrows, and moves a row and column cursor by keys and touch gestures.
 * recalcLayout measures every value and header to size the columns. draw then paints headers,
 * value rows, grid and title in that order, and those steps record lastRow, drawColumn and
 * allCellsVisible, which later key, touch and arrow logic reads. The first frozenColumns columns
 * are placed at the left and the scrolled columns follow from firstVisibleColumn. Cursor and
 * scroll state are written back to the model, and the control listens to the model so that data
 * changes re-run the layout.
 */
package com.evtanix.ui.android;

import android.graphics.Rect;
import android.view.MotionEvent;

import javax.microedition.lcdui.J2meCanvas;

import unnamed.AppConfig;
import unnamed.CanvasDrawer;
import unnamed.DataModel;
import unnamed.LayoutConfig;
import unnamed.TableModel;
import unnamed.TableModelListener;
import unnamed.TextMetrics;
import unnamed.ThemeColors;

public class TableCtrl extends J2meCanvas implements TableModelListener {
    /**
     * Cached from the model by recalcLayout and set to zero when there is no model; drawing,
     * paging and clamping read these rather than asking the model again.
     */
    protected int rowCount = 0;
    protected int columnCount = 0;
    private String title = null;
    private boolean bordersOn = true;
    /**
     * Copied from model.hasHeader() in recalcLayout and cleared when there is no model; it decides
     * whether a header band of cellHeight plus one separator pixel is reserved above the value
     * rows.
     */
    protected boolean hasHeaders = false;
    private boolean drawing = false;
    private static final TextMetrics baseFont = LayoutConfig.getLargeFont();
    /**
     * Title and header defaults keep the large font's padding and text size but have the lowest
     * bit of the leading value forced on.
     */
    private static final TextMetrics defaultTitleFont = TextMetrics.create(baseFont.getPadding(), baseFont.getLeading() | 1, baseFont.getTextSize());
    private static final TextMetrics defaultHeadersFont = TextMetrics.create(baseFont.getPadding(), baseFont.getLeading() | 1, baseFont.getTextSize());
    /**
     * Assigned in the static block at the end of the class, after baseFont, so the values font is
     * the large font instance itself.
     */
    private static final TextMetrics defaultValuesFont;
    private TextMetrics titleFont;
    private TextMetrics headersFont;
    private TextMetrics valuesFont;
    /**
     * Width of "X" plus 4 in the values font; recalcLayout gives every column this width before
     * measuring any content.
     */
    private int defaultColumnWidth;
    /**
     * Height of one header or value row, not counting the one-pixel separator; rows are spaced
     * cellHeight + 1 apart everywhere in this class.
     */
    protected int cellHeight;
    /**
     * When false, the first key press only places the cursor at an edge of the table instead of
     * moving it.
     */
    private boolean cursorOn;
    protected boolean highlightCursor;
    protected int selectedRow;
    protected int selectedColumn;
    /**
     * Number of leading columns that are drawn before the scrolled columns; recalcLayout resets it
     * to 2, or to 1 when the model has two columns or fewer.
     */
    protected int frozenColumns;
    /**
     * Column-scroll target that onKey moves with LEFT and RIGHT and keeps at or above
     * frozenColumns; it becomes firstVisibleColumn when the columns do not all fit and no other
     * case applies.
     */
    private int savedFirstColumn;
    private int firstVisibleColumn;
    /**
     * Index of the last column handed to the drawer in the latest paint; onKey compares it with
     * columnCount - 1 to tell whether the right end of the table is on screen.
     */
    protected int drawColumn;
    protected int firstRow;
    /**
     * Written by drawValueRows, so it holds the last row drawn in the previous paint; paging in
     * onKey, hit testing in clicked and the grid height all depend on it.
     */
    protected int lastRow;
    /**
     * Set in draw when the natural total width fits the drawing width; onKey scrolls columns only
     * while this is false.
     */
    private boolean allColumnsFit;
    private boolean needsLayout;
    private int overrideWidth;
    private int overrideHeight;
    private ThemeColors colorScheme;
    /**
     * Reset to true at the start of each draw and cleared when a row runs past the drawing width;
     * drawTitle shows the right-hand arrows when it is false.
     */
    boolean allCellsVisible;
    boolean allRowsVisible;
    /**
     * One string per row for column 0, holding either the full text or a shortened text ending in
     * "..."; it is only built and read when useTruncatedCells is set.
     */
    private String[][] truncatedCells;
    private boolean useTruncatedCells;
    protected DataModel model;
    protected int[] columnWidths;
    /**
     * One pixel for the left border plus each column's width and its one-pixel separator, summed
     * before spare space is shared out, so it reflects the widths the content needs.
     */
    protected int totalWidth;
    private int noteType;
    /**
     * A copy of the down event, kept so the up event can measure elapsed time and distance from
     * it; it is cleared after a fling or a cancel.
     */
    MotionEvent touchDownEvent;
    MotionEvent lastTouchEvent;
    protected Rect bounds;
    /**
     * Longest press, in milliseconds, that can still end as a tap or fling.
     */
    long clickTimeout;
    /**
     * Tap threshold in pixels; each up event resets it to cellHeight + 1 before it is compared.
     */
    int tapSlop;
    /**
     * Minimum fling speed in pixels per second.
     */
    int minFlingSpeed;
    /**
     * Horizontal drag anchor in raw screen coordinates; each column step during a move shifts it
     * by that column's width so the next step is measured from there.
     */
    float touchDownX;

    /**
     * Builds a control with no model and the shared default theme.
     */
    public TableCtrl(Rect rect, String title) {
        this(rect, title, null);
    }

    public TableCtrl(Rect rect, String title, DataModel model) {
        this(rect, title, model, null);
    }

    public TableCtrl(Rect rect, String title, DataModel model, ThemeColors theme) {
        this.selectedRow = 0;
        this.selectedColumn = 0;
        this.frozenColumns = 2;
        this.savedFirstColumn = 0;
        this.firstVisibleColumn = 0;
        this.drawColumn = 0;
        this.firstRow = 0;
        this.lastRow = 0;
        this.allColumnsFit = true;
        this.needsLayout = true;
        this.overrideWidth = 0;
        this.overrideHeight = 0;
        // Gives the control a scheme before setTheme runs at the end, so nothing reads a null
        // scheme in between.
        this.colorScheme = ThemeColors.getInstance();
        this.allCellsVisible = true;
        this.allRowsVisible = true;
        this.useTruncatedCells = false;
        this.bounds = new Rect();
        this.clickTimeout = 1500L;
        this.tapSlop = 20;
        this.minFlingSpeed = 20;
        this.touchDownX = 0.0F;
        this.titleFont = defaultTitleFont;
        this.headersFont = defaultHeadersFont;
        this.valuesFont = defaultValuesFont;
        this.cursorOn = true;
        this.highlightCursor = false;
        this.title = title;
        // Bounds must be set before layout, because recalcLayout widens columns to fill
        // bounds.width() and decides on truncation from it.
        this.setRect(rect);
        // Column and row metrics must exist before layout, because recalcLayout seeds every column
        // with defaultColumnWidth.
        this.computeMetrics();
        if (model != null) {
            this.setModel(model);
        } else {
            this.recalcLayout();
        }

        // Runs last; a null theme selects the shared ThemeColors instance.
        this.setTheme(theme);
    }

    /**
     * Same setup as the four-argument constructor, except the note type is set before layout,
     * because recalcLayout reads it to decide on truncation, and a model passed in gives the
     * first visible column at the end.
     */
    public TableCtrl(Rect rect, String title, DataModel model, ThemeColors theme, int noteType) {
        this.selectedRow = 0;
        this.selectedColumn = 0;
        this.frozenColumns = 2;
        this.savedFirstColumn = 0;
        this.firstVisibleColumn = 0;
        this.drawColumn = 0;
        this.firstRow = 0;
        this.lastRow = 0;
        this.allColumnsFit = true;
        this.needsLayout = true;
        this.overrideWidth = 0;
        this.overrideHeight = 0;
        this.colorScheme = ThemeColors.getInstance();
        this.allCellsVisible = true;
        this.allRowsVisible = true;
        this.useTruncatedCells = false;
        this.bounds = new Rect();
        this.clickTimeout = 1500L;
        this.tapSlop = 20;
        this.minFlingSpeed = 20;
        this.touchDownX = 0.0F;
        this.titleFont = defaultTitleFont;
        this.headersFont = defaultHeadersFont;
        this.valuesFont = defaultValuesFont;
        this.cursorOn = true;
        this.highlightCursor = false;
        this.title = title;
        this.setNoteType(noteType);
        this.setRect(rect);
        this.computeMetrics();
        if (model != null) {
            this.setModel(model);
        } else {
            this.recalcLayout();
        }

        this.setTheme(theme);
        if (this.model != null) {
            this.firstVisibleColumn = this.model.getFirstVisibleColumn();
        }
    }

    // binary search for the longest prefix that is narrower than maxWidth
    private String truncateText(String text, int maxWidth) {
        // low is a prefix length known to fit and high one known not to fit or the last index; the
        // loop runs at most length steps. Example with 8 characters where 5 fit: mid 4 fits and so
        // does 5, so low becomes 5 and mid 6; 6 does not fit, so high becomes 6, mid stays 6, and
        // the prefix of 5 characters is returned. Empty text skips the loop and is returned as it
        // is.
        int length = text.length();
        int mid = length / 2;
        int high = length - 1;
        int low = 0;

        for (int step = 0; step < length; ++step) {
            if (this.valuesFont.measureText(text.substring(0, mid)) < maxWidth) {
                if (this.valuesFont.measureText(text.substring(0, mid + 1)) >= maxWidth) {
                    // The prefix of mid characters fits and one more character would not, so this
                    // is the longest fitting prefix.
                    return text.substring(0, mid);
                }

                ++mid;
                int next = (high - mid) / 2 + mid;
                low = mid;
                mid = next;
            } else {
                int next = mid - (mid - low) / 2;
                high = mid;
                mid = next;
            }

            // Once the window closes, low is the longest prefix already proven to fit.
            if (low >= mid || mid >= high) {
                return text.substring(0, low);
            }
        }

        return text;
    }

    /**
     * draw passes headerHeight as top, so the message starts just below where a header row would
     * be, using the default font; the model's table type selects which of the two fixed messages
     * is shown.
     */
    private void drawEmptyMessage(CanvasDrawer drawer, int top) {
        int y = top + 1;
        drawer.setColor(16777215);
        drawer.setFont(TextMetrics.getDefault());
        if (this.model != null && this.model.getTableType() == 12) {
            drawer.drawText("无自选股数据,可通过菜单添加自选股.", 0, y, 20);
        } else {
            drawer.drawText("暂时没有相关数据", 0, y, 20);
        }

    }

    /**
     * Sums the frozen columns and every column from firstVisibleColumn onward, each plus one
     * separator pixel, and if that sum is below LayoutConfig.baseHeight, moves firstVisibleColumn
     * left while the added columns keep the sum within it. Example: frozen widths 50 and 50 give
     * 102, and a visible column 60 wide makes 163; adding column 3 at 80 gives 244, and column 2
     * at 70 gives 315, which passes 300, so firstVisibleColumn becomes 3.
     */
    private void adjustFirstColumn() {
        int usedWidth = 0;
        if (this.columnWidths != null) {
            for (int column = 0; column < this.columnWidths.length; ++column) {
                if (column < this.frozenColumns || column >= this.firstVisibleColumn) {
                    usedWidth += this.columnWidths[column] + 1;
                }
            }

            if (usedWidth < LayoutConfig.baseHeight && this.firstVisibleColumn >= this.frozenColumns) {
                int column;
                for (column = this.firstVisibleColumn - 1; column >= this.frozenColumns; --column) {
                    usedWidth += this.columnWidths[column] + 1;
                    if (usedWidth > LayoutConfig.baseHeight) {
                        // The column just added went over the limit, so the first visible column
                        // is the one to its right.
                        ++column;
                        break;
                    }
                }

                this.firstVisibleColumn = column;
            }
        }

    }

    /**
     * Used for a single-column model: each row's column 0 text that is wider than the bounds less
     * 3 pixels and the width of "..." is cut by truncateText and gets "..." appended. Example:
     * bounds 240 wide and "..." 12 wide allow 225 pixels. Null values leave the row's entry null.
     */
    private void truncateCells() {
        this.truncatedCells = new String[this.rowCount][1];
        int ellipsisWidth = this.valuesFont.measureText("...");
        int maxWidth = this.bounds.width() - 3 - ellipsisWidth;

        for (int row = 0; row < this.rowCount; ++row) {
            Object value = this.model.getValueAt(0, row);
            int textWidth;
            if (value != null) {
                textWidth = this.valuesFont.measureText(value.toString());
                this.truncatedCells[row][0] = value.toString();
            } else {
                textWidth = 0;
            }

            if (textWidth > maxWidth) {
                String shortened = this.truncateText(value.toString(), maxWidth) + "...";
                this.truncatedCells[row][0] = shortened;
            }
        }

    }

    private void computeMetrics() {
        // Integer maths: a line height of 16 and an "X" width of 10 give a default column width of
        // 14 and a cell height of 16 * 5 / 2 + 4 = 44, which leaves room for the two-line values
        // drawn in drawValueRows.
        this.defaultColumnWidth = this.getValuesFont().measureText("X") + 4;
        this.cellHeight = this.getValuesFont().getLineHeight() * 5 / 2 + 4;
    }

    private void onDataChanged() {
    }

    /**
     * Draws each header name centred over its column, walking x from 1 by each width plus one
     * separator pixel. It records drawColumn as it goes, stops at the first column whose right
     * edge passes maxWidth and clears allCellsVisible there. It returns the y just below the
     * header band, or top unchanged when there are no headers.
     */
    int drawHeaderRow(CanvasDrawer drawer, int top, int maxWidth, boolean cellsVisible, int headerHeight) {
        if (this.hasHeaders) {
            drawer.setColor(this.getColorSchema().getNavTextColor());
            drawer.setFont(this.getHeadersFont());
            int lineHeight = this.getValuesFont().getLineHeight();
            // Centres a line in the cell using the values font's line height: cellHeight 44 and
            // line height 16 give an offset of 14, plus top and the 3 pixels taken by the border
            // and padding.
            int textY = (this.cellHeight - lineHeight) / 2 + (top + 2 + 1);
            int x = 1;

            for (int column = 0; column < this.model.getColumnCount(); ++column) {
                if (column < this.frozenColumns || column >= this.firstVisibleColumn) {
                    this.drawColumn = column;
                    String header = this.model.getColumnName(column);
                    int columnWidth = this.columnWidths[column];
                    if (header != null) {
                        drawer.drawText(header.toString(), columnWidth / 2 + x, textY, 17);
                    }

                    x += columnWidth + 1;
                    if (x > maxWidth) {
                        this.allCellsVisible = false;
                        break;
                    }
                }
            }

            return headerHeight + 1 + top;
        } else {
            return top;
        }
    }

    /**
     * Draws rows from firstRow while a whole row plus its separator still fits above maxHeight,
     * recording lastRow for each. Columns follow the same frozen-then-scrolled order as the
     * headers, x starts at 3, and the row loop stops when a row passes maxWidth. Example:
     * maxHeight 320, cellHeight 44 and a start at y 45 draw rows at 45, 90 and so on until y + 45
     * exceeds 320. The returned y lies just below the last row drawn.
     */
    int drawValueRows(CanvasDrawer drawer, int top, int maxHeight, boolean rowsVisible, int maxWidth, boolean cellsVisible, int headerHeight) {
        int y = this.hasHeaders ? headerHeight + 1 + top : top;
        drawer.setColor(this.getColorSchema().getNavTextColor());
        drawer.setFont(this.getValuesFont());
        int lineHeight = this.getValuesFont().getLineHeight();
        int padding = (this.cellHeight - lineHeight) / 2;

        for (int row = this.firstRow; row < this.model.getRowCount() && this.cellHeight + y + 1 <= maxHeight; ++row) {
            this.lastRow = row;
            int textY = y + 2 + 1 + padding;
            int x = 3;

            for (int column = 0; column < this.model.getColumnCount(); ++column) {
                if (column < this.frozenColumns || column >= this.firstVisibleColumn) {
                    this.drawColumn = column;
                    int anchor = 20;
                    int color = this.model.getColorAt(column, row);
                    Object value;
                    if (this.useTruncatedCells) {
                        // truncatedCells has one entry per row, and it is only read when the model
                        // has a single column.
                        value = this.truncatedCells[row][column];
                    } else {
                        value = this.model.getValueAt(column, row);
                    }

                    int textX;
                    // Frozen columns are anchored at their left edge; scrolled columns use a
                    // different anchor with x placed at the cell's right edge.
                    if (column >= this.frozenColumns) {
                        anchor = 24;
                        textX = this.columnWidths[column] - 1 + x;
                    } else {
                        textX = x;
                    }

                    if (value != null) {
                        // The whole selected row gets a gray fill behind each non-null cell while
                        // the cursor is on; cells with null values get no fill.
                        if (this.selectedRow == row && this.cursorOn) {
                            drawer.setColor(this.getColorSchema().getGrayColor());
                            drawer.fillRect(x, y, this.columnWidths[column], this.cellHeight);
                        }

                        if (this.cursorOn && this.highlightCursor && column == this.selectedColumn && row == this.selectedRow) {
                            drawer.setColor(color);
                            // When AppConfig.charactersLength is non-zero and the text is wider
                            // and has at least 14 characters, the value is split into two lines
                            // after the first 14 characters.
                            // recalcLayout sizes the column to those first 14 characters.
                            if (this.getValuesFont().measureText(value.toString()) + 4 > AppConfig.charactersLength && AppConfig.charactersLength != 0 && value.toString().length() >= 14) {
                                drawer.drawText(value.toString().substring(0, 14), textX, textY - padding / 2, anchor);
                                drawer.drawText(value.toString().substring(14), textX, textY - padding / 2 + lineHeight, anchor);
                            } else {
                                drawer.drawText(value.toString(), textX, textY, anchor);
                            }
                        } else {
                            drawer.setColor(color);
                            if (this.getValuesFont().measureText(value.toString()) + 4 > AppConfig.charactersLength && AppConfig.charactersLength != 0 && value.toString().length() >= 14) {
                                drawer.drawText(value.toString().substring(0, 14), textX, textY - padding / 2, anchor);
                                drawer.drawText(value.toString().substring(14), textX, textY - padding / 2 + lineHeight, anchor);
                            } else {
                                drawer.drawText(value.toString(), textX, textY, anchor);
                            }
                        }
                    }

                    x += this.columnWidths[column] + 1;
                    if (x > maxWidth) {
                        this.allCellsVisible = false;
                        break;
                    }
                }
            }

            // Steps past the row and its one-pixel separator; the early return ends drawing once
            // the next row would start below maxHeight.
            y += this.cellHeight + 1;
            if (y > maxHeight) {
                return y;
            }
        }

        return y;
    }

    /**
     * Rebuilds the column widths from the model. Every column starts at defaultColumnWidth and
     * grows to its widest value plus 4 pixels, then to its header width plus 4. If the total is
     * narrower than the bounds, the spare width is shared out, and a single-column model may
     * switch to truncated text. With no model, or with zero columns, the counts are cleared and
     * the width array is left as it was.
     */
    protected void recalcLayout() {
        this.frozenColumns = 2;
        if (this.model != null) {
            this.rowCount = this.model.getRowCount();
            this.columnCount = this.model.getColumnCount();
            if (this.frozenColumns >= this.columnCount) {
                this.frozenColumns = 1;
            }
        } else {
            this.columnCount = 0;
            this.rowCount = 0;
            this.hasHeaders = false;
        }

        if (this.columnCount != 0) {
            this.columnWidths = new int[this.columnCount];

            for (int column = 0; column < this.columnCount; ++column) {
                this.columnWidths[column] = this.defaultColumnWidth;
            }

            if (this.model != null) {
                int columns = this.model.getColumnCount();
                int rows = this.model.getRowCount();

                for (int column = 0; column < columns; ++column) {
                    for (int row = 0; row < rows; ++row) {
                        Object value = this.model.getValueAt(column, row);
                        if (value != null) {
                            int cellWidth = this.getValuesFont().measureText(value.toString()) + 4;
                            // A value that is drawn on two lines is only as wide as its first 14
                            // characters, so only those are measured.
                            if (cellWidth > AppConfig.charactersLength && AppConfig.charactersLength != 0 && value.toString().length() >= 14) {
                                cellWidth = this.getValuesFont().measureText(value.toString().substring(0, 14)) + 4;
                            }

                            // When the model has more than two columns, text in column 0 wider
                            // than four "同" characters plus "..." and 4 pixels is replaced in the
                            // model with its first four characters and "...". The model itself is
                            // changed, so later layouts and draws see the shortened text.
                            if (column == 0 && columns > 2) {
                                if (cellWidth > this.getValuesFont().measureText("同") * 4 + this.getValuesFont().measureText("...") + 4) {
                                    this.model.setValue(column, row, value.toString().substring(0, 4) + "...");
                                    int shortenedWidth = this.getValuesFont().measureText(value.toString().substring(0, 4) + "...") + 4;
                                    if (shortenedWidth > this.columnWidths[column]) {
                                        this.columnWidths[column] = shortenedWidth;
                                    }
                                } else if (cellWidth > this.columnWidths[column]) {
                                    this.columnWidths[column] = cellWidth;
                                }
                            } else if (cellWidth > this.columnWidths[column]) {
                                this.columnWidths[column] = cellWidth;
                            }
                        }
                    }
                }

                this.hasHeaders = this.model.hasHeader();
                if (this.model.hasHeader()) {
                    for (int column = 0; column < columns; ++column) {
                        String header = this.model.getColumnName(column);
                        if (header != null) {
                            int headerWidth = this.getHeadersFont().measureText(header.toString()) + 4;
                            if (headerWidth > this.columnWidths[column]) {
                                this.columnWidths[column] = headerWidth;
                            }
                        }
                    }
                }
            }

            this.totalWidth = 1;

            for (int column = 0; column < this.columnWidths.length; ++column) {
                this.totalWidth += this.columnWidths[column] + 1;
            }

            if (this.totalWidth < this.bounds.width()) {
                // Spare width is split evenly by integer division. Example: bounds 320 and
                // totalWidth 251 over 3 columns give 23 extra pixels each, and up to columnCount -
                // 1 pixels of remainder stay unused. totalWidth is not updated, so draw still
                // compares the natural width.
                int extra = (this.bounds.width() - this.totalWidth) / this.columnCount;

                for (int column = 0; column < this.columnWidths.length; ++column) {
                    this.columnWidths[column] += extra;
                }
            }

            // Truncation is only used for a one-column model whose noteType passes
            // LayoutConfig.hasFlag20000 and whose natural width plus 3 is wider than the bounds;
            // in every other case the model's values are drawn as they are.
            if (this.model != null && this.model.getColumnCount() == 1 && LayoutConfig.hasFlag20000(this.noteType) && this.totalWidth + 3 > this.bounds.width()) {
                this.useTruncatedCells = true;
                this.truncateCells();
            } else {
                this.useTruncatedCells = false;
            }
        }

    }

    /**
     * Draws the border and separator lines when borders are on, restoring the drawer's line style
     * afterwards. The bottom edge comes from the rows drawn between firstRow and lastRow, so
     * drawValueRows must run first. Example: rows 0 to 5, cellHeight 44, a title 20 high and
     * headers give 6 * 45 + 21 + 45 = 336. lineEnd starts at the width passed by draw and moves to
     * the right edge of each drawn column.
     */
    void drawGrid(CanvasDrawer drawer, int titleHeight, int headerHeight, int maxWidth, int top, int lineEnd, boolean drawTitleEdge) {
        int x = 1;
        if (this.isBorders()) {
            drawer.setColor(this.getColorSchema().getNavColor());
            int savedStyle = drawer.getLineStyle();
            drawer.setLineStyle(1);
            int y = titleHeight + 1;
            int bottom = (this.lastRow - this.firstRow + 1) * (this.cellHeight + 1) + titleHeight + 1;
            if (this.hasHeaders) {
                bottom += headerHeight + 1;
            }

            // One vertical line at the right edge of each drawn column, in the same
            // frozen-then-scrolled order as the cells, stopping once x reaches maxWidth.
            for (int column = 0; column < this.columnCount && x < maxWidth; ++column) {
                if (column < this.frozenColumns || column >= this.firstVisibleColumn) {
                    x += this.columnWidths[column] + 1;
                    drawer.drawLine(x, titleHeight, x, bottom);
                    lineEnd = x;
                }
            }

            // draw passes allCellsVisible here, so the title band gets a right edge only when
            // every column fitted.
            if (titleHeight > 0 && drawTitleEdge) {
                drawer.drawLine(x, 0, x, titleHeight);
            }

            drawer.drawLine(0, 0, lineEnd, 0);
            if (this.hasHeaders) {
                drawer.drawLine(0, y, lineEnd, y);
                y += headerHeight + 1;
            }

            // Horizontal lines every cellHeight + 1 pixels from below the header down to the
            // computed bottom.
            for (int row = 0; row <= this.rowCount && y <= bottom; ++row, y += this.cellHeight + 1) {
                drawer.drawLine(0, y, lineEnd, y);
            }

            drawer.drawLine(0, 0, 0, bottom);
            drawer.setLineStyle(savedStyle);
        }

    }

    /**
     * Draws the title centred in the given width, then draws double chevrons in one fixed colour
     * as scroll hints. Left chevrons appear after the frozen columns when scrolled columns are
     * hidden. Right chevrons appear at the right edge when a row was cut off. Up and down chevrons
     * appear when the model reports more data or not every row was drawn.
     */
    void drawTitle(CanvasDrawer drawer, int width, int fullWidth, boolean cellsVisible) {
        if (this.title != null) {
            drawer.setColor(this.getColorSchema().getNavTextColor());
            drawer.setFont(this.titleFont);
            drawer.drawText(this.title, width / 2, 3, 17);
        }

        // Vertical centre of the title band, which is the title font's line height plus 4 pixels.
        int middleY = (this.getTitleFont().getLineHeight() + 4) / 2;
        drawer.setColor(16711680);
        boolean leftArrows;
        if (this.firstVisibleColumn > this.frozenColumns) {
            int arrowX = 2;
            for (int column = 0; column < this.frozenColumns; ++column) {
                arrowX += this.columnWidths[column];
            }

            // Each chevron is 6 pixels wide and 8 tall, and the second one sits 6 pixels further
            // along.
            drawer.drawLine(arrowX, middleY, arrowX + 6, middleY - 8 / 2);
            drawer.drawLine(arrowX, middleY, arrowX + 6, 8 / 2 + middleY);
            int secondX = arrowX + 6;
            drawer.drawLine(secondX, middleY, secondX + 6, middleY - 8 / 2);
            drawer.drawLine(secondX, middleY, secondX + 6, 8 / 2 + middleY);
            leftArrows = true;
        } else {
            leftArrows = false;
        }

        boolean rightArrows;
        if (!this.allCellsVisible) {
            int arrowX = fullWidth - 2;
            drawer.drawLine(arrowX, middleY, arrowX - 6, middleY - 8 / 2);
            drawer.drawLine(arrowX, middleY, arrowX - 6, 8 / 2 + middleY);
            int secondX = arrowX - 6;
            drawer.drawLine(secondX, middleY, secondX - 6, middleY - 8 / 2);
            drawer.drawLine(secondX, middleY, secondX - 6, 8 / 2 + middleY);
            rightArrows = true;
        } else {
            rightArrows = false;
        }

        // True with no model, or when the rows drawn in the last pass cover the model's whole row
        // count.
        boolean allRowsShown = this.model == null || this.lastRow + 1 - this.firstRow >= this.model.getRowCount();
        if (this.model != null && (this.model.canScrollUp() || this.model.canScrollDown() || !allRowsShown)) {
            int arrowX;
            // Vertical arrows go in the middle of the width unless horizontal arrows are present,
            // in which case they move to x = 8.
            if (!rightArrows && !leftArrows) {
                arrowX = this.bounds.width() / 2;
            } else {
                arrowX = 8 / 2 + 4;
            }

            if (this.model.canScrollUp() || this.firstRow > 0) {
                int y;
                if (this.hasHeaders) {
                    y = this.getCellHeight();
                } else {
                    y = 0;
                }

                y += 2;
                drawer.drawLine(arrowX, y, arrowX - 8 / 2, y + 6);
                drawer.drawLine(arrowX, y, 8 / 2 + arrowX, y + 6);
                int secondY = y + 6;
                drawer.drawLine(arrowX, secondY, arrowX - 8 / 2, secondY + 6);
                drawer.drawLine(arrowX, secondY, 8 / 2 + arrowX, secondY + 6);
            }

            if (this.model.canScrollDown() || this.lastRow < this.model.getRowCount() - 1) {
                // The down arrow sits below the last drawn row and is then nudged relative to
                // LayoutConfig.baseWidth. Example with baseWidth 320: y 300 moves down 6 to 306, y
                // 310 stays, and y 318 moves up by 2 to 316.
                int y = (this.lastRow + 1 - this.firstRow) * (this.getCellHeight() + 1) + (this.hasHeaders ? this.getCellHeight() : 0);
                if (LayoutConfig.baseWidth - (y + 6) < 0) {
                    y -= LayoutConfig.baseWidth - y;
                } else if (LayoutConfig.baseWidth - (y + 12) > 0) {
                    y += LayoutConfig.baseWidth - (y + 12) > 6 ? 6 : LayoutConfig.baseWidth - (y + 6);
                }

                drawer.drawLine(arrowX, y, arrowX - 8 / 2, y - 6);
                drawer.drawLine(arrowX, y, 8 / 2 + arrowX, y - 6);
                int secondY = y + 6;
                drawer.drawLine(arrowX, secondY, arrowX - 8 / 2, secondY - 6);
                drawer.drawLine(arrowX, secondY, 8 / 2 + arrowX, secondY - 6);
            }
        }

    }

    /**
     * Resolves the width and height, with positive overrides replacing the arguments, and resets
     * the visibility flags. It then paints headers, value rows, grid and title in the order the
     * later steps need, since the grid and arrows read the lastRow and allCellsVisible values
     * written by the earlier steps. The saved drawer colour is restored at the end.
     */
    protected void draw(CanvasDrawer drawer, ThemeColors theme, int width, int height, boolean fullRepaint) {
        this.drawing = true;
        this.colorScheme = theme;
        drawer.setFont(LayoutConfig.getLargeFontCached());
        this.needsLayout = false;
        int tableWidth;
        if (this.overrideWidth > 0) {
            tableWidth = this.overrideWidth;
        } else {
            tableWidth = width;
        }

        if (this.overrideHeight > 0) {
            height = this.overrideHeight;
        }

        // Compares the natural width from recalcLayout with the width being drawn; onKey scrolls
        // columns only while this is false.
        this.allColumnsFit = this.totalWidth <= tableWidth;
        this.allCellsVisible = true;
        this.allRowsVisible = true;
        int savedColor = drawer.getColor();
        int titleHeight;
        if (this.title != null) {
            titleHeight = this.getTitleFont().getLineHeight() + 4;
        } else {
            titleHeight = 0;
        }

        int headerHeight;
        if (this.hasHeaders) {
            headerHeight = this.cellHeight;
        } else {
            headerHeight = 0;
        }

        if (this.model != null && this.rowCount != 0 && this.columnCount != 0) {
            if (this.drawColumn >= this.columnCount - 1) {
                int visibleWidth = 0;
                for (int column = this.firstVisibleColumn; column <= this.drawColumn && column < this.columnCount; ++column) {
                    visibleWidth += this.columnWidths[column];
                }
            }

            int top;
            if (this.title != null) {
                // The extra pixel leaves room for the line under the title.
                top = 0 + (titleHeight + 1);
            } else {
                top = 0;
            }

            this.drawHeaderRow(drawer, top, tableWidth, this.allCellsVisible, headerHeight);
            this.drawValueRows(drawer, top, height, this.allRowsVisible, tableWidth, this.allCellsVisible, headerHeight);
            // The full width goes in as the limit for the vertical lines, and tableWidth as the
            // starting right end of the horizontal lines.
            this.drawGrid(drawer, titleHeight, headerHeight, width, top, tableWidth, this.allCellsVisible);
        } else {
            // With no model, rows or columns, only the message and the title with its arrows are
            // drawn.
            this.drawEmptyMessage(drawer, headerHeight);
        }

        this.drawTitle(drawer, tableWidth, width, this.allCellsVisible);
        drawer.setColor(savedColor);
    }

    /**
     * Moves firstRow so the selected row falls inside the bounds height less the header row. If
     * the selected row would end below the visible area, the last row is placed at the bottom, and
     * any other row snaps to the start of its page. Example: height 300 with no headers gives 6
     * rows of 45; selected row 13 gives firstRow 12, and the last of 20 rows gives firstRow 14. If
     * every row up to the selection fits from the top, firstRow returns to 0. The selection is
     * then written to the model.
     */
    public void adapterCursorLineToView() {
        int rowHeight = this.cellHeight + 1;
        int headerSpace;
        if (this.hasHeaders) {
            headerSpace = rowHeight;
        } else {
            headerSpace = 0;
        }

        if ((this.selectedRow - this.firstRow + 1) * rowHeight > this.bounds.height() - headerSpace) {
            int visibleRows = (this.bounds.height() - headerSpace) / rowHeight;
            if (this.selectedRow == this.rowCount - 1) {
                this.firstRow = this.selectedRow + 1 - visibleRows;
            } else {
                this.firstRow = visibleRows * (this.selectedRow / visibleRows);
            }
        } else if (rowHeight * (this.selectedRow + 1) < this.bounds.height() - headerSpace) {
            this.firstRow = 0;
        }

        if (this.model != null) {
            this.model.setCurrentColumn(this.selectedColumn);
            this.model.setCurrentRow(this.selectedRow);
        }
    }

    /**
     * Maps a y inside the control to a row below the title and the header. It returns true on any
     * hit, even when the row was already selected, and repaints only when the selection changes.
     */
    public boolean clicked(int x, int y) {
        int headerSpace;
        if (this.hasHeaders) {
            headerSpace = this.cellHeight + 1;
        } else {
            headerSpace = 0;
        }

        if (this.title != null) {
            headerSpace += this.getTitleFont().getLineHeight() + 4 + 1;
        }

        int rows = this.model.getRowCount();
        int visibleRows = this.lastRow - this.firstRow + 1;
        // Example: a title line height of 16 reserves 21 pixels and headers with cellHeight 44
        // reserve 45, so 66 in all; y 200 gives (200 - 66) / 45 = 2, which is firstRow + 2.
        int rowOffset = (y - headerSpace) / (this.cellHeight + 1);
        // The explicit check on y is needed because integer division rounds small negative offsets
        // to 0, which would otherwise hit the first row. Hits are limited to the rows drawn in the
        // last paint.
        if (y - headerSpace >= 0 && rowOffset < Math.min(visibleRows, rows)) {
            this.model.setCurrentRow(this.firstRow + rowOffset);
            if (this.selectedRow != this.firstRow + rowOffset) {
                this.selectedRow = this.firstRow + rowOffset;
                this.model.setCurrentRow(this.selectedRow);
                this.repaint();
            }

            return true;
        } else {
            return false;
        }
    }

    public int getCellHeight() {
        return this.cellHeight;
    }

    public ThemeColors getColorSchema() {
        return this.colorScheme;
    }

    public TextMetrics getHeadersFont() {
        return this.headersFont;
    }

    /**
     * Returns the right edge of the given column, counting every column from 0 and its separator
     * pixel, regardless of scrolling; an index past the last column returns 0. Example: widths 50
     * and 60 give 112 for column 1.
     */
    public int getIndexColX2(int column) {
        int x = 0;

        for (int index = 0; column < this.columnWidths.length && index <= column; ++index) {
            x += this.columnWidths[index] + 1;
        }

        return x;
    }

    public int getItemDrawStart() {
        return this.firstRow;
    }

    public int getSelectedCellColumn() {
        return this.selectedColumn;
    }

    public int getSelectedCellRow() {
        return this.selectedRow;
    }

    public TableModel getTableModel() {
        return this.model;
    }

    public String getTitle() {
        return this.title;
    }

    public TextMetrics getTitleFont() {
        return this.titleFont;
    }

    public TextMetrics getValuesFont() {
        return this.valuesFont;
    }

    public boolean isBorders() {
        return this.bordersOn;
    }

    /**
     * Handles the canvas key codes UP, DOWN, LEFT and RIGHT. It returns false only when there is
     * no model; any other key still repaints and writes the cursor and first visible column to the
     * model, then returns true.
     */
    public boolean onKey(int keyCode) {
        int width = this.bounds.width();
        if (this.model == null) {
            return false;
        } else {
            // With the cursor off, a key only places it: UP at the last row, DOWN at the first
            // row, RIGHT at the top-left cell and LEFT at the bottom-right cell.
            if (!this.cursorOn) {
                if (keyCode == UP) {
                    this.selectedRow = this.rowCount - 1;
                } else if (keyCode == DOWN) {
                    this.selectedRow = 0;
                } else if (keyCode == RIGHT) {
                    this.selectedRow = 0;
                    this.selectedColumn = 0;
                } else if (keyCode == LEFT) {
                    this.selectedRow = this.rowCount - 1;
                    this.selectedColumn = this.columnCount - 1;
                    this.drawColumn = this.selectedColumn;
                }

                this.savedFirstColumn = this.frozenColumns;
                this.cursorOn = true;
            } else {
                if (this.savedFirstColumn < this.frozenColumns) {
                    this.savedFirstColumn = this.frozenColumns;
                }

                if (keyCode == UP) {
                    --this.selectedRow;
                } else if (keyCode == DOWN) {
                    ++this.selectedRow;
                } else if (keyCode == LEFT) {
                    --this.selectedColumn;
                    --this.savedFirstColumn;
                    if (this.savedFirstColumn < this.frozenColumns) {
                        this.savedFirstColumn = this.frozenColumns;
                    }
                } else if (keyCode == RIGHT) {
                    ++this.selectedColumn;
                    if (this.drawColumn < this.columnCount - 1) {
                        ++this.savedFirstColumn;
                    }
                }

                if (this.selectedColumn < 0) {
                    this.selectedColumn = 0;
                } else if (this.selectedColumn >= this.columnCount) {
                    this.selectedColumn = this.columnCount - 1;
                }

                // Paging uses the visible row count from the last paint and runs only when the
                // selection reaches or passes either edge. Example: rows 0 to 5 of 20 with the
                // selection moved to 6 gives firstRow 6; rows 12 to 17 with the selection at 18
                // leaves too few rows for a full page, so firstRow becomes 20 - 6 = 14.
                if (this.selectedRow <= this.firstRow || this.selectedRow >= this.lastRow) {
                    int visibleRows = this.lastRow - this.firstRow + 1;
                    if (this.selectedRow <= 0) {
                        this.selectedRow = 0;
                        this.firstRow = 0;
                    } else if (this.selectedRow < this.firstRow) {
                        if (this.firstRow >= visibleRows) {
                            this.firstRow -= visibleRows;
                        } else {
                            this.firstRow = 0;
                        }
                    } else if (this.selectedRow >= this.rowCount - 1) {
                        this.selectedRow = this.rowCount - 1;
                        this.firstRow = this.rowCount - visibleRows;
                    } else if (this.selectedRow > this.lastRow) {
                        if (this.rowCount - this.lastRow - 1 >= visibleRows) {
                            this.firstRow = this.lastRow + 1;
                        } else {
                            this.firstRow = this.rowCount - visibleRows;
                        }
                    }
                }
            }

            int headerOffset = this.title != null ? this.getTitleFont().getLineHeight() + 4 + 1 + 0 : 0;
            if (this.hasHeaders) {
                headerOffset += this.getHeadersFont().getLineHeight() + 4 + 1;
            }

            // Column scrolling happens only when the columns do not all fit and the key is LEFT or
            // RIGHT.
            if (!this.allColumnsFit && (keyCode == LEFT || keyCode == RIGHT)) {
                if (this.drawColumn >= this.columnCount - 1 && keyCode == RIGHT) {
                    // At the right end, this finds the first scrolled column that lets the last
                    // column still fit after the frozen ones. Example: width 320, frozen widths 50
                    // and 50 (x becomes 105) and columns 70 wide ending at 9: the walk passes
                    // columns 9, 8, 7 and 6 and stops at 5, so columns 7 to 9 are shown, ending at
                    // x 318.
                    int x = 3;

                    for (int column = 0; column < this.frozenColumns; ++column) {
                        x += this.columnWidths[column] + 1;
                    }

                    // walk back from the last drawn column until the screen is filled
                    int column = this.drawColumn;
                    for (; x <= width && column >= this.frozenColumns; x += this.columnWidths[column] + 1, --column) {
                    }

                    this.firstVisibleColumn = column + 2;
                    if (this.firstVisibleColumn >= this.columnCount) {
                        this.firstVisibleColumn = this.columnCount - 1;
                    }

                    if (this.firstVisibleColumn > this.drawColumn) {
                        this.firstVisibleColumn = this.selectedColumn;
                    }
                } else if (keyCode == LEFT && this.firstVisibleColumn > 0) {
                    --this.firstVisibleColumn;
                } else {
                    this.firstVisibleColumn = this.savedFirstColumn;
                }
            }

            // The repaint is requested before the model is updated, so any change the model makes
            // in response lands before or in that paint.
            this.repaintTable();
            this.model.setCurrentColumn(this.selectedColumn);
            this.model.setCurrentRow(this.selectedRow);
            this.model.setFirstVisibleColumn(this.firstVisibleColumn);
            return true;
        }
    }

    /**
     * Turns touch events into result codes. Taps go through clicked, and vertical flings page the
     * rows through onKey. A horizontal fling only returns the matching key code, while a
     * horizontal drag calls onKey itself once per column width travelled.
     */
    public int onTouch(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is copied with MotionEvent.obtain, because the framework can
                // reuse the event object it passes in.
                this.touchDownEvent = MotionEvent.obtain(event);
                this.lastTouchEvent = event;
                this.touchDownX = this.touchDownEvent.getRawX();
                return 105;
            case MotionEvent.ACTION_UP:
                this.tapSlop = this.cellHeight + 1;
                if (this.touchDownEvent != null && this.lastTouchEvent != null) {
                    long elapsed = event.getEventTime() - this.touchDownEvent.getEventTime();
                    if (elapsed > this.clickTimeout) {
                        return -1;
                    } else {
                        float deltaX = event.getRawX() - this.touchDownEvent.getRawX();
                        float absDeltaX = Math.abs(deltaX);
                        float deltaY = event.getRawY() - this.touchDownEvent.getRawY();
                        // Distance is the larger of the two axis movements, so a diagonal swipe is
                        // classed by its dominant direction.
                        float distance = Math.max(absDeltaX, Math.abs(deltaY));
                        if (distance < this.tapSlop) {
                            boolean hit = this.clicked((int)event.getX(), (int)event.getY());
                            return hit ? 101 : 106;
                        } else {
                            // Pixels per second. Example: 60 pixels in 200 ms is 300, well above
                            // the default of 20.
                            float speed = Math.abs(distance) * 1000.0F / elapsed;
                            if (speed < this.minFlingSpeed) {
                                this.lastTouchEvent = event;
                                return -1;
                            } else {
                                this.touchDownEvent = null;
                                this.lastTouchEvent = null;
                                if (distance == absDeltaX) {
                                    // A leftward swipe reports RIGHT and a rightward swipe reports
                                    // LEFT; nothing is scrolled here.
                                    return deltaX < 0.0F ? RIGHT : LEFT;
                                } else if (deltaY < 0.0F) {
                                    // An upward swipe pages down: if the last row is already drawn
                                    // it returns a distinct code, otherwise it puts the selection
                                    // on the last drawn row so that onKey(DOWN) moves it past that
                                    // row and pages forward.
                                    if (this.lastRow == this.rowCount - 1) {
                                        return 103;
                                    } else {
                                        this.selectedRow = this.lastRow;
                                        this.onKey(DOWN);
                                        return DOWN;
                                    }
                                } else if (this.firstRow == 0) {
                                    return 102;
                                } else {
                                    this.selectedRow = this.firstRow;
                                    this.onKey(UP);
                                    return UP;
                                }
                            }
                        }
                    }
                } else {
                    return -1;
                }
            case MotionEvent.ACTION_MOVE:
                if (this.columnWidths == null) {
                    return -1;
                }

                this.lastTouchEvent = event;
                // Each time the drag from the anchor exceeds the width of the column about to
                // scroll away, one column step is made and the anchor moves by that width. Only
                // one step is made per move event.
                float moveX = event.getRawX() - this.touchDownX;
                if (moveX < 0.0F) {
                    int columnWidth = this.columnWidths[this.firstVisibleColumn];
                    if (Math.abs(moveX) > columnWidth) {
                        this.touchDownX -= columnWidth;
                        this.onKey(RIGHT);
                    }
                } else if (this.firstVisibleColumn > 0) {
                    int columnWidth = this.columnWidths[this.firstVisibleColumn - 1];
                    if (moveX > columnWidth) {
                        this.touchDownX += columnWidth;
                        this.onKey(LEFT);
                    }
                }

                return 105;
            case MotionEvent.ACTION_CANCEL:
                this.touchDownEvent = null;
                this.lastTouchEvent = null;
                return 104;
            default:
                return 106;
        }
    }

    @Override
    public void paint(CanvasDrawer drawer) {
        this.draw(drawer, this.colorScheme, this.bounds.width(), this.bounds.height(), true);
    }

    /**
     * Returns the selection and scroll to the top row without repainting or updating the model.
     */
    public void reSetYCursors() {
        this.selectedRow = 0;
        this.firstRow = 0;
    }

    public void repaintTable() {
        this.repaint();
    }

    public void setBorders(boolean borders) {
        this.bordersOn = borders;
    }

    public void setCursorOn(boolean cursorOn) {
        this.cursorOn = cursorOn;
    }

    /**
     * Swaps the listener from the old model to the new one, rebuilds the layout and takes the
     * model's selected row. A scroll position past the new model's rows or columns starts over. A
     * null model or one with negative counts is rejected. The old listener is already removed
     * before the null check throws.
     */
    public void setModel(DataModel model) {
        if (this.model != null) {
            this.model.removeListener(this);
        }

        if (model == null) {
            throw new IllegalArgumentException("model parameter cannot be null");
        } else {
            if (model != null) {
                if (model.getRowCount() < 0) {
                    throw new IllegalArgumentException("model cannot have negative number of rows");
                }

                if (model.getColumnCount() < 0) {
                    throw new IllegalArgumentException("model cannot have negative number of cols");
                }

                model.addListener(this);
            }

            this.model = model;
            this.recalcLayout();
            if (this.firstVisibleColumn >= this.columnCount) {
                this.firstVisibleColumn = 0;
                this.savedFirstColumn = 0;
            }

            if (this.firstRow >= this.rowCount) {
                this.firstRow = 0;
            }

            // The model's current row becomes the selection; adapterCursorLineToView then scrolls
            // to it and writes it back.
            this.selectedRow = this.model.getCurrentRow();
            this.adapterCursorLineToView();
        }
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setRect(Rect rect) {
        // Rect.set copies the coordinates, so later changes to the caller's Rect do not move the
        // control.
        this.bounds.set(rect);
    }

    public void setTheme(ThemeColors theme) {
        if (theme != null) {
            this.colorScheme = theme;
        } else {
            this.colorScheme = ThemeColors.getInstance();
        }

    }

    public void setTitle(String title) {
        // The comparison handles a null title on either side and repaints only on a real change.
        if (this.title == null ? title != null : !this.title.equals(title)) {
            this.title = title;
            this.repaintTable();
        }

    }

    @Override
    public void sizeChanged(Rect rect) {
        super.sizeChanged(rect);
        this.savedFirstColumn = 0;
        if (this.model != null) {
            this.model.setFirstVisibleColumn(this.firstVisibleColumn);
        }

        this.setRect(rect);
        this.recalcLayout();
        // The model is only told about the cell when the selection is clamped or already on the
        // last row.
        if (this.selectedRow >= this.rowCount - 1) {
            this.selectedRow = this.rowCount - 1;
            if (this.model != null) {
                this.model.setCurrentColumn(this.selectedColumn);
                this.model.setCurrentRow(this.selectedRow);
            }
        }

        this.adapterCursorLineToView();
        this.adjustFirstColumn();
    }

    @Override
    public void tableModelChanged(TableModel changedModel) {
        if (changedModel == this.model) {
            this.recalcLayout();
            this.onDataChanged();
        }

    }

    /**
     * Runs the same bounds, model and theme steps as the constructors, then clamps the selection
     * to the last row and repaints.
     */
    public void update(Rect rect, DataModel model, ThemeColors theme) {
        this.setRect(rect);
        if (model != null) {
            this.setModel(model);
        } else {
            this.recalcLayout();
        }

        this.setTheme(theme);
        if (this.selectedRow >= this.rowCount - 1) {
            this.selectedRow = this.rowCount - 1;
            if (this.model != null) {
                this.model.setCurrentColumn(this.selectedColumn);
                this.model.setCurrentRow(this.selectedRow);
            }
        }

        this.repaintTable();
    }

    static {
        // Static initialisers run in source order, so baseFont is already set when this runs.
        defaultValuesFont = baseFont;
    }
}
