/*
 * Shows a chart page that takes records field by field from a reply stream, stages them in one of
 * three working series, and publishes them into the Curve view when a batch ends. The callbacks
 * expect this order: beginRecords sizes the staging series, then the int, long, text and array
 * setters fill rows, then endRecords moves the staged data into the chart under the chart's lock.
 * While doing so, endRecords applies the two price adjustments, recomputes the indicators and
 * places the cursor. pageType is set by attach and picks the series and branch that every callback
 * uses. Comparing dataId with lastDataId decides whether a batch extends the shown data or
 * replaces it. Keys, touches and menu actions change zoom, cursor, indicator and adjustment mode
 * on the same shared chart state.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.Curve;

public class CurvePage extends BasePage implements View.OnKeyListener, View.OnTouchListener, Printer, ItemFilter {
   /**
    * Resource entry this page is attached to; attach sets it, and accepts, getParent and the key
    * handler read its type and flags, so those need attach to have run first.
    */
   private ResourceEntry node;
   /**
    * When true, the next beginRecords clears the chart's own kline or chunk series before staging
    * a new batch; flushPending and the indicator request set it, and beginRecords clears it on
    * success.
    */
   public boolean dirty;

   /**
    * One of the values attach's switch handles (0, 131072, 262144, 393216), or -1 after
    * resetState; every callback branches on it.
    */
   private int pageType;
   /**
    * Read only by attach: when true, a page of type 0 starts with curve type 34 instead of 1.
    */
   public boolean altMode = false;

   /**
    * Set by attach from the low two bits of the node flags and passed to the title bar's right
    * button in paint; attach never sets either flag back to false.
    */
   private boolean hasMarkA = false;
   private boolean hasVolMark = false;
   /**
    * Raised by field id 33541 in either numeric setter, whatever the page type.
    */
   public boolean curveEdited = false;

   /**
    * Text passed to trader.handleAnalysisData; beginRecords rebuilds it from prefix, suffix and
    * the period label.
    */
   private String orderText = null;
   private String suffix = null;
   private String prefix = null;

   /**
    * Routes kline rows to the keys, dates, opens, highs and lows arrays of klineSeries instead of
    * its bars, for indicators that need data from the server.
    */
   private boolean usePendingSeq;
   /**
    * Last indicator type that was requested from the server; selectIndicator reads it to skip
    * requests that an earlier reply already covers.
    */
   private int lastCurveType;
   /**
    * Makes endRecords take its align-only path for a page of type 0, even when usePendingSeq alone
    * would not.
    */
   private boolean pendingReset;


   /**
    * Chart view shared by every method; endRecords locks on it while it swaps series in.
    */
   private Curve chart;



   /**
    * Target mode for the second adjustment (0 or 10), taken from trader.secondaryEnabled in
    * resetState.
    */
   private int cqgMode;
   /**
    * Mode the bars now hold for the first adjustment; applyCq uses it as from and records the new
    * mode in it on return.
    */
   private int lastAdjustType;
   /**
    * Target mode for the first adjustment: 0 when trader.primaryEnabled is true, otherwise 10.
    */
   private int adjustTypeA;
   /**
    * Mode the bars now hold for the second adjustment; applyCqg records the new mode in it.
    */
   private int adjustTypeG;

   /**
    * Active indicator type for the lower curve on a page of type 0, or the fixed type that attach
    * picks for the other pages.
    */
   private int curveType;

   /**
    * Data id of the batch now arriving, set by setIntField field 32772; lastDataId keeps the id of
    * the data already shown, and -1 means none yet.
    */
   private long dataId;
   private long lastDataId;
   /**
    * Request code saved by buildRequest so that flushPending can send the same request again.
    */
   private int pendingCode;


   /**
    * Bar count returned by computeCellCount; buildRequest asks for 40 more bars than this.
    */
   private int cellCount;
   /**
    * preClose of the last sample batch; endRecords centres the vertical range of the upper curve
    * on it.
    */
   private long centerValue;
   private long periodType;
   /**
    * Staging series that the setters fill between beginRecords and endRecords; fsSeries and
    * jjSeries do the same for the other page types.
    */
   private SegmentList klineSeries;
   private SampleState fsSeries;
   private ChunkState jjSeries;
   private int bgColor;


/**
 * Page rectangle. Its width is set to LayoutConfig.baseHeight and its height to baseWidth, and
 * paint compares against that same width. onTouch ignores touches outside it.
 */
private Rect bounds;



/**
 * Builds the chart view inside a linear layout, wires key and touch events to this page, and
 * resets all state. resetState reads trader flags, so trader must already be set when this runs.
 */
public CurvePage() {
    contentView = new LinearLayout(Hexin.getInstance());
    bounds = new Rect();
    klineSeries = new SegmentList();
    fsSeries = new SampleState();
    jjSeries = new ChunkState();
    lastCurveType = 0;
    pendingReset = false;
    usePendingSeq = false;
    bgColor = 0xB0000004;
    // Width takes baseHeight and height takes baseWidth, the same order paint uses when it checks
    // for a size change.
    bounds.set(0, 0, LayoutConfig.baseHeight, LayoutConfig.baseWidth);
    hasPrev = true;
    hasNext = true;
    locked = false;
    chart = new Curve();
    chart.setOnKeyListener(this);
    chart.setOnTouchListener(this);
    contentView.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    node = null;
    // Leaves pageType at -1, so endRecords and the setters do nothing until attach picks a type.
    resetState();
}

/**
 * Converts bar prices in data[start..end) between adjustment modes in place, using one record per
 * index of cq. The difference to - from picks the case, and any other difference leaves the bars
 * as they are. lastAdjustType is set to to even when no case matched. Returns at once, without
 * touching lastAdjustType, when any input array is null or cq is empty.
 */
