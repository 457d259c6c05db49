/*
 * Paints the charts of a chart view onto a CanvasDrawer. It reads a Curve that holds the pane
 * rectangles, per-column x positions in m_pPointPos and the indicator series. drawCurveSeries
 * picks a painter for each indicator row by its scale code: drawLineSeries, drawColoredBars or
 * drawVolumeBars, each scaling values into a clip rectangle's height. drawBoxPlot splits the clip
 * at its midline and draws buy amounts above it and sell amounts below. The legend and tooltip
 * methods format the values at the cursor column (getM_nCurPoint) into a text row above each pane.
 * When m_bShowBox is set, they also draw a cursor line, a date box placed by setTimeDriftRect and
 * a detail box whose row count comes from an entry of curve.nums. Every painter indexes
 * m_pPointPos relative to the first visible column, so that array must be filled for the visible
 * range before drawing.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

import com.evtanix.ui.android.Curve;

/**
 * Holds no instance state: each method is static and works only through its arguments, chiefly the
 * Curve, whose layout and data fields it reads and in places writes.
 */
public class CurveRenderer {
    /**
     * Public mutable bound equal to -Integer.MAX_VALUE, not Integer.MIN_VALUE, held as a long.
     */
    public static long minSentinel = -2147483647L;
    /**
     * Public mutable bound equal to Integer.MAX_VALUE held as a long; together with minSentinel it
     * gives a symmetric range.
     */
    public static long maxSentinel = 2147483647L;