private void applyCq(KBarData[] data, int start, int end, SizedArrays cq, int from, int to) {
    if (data == null || cq == null || cq.size <= 0 || cq.opens == null || cq.highs == null || cq.lows == null || cq.closes == null || cq.indices == null) {
        return;
    }

    int count = cq.size;
    // the difference between the target and the current mode selects the conversion
    switch(to - from) {
        // Going from mode 10 to 0, records run in order, and each one scales every bar before its
        // index date: price*(10000+closes+lows)/10000 plus highs minus opens*lows/10000. For
        // example, with closes=500 and the other fields 0, a price of 10000 becomes 10500.
        case -10:
        for (int i = 0; i < count; i++) {
            int cqIdx = cq.indices[i];

            for (int j = start; j < end; j++) {
                int date = data[j].date;
                // Values above 100000000 are brought to the same scale before comparing, e.g.
                // 1203151030 / 10000 + 19900000 = 20020315.
                if (date > 100000000) {
                    date = date / 10000 + 19900000;
                }

                if (cqIdx > date) {
                    data[j].open = data[j].open * (10000L + cq.closes[i] + cq.lows[i]) / 10000L + (cq.highs[i] - cq.opens[i] * cq.lows[i] / 10000L);
                    data[j].high = data[j].high * (10000L + cq.closes[i] + cq.lows[i]) / 10000L + (cq.highs[i] - cq.opens[i] * cq.lows[i] / 10000L);
                    data[j].low = data[j].low * (10000L + cq.closes[i] + cq.lows[i]) / 10000L + (cq.highs[i] - cq.opens[i] * cq.lows[i] / 10000L);
                    data[j].close = data[j].close * (10000L + cq.closes[i] + cq.lows[i]) / 10000L + (cq.highs[i] - cq.opens[i] * cq.lows[i] / 10000L);
                }
            }
        }
        break;
        // Going from 0 to 1, records run last to first, and only bars on or after the index date
        // change. The multiply, offset and divide by 10000 all happen in one expression.
        case 1:
            for (int i = count - 1; i >= 0; i--) {
                int cqIdx = cq.indices[i];

                for (int j = start; j < end; j++) {
                    int date = data[j].date;
                    if (date > 100000000) {
                        date = date / 10000 + 19900000;
                    }

                    if (cqIdx <= date) {
                        data[j].open = (data[j].open * (10000L + cq.closes[i] + cq.lows[i]) - cq.opens[i] * cq.lows[i] / 10000L + cq.highs[i]) / 10000L;
                        data[j].high = (data[j].high * (10000L + cq.closes[i] + cq.lows[i]) - cq.opens[i] * cq.lows[i] / 10000L + cq.highs[i]) / 10000L;
                        data[j].low = (data[j].low * (10000L + cq.closes[i] + cq.lows[i]) - cq.opens[i] * cq.lows[i] / 10000L + cq.highs[i]) / 10000L;
                        data[j].close = (data[j].close * (10000L + cq.closes[i] + cq.lows[i]) - cq.opens[i] * cq.lows[i] / 10000L + cq.highs[i]) / 10000L;
                    }
                }
            }
        break;
        // Going from 0 to 10, this undoes case -10: records run in reverse with the inverse
        // formula, so 10500 with closes=500 goes back to 10500*10000/10500 = 10000. Integer
        // division can leave rounding error after a round trip.
        case 10:
            for (int i = count - 1; i >= 0; i--) {
                int cqIdx = cq.indices[i];

                for (int j = end - 1; j >= start; j--) {
                    int date = data[j].date;
                    if (date > 100000000) {
                        date = date / 10000 + 19900000;
                    }

                    if (cqIdx > date) {
                        data[j].open = (data[j].open + cq.opens[i] * cq.lows[i] / 10000L - cq.highs[i]) * 10000L / (10000L + cq.closes[i] + cq.lows[i]);
                        data[j].high = (data[j].high + cq.opens[i] * cq.lows[i] / 10000L - cq.highs[i]) * 10000L / (10000L + cq.closes[i] + cq.lows[i]);
                        data[j].low = (data[j].low + cq.opens[i] * cq.lows[i] / 10000L - cq.highs[i]) * 10000L / (10000L + cq.closes[i] + cq.lows[i]);
                        data[j].close = (data[j].close + cq.opens[i] * cq.lows[i] / 10000L - cq.highs[i]) * 10000L / (10000L + cq.closes[i] + cq.lows[i]);
                    }
                }
            }
        break;
        // A difference of 9 or -9 chains two nested calls through mode 0. A nested call whose
        // difference has no case leaves the bars unchanged but still writes its own to into
        // lastAdjustType, and the outer assignment below then writes the final mode.
        case 9:
            applyCq(data, start, end, cq, 1, 0);
            applyCq(data, start, end, cq, 0, 10);
        break;
        case -9:
            applyCq(data, start, end, cq, 10, 0);
            applyCq(data, start, end, cq, 0, 1);
        break;
    }

    lastAdjustType = to;
}

/**
 * Same scheme as applyCq for the second adjustment table, but each record has only a scale
 * (prices) and an offset (times). It records to in adjustTypeG, and only the differences -10 and
 * 10 change prices.
 */
private void applyCqg(KBarData[] data, int start, int end, TimeSeriesBuffer cqg, int from, int to) {
    if (data == null || cqg == null || cqg.size <= 0 || cqg.times == null || cqg.prices == null || cqg.indices == null) {
        return;
    }

    int count = cqg.size;
    switch(to - from) {
        // Going from 10 to 0, each bar before the index date becomes price*(10000+prices)/10000 +
        // times; e.g. prices=200 and times=5 turn 10000 into 10205.
        case -10:
        for (int i = 0; i < count; i++) {
            int cqIdx = cqg.indices[i];

            for (int j = start; j < end; j++) {
                int date = data[j].date;
                if (date > 100000000) {
                    date = date / 10000 + 19900000;
                }

                if (cqIdx > date) {
                    data[j].open = (data[j].open * (10000L + cqg.prices[i]) + cqg.times[i] * 10000L) / 10000L;
                    data[j].high = (data[j].high * (10000L + cqg.prices[i]) + cqg.times[i] * 10000L) / 10000L;
                    data[j].low = (data[j].low * (10000L + cqg.prices[i]) + cqg.times[i] * 10000L) / 10000L;
                    data[j].close = (data[j].close * (10000L + cqg.prices[i]) + cqg.times[i] * 10000L) / 10000L;
                }
            }
        }
        break;
        // Going from 0 to 10, records run in reverse with (price - times)*10000/(10000+prices), so
        // 10205 goes back to 10000.
        case 10:
        for (int i = count - 1; i >= 0; i--) {
            int cqIdx = cqg.indices[i];

            for (int j =  end - 1; j >= start; j--) {
                int date = data[j].date;
                if (date > 100000000) {
                    date = date / 10000 + 19900000;
                }

                if (cqIdx > date) {
                    data[j].open = (data[j].open - cqg.times[i]) * 10000L / (10000L + cqg.prices[i]);
                    data[j].high = (data[j].high - cqg.times[i]) * 10000L / (10000L + cqg.prices[i]);
                    data[j].low = (data[j].low - cqg.times[i]) * 10000L / (10000L + cqg.prices[i]);
                    data[j].close = (data[j].close - cqg.times[i]) * 10000L / (10000L + cqg.prices[i]);
                }
            }
        }
        break;
    }

    adjustTypeG = to;
}

/**
 * Moves or sets the zoom index, clamps it, lets the chart rebuild its axis, and returns how many
 * bars a request should cover: the visible cell count plus the indicators' warm-up length.
 */
private int computeCellCount(int delta, boolean reset) {
    if (reset) {
        chart.m_nZoomIdx = delta;
    } else {
        chart.m_nZoomIdx += delta;
    }

    // Clamps the index to 0..ZOOM_BAR_WIDTHS.length-1, so repeated zooming stops at either end.
    if (chart.m_nZoomIdx < 0) {
        chart.m_nZoomIdx = 0;
    }

    if (chart.m_nZoomIdx >= LayoutConfig.ZOOM_BAR_WIDTHS.length) {
        chart.m_nZoomIdx = LayoutConfig.ZOOM_BAR_WIDTHS.length - 1;
    }

    // Recomputing the axis here refreshes m_nHoriCellNum for the new zoom before it is added to
    // the return value.
    chart.RecalAxisScalePos(pageType);
    int count = 0;
    // At zoom 0 the extra count stays 0. Otherwise it is the larger required length of the two
    // curves, and a missing upper curve counts as 0.
    if (chart.m_nZoomIdx > 0) {
        if (chart.m_pCurve1 != null) {
            count = chart.m_pCurve1.getRequiredLength();
        } else {
            count = 0;
        }

        if (chart.m_pCurve2 != null) {
            count = Math.max(chart.m_pCurve2.getRequiredLength(), count);
        }
    }

    // Zoom index 1 always adds exactly 10, e.g. 10 + 60 visible cells = 70.
    if (chart.m_nZoomIdx == 1) {
        count = 10;
    }

    return count + chart.m_nHoriCellNum;
}

/**
 * Stores the total point count and rebuilds the axis so that scale and cell count match the new
 * data length.
 */
private void setHoriPoints(int points) {
    chart.m_nHoriPoints = points;
    chart.RecalAxisScalePos(pageType);
}

/**
 * Key -2 and touch action 20 zoom with delta -1, and every other code zooms with +1. The cursor is
 * then kept in view.
 */
private void scrollByStep(int keyCode) {
    if (keyCode == -2 || keyCode == 20) {
        cellCount = computeCellCount(-1, false);
    } else {
        cellCount = computeCellCount(1, false);
    }

    // Keeps the cursor point as the scroll position while it lies in 0..endIndex-HoriCellNum-1;
    // otherwise scrolls so the last page of bars fills the view.
    if (chart.getM_nCurPoint() < chart.m_seq.endIndex - chart.m_nHoriCellNum && chart.getM_nCurPoint() >= 0) {
        chart.ScrollTo(chart.getM_nCurPoint());
    } else {
        chart.ScrollTo(chart.m_seq.endIndex - chart.m_nHoriCellNum);
    }

    chart.repaint();
}


/**
 * Sends the last recorded request again, with the current cellCount, and sets dirty so the next
 * beginRecords starts the chart's series from scratch. It does nothing until buildRequest has seen
 * a nonzero code.
 */
private void flushPending() {
    if (pendingCode != 0) {
        String request = buildRequest("", 0);
        trader.sendRequest(pendingCode, request, true);
        dirty = true;
    }
}

/**
 * Returns a period label for periodType 0 to 7 on a page of type 0, and null for other values or
 * page types; beginRecords appends it to orderText.
 */
private String getPeriodName() {
    String name = null;
    if (pageType == 0) {
        switch((int)periodType) {
            case 0:
                name = "一";
                break;
            case 1:
                name = "五";
                break;
            case 2:
                name = "十五";
                break;
            case 3:
                name = "三十";
                break;
            case 4:
                name = "六十";
                break;
            case 5:
                name = "日线";
                break;
            case 6:
                name = "周线";
                break;
            case 7:
                name = "月线";
                break;
        }
    }

    return name;
}

/**
 * Returns the page to its state before attach. The two target adjustment modes come from trader
 * flags that applyAdjustAction writes, so the user's choice outlives a reset.
 */
private void resetState() {
    lastAdjustType = 0;
    if (trader.primaryEnabled) {
        adjustTypeA = 0;
    } else {
        adjustTypeA = 10;
    }

    adjustTypeG = 0;
    if (trader.secondaryEnabled) {
        cqgMode = 0;
    } else {
        cqgMode = 10;
    }

    // pageType -1 matches no branch in the callbacks, so until attach runs, incoming records are
    // ignored.
    pageType = -1;
    curveType = 0;

    chart.m_nValueNum = 0;
    periodType = 0;
    chart.m_nZoomIdx = 1;
    chart.m_nHoriCellNum = 0;
    chart.m_nHoriPoints = 0;
    chart.setM_nFirstPoint(0);
    chart.setM_nCurPoint(-1);

    // Starts the value range inverted (max at -LONG_LIMIT, min at LONG_LIMIT), so the first real
    // value widens it on both sides.
    chart.m_lMaxValue = -IndicatorData.LONG_LIMIT;
    chart.m_lMinValue = IndicatorData.LONG_LIMIT;
    centerValue = 0;

    chart.m_nVertCellNum1 = 6;
    chart.m_nVertCellNum2 = 3;
    chart.m_bShowBox = false;
    // -1 marks that no data has been shown. endRecords uses it to tell the first load apart from a
    // data id change, which is what triggers the cursor shift.
    lastDataId = -1;
    dataId = 0;
    pendingCode = 0;
    dirty = false;
}


/**
 * Appends paging parameters to a request text and saves a nonzero code for flushPending. A null
 * request returns null without touching pendingCode.
 */
@Override
public String buildRequest(String request, int requestCode) {
    if (request == null) {
        return null;
    }

    StringBuffer buffer = new StringBuffer(request);
    if (requestCode != 0) {
        pendingCode = requestCode;
    }

    // Only the three paged types ask for bars, counting back from the newest: with cellCount 70
    // the line is "KLine_Count=-110".
    if (pageType == 0 || pageType == 262144 || pageType == 393216) {
        buffer.append("KLine_From=0\r\n");
        buffer.append("KLine_Count=" + -(cellCount + 40) + "\r\n");
    }

    return buffer.toString();
}

/**
 * Publishes the staged batch into the chart under its lock, then repaints. It does nothing when
 * the upper curve is missing, or when a page of type 0 has no lower curve. An empty result returns
 * early and skips the repaint.
 */