    /**
     * Maps an absolute data index to its x pixel by looking up m_pPointPos at abs minus the first
     * visible point. For example, with first point 100, abs 105 reads m_pPointPos[5]. It returns
     * -1 when abs is before the first point, at or past m_nValueNum, or when there are no values;
     * callers test for a positive result before drawing.
     */
    public static int getDataPos(Curve curve, int abs) {
        Log2.log("in GetDataPos()");
        int target = -1;
        if (abs >= curve.getM_nFirstPoint() && abs < curve.m_nValueNum && curve.m_nValueNum > 0) {
            if (abs - curve.getM_nFirstPoint() >= curve.m_pPointPos.length) {
                System.out.println();
            }
            // The position array can be shorter than the span from the first point to m_nValueNum;
            // in that case the exception is caught and printed, and -1 is returned as if the index
            // were out of range.
            try {
                target = curve.m_pPointPos[abs - curve.getM_nFirstPoint()];
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    /**
     * Centres a box of the given width on x, keeps it inside the top pane's horizontal extent, and
     * places it directly below the bottom pane, BOX_ITEM_HEIGTH tall. For example, with the top
     * pane spanning 0..300, width 60 and x 280: deltaX is 30, 280 > 270, so left = 240 and the box
     * ends exactly at the right edge. A non-positive x or a null rc leaves rc untouched.
     */
    public static void setTimeDriftRect(int x, Rect rc, int width, Curve curve) {
        int left;
        Log2.log("in setTimeDriftRect()");
        if (x > 0 && rc != null) {
            int deltaX = width / 2;
            int minLeft = curve.getM_rcTopCurve().left;
            // The right edge is tested first, so a box wider than the pane is pinned to the right
            // edge and overhangs the left.
            if (x > curve.getM_rcTopCurve().right - deltaX) {
                left = curve.getM_rcTopCurve().right - width;
            } else if (x < curve.getM_rcTopCurve().left + deltaX) {
                left = curve.getM_rcTopCurve().left;
            } else {
                left = x - deltaX;
            }
            // The box's top is the bottom pane's bottom, so the box sits under both panes rather
            // than inside them.
            rc.set(left, curve.m_rcBtmCurve.bottom, left + width, curve.m_rcBtmCurve.bottom + curve.BOX_ITEM_HEIGTH);
        }
    }

    /**
     * Draws each indicator row of id over columns from..to-1. Rows run from last to first, so row
     * 0 is painted last and ends up on top. The scale code picks the painter: 512 for a line, 768
     * for coloured bars, 1024 for bars hanging from a zero baseline. Any other code draws nothing.
     */
    public static void drawCurveSeries(CanvasDrawer canvas, Rect clip, IndicatorData id, int from, int to, Curve curve) {
        // Declared outside the loop, so once a type-16 row sets it, later rows in the same call
        // also get the price array for colouring.
        long[] vma = null;
        for (int i = id.rowCount - 1; i >= 0; i--) {
            // A non-null buffer lists row numbers to leave out of this pass; with a null buffer
            // every row is drawn.
            if (id.buffer == null || !id.buffer.contains(i)) {
                switch (id.scales[i]) {
                    case 512:
                        drawLineSeries(canvas, clip, id.values[i], from, to, id.maxValue, id.minValue, id.colors[i], curve);
                        break;
                    case 768:
                        // For indicator type 16 the bars are coloured by whether the price series
                        // in m_fsData rises, stays flat or falls from one column to the next.
                        if (id.indicatorType == 16) {
                            vma = curve.m_fsData.prices;
                        }
                        drawColoredBars(canvas, clip, id.values[i], from, to, id.maxValue, id.minValue, id.colors[i], vma, curve);
                        break;
                    case 1024:
                        // The span is at least 1 so the divisions below never divide by zero when
                        // max equals min.
                        long vmax = Math.max(1L, id.maxValue - id.minValue);
                        // Finds the y of the value zero inside the clip. For example, with clip
                        // bottom 200, height 100, min -50 and max 150: vmax is 200 and base = 200
                        // - 100*50/200 = 175.
                        int base = clip.bottom - ((int) ((clip.height() * (0 - id.minValue)) / vmax));
                        // Type 15 ignores the data range: it puts zero at the vertical middle and
                        // scales against a fixed span of 300.
                        if (id.indicatorType == 15) {
                            base = clip.bottom - clip.height() / 2;
                            vmax = 300;
                        }
                        // When zero lies outside the data range the baseline would leave the clip
                        // (min 10 gives a base below the bottom), so it is pinned to the nearer
                        // edge and the bars grow from there.
                        if (base < clip.top) {
                            base = clip.top;
                        }
                        if (base > clip.bottom) {
                            base = clip.bottom;
                        }
                        drawVolumeBars(canvas, clip, id.values[i], from, to, vmax, base, 16711680, 251723520, curve);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws one vertical line per column from the baseline to the value's scaled height. Positive
     * values use upColor and go upward; negative values use downColor and go downward. vmax is the
     * scale span, not the maximum. Values of LONG_LIMIT or zero draw nothing. The call does
     * nothing when vmax is 0 or the range is empty.
     */
    public static void drawVolumeBars(CanvasDrawer canvas, Rect clip, long[] vals, int from, int to, long vmax, int baseline, int upColor, int downColor, Curve curve) {
        if (vmax != 0 && from < to) {
            canvas.setColor(upColor);
            for (int i = from; i < to; i++) {
                // Column offset into m_pPointPos: the caller's from must be the first visible
                // column, since m_pPointPos[0] is taken as its x.
                int idx = i - from;
                // 2147483647 marks a missing value
                if (!(vals[i] == IndicatorData.LONG_LIMIT || vals[i] == 0)) {
                    // Height is proportional to the value over the span. For example, height 100,
                    // vmax 200 and value 50 give y = baseline - 25; a value of -50 gives baseline
                    // + 25.
                    int y = baseline - ((int) ((clip.height() * vals[i]) / vmax));
                    // The end point is kept one pixel inside the clip so bars never draw over the
                    // pane border.
                    if (y <= clip.top) {
                        y = clip.top + 1;
                    }
                    if (y >= clip.bottom) {
                        y = clip.bottom - 1;
                    }
                    if (vals[i] > 0) {
                        canvas.setColor(upColor);
                        // Ends one pixel past y so the bar includes its end pixel; the downward
                        // case below uses y + 1 for the same reason.
                        canvas.drawLine(curve.m_pPointPos[idx], baseline, curve.m_pPointPos[idx], y - 1);
                    } else if (vals[i] < 0) {
                        canvas.setColor(downColor);
                        canvas.drawLine(curve.m_pPointPos[idx], baseline, curve.m_pPointPos[idx], y + 1);
                    }
                }
            }
        }
    }

    /**
     * Draws a polyline through consecutive valid values, scaled so vmin maps to the clip bottom
     * and vmax to the top. v1 holds the previous point's y, or -1 when there is no previous point
     * to connect from. A value of -1 or LONG_LIMIT breaks the line. Every drawn segment has both
     * ends clamped to one pixel inside the clip. Segments lying wholly above or wholly below the
     * clip are skipped.
     */
    public static void drawLineSeries(CanvasDrawer canvas, Rect clip, long[] vals, int from, int to, long vmax, long vmin, int color, Curve curve) {
        Point start = new Point();
        int v1 = -1;
        // Span of at least 1 so a flat series (vmax equal to vmin) does not divide by zero.
        long range = Math.max(1L, vmax - vmin);
        start.x = 0;
        // start.y is only ever set to this midline or to a value clamped into top+1..bottom-1. The
        // test on start.y in the general branch below therefore turns on start.x in practice.
        start.y = (clip.top + clip.bottom) / 2;
        canvas.setColor(color);
        if (vals != null) {
            // A negative to, or one past the array, means "draw to the end of vals".
            int end2 = to;
            // m_pPointPos[0] is the x of vals[from] as the caller passed it.
            int first = from;
            // Each segment needs vals[i - 1], so iteration begins at index 1 at the earliest.
            if (from < 1) {
                from = 1;
            }
            if (end2 < 0 || end2 > vals.length) {
                end2 = vals.length;
            }
            for (int i = from; i < end2; i++) {
                int idx = i - first;
                // The x position uses the index relative to the caller's from, so raising from to 1
                // skips only the first point, which the segment into point 1 starts from.
                start.x = curve.m_pPointPos[idx];
                if (vals[i] != -1L && vals[i] != IndicatorData.LONG_LIMIT) {
                    Point end = new Point();
                    // Special mode used when the bottom pane shows indicator type 34 and this call
                    // draws into the bottom pane. Here a zero value also ends the line, as does a
                    // point whose x lies outside the clip horizontally.
                    if (curve.m_pCurve2 != null && curve.m_pCurve2.indicatorType == 34 && clip.top == curve.m_rcBtmCurve.top) {
                        if (clip.left <= start.x && clip.right >= start.x && vals[i] != 0L) {
                            // This is the y of the current value in the vmin..vmax range. For
                            // example, with clip 100..200, vmin 0, range 1000 and value 250, y =
                            // 200 - 25 = 175.
                            int y = clip.bottom - ((int) ((clip.height() * (vals[i] - vmin)) / range));
                            // Connects only when the previous value is not LONG_LIMIT. idx > 0
                            // guarantees that m_pPointPos[idx - 1] exists.
                            if (idx > 0 && vals[i - 1] != IndicatorData.LONG_LIMIT) {
                                if (v1 < 0) {
                                    v1 = clip.bottom - ((int) ((clip.height() * (vals[i] - vmin)) / range));
                                }
                                // skip a segment lying wholly beyond the same edge
                                if ((y < clip.top && v1 < clip.top) || (y > clip.bottom && v1 > clip.bottom)) {
                                    // continue skips the v1 = y update, so v1 keeps the earlier
                                    // point's height for the next comparison.
                                    continue;
                                }
                                start.x = curve.m_pPointPos[idx - 1];
                                start.y = Math.max(Math.min(v1, clip.bottom - 1), clip.top + 1);
                                end.x = curve.m_pPointPos[idx];
                                end.y = Math.max(Math.min(y, clip.bottom - 1), clip.top + 1);
                                canvas.drawLine(start.x, start.y, end.x, end.y);
                            }
                            // Remembers this point's height so the next valid point can draw a
                            // segment from it.
                            v1 = y;
                        } else {
                            // Current point is zero or outside the clip horizontally. If the chain
                            // was live, one last segment is drawn into this point before the chain
                            // is broken.
                            if (v1 >= 0) {
                                // The same vmin..vmax scale as the in-clip branch.
                                int y = clip.bottom - ((int) ((clip.height() * (vals[i] - vmin)) / range));
                                if ((y < clip.top && v1 < clip.top) || (y > clip.bottom && v1 > clip.bottom)) {
                                    continue;
                                }
                                // v1 >= 0 means an earlier iteration stored a height, so idx is at
                                // least 1 here and idx - 1 is a valid position.
                                start.x = curve.m_pPointPos[idx - 1];
                                start.y = Math.max(Math.min(v1, clip.bottom - 1), clip.top + 1);
                                end.x = curve.m_pPointPos[idx];
                                end.y = Math.max(Math.min(y, clip.bottom - 1), clip.top + 1);
                                canvas.drawLine(start.x, start.y, end.x, end.y);
                            }
                            // Breaks the chain so the next in-clip point starts a new line instead
                            // of joining this one.
                            v1 = -1;
                        }
                    } else if (start.x > clip.left && start.x < clip.right && start.y > clip.top && start.y < clip.bottom) {
                        int y = clip.bottom - ((int) ((clip.height() * (vals[i] - vmin)) / range));
                        // Unlike the special mode, a previous value of -1 also blocks the
                        // connection here.
                        if (idx > 0 && vals[i - 1] != -1L && vals[i - 1] != IndicatorData.LONG_LIMIT) {
                            if (v1 < 0) {
                                // The previous point's y on the same scale as the current
                                // point's. It applies only when v1 was cleared while the
                                // previous value was valid.
                                v1 = clip.bottom - ((int) ((clip.height() * (vals[i - 1] - vmin)) / range));
                            }
                            if ((y < clip.top && v1 < clip.top) || (y > clip.bottom && v1 > clip.bottom)) {
                                continue;
                            }
                            start.x = curve.m_pPointPos[idx - 1];
                            start.y = Math.max(Math.min(v1, clip.bottom - 1), clip.top + 1);
                            end.x = curve.m_pPointPos[idx];
                            end.y = Math.max(Math.min(y, clip.bottom - 1), clip.top + 1);
                            canvas.drawLine(start.x, start.y, end.x, end.y);
                        }
                        // Stores the unclamped height, so the range tests on the next segment can
                        // see that this point lay beyond an edge.
                        v1 = y;
                    } else {
                        // Leaving the clip: draw the segment into this point if a chain exists,
                        // then break it.
                        if (v1 >= 0) {
                            int y = clip.bottom - ((int) ((clip.height() * (vals[i] - vmin)) / range));
                            if ((y < clip.top && v1 < clip.top) || (y > clip.bottom && v1 > clip.bottom)) {
                                continue;
                            }
                            start.x = curve.m_pPointPos[idx - 1];
                            start.y = Math.max(Math.min(v1, clip.bottom - 1), clip.top + 1);
                            end.x = curve.m_pPointPos[idx];
                            end.y = Math.max(Math.min(y, clip.bottom - 1), clip.top + 1);
                            canvas.drawLine(start.x, start.y, end.x, end.y);
                        }
                        v1 = -1;
                    }
                } else {
                    // An invalid value (-1 or LONG_LIMIT) always breaks the chain, whichever mode
                    // is active.
                    v1 = -1;
                }
            }
        }
    }

    /**
     * Draws one vertical bar per column from the clip bottom up to the value's scaled height. For
     * example, with clip 100..200, vmin 0, vmax 500 and value 250: y = 200 - 50 = 150, and the
     * line runs from 199 to 149. A value equal to vmin has zero height and is skipped. When vma is
     * given, the colour follows vma's direction from the previous column: one RGB for a rise, one
     * for flat and one for a fall.
     */
    public static void drawColoredBars(CanvasDrawer canvas, Rect clip, long[] vals, int from, int to, long vmax, long vmin, int color, long[] vma, Curve curve) {
        // Default colour for bars that vma does not recolour, which always includes the first
        // column.
        canvas.setRgb(255, 255, 0);
        long range = Math.max(1L, vmax - vmin);
        for (int i = from; i < to; i++) {
            int idx = i - from;
            if (vals[i] != vmin) {
                int y = clip.bottom - ((int) ((clip.height() * (vals[i] - vmin)) / range));
                // Keeps the bar top one pixel inside the clip, matching the bottom end drawn at
                // clip.bottom - 1.
                if (y <= clip.top) {
                    y = clip.top + 1;
                }
                if (y > clip.bottom - 1) {
                    y = clip.bottom - 1;
                }
                // Colour is set only from the second column onward. A column whose value equals
                // vmin leaves the previous colour in place for the next bar.
                if (idx > 0 && vma != null) {
                    if (vma[i] > vma[i - 1]) {
                        canvas.setRgb(255, 255, 0);
                    } else if (vma[i] == vma[i - 1]) {
                        canvas.setRgb(255, 255, 255);
                    } else {
                        canvas.setRgb(0, 255, 255);
                    }
                }
                int top = y;
                canvas.drawLine(curve.m_pPointPos[idx], clip.bottom - 1, curve.m_pPointPos[idx], top - 1);
            }
        }
    }

    /**
     * Draws, for each visible column, four stacked bars around the clip's midline. ua and lb come
     * from buy amounts scaled into the upper half; la and ub come from sell amounts scaled into
     * the lower half against the bottom indicator's maxValue. Wide zoom levels fill each bar as a
     * rectangle; narrow ones draw a single line at the bar's left edge. The scaling itself is done
     * by Curve.LongToVertPos.
     */
    public static void drawBoxPlot(CanvasDrawer canvas, Rect clip, KBarData[] kb, int from, int to, Curve curve) {
        Rect upperClip = new Rect();
        Rect lowerClip = new Rect();
        Rect ua = new Rect();
        Rect lb = new Rect();
        Rect la = new Rect();
        Rect ub = new Rect();
        // upperClip is the upper half and lowerClip the lower half. The buy values are scaled into the
        // upper half and the sell values into the lower half.
        upperClip.set(clip.left, clip.top, clip.right, clip.top + (clip.height() / 2));
        lowerClip.set(clip.left, clip.top + (clip.height() / 2), clip.right, clip.top + clip.height());
        // Draws nothing unless the range is non-empty, starts at 0 or later, ends within
        // m_nHoriPoints, the bottom indicator exists and the clip has positive size.
        if (from < to && from >= 0 && to <= curve.m_nHoriPoints && curve.m_pCurve2 != null && clip.bottom > clip.top && clip.right > clip.left) {
            // A bar width above 1 pixel for the current zoom index switches from lines to filled
            // rectangles.
            boolean bSolid = LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx] > 1;
            int i = from;
            while (i < to) {
                // Positions are indexed relative to the first visible point. Earlier bars
                // (negative idx) are skipped; the first idx beyond m_nHoriCellNum ends the whole
                // method.
                int idx = i - curve.getM_nFirstPoint();
                if (idx >= 0) {
                    if (idx > curve.m_nHoriCellNum) {
                        return;
                    }
                    // Each bar is centred on its column's x by shifting left by half the zoom bar
                    // width.
                    ua.left = curve.m_pPointPos[idx] - (LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx] / 2);
                    // A scaled position of 0 is replaced by the midline, giving an empty bar
                    // instead of one that reaches the top of the view.
                    ua.top = curve.LongToVertPos(kb[i].buyMain + kb[i].buyExtra, upperClip, curve.m_pCurve2.maxValue, 0L) == 0
                            ? clip.top + (clip.height() / 2)
                            : curve.LongToVertPos(kb[i].buyMain + kb[i].buyExtra, upperClip, curve.m_pCurve2.maxValue, 0L);
                    ua.right = ua.left + LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx];
                    ua.bottom = clip.top + (clip.height() / 2);
                    lb.left = curve.m_pPointPos[idx] - (LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx] / 2);
                    lb.top = curve.LongToVertPos(kb[i].buyMain, upperClip, curve.m_pCurve2.maxValue, 0L) == 0
                            ? clip.top + (clip.height() / 2)
                            : curve.LongToVertPos(kb[i].buyMain, upperClip, curve.m_pCurve2.maxValue, 0L);
                    lb.right = lb.left + LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx];
                    // lb gets the same height as ua (midline minus ua.top) but starts at the
                    // buyMain level instead.
                    lb.bottom = ((lb.top + clip.top) + (clip.height() / 2)) - ua.top;
                    la.left = curve.m_pPointPos[idx] - (LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx] / 2);
                    la.top = clip.top + (clip.height() / 2);
                    la.right = la.left + LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx];
                    // Sell values are negated and mapped on a 0..-max scale inside lowerClip.
                    // Subtracting lowerClip.top gives a height below the midline.
                    la.bottom = (curve.LongToVertPos(-kb[i].sellMain - kb[i].sellExtra, lowerClip, 0L, -curve.m_pCurve2.maxValue) - lowerClip.top) + la.top;
                    ub.left = curve.m_pPointPos[idx] - (LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx] / 2);
                    ub.top = clip.top + (clip.height() / 2);
                    ub.right = ub.left + LayoutConfig.ZOOM_BAR_WIDTHS[curve.m_nZoomIdx];
                    ub.bottom = (curve.LongToVertPos(-kb[i].sellMain, lowerClip, 0L, -curve.m_pCurve2.maxValue) - lowerClip.top) + ub.top;
                    // Paint order matters: lb is drawn over ua and ub over la, so the buyMain and
                    // sellMain parts stay visible on top of the totals.
                    if (bSolid) {
                        canvas.setColor(6291494);
                        canvas.fillRect(ua.left, ua.top, ua.width(), ua.height());
                        canvas.setColor(16711680);
                        canvas.fillRect(lb.left, lb.top, lb.width(), lb.height());
                        canvas.setColor(1466368);
                        canvas.fillRect(la.left, la.top, la.width(), la.height());
                        canvas.setColor(65280);
                        canvas.fillRect(ub.left, ub.top, ub.width(), ub.height());
                    } else {
                        canvas.setColor(6291494);
                        canvas.drawLine(ua.left, ua.top, ua.left, ua.bottom);
                        canvas.setColor(16711680);
                        canvas.drawLine(lb.left, lb.top, lb.left, lb.bottom);
                        canvas.setColor(1466368);
                        canvas.drawLine(la.left, la.top, la.left, la.bottom);
                        canvas.setColor(65280);
                        canvas.drawLine(ub.left, ub.top, ub.left, ub.bottom);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Writes a "tag:value" entry for each series of the top indicator at the cursor column, or at
     * the last value when there is no cursor. When m_bShowBox is set and the cursor is valid, it
     * then draws a cursor line, a date box and a detail box. The detail box holds the time, the
     * current value, the previous value, the change and the percent change; its row count is
     * capped by nums[3]. vData and vTmp are filled by the series loop and read again by the detail
     * box.
     */
    public static void drawCurveLegend(CanvasDrawer canvas, Curve curve) {
        int nItem = curve.getM_nCurPoint();
        if (nItem < 0) {
            nItem = curve.m_nValueNum - 1;
        }
        if (curve.m_nValueNum > 0 && curve.m_pCurve1 != null && curve.m_pCurve1.values != null) {
            // Text starts 2 pixels right of the left margin edge and TOP_MARGIN above the top
            // pane, in the strip over the chart.
            Point pt = new Point((curve.m_rcBtmCurve.left - curve.LEFT_MARGIN) + 2, curve.getM_rcTopCurve().top - curve.TOP_MARGIN);
            // Colour saved so the final setColor can put it back.
            int save = canvas.getColor();
            int nPassedWidth = 0;
            long vData = 0;
            long vData2 = 0;
            long vTmp2 = 0;
            String strItem = null;
            long vTmp = 0;
            // The loop stops at the first null series or at a value equal to LONG_LIMIT; entries
            // after that are not drawn.
            for (int i = 0; i < curve.m_pCurve1.seriesCount; i++) {
                canvas.setColor(curve.m_pCurve1.getColor(i));
                long[] vma = curve.m_pCurve1.values[i];
                if (vma == null) {
                    break;
                }
                long vData3 = vma[nItem];
                // For the first value there is no previous one, so 0 stands in for it. The detail
                // box later shows "--" for a zero previous value.
                if (nItem - 1 >= 0) {
                    vTmp2 = vma[nItem - 1];
                } else {
                    vTmp2 = 0;
                }
                if (vData3 - IndicatorData.LONG_LIMIT == 0) {
                    break;
                }
                if (curve.m_pCurve1.seriesCount == 1) {
                    vData = vData3;
                    if (curve.m_pCurve1.layoutFirst != 0) {
                        strItem = TextUtils.formatQuotient(vData3, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond);
                        vTmp = vTmp2;
                    } else {
                        strItem = TextUtils.formatQuotient(vData3, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond);
                        vTmp = vTmp2;
                    }
                } else if (curve.m_pCurve1.seriesCount == 2) {
                    ChunkState fdm = curve.m_seqJJ;
                    if (i == 0) {
                        vData = fdm.values[nItem];
                        if (nItem - 1 >= 0) {
                            vTmp = fdm.values[nItem - 1];
                            vData2 = vData;
                        } else {
                            vData2 = vData;
                        }
                    } else if (i == 1) {
                        vData2 = fdm.extra[nItem];
                    }
                    strItem = TextUtils.formatQuotient(vData2, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond);
                }
                String strName = curve.m_pCurve1.getLabel(i);
                // The tag is chosen by the label's first letter: 'J', 'L' and 'G' map to fixed
                // strings, 'G' using m_strIndexName when set. Any other letter gives an empty tag.
                String strTag = strName.charAt(0) == 'J' ? "净值" : strName.charAt(0) == 'L' ? "累计" : strName.charAt(0) == 'G' ? curve.m_strIndexName != null ? curve.m_strIndexName : "指数" : "";
                String strTmp = strTag + ":";
                // nPassedWidth accumulates all widths so far and is added again on each pass. With
                // entry widths 50 and 60, the second entry starts at x0 + 50 and the third at x0 +
                // 50 + 110.
                pt.x += nPassedWidth;
                String strDisplay = strTmp + strItem;
                canvas.drawText(strDisplay, pt.x, pt.y, 20);
                nPassedWidth += canvas.getFont().measureText(strDisplay);
            }
            // getDataPos returns -1 for a cursor outside the data, which fails the nDataX > 0 test
            // below and suppresses the box. Clamping keeps the cursor line inside the top pane.
            int nDataX = Math.min(getDataPos(curve, curve.getM_nCurPoint()), curve.getM_rcTopCurve().right);
            if (curve.m_bShowBox && curve.getM_nCurPoint() >= 0 && nDataX > 0 && curve.m_seqJJ.values != null) {
                TextMetrics fontBak = canvas.getFont();
                canvas.setFont(LayoutConfig.getAltFont());
                canvas.setRgb(255, 255, 255);
                canvas.drawLine(nDataX, curve.getM_rcTopCurve().top, nDataX, curve.getM_rcTopCurve().bottom);
                Rect rcDate = new Rect();
                // The key is reduced to its last eight decimal digits before display.
                String strTime = String.valueOf(curve.m_seqJJ.keys[curve.getM_nCurPoint()] % 100000000);
                setTimeDriftRect(nDataX, rcDate, canvas.getFont().measureText(strTime), curve);
                canvas.setColor(-872415232);
                canvas.fillRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                canvas.setColor(16711680);
                canvas.strokeRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                canvas.setRgb(255, 255, 255);
                canvas.drawText(strTime, rcDate.left, rcDate.top, 20);
                // nums[3] caps how many rows the detail box shows; a negative value stops after
                // the box frame.
                int nItems = curve.nums[3];
                // After SetFixedDriftRect, rcDate serves as the detail box's frame and is filled
                // and outlined again.
                curve.SetFixedDriftRect(canvas, nDataX, rcDate);
                canvas.setPaintColor(-872415232);
                canvas.fillRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                canvas.setColor(16711680);
                canvas.strokeRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                int nXL = rcDate.left + 1;
                int nXR = rcDate.right - 1;
                int nYDraw = rcDate.top + 1;
                // nRow counts rows already shown. Each following ++nRow > nItems check returns
                // early, so nItems = k shows rows 0..k. For example, nItems 2 shows the time, the
                // current value and the previous value.
                int nRow = -1 + 1;
                if (nItems < 0) {
                    return;
                }
                canvas.setRgb(255, 255, 255);
                canvas.drawText(strTime, rcDate.left, rcDate.top, 20);
                if (++nRow > nItems) {
                    return;
                }
                nYDraw += curve.BOX_ITEM_HEIGTH;
                String strJJ = TextUtils.formatQuotient(vData, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond);
                String strJJBak = TextUtils.formatQuotient(vTmp, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond);
                canvas.drawText("净值", nXL, nYDraw, 20);
                canvas.drawText(strJJ, nXR - canvas.getFont().measureText(strJJ), nYDraw, 20);
                if (++nRow > nItems) {
                    return;
                }
                nYDraw += curve.BOX_ITEM_HEIGTH;
                canvas.drawText("昨值", nXL, nYDraw, 20);
                // A previous value of 0 means none is available, so the row shows "--".
                if (vTmp != 0) {
                    canvas.drawText(strJJBak, nXR - canvas.getFont().measureText(strJJBak), nYDraw, 20);
                } else {
                    canvas.drawText("--", nXR - canvas.getFont().measureText("--"), nYDraw, 20);
                }
                if (++nRow > nItems) {
                    return;
                }
                nYDraw += curve.BOX_ITEM_HEIGTH;
                // Absolute change; a negative change picks the second colour, zero or positive the
                // first.
                long vZenF = vData - vTmp;
                if (vZenF < 0) {
                    canvas.setColor(65280);
                } else {
                    canvas.setColor(16711680);
                }
                String strZengF = "--";
                if (vTmp != 0) {
                    strZengF = TextUtils.formatQuotient(vZenF, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond);
                }
                canvas.drawText("增值", nXL, nYDraw, 20);
                canvas.drawText(strZengF, nXR - canvas.getFont().measureText(strZengF), nYDraw, 20);
                if (++nRow > nItems) {
                    return;
                }
                nYDraw += curve.BOX_ITEM_HEIGTH;
                if (vTmp != 0) {
                    // Relative change scaled by 1,000,000. For example, vData 1050 and vTmp 1000
                    // give 50 * 1,000,000 / 1000 = 50,000 before formatting.
                    vZenF = (((vData - vTmp) * 10000) * 100) / vTmp;
                }
                if (vZenF < 0) {
                    canvas.setColor(65280);
                } else {
                    canvas.setColor(16711680);
                }
                if (vTmp != 0) {
                    // Scaled values below 10,000 in magnitude are shown as a fixed zero percentage
                    // rather than formatted.
                    strZengF = Math.abs(vZenF) < 10000 ? "0.000%" : TextUtils.formatQuotient(vZenF, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond) + "%";
                } else {
                    strZengF = "--";
                }
                canvas.drawText("增幅", nXL, nYDraw, 20);
                canvas.drawText(strZengF, nXR - canvas.getFont().measureText(strZengF), nYDraw, 20);
                canvas.setFont(fontBak);
            }
            canvas.setColor(save);
        }
    }

    /**
     * Outlines the top pane, then draws one of two label sets. With ver false it draws three
     * dashed horizontal grid lines and five value labels from top to bottom in quarter steps. With
     * ver true it draws date labels for the first visible and the last value under the pane. It
     * also writes m_rcBtmCurve.bottom, so the bottom pane takes the top pane's height as a side
     * effect of drawing.
     */
    public static void drawAxisLabels(CanvasDrawer canvas, boolean ver, Curve curve) {
        long vZf;
        TextMetrics tm = canvas.getFont();
        TextMetrics atm = TextMetrics.create(tm.getPadding(), 1, tm.getTextSize());
        int save = canvas.getColor();
        canvas.setColor(12189696);
        // Resizes the bottom pane to match the top pane's height before anything is drawn; later
        // layout that reads m_rcBtmCurve sees this value.
        curve.m_rcBtmCurve.bottom = curve.m_rcBtmCurve.top + curve.getM_rcTopCurve().height();
        canvas.strokeRect(curve.getM_rcTopCurve().left, curve.getM_rcTopCurve().top, curve.getM_rcTopCurve().width(), curve.getM_rcTopCurve().height());
        int x1 = curve.getM_rcTopCurve().left;
        int x2 = curve.getM_rcTopCurve().right;
        if (!ver) {
            // Quarter of the pane height, giving five label rows at 0, h, 2h, 3h and 4h.
            int h = curve.getM_rcTopCurve().height() / 4;
            // When both m_lMaxValue and m_lMinValue are below 1, the step comes from those fields
            // and labels are multiplied by 100. Otherwise it comes from the top indicator's range,
            // for example max 1000 and min 200 giving step 200 and labels 1000, 800, 600, 400,
            // 200.
            if (curve.m_lMaxValue < 1 && curve.m_lMinValue < 1) {
                vZf = (curve.m_lMaxValue - curve.m_lMinValue) / 4;
            } else {
                vZf = (curve.m_pCurve1.maxValue - curve.m_pCurve1.minValue) / 4;
            }
            canvas.setFont(atm);
            int y = curve.getM_rcTopCurve().top;
            for (int i = 0; i <= 4; i++) {
                canvas.setColor(12189696);
                // Only the three inner lines are drawn dashed; the top and bottom are covered by
                // the outline already drawn.
                if (!(i == 0 || i == 4)) {
                    canvas.setLineStyle(1);
                    canvas.drawLine(curve.getM_rcTopCurve().left, y, curve.getM_rcTopCurve().right, y);
                    canvas.setLineStyle(0);
                }
                String strItem = curve.m_lMaxValue < 1 && curve.m_lMinValue < 1 ? TextUtils.formatQuotient((curve.m_lMaxValue - (i * vZf)) * 100, (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond) + "%" : TextUtils.formatQuotient(curve.m_pCurve1.maxValue - (i * vZf), (long) curve.m_pCurve1.layoutFirst, curve.m_pCurve1.layoutSecond) + "%";
                canvas.setColor(20480);
                // The first label hangs below the top edge; the others are raised by one line
                // height so they sit just above their grid line.
                if (i == 0) {
                    canvas.drawText(strItem, x1 + 1, y, 20);
                } else {
                    canvas.drawText(strItem, x1 + 1, y - canvas.getFont().getLineHeight(), 20);
                }
                y += h;
            }
            canvas.setFont(tm);
        } else {
            int nLastPos = getDataPos(curve, curve.m_nValueNum - 1);
            // Date labels need a first visible point after index 0, m_seqJJ holding at least
            // m_nValueNum keys, a valid last position and non-null values.
            if (curve.getM_nFirstPoint() > 0 && curve.m_nValueNum <= curve.m_seqJJ.count && nLastPos > 0 && curve.m_seqJJ.values != null) {
                canvas.setRgb(255, 255, 255);
                // Keys are cut to their last eight decimal digits; the right label is
                // right-aligned by subtracting its measured width from the pane's right edge.
                canvas.drawText(String.valueOf((int) (curve.m_seqJJ.keys[curve.getM_nFirstPoint()] % 100000000)), x1, curve.getM_rcTopCurve().bottom, 20);
                String strTmp = String.valueOf((int) (curve.m_seqJJ.keys[curve.m_nValueNum - 1] % 100000000));
                canvas.drawText(strTmp, x2 - canvas.getFont().measureText(strTmp), curve.getM_rcTopCurve().bottom, 20);
            }
        }
        canvas.setColor(save);
    }

    /**
     * Draws the legend rows for both panes (top pane from m_pCurve1, bottom from m_pCurve2) at the
     * cursor column, then an intraday detail box when the cursor is valid and m_bShowBox is set.
     * The box reads m_fsData: times, prices, previous close, high and low. Each row is coloured by
     * comparison with the previous close, and nums[2] caps the row count.
     */
    public static void drawIndexTooltip(CanvasDrawer canvas, Curve curve) {
        if (curve.m_nValueNum > 0 && curve.m_pCurve1 != null && curve.m_pCurve2 != null && (curve.m_pCurve1.values != null || curve.m_pCurve2.values != null)) {
            if (curve.getM_nCurPoint() < 0) {
                int nLast = curve.m_nValueNum - 1;
            }
            int nRight = LayoutConfig.layout.getRight();
            Point pt = new Point();
            KBarData[] kb = curve.m_seq.segments;
            // Pass c = 0 writes above the top pane, c = 1 above the bottom pane, each starting at
            // the same left x.
            for (int c = 0; c < 2; c++) {
                pt.x = (curve.m_rcBtmCurve.left - curve.LEFT_MARGIN) + 2;
                IndicatorData id = c == 0 ? curve.m_pCurve1 : curve.m_pCurve2;
                if (c == 0) {
                    pt.y = curve.getM_rcTopCurve().top - curve.TOP_MARGIN;
                } else {
                    pt.y = curve.m_rcBtmCurve.top - curve.TOP_MARGIN;
                }
                int nItem = curve.getM_nCurPoint();
                // A cursor outside 0..m_nValueNum-1 falls back to the last value so the legend
                // always shows something.
                if (nItem < 0 || nItem >= curve.m_nValueNum) {
                    nItem = curve.m_nValueNum - 1;
                }
                // Each pane's row stops at the first null series, a LONG_LIMIT value, or an entry
                // that would run past the layout's right edge.
                for (int j = 0; j < id.seriesCount; j++) {
                    long[] vma = id.values[j];
                    if (vma == null) {
                        break;
                    }
                    String strName = id.getLabel(j);
                    long vData = vma[nItem];
                    String strItem;
                    if (id.indicatorType == 16) {
                        // Type 16 values are divided by 100, then shown with a unit suffix picked
                        // by magnitude. The thresholds are POWERS_OF_TEN entries 13, 12, 10 and 9,
                        // tested from largest down; the divisor and decimals follow the band.
                        // Smaller values get the base suffix with no decimals.
                        vData /= 100;
                        int nPrec = id.layoutFirst;
                        strItem = vData > TextUtils.POWERS_OF_TEN[13] ? TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[8] * nPrec, 1) + "亿手" : vData > TextUtils.POWERS_OF_TEN[12] ? TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[8] * nPrec, 2) + "亿手" : vData > TextUtils.POWERS_OF_TEN[10] ? TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[4] * nPrec, 0) + "万手" : vData > TextUtils.POWERS_OF_TEN[9] ? TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[4] * nPrec, 1) + "万手" : TextUtils.formatQuotient(vData, (long) id.layoutFirst, 0) + "手";
                    } else {
                        strItem = TextUtils.formatQuotient(vData, (long) id.layoutFirst, id.layoutSecond);
                    }
                    canvas.setColor(id.getColor(j));
                    // For type 16 this check sees the value already divided by 100. The colour is
                    // set before the check, so it stays set when the row stops here.
                    if (vData - IndicatorData.LONG_LIMIT == 0) {
                        break;
                    }
                    String strTmp = strName + strItem;
                    int nWidth = canvas.getFont().measureText(strTmp);
                    if (pt.x + nWidth > nRight) {
                        break;
                    }
                    canvas.drawText(strTmp, pt.x, pt.y, 20);
                    // 3-pixel gap between consecutive entries.
                    pt.x += 3 + nWidth;
                }
            }
            int nDataX = Math.min(getDataPos(curve, curve.getM_nCurPoint()), curve.getM_rcTopCurve().right);
            if (curve.getM_nCurPoint() >= 0 && nDataX > 0 && curve.m_bShowBox) {
                TextMetrics fontBak = canvas.getFont();
                canvas.setFont(LayoutConfig.getAltFont());
                canvas.setRgb(255, 255, 255);
                canvas.drawLine(nDataX, curve.getM_rcTopCurve().top, nDataX, curve.getM_rcTopCurve().bottom);
                canvas.drawLine(nDataX, curve.m_rcBtmCurve.top, nDataX, curve.m_rcBtmCurve.bottom);
                Rect rcDate = new Rect();
                // The date and detail boxes need intraday data; without prices or times only the
                // cursor lines are drawn.
                if (!(curve.m_fsData == null || curve.m_fsData.prices == null || curve.m_fsData.times == null)) {
                    // The time is cut to eight digits, and then the last four digits become
                    // "ab:cd". For example, 1435 gives "14:35". The string needs at least four
                    // digits, or substring throws.
                    String strTime = String.valueOf(curve.m_fsData.times[curve.getM_nCurPoint()] % 100000000);
                    int nLen = strTime.length();
                    String strTmp = strTime.substring(nLen - 2, nLen);
                    int k = nLen - 2;
                    strTime = strTime.substring(k - 2, k) + ":" + strTmp;
                    setTimeDriftRect(nDataX, rcDate, canvas.getFont().measureText(strTime), curve);
                    canvas.setColor(0);
                    canvas.fillRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                    canvas.setColor(-1);
                    canvas.strokeRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                    canvas.drawText(strTime, rcDate.left, rcDate.top, 20);
                    int nItems = curve.nums[2];
                    IndicatorData id2 = curve.m_pCurve1;
                    // The detail box frame comes from the Curve for the cursor x.
                    Rect rc = curve.getMargginRect(canvas, nDataX);
                    canvas.setPaintColor(-872415232);
                    canvas.fillRect(rc.left, rc.top, rc.width(), rc.height());
                    canvas.setColor(16711680);
                    canvas.strokeRect(rc.left, rc.top, rc.width(), rc.height());
                    // Previous close is the reference for every colour choice in the box: above it
                    // takes the first colour, otherwise the second.
                    long vPrice0 = curve.m_fsData.preClose;
                    int nXL = rc.left;
                    int nXR = rc.right;
                    int nYDraw = rc.top;
                    int nRow = -1 + 1;
                    if (nItems >= 0) {
                        canvas.setColor(14145495);
                        canvas.drawText("时间", nXL, nYDraw, 20);
                        canvas.drawText(strTime, nXR - canvas.getFont().measureText(strTime), nYDraw, 20);
                        if (++nRow <= nItems) {
                            nYDraw += curve.BOX_ITEM_HEIGTH;
                            String strZxj = "--";
                            canvas.setColor(14145495);
                            canvas.drawText("最新", nXL, nYDraw, 20);
                            String strTmp2 = TextUtils.formatQuotient(curve.m_fsData.prices[curve.getM_nCurPoint()], (long) id2.layoutFirst, id2.layoutSecond);
                            if (curve.m_fsData.prices[curve.getM_nCurPoint()] > vPrice0) {
                                canvas.setColor(16711680);
                            } else {
                                canvas.setColor(65280);
                            }
                            // A latest price that formats to "0" is treated as blank: it shows
                            // "--", and the high, low, change and percent rows show "--" as well.
                            boolean m_bBlankState = false;
                            if (strTmp2.trim().equals("0")) {
                                m_bBlankState = true;
                            }
                            if (!m_bBlankState) {
                                strZxj = strTmp2;
                            }
                            canvas.drawText(strZxj, nXR - canvas.getFont().measureText(strZxj), nYDraw, 20);
                            // nRow jumps by 2 here, so later rows need a larger nItems. For
                            // example, nItems 2 shows only the time and latest rows, and the
                            // previous-close row needs nItems 3.
                            nRow += 2;
                            if (nRow <= nItems) {
                                nYDraw += curve.BOX_ITEM_HEIGTH;
                                canvas.setColor(14145495);
                                canvas.drawText("昨值", nXL, nYDraw, 20);
                                String strPrice0 = "--";
                                // A non-positive previous close shows "--" instead of a number.
                                if (vPrice0 > 0) {
                                    strPrice0 = TextUtils.formatQuotient(vPrice0, (long) id2.layoutFirst, id2.layoutSecond);
                                }
                                canvas.drawText(strPrice0, nXR - canvas.getFont().measureText(strPrice0), nYDraw, 20);
                                if (++nRow <= nItems) {
                                    nYDraw += curve.BOX_ITEM_HEIGTH;
                                    canvas.setColor(14145495);
                                    canvas.drawText("最高", nXL, nYDraw, 20);
                                    String strHigh = "--";
                                    if (!m_bBlankState) {
                                        strHigh = TextUtils.formatQuotient(curve.m_fsData.highPrice, (long) id2.layoutFirst, id2.layoutSecond);
                                    }
                                    if (curve.m_fsData.highPrice > vPrice0) {
                                        canvas.setColor(16711680);
                                    } else {
                                        canvas.setColor(65280);
                                    }
                                    canvas.drawText(strHigh, nXR - canvas.getFont().measureText(strHigh), nYDraw, 20);
                                    if (++nRow <= nItems) {
                                        nYDraw += curve.BOX_ITEM_HEIGTH;
                                        canvas.setColor(14145495);
                                        canvas.drawText("最低", nXL, nYDraw, 20);
                                        String strLow = "--";
                                        if (!m_bBlankState) {
                                            strLow = TextUtils.formatQuotient(curve.m_fsData.lowPrice, (long) id2.layoutFirst, id2.layoutSecond);
                                        }
                                        if (curve.m_fsData.lowPrice > vPrice0) {
                                            canvas.setColor(16711680);
                                        } else {
                                            canvas.setColor(65280);
                                        }
                                        canvas.drawText(strLow, nXR - canvas.getFont().measureText(strLow), nYDraw, 20);
                                        if (++nRow <= nItems) {
                                            nYDraw += curve.BOX_ITEM_HEIGTH;
                                            canvas.setColor(14145495);
                                            String strZhengDie = "--";
                                            canvas.drawText("涨跌", nXL, nYDraw, 20);
                                            // Change needs a cursor after the first column and a
                                            // positive previous close; otherwise "--" is shown.
                                            if (curve.getM_nCurPoint() > 0 && vPrice0 > 0 && !m_bBlankState) {
                                                strZhengDie = TextUtils.formatQuotient(curve.m_fsData.prices[curve.getM_nCurPoint()] - vPrice0, (long) id2.layoutFirst, id2.layoutSecond);
                                            }
                                            if (curve.m_fsData.prices[curve.getM_nCurPoint()] > vPrice0) {
                                                canvas.setColor(16711680);
                                            } else {
                                                canvas.setColor(65280);
                                            }
                                            canvas.drawText(strZhengDie, nXR - canvas.getFont().measureText(strZhengDie), nYDraw, 20);
                                            if (++nRow <= nItems) {
                                                nYDraw += curve.BOX_ITEM_HEIGTH;
                                                canvas.setColor(14145495);
                                                String strZhengF = "--";
                                                canvas.drawText("涨幅", nXL, nYDraw, 20);
                                                if (curve.getM_nCurPoint() > 0 && vPrice0 > 0 && !m_bBlankState) {
                                                    // Percent change scaled by 1,000,000. For example,
                                                    // price 1050 over previous close 1000 gives 50,000
                                                    // before formatting.
                                                    strZhengF = TextUtils.formatQuotient((1000000L * (curve.m_fsData.prices[curve.getM_nCurPoint()] - vPrice0)) / vPrice0, (long) id2.layoutFirst, id2.layoutSecond) + "%";
                                                }
                                                if (curve.m_fsData.prices[curve.getM_nCurPoint()] > vPrice0) {
                                                    canvas.setColor(16711680);
                                                } else {
                                                    canvas.setColor(65280);
                                                }
                                                canvas.drawText(strZhengF, nXR - canvas.getFont().measureText(strZhengF), nYDraw, 20);
                                                canvas.setFont(fontBak);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Bar-chart counterpart of drawIndexTooltip. It writes the legend rows for both panes at the
     * cursor bar, then, when the cursor is valid and m_bShowBox is set, draws a detail box. The
     * box shows the date, open, high, low, close, change and percent change, plus a turnover row
     * when IsDaPan is false. Colours compare against the previous bar's close, and nums[0] caps
     * the row count.
     */
    public static void drawKLineTooltip(CanvasDrawer canvas, Curve curve) {
        if (curve.m_nValueNum > 0 && curve.m_pCurve1 != null && curve.m_pCurve2 != null && (curve.m_pCurve1.values != null || curve.m_pCurve2.values != null)) {
            // Left unclamped: a cursor outside the data gives -1, which skips the detail box
            // below.
            int nDataX = getDataPos(curve, curve.getM_nCurPoint());
            int nItem = curve.getM_nCurPoint();
            // A cursor before the first visible point or past the data falls back to the last
            // value.
            if (nItem < curve.getM_nFirstPoint() || nItem >= curve.m_nValueNum) {
                nItem = curve.m_nValueNum - 1;
            }
            KBarData[] kb = curve.m_seq.segments;
            Point pt = new Point();
            for (int c = 0; c < 2; c++) {
                pt.x = (curve.m_rcBtmCurve.left - curve.LEFT_MARGIN) + 2;
                IndicatorData id = c == 0 ? curve.m_pCurve1 : curve.m_pCurve2;
                if (c == 0) {
                    pt.y = curve.getM_rcTopCurve().top - curve.TOP_MARGIN;
                } else {
                    pt.y = curve.m_rcBtmCurve.top - curve.TOP_MARGIN;
                }
                int nRight = LayoutConfig.layout.getRight();
                int j = 0;
                boolean bFirstLine = true;
                // j only advances at the bottom of the loop, so the same series can be visited
                // twice when j is stepped back below.
                while (j < id.seriesCount && id.values != null) {
                    long[] vma = id.values[j];
                    String strName = id.getLabel(j);
                    long vData;
                    String strItem;
                    // Type 1 prepends an entry with the bar's own volume labelled "V:". j is
                    // decremented so the first series is still read on the next pass.
                    if (id.indicatorType == 1) {
                        long vVolume;
                        if (bFirstLine) {
                            // the first entry shows the bar's own volume, then the lines follow
                            j--;
                            vVolume = kb[nItem].volume;
                            // The volume entry takes the second colour for the first bar or when
                            // the close did not rise from the previous bar's close.
                            if (nItem <= 0 || kb[nItem].close <= kb[nItem - 1].close) {
                                canvas.setColor(65280);
                            } else {
                                canvas.setColor(16711680);
                            }
                            strName = "V:";
                            bFirstLine = false;
                        } else {
                            vVolume = vma[nItem];
                            canvas.setColor(id.getColor(j));
                        }
                        // Volumes are divided by 100, then shown with a unit suffix chosen by the
                        // same magnitude bands as in drawIndexTooltip.
                        vData = vVolume / 100;
                        int nPrec = id.layoutFirst;
                        if (vData > TextUtils.POWERS_OF_TEN[13]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[8] * nPrec, 1) + "亿手";
                        } else if (vData > TextUtils.POWERS_OF_TEN[12]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[8] * nPrec, 2) + "亿手";
                        } else if (vData > TextUtils.POWERS_OF_TEN[10]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[4] * nPrec, 0) + "万手";
                        } else if (vData > TextUtils.POWERS_OF_TEN[9]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[4] * nPrec, 1) + "万手";
                        } else {
                            strItem = TextUtils.formatQuotient(vData, (long) id.layoutFirst, 0) + "手";
                        }
                    } else if (id.indicatorType == 34) {
                        vData = vma[nItem];
                        // For type 34 the fourth series (j == 3) is shown as a percentage with one
                        // decimal; the others are divided by 1,000,000 and shown with a unit
                        // suffix.
                        if (j == 3) {
                            strItem = TextUtils.formatQuotient(vData, (long) id.layoutFirst, 1) + "%";
                        } else {
                            vData /= 1000000;
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[4], 1) + "万手";
                        }
                    } else {
                        vData = vma[nItem];
                        canvas.setColor(id.getColor(j));
                        int nPrec2 = id.layoutFirst;
                        if (vData > TextUtils.POWERS_OF_TEN[13]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[8] * nPrec2, 1) + "亿";
                        } else if (vData > TextUtils.POWERS_OF_TEN[12]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[8] * nPrec2, 2) + "亿";
                        } else if (vData > TextUtils.POWERS_OF_TEN[10]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[4] * nPrec2, 0) + "万";
                        } else if (vData > TextUtils.POWERS_OF_TEN[9]) {
                            strItem = TextUtils.formatQuotient(vData, TextUtils.POWERS_OF_TEN[4] * nPrec2, 1) + "万";
                        } else {
                            strItem = TextUtils.formatQuotient(vData, (long) id.layoutFirst, id.layoutSecond);
                        }
                    }
                    if (vData - IndicatorData.LONG_LIMIT == 0) {
                        break;
                    }
                    String strTmp = strName + strItem;
                    int nWidth = canvas.getFont().measureText(strTmp);
                    if (pt.x + nWidth > nRight) {
                        break;
                    }
                    canvas.drawText(strTmp, pt.x, pt.y, 20);
                    pt.x += 3 + nWidth;
                    // Types 4, 7 and 12 show only their first entry per pane.
                    if (id.indicatorType == 4 || id.indicatorType == 7 || id.indicatorType == 12) {
                        break;
                    }
                    j++;
                }
            }
            if (curve.getM_nCurPoint() >= 0 && nDataX > 0 && curve.m_bShowBox) {
                TextMetrics fontBak = canvas.getFont();
                canvas.setFont(LayoutConfig.getAltFont());
                canvas.setRgb(255, 255, 255);
                canvas.drawLine(nDataX, curve.getM_rcTopCurve().top, nDataX, curve.getM_rcTopCurve().bottom);
                canvas.drawLine(nDataX, curve.m_rcBtmCurve.top, nDataX, curve.m_rcBtmCurve.bottom);
                // The bar date is reduced to its last eight digits and padded to eight characters.
                String strTime = TextUtils.padLong(kb[curve.getM_nCurPoint()].date % 100000000, 8, 8);
                Rect rcDate = new Rect();
                setTimeDriftRect(nDataX, rcDate, canvas.getFont().measureText(strTime), curve);
                canvas.setColor(0);
                canvas.fillRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                canvas.setColor(16711680);
                canvas.strokeRect(rcDate.left, rcDate.top, rcDate.width(), rcDate.height());
                canvas.setColor(14145495);
                canvas.drawText(strTime, rcDate.left, rcDate.top, 20);
                int nItems = curve.nums[0];
                IndicatorData id2 = curve.m_pCurve1;
                Rect rc = curve.getMargginRect(canvas, nDataX);
                canvas.setPaintColor(-872415232);
                canvas.fillRect(rc.left, rc.top, rc.width(), rc.height());
                canvas.setColor(16711680);
                canvas.strokeRect(rc.left, rc.top, rc.width(), rc.height());
                long vPrice0;
                // The reference price is the previous bar's close. The first bar uses its own
                // close, so its change and percent rows show "--".
                if (curve.getM_nCurPoint() == 0) {
                    vPrice0 = kb[curve.getM_nCurPoint()].close;
                } else {
                    vPrice0 = kb[curve.getM_nCurPoint() - 1].close;
                }
                int nXL = rc.left;
                int nXR = rc.right;
                int nYDraw = rc.top;
                // Row 0 is the date; the rows after it are open, high, low, close, change, percent
                // change and turnover, each shown only while nRow stays within nItems. For
                // example, nItems 4 stops after the close row.
                int nRow = -1 + 1;
                if (nItems >= 0) {
                    canvas.setColor(14145495);
                    canvas.drawText(strTime, nXL, nYDraw, 20);
                    if (++nRow <= nItems) {
                        nYDraw += curve.BOX_ITEM_HEIGTH;
                        canvas.setColor(14145495);
                        canvas.drawText("开盘", nXL, nYDraw, 20);
                        String strTmp2 = TextUtils.formatQuotient(kb[curve.getM_nCurPoint()].open, (long) id2.layoutFirst, id2.layoutSecond);
                        if (kb[curve.getM_nCurPoint()].open > vPrice0) {
                            canvas.setColor(16711680);
                        } else {
                            canvas.setColor(65280);
                        }
                        canvas.drawText(strTmp2, nXR - canvas.getFont().measureText(strTmp2), nYDraw, 20);
                        if (++nRow <= nItems) {
                            nYDraw += curve.BOX_ITEM_HEIGTH;
                            canvas.setColor(14145495);
                            canvas.drawText("最高", nXL, nYDraw, 20);
                            String strTmp3 = TextUtils.formatQuotient(kb[curve.getM_nCurPoint()].high, (long) id2.layoutFirst, id2.layoutSecond);
                            if (kb[curve.getM_nCurPoint()].high > vPrice0) {
                                canvas.setColor(16711680);
                            } else {
                                canvas.setColor(65280);
                            }
                            canvas.drawText(strTmp3, nXR - canvas.getFont().measureText(strTmp3), nYDraw, 20);
                            if (++nRow <= nItems) {
                                nYDraw += curve.BOX_ITEM_HEIGTH;
                                canvas.setColor(14145495);
                                canvas.drawText("最低", nXL, nYDraw, 20);
                                String strTmp4 = TextUtils.formatQuotient(kb[curve.getM_nCurPoint()].low, (long) id2.layoutFirst, id2.layoutSecond);
                                if (kb[curve.getM_nCurPoint()].low > vPrice0) {
                                    canvas.setColor(16711680);
                                } else {
                                    canvas.setColor(65280);
                                }
                                canvas.drawText(strTmp4, nXR - canvas.getFont().measureText(strTmp4), nYDraw, 20);
                                if (++nRow <= nItems) {
                                    nYDraw += curve.BOX_ITEM_HEIGTH;
                                    canvas.setColor(14145495);
                                    canvas.drawText("收盘", nXL, nYDraw, 20);
                                    String strTmp5 = TextUtils.formatQuotient(kb[curve.getM_nCurPoint()].close, (long) id2.layoutFirst, id2.layoutSecond);
                                    if (kb[curve.getM_nCurPoint()].close > vPrice0) {
                                        canvas.setColor(16711680);
                                    } else {
                                        canvas.setColor(65280);
                                    }
                                    canvas.drawText(strTmp5, nXR - canvas.getFont().measureText(strTmp5), nYDraw, 20);
                                    if (++nRow <= nItems) {
                                        nYDraw += curve.BOX_ITEM_HEIGTH;
                                        canvas.setColor(14145495);
                                        canvas.drawText("涨跌", nXL, nYDraw, 20);
                                        String strTmp6 = "--";
                                        if (curve.getM_nCurPoint() > 0 && vPrice0 > 0) {
                                            strTmp6 = TextUtils.formatQuotient(kb[curve.getM_nCurPoint()].close - vPrice0, (long) id2.layoutFirst, id2.layoutSecond);
                                        }
                                        if (kb[curve.getM_nCurPoint()].close > vPrice0) {
                                            canvas.setColor(16711680);
                                        } else {
                                            canvas.setColor(65280);
                                        }
                                        canvas.drawText(strTmp6, nXR - canvas.getFont().measureText(strTmp6), nYDraw, 20);
                                        if (++nRow <= nItems) {
                                            nYDraw += curve.BOX_ITEM_HEIGTH;
                                            canvas.setColor(14145495);
                                            canvas.drawText("涨幅", nXL, nYDraw, 20);
                                            String strTmp7 = "--";
                                            // Percent change scaled by 1,000,000 against the
                                            // previous bar's close, which must be positive;
                                            // otherwise "--".
                                            if (curve.getM_nCurPoint() > 0 && kb[curve.getM_nCurPoint() - 1].close > 0) {
                                                strTmp7 = TextUtils.formatQuotient((1000000L * (kb[curve.getM_nCurPoint()].close - kb[curve.getM_nCurPoint() - 1].close)) / kb[curve.getM_nCurPoint() - 1].close, (long) id2.layoutFirst, id2.layoutSecond) + "%";
                                            }
                                            if (kb[curve.getM_nCurPoint()].close > vPrice0) {
                                                canvas.setColor(16711680);
                                            } else {
                                                canvas.setColor(65280);
                                            }
                                            canvas.drawText(strTmp7, nXR - canvas.getFont().measureText(strTmp7), nYDraw, 20);
                                            if (++nRow <= nItems) {
                                                nYDraw += curve.BOX_ITEM_HEIGTH;
                                                // The turnover row is skipped when IsDaPan is true,
                                                // leaving the row blank though nYDraw has advanced.
                                                if (!curve.IsDaPan()) {
                                                    canvas.setColor(14145495);
                                                    canvas.drawText("换手", nXL, nYDraw, 20);
                                                    canvas.setRgb(0, 255, 0);
                                                    // value407 is the divisor, so a non-positive value
                                                    // shows "--". For example, volume 5000 and value407
                                                    // 100,000 give 5000 * 1,000,000 / 100,000 = 50,000
                                                    // before formatting.
                                                    if (kb[curve.getM_nCurPoint()].value407 > 0) {
                                                        String strHuanShou = TextUtils.formatFixed(kb[curve.getM_nCurPoint()].volume * 1000000L / kb[curve.getM_nCurPoint()].value407, 4, 2) + "%";
                                                        canvas.drawText(strHuanShou, nXR - canvas.getFont().measureText(strHuanShou), nYDraw, 20);
                                                    } else {
                                                        canvas.drawText("--", nXR - canvas.getFont().measureText("--"), nYDraw, 20);
                                                    }
                                                }
                                                canvas.setFont(fontBak);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