@Override
public void endRecords() {
    synchronized(chart) {
        if (chart.m_pCurve1 != null && (pageType != 0 || chart.m_pCurve2 != null)) {
            if (pageType == 0) {
                // && binds tighter than ||, so pendingReset on its own is enough to choose this
                // path. Here the reply only fills the indicator arrays: m_seq is aligned to the
                // staged keys and only the lower curve is recomputed, while the bars and cursor
                // stay as they are.
                if (usePendingSeq && chart.m_pCurve2 != null && klineSeries.length > 0 || pendingReset) {
                    chart.m_seq.alignTo(klineSeries);
                    klineSeries.clearSegments();
                    klineSeries.reset();
                    pendingReset = true;
                    usePendingSeq = true;
                    dirty = true;
                    chart.m_pCurve2.setLength(chart.m_seq.count);
                    chart.m_pCurve2.calculate(chart.m_seq);
                    chart.m_pCurve2.calculateRange(chart.m_seq);
                } else {
                    // Bar count before this batch; if the cursor was on the old last bar, it
                    // follows the new last bar below.
                    int oldValueNum = chart.m_seq.count;
                    boolean scrollingLeft = false;
                    // Same data id means the batch extends the shown bars, so it is merged in and
                    // the adjustments already applied are kept. A new id replaces m_seq and
                    // applies the adjustments again from mode 0.
                    if (lastDataId == dataId) {
                        SegmentList.mergeSegments(chart.m_seq, klineSeries);
                        klineSeries.clearSegments();
                        klineSeries.reset();
                        int lastIdx = chart.m_seq.count - 1;
                        // Patches the newest bar when it needs at least one earlier bar: a
                        // non-positive open takes the previous close, high takes open, low takes
                        // high, and close takes open, applied in that order. A negative volume
                        // becomes 0.
                        if (lastIdx > 0) {
                            if (chart.m_seq.segments[lastIdx].open <= 0) {
                                chart.m_seq.segments[lastIdx].open = chart.m_seq.segments[lastIdx - 1].close;
                            }

                            if (chart.m_seq.segments[lastIdx].high <= 0) {
                                chart.m_seq.segments[lastIdx].high = chart.m_seq.segments[lastIdx].open;
                            }

                            if (chart.m_seq.segments[lastIdx].low <= 0) {
                                chart.m_seq.segments[lastIdx].low = chart.m_seq.segments[lastIdx].high;
                            }

                            if (chart.m_seq.segments[lastIdx].close <= 0) {
                                chart.m_seq.segments[lastIdx].close = chart.m_seq.segments[lastIdx].open;
                            }

                            if (chart.m_seq.segments[lastIdx].volume < 0) {
                                chart.m_seq.segments[lastIdx].volume = 0;
                            }
                        }
                    } else {
                        // A new id replacing data that was shown before keeps the cursor at the
                        // same distance from the end (see below); the first load does not.
                        if (lastDataId != -1) {
                            scrollingLeft = true;
                        }
                        chart.m_seq.clearSegments();
                        // Bars are copied out of the staging series so that resetting klineSeries
                        // for the next batch does not touch the shown data.
                        chart.m_seq = klineSeries.copy();
                        klineSeries.reset();
                        lastDataId = dataId;

                        int lastIdx = chart.m_seq.count - 1;
                        if (lastIdx > 0) {
                            if (chart.m_seq.segments[lastIdx].open <= 0) {
                                chart.m_seq.segments[lastIdx].open = chart.m_seq.segments[lastIdx - 1].close;
                            }

                            if (chart.m_seq.segments[lastIdx].high <= 0) {
                                chart.m_seq.segments[lastIdx].high = chart.m_seq.segments[lastIdx].open;
                            }

                            if (chart.m_seq.segments[lastIdx].low <= 0) {
                                chart.m_seq.segments[lastIdx].low = chart.m_seq.segments[lastIdx].high;
                            }

                            if (chart.m_seq.segments[lastIdx].close <= 0) {
                                chart.m_seq.segments[lastIdx].close = chart.m_seq.segments[lastIdx].open;
                            }

                            if (chart.m_seq.segments[lastIdx].volume < 0) {
                                chart.m_seq.segments[lastIdx].volume = 0;
                            }
                        }

                        // Fresh bars arrive in mode 0 and are converted to the modes currently
                        // chosen. The merge path skips this because its bars are already in place.
                        applyCq(chart.m_seq.segments, 0, chart.m_seq.count, chart.m_pCQ, 0, adjustTypeA);
                        applyCqg(chart.m_seq.segments, 0, chart.m_seq.count, chart.m_pCQG, 0, cqgMode);
                    }

                    SegmentList klines = chart.m_seq;
                    // Nothing is shown when there are no bars or the visible range is empty, and
                    // the chart is not repainted.
                    if (klines.count == 0 || klines.endIndex <= klines.beginIndex) {
                        return;
                    }

                    // Both curves must hold one slot per bar before calculate runs, so they are
                    // resized when the count changes.
                    if (klines.count != chart.m_nHoriPoints) {
                        setHoriPoints(klines.count);
                        chart.m_pCurve1.setLength(klines.count);
                        chart.m_pCurve2.setLength(klines.count);
                    }

                    // Keeps the cursor's distance from the end: 100 old values with the cursor at
                    // 90 and 150 new bars put it at 150-(100-90) = 140.
                    if (scrollingLeft && chart.getM_nCurPoint() > 0) {
                        if (chart.m_nValueNum > chart.getM_nCurPoint()) {
                            chart.setM_nCurPoint(klines.count - (chart.m_nValueNum - chart.getM_nCurPoint()));
                        }
                    }

                    // A cursor that was on the old last bar, or unset (-1), jumps to the new last
                    // bar. This also sets beginIndex to 0, which takes the scroll-to-end path
                    // below.
                    if (oldValueNum - 1 == chart.getM_nCurPoint() || chart.getM_nCurPoint() < 0) {
                        chart.setM_nCurPoint(klines.count - 1);
                        klines.beginIndex = 0;
                    }

                    chart.m_nValueNum = klines.count;
                    chart.m_pCurve1.calculate(klines);
                    chart.m_pCurve2.calculate(klines);
                    // At beginIndex 0 the view scrolls to the last page; otherwise the current
                    // window stays and the ranges are recomputed for it.
                    if (klines.beginIndex == 0) {
                        chart.ScrollTo(chart.m_nHoriPoints - chart.m_nHoriCellNum);
                    } else {
                        chart.m_pCurve1.calculateRange(klines);
                        chart.m_pCurve2.calculateRange(klines);
                    }
                }
            } else if (pageType == 262144 || pageType == 393216) {
                // Same flow as the kline branch for a single value series. A non-positive newest
                // value copies the one before it. With the same data id nothing is merged, and
                // only that value is patched.
                int origCount = chart.m_seqJJ.count;
                boolean scrollingLeft = false;
                if (lastDataId == dataId) {
                    int lastIdx = chart.m_seqJJ.count - 1;
                    // The branch is empty: a series of one value, or a positive newest value, is
                    // left as it is.
                    if (lastIdx <= 0 || chart.m_seqJJ.values[lastIdx] > 0) {
                        //do nothing!
                    } else {
                        chart.m_seqJJ.values[lastIdx] = chart.m_seqJJ.values[lastIdx - 1];
                    }
                } else {
                    if (lastDataId != -1) {
                        scrollingLeft = true;
                    }
                    chart.m_seqJJ.clearArrays();
                    chart.m_seqJJ = jjSeries.copy();
                    jjSeries.resetAll();
                    lastDataId = dataId;
                    int lastIdx = chart.m_seqJJ.count - 1;
                    if (lastIdx <= 0 || chart.m_seqJJ.values[lastIdx] > 0) {
                        //do nothing!
                    } else {
                        chart.m_seqJJ.values[lastIdx] = chart.m_seqJJ.values[lastIdx - 1];
                    }
                }

                ChunkState chunks = chart.m_seqJJ;
                // An empty chunk series returns before the repaint, like the kline branch.
                if (chunks.count == 0 || chunks.endIndex <= chunks.beginIndex) {
                    return;
                }

                if (chunks.count != chart.m_nHoriPoints) {
                    setHoriPoints(chunks.count);
                    chart.m_pCurve1.setLength(chunks.count);
                }

                if (scrollingLeft && chart.getM_nCurPoint() > 0) {
                    if (chart.m_nValueNum > chart.getM_nCurPoint()) {
                        chart.setM_nCurPoint(chunks.count - (chart.m_nValueNum - chart.getM_nCurPoint()));
                    }
                }

                if (origCount - 1 == chart.getM_nCurPoint() || chart.getM_nCurPoint() < 0) {
                    chart.setM_nCurPoint(chunks.count - 1);
                    chunks.beginIndex = 0;
                }

                chart.m_nValueNum = chunks.count;
                chart.m_pCurve1.calculate(chunks);
                if (chunks.beginIndex == 0) {
                    chart.ScrollTo(chart.m_nHoriPoints - chart.m_nHoriCellNum);
                } else {
                    chart.m_pCurve1.calculateRange(chunks);
                }
            } else if (pageType == 131072) {
                // The sample series is always replaced and never merged. beginRecords has already
                // copied the shown data into fsSeries when the id is unchanged.
                chart.m_fsData.clearArrays();
                chart.m_fsData = fsSeries.copy();
                fsSeries.clearArrays();

                SampleState samples = chart.m_fsData;
                if (samples.valueCount <= 0) {
                    return;
                }

                if (samples.pointCount != chart.m_nHoriPoints) {
                    setHoriPoints(samples.pointCount);
                    chart.m_pCurve1.setLength(samples.pointCount);
                    chart.m_pCurve2.setLength(samples.pointCount);
                }

                chart.m_nValueNum = samples.valueCount;
                // The cursor follows new samples when it sits on either of the last two values or
                // is unset; otherwise the user's position is kept.
                if (chart.m_nValueNum - 2 <= chart.getM_nCurPoint() || chart.getM_nCurPoint() < 0) {
                    chart.setM_nCurPoint(samples.valueCount - 1);
                }

                chart.m_pCurve1.calculate(samples);
                chart.m_pCurve2.calculate(samples);
                chart.m_pCurve2.calculateRange(samples);
                chart.m_pCurve1.calculateRange(samples);
                centerValue = samples.preClose;
                // The scale factor depends on the upper curve's layoutSecond: 100 by default, 1000
                // at 3, and 10000 at 4 or more.
                long factor = 100;
                if (chart.m_pCurve1.layoutSecond == 3) {
                    factor = 1000;
                }

                if (chart.m_pCurve1.layoutSecond >= 4) {
                    factor = 10000;
                }

                // Makes the range symmetric around preClose with a minimum half height: with 6
                // cells, layoutFirst 200 and factor 100 the minimum is 3*200/100 = 6. A larger
                // distance to the max or min wins, so preClose always sits in the middle.
                long maxDiff = Math.max(chart.m_nVertCellNum1 / 2 * chart.m_pCurve1.layoutFirst / factor, Math.max(chart.m_pCurve1.maxValue - centerValue, centerValue - chart.m_pCurve1.minValue));
                chart.m_pCurve1.maxValue = centerValue + maxDiff;
                chart.m_pCurve1.minValue = centerValue - maxDiff;
            }

            chart.repaint();
        }
    }
}

/**
 * Routes an int field to page state or to the staging series. Field ids 32769, 32772, 32773 and
 * 33541 apply on any page and ignore row. Row fields are dropped when the row is outside the size
 * set by beginRecords.
 */
@Override
public void setIntField(int value, int row, int fieldId) {
    if (fieldId == 32769) {
        periodType = value;
    } else if (fieldId == 32772) {
        dataId = value;
    } else if (fieldId == 32773) {
        if (chart.m_pCurve1 != null) {
            chart.m_pCurve1.layoutSecond = value;
        }
    } else if (fieldId == 33541) {
        curveEdited = true;
    } else if (pageType == 131072) {
        // Sample rows are bounded by valueCount, which beginRecords sets before the rows arrive.
        if (row >= 0 && row < fsSeries.valueCount) {
            switch(fieldId) {
                case 1:
                    fsSeries.times[row] = value;
                    break;
                case 40:
                    fsSeries.weights[row] = value;
                    break;
                case 41:
                    fsSeries.extras[row] = value;
                break;
            }
        }
    } else if (pageType == 0) {
        if (row >= 0 && row < klineSeries.count) {
            switch(fieldId) {
                case 1:
                    // Field 1 goes to the keys array while an indicator reply is pending, and to
                    // the bar's date otherwise, matching the arrays beginRecords allocated for
                    // that mode.
                    if (usePendingSeq) {
                        klineSeries.keys[row] = value;
                    } else {
                        klineSeries.segments[row].date = value;
                    }
                    break;
                }
        }
    } else if (pageType == 262144 || pageType == 393216) {
        if (row >= 0 && row < jjSeries.count) {
            switch(fieldId) {
                case 1:
                    jjSeries.keys[row] = value;
                    break;
            }
        }
    }

}


/**
 * Switches the lower indicator on a page of type 0, and only repaints on other pages. An
 * indicatorType of 0 or less means "next in the cycle", worked out from the current curveType.
 */
@Override
public void selectIndicator(int indicatorType, boolean toggle) {
    if (indicatorType <= 0) {
        indicatorType = 0;
    }

    if (pageType == 0) {
        // The cycle depends on whether the current view is the cached resource for 48. In that
        // view it includes 21 to 26, which returns to 2; otherwise it is 1, 2, 3, 5, 7, 10 and
        // back to 1, and 34 or any other type goes to 1.
        int curTypeIndex = HexinUiManager.resourceCache.indexOf(48);
        if (HexinUiManager.curViewIndex == curTypeIndex) {
            if (indicatorType == 0) {
                switch(curveType) {
                    case 1:
                        indicatorType = 2;
                    break;
                    case 2:
                        indicatorType = 3;
                    break;
                    case 3:
                        indicatorType = 5;
                    break;
                    case 5:
                        indicatorType = 7;
                    break;
                    case 7:
                        indicatorType = 10;
                    break;
                    case 10:
                        indicatorType = 1;
                    break;
                    case 21:
                        indicatorType = 22;
                    break;
                    case 22:
                        indicatorType = 23;
                    break;
                    case 23:
                        indicatorType = 24;
                    break;
                    case 24:
                        indicatorType = 25;
                    break;
                    case 25:
                        indicatorType = 26;
                    break;
                    case 26:
                        indicatorType = 2;
                    break;
                    default:
                        indicatorType = 1;
                    break;
                }
            }
        } else {
            if (indicatorType == 0) {
                switch(curveType) {
                    case 1:
                    indicatorType = 2;
                    break;
                    case 2:
                    indicatorType = 3;
                    break;
                    case 3:
                    indicatorType = 5;
                    break;
                    case 5:
                    indicatorType = 7;
                    break;
                    case 7:
                    indicatorType = 10;
                    break;
                    case 10:
                    case 34:
                    indicatorType = 1;
                    break;
                    default:
                    indicatorType = 1;
                    break;
                }
            }
        }

        curveType = indicatorType;
        // The lower curve is always rebuilt as a new object, so its old length and range are gone
        // before either path below fills it.
        chart.m_pCurve2 = new IndicatorData();
        chart.m_pCurve2.setIndicatorType(curveType);
        // Types 20 to 35 need server data unless the earlier request already covers them: moving
        // from 21 to 21, 22 or 23, or between 27, 28 and 29, is computed locally.
        if (indicatorType >= 20 && indicatorType <= 35) {
            boolean changed = true;
            if (lastCurveType == 21 && (curveType == 22 || curveType == 23 || curveType == 21)) {
                changed = false;
            }

            if (curveType == 27 || curveType == 28 || curveType == 29) {
                if (lastCurveType == 27 || lastCurveType == 28 || lastCurveType == 29) {
                    changed = false;
                }
            }

            // A request leaves the curve at zero range and sets usePendingSeq, pendingReset and
            // dirty, so the reply's rows fill the keys arrays and endRecords takes its align-only
            // path. The view index is combined with 0x10000 in the request code.
            if (changed) {
                String request = getTechText(indicatorType);
                chart.m_pCurve2.setLength(chart.m_seq.count);
                chart.m_pCurve2.maxValue = 0;
                chart.m_pCurve2.minValue = 0;
                lastCurveType = curveType;
                usePendingSeq = true;
                pendingReset = true;
                dirty = true;
                // sent once the page is set for the reply, which the network thread may read at once
                trader.sendRequest(curTypeIndex | 0x10000, request, false);
            } else {
                // A local computation widens the window to the whole series so the indicator is
                // calculated over every bar, then restores the window and scrolls to its end.
                int oldBeginIndex = chart.m_seq.beginIndex;
                int oldEndIndex = chart.m_seq.endIndex;
                chart.m_seq.beginIndex = 0;
                chart.m_seq.endIndex = chart.m_seq.count;
                usePendingSeq = true;
                pendingReset = false;
                chart.m_pCurve2.setLength(chart.m_seq.count);
                chart.m_pCurve2.calculate(chart.m_seq);
                chart.m_pCurve2.calculateRange(chart.m_seq);
                chart.m_seq.beginIndex = oldBeginIndex;
                chart.m_seq.endIndex = oldEndIndex;
                chart.ScrollTo(chart.m_seq.endIndex - chart.m_nHoriCellNum);
            }
        } else {
            // Ordinary indicators clear both pending flags, so later replies fill bars again. No
            // range is recomputed on this path.
            int oldBeginIndex = chart.m_seq.beginIndex;
            int oldEndIndex = chart.m_seq.endIndex;
            chart.m_seq.beginIndex = 0;
            chart.m_seq.endIndex = chart.m_seq.count;
            usePendingSeq = false;
            pendingReset = false;
            chart.m_pCurve2.setLength(chart.m_seq.count);
            chart.m_pCurve2.calculate(chart.m_seq);
            chart.m_seq.beginIndex = oldBeginIndex;
            chart.m_seq.endIndex = oldEndIndex;
            chart.ScrollTo(chart.m_seq.endIndex - chart.m_nHoriCellNum);
        }
    }

    chart.repaint();
}

/**
 * Routes a long field into the staging series. A negative row is dropped, except on a page of type
 * 131072, where header values (6, 8, 9) come without a row and only per-row prices and volumes
 * need row >= 0.
 */
@Override
public void setLongField(long value, int row, int fieldId) {
    if (row < 0 && pageType != 131072) {
        return;
    } else if (fieldId == 33541) {
        curveEdited = true;
    } else if (pageType == 131072) {
        // On this page a negative row still passes the bound test, which is why the per-row cases
        // check row >= 0 themselves.
        if (row < fsSeries.valueCount) {
            switch(fieldId) {
                case 6:
                    fsSeries.preClose = value;
                    break;
                case 8:
                    fsSeries.highPrice = value;
                break;
                case 9:
                    fsSeries.lowPrice = value;
                break;
                case 10:
                    if (row >= 0) {
                        fsSeries.prices[row] = value;
                    }
                break;
                case 13:
                    if (row >= 0) {
                        fsSeries.volumes[row] = value;
                    }
                break;
            }
        }
    } else if (pageType == 0) {
        // Bar fields go into segments[row], while the 33xxx and 35889 ids go into the parallel
        // arrays that beginRecords allocates for indicator replies. Several ids write the same
        // array.
        if (row < klineSeries.count) {
            switch(fieldId) {
                case 7:
                    klineSeries.segments[row].open = value;
                    break;
                case 8:
                    klineSeries.segments[row].high = value;
                break;
                case 9:
                    klineSeries.segments[row].low = value;
                break;
                case 11:
                    klineSeries.segments[row].close = value;
                break;
                case 13:
                    klineSeries.segments[row].volume = value;
                break;
                case 19:
                    klineSeries.segments[row].amount = value;
                break;
                case 407:
                    klineSeries.segments[row].value407 = value;
                break;
                // These arrays exist only after a beginRecords with usePendingSeq and a curve type
                // from 20 to 35.
                case 33079:
                    klineSeries.dates[row] = value;
                break;
                case 33080:
                    klineSeries.opens[row] = value;
                break;
                case 33303:
                    klineSeries.dates[row] = value;
                break;
                case 33306:
                    klineSeries.dates[row] = value;
                break;
                case 33309:
                    klineSeries.dates[row] = value;
                break;
                case 33312:
                    klineSeries.opens[row] = value;
                break;
                case 33315:
                    klineSeries.lows[row] = value;
                break;
                case 33318:
                    klineSeries.highs[row] = value;
                break;
                case 33321:
                    klineSeries.opens[row] = value;
                break;
                case 33324:
                    klineSeries.dates[row] = value;
                break;
                case 33328:
                    klineSeries.dates[row] = value;
                break;
                case 33329:
                    klineSeries.opens[row] = value;
                break;
                case 33432:
                    klineSeries.dates[row] = value;
                break;
                case 33433:
                    klineSeries.dates[row] = value;
                break;
                case 34108:
                    klineSeries.segments[row].buyMain = value;
                break;
                case 34110:
                    klineSeries.segments[row].buyExtra = value;
                break;
                case 34112:
                    klineSeries.segments[row].sellMain = value;
                break;
                case 34114:
                    klineSeries.segments[row].sellExtra = value;
                break;
                case 35889:
                    klineSeries.dates[row] = value;
                break;
            }
        }
    } else if (pageType == 262144 || pageType == 393216) {
        // For chunk pages, field 11 fills extra, which beginRecords allocates only for type
        // 393216, and ids 1468 or 1469 fill values.
        if (row < jjSeries.count) {
            switch(fieldId) {
                case 11:
                    jjSeries.extra[row] = value;
                    break;
                case 1468:
                case 1469:
                    jjSeries.values[row] = value;
                    break;
            }
        }
    }
}

/**
 * Binds the page to a resource entry and builds the curves for its type. Both curves are cleared
 * first, so a type the switch does not handle leaves them null and endRecords then does nothing.
 */
@Override
public void attach(ResourceEntry node) {
    this.node = node;
    chart.setNode(node);
    chart.setRect(bounds);
    // The node's masked value picks the page type; the callbacks rely on it staying fixed until
    // the next attach.
    pageType = node.masked(393216);
    chart.m_pCurve1 = null;
    chart.m_pCurve2 = null;
    // Each case sets curveType and the curves. The three paged types also reset the zoom to index
    // 1, which fills cellCount before buildRequest uses it.
    switch(pageType) {
        case 0:
            if (altMode) {
                curveType = 34;
            } else {
                curveType = 1;
            }
            chart.m_pCurve1 = new IndicatorData();
            chart.m_pCurve2 = new IndicatorData();
            chart.m_pCurve1.setIndicatorType(13);
            chart.m_pCurve2.setIndicatorType(curveType);
            cellCount = computeCellCount(1, true);
        break;
        case 262144:
            curveType = 18;
            // The top curve area for 262144 ends 30 pixels higher than the one for 393216; both
            // are inset by the chart's left and right margins.
            chart.setM_rcTopCurve(new Rect(chart.m_pRect.left + chart.LEFT_MARGIN,
                                     chart.m_pRect.top,
                                     chart.m_pRect.right - chart.RIGHT_MARGIN,
                                     chart.m_pRect.bottom - chart.TOP_MARGIN - chart.DEFAULT_HEAD_HEIGTH - 30));
            chart.m_pCurve1 = new IndicatorData();
            chart.m_pCurve1.setIndicatorType(curveType);
            cellCount = computeCellCount(1, true);
        break;
        case 393216:
            curveType = 19;
            chart.setM_rcTopCurve(new Rect(chart.m_pRect.left + chart.LEFT_MARGIN,
                                     chart.m_pRect.top,
                                     chart.m_pRect.right - chart.RIGHT_MARGIN,
                                     chart.m_pRect.bottom - chart.TOP_MARGIN - chart.DEFAULT_HEAD_HEIGTH));
            chart.m_pCurve1 = new IndicatorData();
            chart.m_pCurve1.setIndicatorType(19);
            cellCount = computeCellCount(1, true);
        break;
        case 131072:
            curveType = 16;
            chart.m_pCurve1 = new IndicatorData();
            chart.m_pCurve2 = new IndicatorData();
            if (chart.IsDaPan()) {
                chart.m_pCurve1.setIndicatorType(15);
            } else {
                chart.m_pCurve1.setIndicatorType(14);
            }
            chart.m_pCurve2.setIndicatorType(curveType);
        break;
    }

    // Low flag bits 2 and 1 enable the two title bar marks; onKey also uses either value to allow
    // the quick input popup.
    if ((node.flags & 0x3) == 2) {
        hasMarkA = true;
    } else if ((node.flags & 0x3) == 1) {
        hasVolMark = true;
    }
}

/**
 * A null argument keeps the table set earlier, so adjustments use the last table that was
 * attached.
 */
@Override
public void attachCq(SizedArrays cq) {
    if (cq != null) {
        chart.m_pCQ = cq;
    }
}

@Override
public void attachCqg(TimeSeriesBuffer cqg) {
    if (cqg != null) {
        chart.m_pCQG = cqg;
    }
}


/**
 * Stores text fields; null or empty text is ignored. Field 32771 passes the text straight to the
 * trader, while prefix (55) and suffix (4) are kept for beginRecords.
 */
@Override
public void setTextField(String text, int row, int fieldId) {
    if (text != null && text.length() > 0) {
        switch(fieldId) {
        case 33024:
            if (chart != null) {
                chart.m_strIndexCode = text;
            }
            break;
        case 33025:
            if (chart != null) {
                chart.m_strIndexName = text;
            }
            break;
        case 32771:
            orderText = text;
            trader.handleAnalysisData(orderText);
            break;
        case 55:
            prefix = text;
            break;
        case 4:
            suffix = text;
            break;
        }
    }
}

/**
 * For a page of type 131072, field 32770 sets the sample slots: each value is divided by 60, and
 * the differences within each pair are summed into pointCount.
 */
@Override
public void setIntArrayField(int[] values, int length, int fieldId) {
    if (pageType == 131072 && fieldId == 32770) {
        // Only 1 to 7 values are accepted, which keeps the writes to slots within 7 entries.
        if (length > 0 && length < 8) {
            fsSeries.capacity = length;
            for (int i = 0; i < length; i++) {
                fsSeries.slots[i] = values[i] / 60;
            }

            // With values 34200, 41400, 46800 and 54000 the slots become 570, 690, 780 and 900,
            // and pointCount is 120 + 120 = 240. An odd last value is not paired.
            int count = length / 2;
            fsSeries.pointCount = 0;
            for (int i = 0; i < count; i++) {
                fsSeries.pointCount += (fsSeries.slots[i * 2 + 1] - fsSeries.slots[i * 2]);
            }
        }
    }
}

/**
 * Forwards a menu action to the trader only when the session's current type is this page's node
 * type. Action 4 is sent as a key with no argument, and every other action goes as the argument of
 * key 0.
 */
@Override
public boolean accepts(int action) {
    if (Hexin.getSession().getCurrentType() == node.type) {
        switch(action) {
            case 4:
            trader.handleKeyEvent(4, 0);
            break;
            default:
            trader.handleKeyEvent(0, action);
            break;
        }
        return true;
    } else {
        Log.e("CurvePage2", "MenuActionPerformed in the wrong page");
        return false;
    }
}

/**
 * Prepares staging for a batch of rowCount rows starting at firstRow. Returning false rejects the
 * batch. orderText is rebuilt and sent before any check, so even rejected batches update it.
 */
@Override
public boolean beginRecords(int rowCount, int firstRow) {
    orderText = prefix;
    if (orderText != null) {
        orderText = orderText + suffix;
    }

    String periodName = getPeriodName();
    if (periodName != null) {
        orderText = orderText + periodName;
    }

    trader.handleAnalysisData(orderText);
    // A continuation (firstRow != 0) is rejected when it carries a data id different from the one
    // being shown.
    if (dataId != lastDataId && firstRow != 0) {
        return false;
    }

    if (rowCount < 0) {
        return false;
    }

    if (pageType == 131072) {
        if (AppConfig.saveNewStock) {
            AppConfig.addLastVisitedStock(suffix);
        }

        // For the same id, the shown samples are copied back into staging so the new rows extend
        // them; valueCount grows to firstRow + rowCount.
        if (lastDataId == dataId) {
            if (fsSeries != null) {
                // this reply's high and low came before its rows and go on with the copy
                chart.m_fsData.highPrice = fsSeries.highPrice;
                chart.m_fsData.lowPrice = fsSeries.lowPrice;
                fsSeries.clearArrays();
            }

            fsSeries = chart.m_fsData.copy();
            fsSeries.valueCount = rowCount + firstRow;
        } else {
            if (fsSeries != null) {
                fsSeries.clearArrays();
            }

            fsSeries.firstIndex = 0;
            fsSeries.valueCount = rowCount;
            // The arrays hold pointCount slots. If more rows arrive than that, the batch is
            // rejected and the saved request is sent again.
            if (fsSeries.pointCount < rowCount) {
                flushPending();
                return false;
            }

            fsSeries.times = new long[fsSeries.pointCount];
            fsSeries.prices = new long[fsSeries.pointCount];
            fsSeries.volumes = new long[fsSeries.pointCount];
            fsSeries.weights = new long[fsSeries.pointCount];
            fsSeries.extras = new long[fsSeries.pointCount];
        }

        lastDataId = dataId;
    } else if (pageType == 0) {
        if (usePendingSeq) {
            // An indicator reply gets fresh parallel arrays filled with -1, keys filled with 0,
            // and an empty bar array. Other indicator types with usePendingSeq allocate nothing,
            // so their row fields fail the bound checks.
            if (curveType >= 20 && curveType <= 35) {
                klineSeries.length = rowCount;
                klineSeries.count = rowCount;
                klineSeries.endIndex = rowCount;
                klineSeries.dates = new long[rowCount];
                klineSeries.opens = new long[rowCount];
                klineSeries.highs = new long[rowCount];
                klineSeries.lows = new long[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    klineSeries.dates[i] = -1;
                    klineSeries.opens[i] = -1;
                    klineSeries.highs[i] = -1;
                    klineSeries.lows[i] = -1;
                }

                klineSeries.keys = new long[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    klineSeries.keys[i] = 0;
                }

                if (klineSeries.segments != null) {
                    klineSeries.segments = null;
                }

                klineSeries.segments = new KBarData[rowCount];
            }
        } else {
            // A pending dirty flag clears the chart's shown bars, so the endRecords that follows
            // compares against empty data.
            if (dirty) {
                chart.m_seq.clearSegments();
                chart.m_seq.reset();
            }

            klineSeries.clearSegments();
            klineSeries.beginIndex =  0;
            klineSeries.count = rowCount;
            klineSeries.endIndex = rowCount;
            klineSeries.segments = KBarData.createArray(rowCount);
        }
    } else if (pageType == 262144 || pageType == 393216) {
        if (dirty) {
            chart.m_seqJJ.clearArrays();
            chart.m_seqJJ.resetAll();
        }

        jjSeries.clearArrays();
        jjSeries.beginIndex = 0;
        jjSeries.count = rowCount;
        jjSeries.endIndex = rowCount;
        // A batch of 0 rows leaves the arrays unallocated; endRecords then returns early on count
        // 0.
        if (rowCount > 0) {
            jjSeries.keys = new long[rowCount];
            jjSeries.values = new long[rowCount];
            if (pageType == 393216) {
                jjSeries.extra = new long[rowCount];
            }
        }
    }

    // Cleared only when a batch is accepted, so a rejected batch leaves the flag for the next one.
    dirty = false;
    return true;
}

@Override
public void setAltMode(boolean enabled) {
    altMode = enabled;
}

/**
 * Applies a menu or touch adjustment action: 273 and 272 set the first adjustment to 10 or 0, and
 * 277 and 276 set the second. The bars are converted from their current mode, and the choice is
 * saved in the trader flags that resetState reads.
 */
@Override
public void applyAdjustAction(int action) {
    if (action <= 0) {
        action = 0;
    }

    // Other codes, including 0 from getAdjustKeyCode, change no mode but still recompute and
    // repaint below.
    switch(action) {
        case 273:
        adjustTypeA = 10;
        trader.primaryEnabled = false;
        applyCq(chart.m_seq.segments, 0, chart.m_seq.count, chart.m_pCQ, lastAdjustType, adjustTypeA);
        break;
        case 272:
        adjustTypeA = 0;
        trader.primaryEnabled = true;
        applyCq(chart.m_seq.segments, 0, chart.m_seq.count, chart.m_pCQ, lastAdjustType, adjustTypeA);
        break;
        case 277:
        cqgMode = 10;
        trader.secondaryEnabled = false;
        applyCqg(chart.m_seq.segments, 0, chart.m_seq.count, chart.m_pCQG, adjustTypeG, cqgMode);
        break;
        case 276:
        cqgMode = 0;
        trader.secondaryEnabled = true;
        applyCqg(chart.m_seq.segments, 0, chart.m_seq.count, chart.m_pCQG, adjustTypeG, cqgMode);
        break;
    }

    // Only the upper curve is recomputed from the adjusted bars; the lower curve keeps its values
    // until the next batch or indicator switch.
    chart.m_pCurve1.calculate(chart.m_seq);
    chart.m_pCurve1.calculateRange(chart.m_seq);
    chart.repaint();
}

@Override
public ResourceEntry getParent() {
    return node;
}


/**
 * Returns the request text for an indicator type. 27, 28 and 29 share one text, which is why
 * selectIndicator does not ask again when moving between them, and any other type gets the
 * default.
 */
public String getTechText(int type) {
    String text;
    switch(type) {
        case 21:
            text = "tech=CCBH";
        break;
        case 22:
            text = "tech=JGCC";
        break;
        case 23:
            text = "tech=SHCC";
        break;
        case 24:
            text = "tech=ZHSL";
        break;
        case 25:
            text = "tech=ZSNWP";
        break;
        case 26:
            text = "tech=XWMM";
        break;
        case 27:
            text = "tech=ZHXZ";
        break;
        case 28:
            text = "tech=ZHXZ";
        break;
        case 29:
            text = "tech=ZHXZ";
        break;
        case 30:
            text = "tech=KPD";
        break;
        default:
            text = "tech=CCBH";
        break;
    }

    return text;
}

/**
 * Emptying the bounds makes the next paint see a width mismatch and resize the chart. Until then
 * onTouch ignores every touch.
 */
@Override
public void refresh() {
    bounds.set(0, 0, 0, 0);
}

/**
 * Chooses the action that flips the adjustment: the first adjustment when the table in chart.m_pCQ
 * has records, the second otherwise. The choice is based on lastAdjustType. With mode 0 and
 * records it returns 273, whose conversion leaves mode 10, so the next call returns 272.
 */
public int getAdjustKeyCode() {
    int code;
    boolean hasSegments = chart.m_pCQ.size > 0;
    switch(lastAdjustType) {
        case 0:
            if (hasSegments) {
                code = 273;
            } else {
                code = 277;
            }
        break;
        case 10:
            if (hasSegments) {
                code = 272;
            } else {
                code = 276;
            }
        break;
        default:
            code = 0;
        break;
    }

    return code;
}

/**
 * Builds the request line for the current data id, e.g. dataId 5 gives "curdataid=5\r\n".
 */
public String getDataIdParam() {
    return "curdataid=" + dataId + "\r\n";
}

/**
 * Updates the title bar and menu and installs the content view. The chart is resized first
 * whenever the bounds no longer match the layout width.
 */
@Override
public void paint() {
    Hexin.getInstance().updateTitle(title);
    Hexin.getInstance().updateRightButton(hasMarkA, hasVolMark);
    // The width is compared with baseHeight because bounds are set as (baseHeight, baseWidth).
    if (bounds.width() != LayoutConfig.baseHeight) {
        bounds.set(0, 0, LayoutConfig.baseHeight, LayoutConfig.baseWidth);
        chart.sizeChanged(bounds);
    }

    if (pager != null) {
        pager.reset();
    }

    Hexin.getInstance().setMenuItems(pager);
    Hexin.getInstance().setContentView(contentView);
    contentView.requestFocus();
}

public boolean isCurveEdited() {
    return curveEdited;
}

@Override
public void onClick(View view) {

}

/**
 * Handles key presses only; releases return false. D-pad keys are first mapped to codes -1 to -5
 * so that one switch handles them together with the other codes.
 */
@Override
public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            keyCode = -1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            keyCode = -2;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            keyCode = -3;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            keyCode = -4;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            keyCode = -5;
        }

        boolean result = false;
        switch(keyCode) {
            case -1:
            case -2:
            // Up and down zoom only on the paged types; on other pages they are still consumed
            // without effect.
            if (pageType == 0 || pageType == 262144 || pageType == 393216) {
                scrollByStep(keyCode);
                result = true;
            } else {
                result = true;
            }
            break;
            case -3:
            case -4:
            // Left moves the cursor back within the visible window. At the window's first point,
            // only a page of type 0 moves further back and scrolls to follow it.
            if (keyCode == -3) {
                if (chart.getM_nCurPoint() > chart.getM_nFirstPoint()) {
                    int point = chart.getM_nCurPoint() - 1;
                    chart.setM_nCurPoint(point);
                    chart.m_bShowBox = true;
                } else if (chart.getM_nCurPoint() > 0) {
                    if (pageType == 0) {
                        int point = chart.getM_nCurPoint() - 1;
                        chart.setM_nCurPoint(point);
                        chart.ScrollTo(chart.getM_nCurPoint());
                        chart.m_bShowBox = true;
                    }
                }
            } else {
                if (chart.getM_nCurPoint() < chart.m_nValueNum - 1) {
                    int point = chart.getM_nCurPoint() + 1;
                    chart.setM_nCurPoint(point);

                    if (pageType == 0) {
                        // Moving right past the window's last bar scrolls by one on a page of type
                        // 0; the cursor stops at the last value.
                        if (chart.getM_nCurPoint() > chart.m_seq.endIndex - 1) {
                            chart.ScrollTo(chart.getM_nFirstPoint() + 1);
                        }
                    }
                    chart.m_bShowBox = true;
                }
            }

            chart.repaint();
            result = true;
            break;
            // Centre sends a hotkey request only on the two page types named here; on other pages
            // the key is not consumed.
            case -5:
            if (pageType == 131072) {
                Hexin.getSession().sendTextRequest("hotkey=05\r\ntp=stock\r\n");
                result = true;
            } else if (pageType == 0) {
                Hexin.getSession().sendTextRequest("hotkey=07\r\ntp=stock\r\n");
                result = true;
            }
            break;
            case 1111:
            if (chart.m_bShowBox) {
                chart.m_bShowBox = false;
                chart.repaint();
                result = true;
            }
            break;
            // Code 18 cycles the indicator but leaves result false, so the event is also reported
            // as not consumed.
            case 18:
            selectIndicator(0, true);
            break;
        }

        // Digit and letter keys are always consumed; the input popup opens only when quick input
        // is enabled and the node flags mark the page.
        if (TextUtils.isDigitCode(keyCode) || TextUtils.isLetterCode(keyCode)) {
            int flag = node.flags & 0x3;
            if (!trader.quickInputDisabled && (flag == 2 || flag == 1)) {
                Facade.showInputPopup(TextUtils.digitForCode(keyCode));
            }
            result = true;
        }
        return result;
    } else {
        return false;
    }
}

/**
 * Passes touches inside the bounds to the chart and acts on the action code it returns: 109 flips
 * the adjustment, 19 and 20 zoom, and 108 cycles the indicator.
 */
@Override
public boolean onTouch(View view, MotionEvent event) {
    int touchY = (int)event.getY();
    int touchX = (int)event.getX();
    if (bounds.contains(touchX, touchY)) {
            int action = chart.onTouch(event);
        switch(action) {
            case  109:
            applyAdjustAction(getAdjustKeyCode());
            break;
            case  19:
            case  20:
            if (pageType == 0 || pageType == 262144 || pageType == 393216) {
                scrollByStep(action);
            }
            break;
            case  108:
            selectIndicator(0, true);
            break;
            // Action 105 returns false so the touch is not consumed; every other action inside the
            // bounds is consumed.
            case  105:
            return false;
         }
         return true;
     }

     return false;
}


}
