/*
 * Draws price, volume and indicator charts onto a CanvasDrawer and maps touches back to data
 * points. setRect splits the canvas into an upper and a lower plot rect and works out how many
 * rows the info box may have. drawContent, called from paint under a lock on this object, then
 * does three steps in order. It rebuilds the slot x positions with RecalAxisScalePos, fixes the
 * visible window with ScrollTo, and draws along the path chosen by m_pNode.masked(393216).
 * ScrollTo also makes m_pCurve1 and m_pCurve2 recompute their ranges, which LongToVertPos and the
 * draw methods use to scale values to y. onTouch turns Android motion events into integer codes:
 * it scrolls on horizontal flings, selects a point on taps, and tests flag taps against
 * stockCQRects, which is filled while the Q and G flags are drawn.
 */
package com.evtanix.ui.android;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.evtanix.qs.app.android.Hexin;

import javax.microedition.lcdui.J2meCanvas;

import unnamed.CanvasDrawer;
import unnamed.ChunkState;
import unnamed.Copyable;
import unnamed.CurvePage;
import unnamed.CurveRenderer;
import unnamed.Facade;
import unnamed.HexinUiManager;
import unnamed.IndicatorData;
import unnamed.KBarData;
import unnamed.Log2;
import unnamed.AppConfig;
import unnamed.LayoutConfig;
import unnamed.ResourceEntry;
import unnamed.SampleState;
import unnamed.SegmentList;
import unnamed.SizedArrays;
import unnamed.TextMetrics;
import unnamed.TextUtils;
import unnamed.ThemeColors;
import unnamed.TimeSeriesBuffer;

/**
 * Subclasses J2meCanvas, so paint and sizeChanged are the entry points; paint draws at the size
 * that sizeChanged last passed through setRect.
 */
public class Curve extends J2meCanvas {
	public String m_strIndexName;
	public String m_strIndexCode;
	/**
	 * UI manager fetched once in the constructor; its primaryEnabled and secondaryEnabled flags
	 * choose the colors of the Q and G flags.
	 */
	private HexinUiManager chartConfig;
	/**
	 * Number of bar slots across the upper rect in styles 0, 262144 and 393216, set by
	 * RecalAxisScalePos from the rect width and the zoom step; ScrollTo and the fling code use it
	 * as the window width.
	 */
	public int m_nHoriCellNum;
	public int m_nVertCellNum1;
	public int m_nVertCellNum2;
	/**
	 * Indicator for the upper rect; ScrollTo refreshes its maxValue and minValue, which scale the
	 * bars and the axis labels.
	 */
	public IndicatorData m_pCurve1;
	/**
	 * Indicator for the lower rect; in style 0 its indicatorType decides which lower-rect drawing
	 * runs.
	 */
	public IndicatorData m_pCurve2;
	/**
	 * Screen x of each slot, indexed from 0 relative to firstPoint; drawContent rebuilds it each
	 * pass through RecalAxisScalePos, and the draw methods and the tap lookup read it.
	 */
	public int[] m_pPointPos;

	/**
	 * Data index shown at slot 0 of m_pPointPos.
	 */
	private int firstPoint;
	public int num;
	/**
	 * Info box row counts for each style case, derived in setRect from how many BOX_ITEM_HEIGTH
	 * rows fit in the height.
	 */
	public int[] nums;
	/**
	 * Index into LayoutConfig.ZOOM_BAR_WIDTHS and ZOOM_BAR_STEPS, so it must stay within both
	 * arrays.
	 */
	public int m_nZoomIdx;
	/**
	 * Total number of points; each draw method's range check rejects an end beyond it.
	 */
	public int m_nHoriPoints;
	public Rect m_pRect;
	public ResourceEntry m_pNode;
	public SizedArrays m_pCQ;
	public TimeSeriesBuffer m_pCQG;
	/**
	 * Count of points that hold values; drawContent draws nothing while it is zero or less, and a
	 * tap on a slot at or past it selects nothing.
	 */
	public int m_nValueNum;
	/**
	 * Whether the info box for a selected point is showing; a tap inside showBoxRect, or outside
	 * both plots, clears it.
	 */
	public boolean m_bShowBox;

	/**
	 * Data index of the selected point, set by taps and clamped into the window by flings.
	 */
	private int curPoint;
	/**
	 * Static, so it is shared by every instance; getMargginRect uses it to choose between
	 * SetMovedDriftRect and SetFixedDriftRect.
	 */
	private static boolean moveDrift = false;

	public int TOP_MARGIN;
	public int LEFT_MARGIN;
	public int RIGHT_MARGIN;
	public int BOX_ITEM_HEIGTH;
	public int CQ_HEIGHT;
	public int DEFAULT_HEAD_HEIGTH;
	/**
	 * Copy of m_pCurve1's range, taken after each ScrollTo that has an upper indicator.
	 */
	public long m_lMaxValue;
	public long m_lMinValue;
	/**
	 * Upper plot area, and the only one that gets a size in styles 262144 and 393216; setRect
	 * replaces it each time it runs.
	 */
	private Rect topCurveRect;
	/**
	 * Lower plot area; setRect leaves it as an empty new Rect in styles 262144 and 393216.
	 */
	public Rect m_rcBtmCurve;

	/**
	 * Visible range for styles 262144 and 393216, written by ScrollTo.
	 */
	public ChunkState m_seqJJ;
	/**
	 * Bar data for style 0; beginIndex and endIndex hold the visible window.
	 */
	public SegmentList m_seq;
	/**
	 * Source of preClose and of the time slots drawn in style 131072.
	 */
	public SampleState m_fsData;

	/**
	 * The box is seven times the text size wide, or seven times AppConfig.fontSizeSmall when no
	 * canvas is given; for example, a text size of 12 gives 84 pixels.
	 */
	private int getBoxWidth(CanvasDrawer canvas) {
		return canvas != null ? canvas.getFont().getTextSize() * 7
				: AppConfig.fontSizeSmall * 7;
	}

	/**
	 * Sets only the margins and row heights, taken from the font height; setRect builds the plot
	 * rects, and drawContent calls it before any drawing.
	 */
	public Curve() {
		chartConfig = Facade.getUiManager();
		m_pCurve1 = null;
		m_pCurve2 = null;
		m_pPointPos = null;
		nums = new int[4];

		TOP_MARGIN = LayoutConfig.fontHeight;
		LEFT_MARGIN = 4;
		RIGHT_MARGIN = 2;
		m_seqJJ = new ChunkState();
		m_seq = new SegmentList();
		m_fsData = new SampleState();

		BOX_ITEM_HEIGTH = LayoutConfig.fontHeight;
		// Space kept at the foot of the upper rect: style 0 scales bars into the upper rect minus
		// this height, and flags are drawn two of it above the bottom.
		CQ_HEIGHT = 12;
		DEFAULT_HEAD_HEIGTH = BOX_ITEM_HEIGTH;
	}

	/**
	 * Delegates to CurveRenderer and passes this, so the renderer reads the shared state, such as
	 * m_pPointPos.
	 */
	public void DrawCurve(CanvasDrawer canvas, Rect pRect,
			IndicatorData pCurve, int nStartPlayPoint, int nEndPlayPoint) {
		CurveRenderer.drawCurveSeries(canvas, pRect, pCurve, nStartPlayPoint,
				nEndPlayPoint, this);
	}

	/**
	 * Joins the values of lCurve from nStartPlayPoint up to nEndPlayPoint with line segments, with
	 * lMinValue at pRect's bottom and lMaxValue at its top. m_pPointPos is indexed relative to
	 * nStartPlayPoint, so it needs at least nEndPlayPoint - nStartPlayPoint entries.
	 */
	public void DrawCurveMaxMin(CanvasDrawer canvas, Rect pRect, long[] lCurve,
			int nStartPlayPoint, int nEndPlayPoint, long lMaxValue,
			long lMinValue, int clrCurve) {
		// nBeforeY holds the previous point's y, or -1 when there is no point to join from.
		int nBeforeY = -1, nY;
		Point pointA = new Point(), pointB = new Point();
		// At least 1, so an equal max and min cannot divide by zero; for example, max 500 and min
		// 500 give a distance of 1.
		long distance = Math.max(1L, lMaxValue - lMinValue);

		pointA.x = 0;
		// pointA.y starts in the middle of the rect and later holds a y clamped inside it, so the
		// bounds test below in effect checks only x.
		pointA.y = (pRect.top + pRect.bottom) / 2;
		canvas.setColor(clrCurve);
		for (int i = nStartPlayPoint; i < nEndPlayPoint; i++) {
			int index = i - nStartPlayPoint;
			pointA.x = m_pPointPos[index];
			// 2147483647 marks a missing value
			if (lCurve[i] == 2147483647L) {
				nBeforeY = -1;
				continue;
			}
			// A point on or past the left or right edge still gets a segment from the previous
			// point, then resets nBeforeY so that the next point starts a new run.
			if (pointA.x <= pRect.left || pointA.x >= pRect.right
					|| pointA.y <= pRect.top || pointA.y >= pRect.bottom) {
				if (nBeforeY >= 0) {
					// Scales the value into the rect; for example, height 100, min 0, max 200 and
					// value 50 give bottom - 25.
					nY = pRect.bottom - (int)(pRect.height()
							* (lCurve[i] - lMinValue) / distance);
					// Skips a segment whose two ends both lie above the top or both lie below the
					// bottom.
					if ((nY < pRect.top && nBeforeY < pRect.top)
							|| (nY > pRect.bottom && nBeforeY > pRect.bottom)) {
						continue;
					}

					// Both ends are clamped one pixel inside the rect, so a segment partly out of
					// range runs along the edge instead.
					pointA.x = m_pPointPos[index - 1];
					pointA.y = Math.max(Math.min(nBeforeY, pRect.bottom - 1),
							pRect.top + 1);
					pointB.x = m_pPointPos[index];
					pointB.y = Math.max(Math.min(nY, pRect.bottom - 1),
							pRect.top + 1);
					canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y);
				}

				nBeforeY = -1;
				continue;
			}
			nY = pRect.bottom
					- (int) (pRect.height() * (lCurve[i] - lMinValue) / distance);
			// The first point of the range has no left neighbour and only seeds nBeforeY.
			if (index > 0) {
				if (lCurve[i - 1] != 2147483647L) {
					// After a reset, the previous value's y is worked out again so that the
					// segment can still be drawn.
					if (nBeforeY < 0)
						nBeforeY = pRect.bottom
								- (int) (pRect.height()
										* (lCurve[i - 1] - lMinValue) / distance);
					if ((nY < pRect.top && nBeforeY < pRect.top)
							|| (nY > pRect.bottom && nBeforeY > pRect.bottom))
						continue;
					pointA.x = m_pPointPos[index - 1];
					pointA.y = Math.max(Math.min(nBeforeY, pRect.bottom - 1),
							pRect.top + 1);
					pointB.x = m_pPointPos[index];
					pointB.y = Math.max(Math.min(nY, pRect.bottom - 1),
							pRect.top + 1);
					canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y);
				}
			}
			nBeforeY = nY;
		}
	}

	/**
	 * Draws the frame for style 131072: the borders of both rects, and the grid rows of the upper
	 * rect with a value on the left and a percentage on the right. It also draws the lower-rect
	 * grid lines and vertical quarter lines, and, when m_fsData has four time slots, time labels
	 * under the lower rect.
	 */
	public void DrawFenShiFrame(CanvasDrawer canvas) {
		if (m_pCurve1 == null) {
			return;
		}

		// A max of -2147483647 together with a min of 2147483647 both read as 0, which makes
		// dRefValue 0 and skips the labelled grid below.
		long MaxValue = (m_pCurve1.maxValue == -2147483647L) ? 0
				: m_pCurve1.maxValue;
		long MinValue = (m_pCurve1.minValue == 2147483647L) ? 0
				: m_pCurve1.minValue;

		// The midpoint of the range is the reference that percentages are measured against; for
		// example, max 1100 and min 900 give 1000.
		long dRefValue = (MaxValue + MinValue) / 2;
		long lZhangDie;
		int nPos;
		String strPrice;

		TextMetrics curFont = canvas.getFont();
		TextMetrics fontSmall = TextMetrics.create(curFont.getPadding(),
				1, curFont.getTextSize());

		// 画外框
		canvas.setColor(0x00BA0000);
		canvas.strokeRect(topCurveRect.left, topCurveRect.top, topCurveRect
				.width(), topCurveRect.height());
		canvas.setColor(0x00BA0000);
		canvas.strokeRect(m_rcBtmCurve.left, m_rcBtmCurve.top, m_rcBtmCurve
				.width(), m_rcBtmCurve.height());

		if (dRefValue == 0) {
			;
		} else {
			// k scales the row percentage into the label color: it stays 10 unless k2 exceeds 20.
			// k2 is the top's offset from the reference times 1,000,000, divided by the reference;
			// for example, max 1100 and reference 1000 give 100000.
			long k = 10;
			long kl = 20;
			long k2 = (MaxValue - dRefValue) * 10000 * 100 / dRefValue;
			if (k2 > kl) {
				k = 155 / k2;
			}
			// Row height of the grid, so m_nVertCellNum1 must not be zero.
			nPos = topCurveRect.height() / m_nVertCellNum1;

			canvas.setFont(fontSmall);
			int y = topCurveRect.top;
			for (int i = 0; i <= m_nVertCellNum1; y += nPos, i++) {
				canvas.setColor(0x00BA0000);

				// The middle row is the reference line, drawn twice, one pixel above and one pixel
				// below the row.
				if (i == m_nVertCellNum1 / 2) {
					canvas.drawLine(topCurveRect.left, y - 1,
							topCurveRect.right, y - 1);
					canvas.drawLine(topCurveRect.left, y + 1,
							topCurveRect.right, y + 1);
				}

				// Only the inner rows get a plain line, because the top and bottom rows coincide
				// with the border.
				if (i > 0 && i < m_nVertCellNum1) {
					canvas.drawLine(topCurveRect.left, y, topCurveRect.right, y);
				}

				// Row values step down from MaxValue by a sixth of the range for each row; with
				// m_nVertCellNum1 at 6, row 3 gives MaxValue minus half the range, the reference.
				if (i < m_nVertCellNum1 / 2) {
					lZhangDie = MaxValue - (MaxValue - MinValue) * i / 6;
					long k1 = (lZhangDie - dRefValue) * 10000 * 100
							/ dRefValue;

					TextMetrics temp;
					temp = canvas.getFont();
					canvas.setFont(LayoutConfig.getBaseFont());
					// The first channel of the label color varies with k times the row's
					// percentage.
					canvas.setRgb((int) (180 + k * k1) % 256, 0, 0);
					canvas.drawText(TextUtils.formatQuotient(lZhangDie,
							(long) m_pCurve1.layoutFirst, m_pCurve1.layoutSecond) + " ",
							topCurveRect.left + 1, y, 20);
					strPrice = TextUtils.formatDouble(k1) + "%";
					canvas.drawText(strPrice, topCurveRect.right - 1
							- canvas.getFont().measureText(strPrice), y, 20);
					canvas.setFont(temp);
				} else if (i == m_nVertCellNum1 / 2) {
					TextMetrics temp;
					temp = canvas.getFont();
					canvas.setFont(LayoutConfig.getBaseFont());
					canvas.setColor(0x00FFFFFF);
					canvas.drawText(TextUtils.formatQuotient(
							m_fsData.preClose, (long) m_pCurve1.layoutFirst,
							m_pCurve1.layoutSecond), topCurveRect.left + 1,
							y + 1, 20);
					canvas.setFont(temp);
				} else if (i > m_nVertCellNum1 / 2) {
					lZhangDie = MaxValue - (MaxValue - MinValue) * i / 6;
					// Below the middle the percentage has its sign flipped, and the color uses the
					// second channel instead of the first.
					long k1 = (lZhangDie - dRefValue) * -10000 * 100
							/ dRefValue;

					TextMetrics temp;
					temp = canvas.getFont();
					canvas.setFont(LayoutConfig.getBaseFont());
					canvas.setRgb(0, (int) (180 + k * k1) % 256, 0);
					canvas.drawText(TextUtils.formatQuotient(lZhangDie,
							(long) m_pCurve1.layoutFirst, m_pCurve1.layoutSecond)
							+ " ", topCurveRect.left + 1, y + 1, 36);
					strPrice = TextUtils.formatDouble(k1) + "%";
					canvas.drawText(strPrice, topCurveRect.right - 1
							- canvas.getFont().measureText(strPrice), y + 1, 36);
					canvas.setFont(temp);
				}
			}
			// Restores the font that was current on entry.
			canvas.setFont(curFont);

			// Volumn
			y = m_rcBtmCurve.top;
			nPos = m_rcBtmCurve.height() / m_nVertCellNum2;
			canvas.setRgb(0xba, 0x00, 0x00);
			// Lines begin at the lower rect's top and stop one row short of its bottom border.
			for (int i = 0; i < m_nVertCellNum2; i++, y += nPos) {
				canvas.drawLine(m_rcBtmCurve.left, y, m_rcBtmCurve.right, y);
			}
		}
		// 竖线
		canvas.drawLine(topCurveRect.left + topCurveRect.width() / 2, topCurveRect.top,
				topCurveRect.left + m_rcBtmCurve.width() / 2, topCurveRect.bottom);
		canvas.drawLine(topCurveRect.left + topCurveRect.width() / 4, topCurveRect.top,
				topCurveRect.left + m_rcBtmCurve.width() / 4, topCurveRect.bottom);
		canvas.drawLine(topCurveRect.right - topCurveRect.width() / 4, topCurveRect.top,
				topCurveRect.right - m_rcBtmCurve.width() / 4, topCurveRect.bottom);

		canvas.drawLine(topCurveRect.left + topCurveRect.width() / 2,  m_rcBtmCurve.top,
				topCurveRect.left + m_rcBtmCurve.width() / 2, m_rcBtmCurve.bottom);
		canvas.drawLine(topCurveRect.left + topCurveRect.width() / 4,  m_rcBtmCurve.top,
				topCurveRect.left + m_rcBtmCurve.width() / 4, m_rcBtmCurve.bottom);
		canvas.drawLine(topCurveRect.right - topCurveRect.width() / 4,  m_rcBtmCurve.top,
				topCurveRect.right - m_rcBtmCurve.width() / 4, m_rcBtmCurve.bottom);

		// 时间串
		if (m_fsData.capacity == 4) {
			canvas.setColor(0x00FF0000);
			TextMetrics temp = canvas.getFont();

			canvas.setFont(LayoutConfig.getAltFont());
			canvas.drawText(TextUtils.formatTime(m_fsData.slots[0],
					false), topCurveRect.left, m_rcBtmCurve.bottom, 20);
			strPrice = TextUtils.formatTime(m_fsData.slots[1],
					true);
			int szStrLen = canvas.getFont().measureText(strPrice);
			canvas.drawText(strPrice, topCurveRect.left + m_rcBtmCurve.width() / 2 - szStrLen
					- 2, m_rcBtmCurve.bottom, 20);
			canvas.drawText(TextUtils.formatTime(m_fsData.slots[2],
					false), topCurveRect.left + m_rcBtmCurve.width() / 2, m_rcBtmCurve.bottom,
					20);
			strPrice = TextUtils.formatTime(m_fsData.slots[3],
					true);
			szStrLen = canvas.getFont().measureText(strPrice);
			canvas.drawText(strPrice, topCurveRect.right - szStrLen, m_rcBtmCurve.bottom,
					20);
			canvas.setFont(temp);
		}
	}

	public void DrawFenShiMargin(CanvasDrawer canvas) {
		CurveRenderer.drawIndexTooltip(canvas, this);
	}

	/**
	 * Draws a G over each visible bar whose date equals a date in pCQ.indices, or follows one that
	 * falls after the previous bar, and records a hit area for each in stockCQRects. One cursor i
	 * walks both lists together, so the bar dates and pCQ.indices must both be ascending.
	 */
	public void DrawGFlag(CanvasDrawer canvas, Rect pRect, KBarData[] pKData, int nStartPlayPoint,
			int nEndPlayPoint, TimeSeriesBuffer pCQ) {
		if (nStartPlayPoint >= nEndPlayPoint || nStartPlayPoint < 0
				|| nEndPlayPoint > m_nHoriPoints) {
			return;
		}

		if (pKData == null || m_pCurve1 == null || pCQ == null
				|| pCQ.size <= 0) {
			return;
		}

		// With secondaryEnabled the current color is kept; otherwise a fixed color is set.
		int curColor = canvas.getColor();
		if (chartConfig.secondaryEnabled) {
			canvas.setColor(curColor);
		} else {
			canvas.setRgb(0x50, 0x00, 0xC8);
		}

		int count = pCQ.size;
		String pStr = "G";
		int nFlagWidth = LayoutConfig.measureText(pStr);
		int nFlagHeight = LayoutConfig.getFontLineHeight();
		for (int nIndex = nStartPlayPoint, i = 0; nIndex < nEndPlayPoint; nIndex++) {
			// Pos is the slot in m_pPointPos; indices before firstPoint are skipped.
			int x, y, Pos = nIndex - getM_nFirstPoint();
			if (Pos >= 0) {
				if (Pos > m_nHoriCellNum || i >= count) {
					break;
				}
				// Entries that match are drawn and consumed, and entries older than the gap before
				// this bar are skipped. The first later entry stops the loop and is kept for the
				// next bar.
				while (i < count) {
					// A flag date inside the gap goes on this bar; for example, a previous bar
					// dated 10, this bar dated 12 and a flag dated 11 puts the flag here.
					if (pKData[nIndex].date == pCQ.indices[i] || (nIndex > 0
									&& pKData[nIndex].date > pCQ.indices[i]
									&& pKData[nIndex - 1].date < pCQ.indices[i])) {
						x = m_pPointPos[Pos] - 6;
						y = pRect.bottom - CQ_HEIGHT * 2 - 3;
						canvas.drawText(pStr, x, y, 20);

						// after the Q marks' areas, so neither overwrites the other
						int qCount = m_pCQ != null ? m_pCQ.size : 0;
						// Allocated here only when DrawQFlag drew no flag during this pass.
						if (stockCQRects == null)
							stockCQRects = new Rect[qCount + count];
						// The area reaches 20 pixels beyond the glyph on every side, so taps near
						// it also count.
						stockCQRects[qCount + i] = new Rect(x - 20, y - 20, x
								+ nFlagWidth + 20, y + nFlagHeight + 20);
					} else if (pKData[nIndex].date < pCQ.indices[i]) {
						break;
					}
					i++;
				}
			}
		}
	}

	/**
	 * Draws one candle per visible bar in pRect, scaled by m_pCurve1's range; an empty or
	 * out-of-bounds interval returns at once.
	 */
	public void DrawKLine(CanvasDrawer canvas, Rect pRect, KBarData[] pKData, int nStartPlayPoint,
			int nEndPlayPoint) {
		if (nStartPlayPoint >= nEndPlayPoint || nStartPlayPoint < 0
				|| nEndPlayPoint > m_nHoriPoints) {
			return;
		}

		if (m_pCurve1 == null) {
			return;
		}

		int nOpenY, nCloseY, nLowY, nHighY;
		boolean bIsFillRect = false;
		// Bodies are drawn only when the zoom's bar width is over one pixel; otherwise each bar is
		// a single line from high to low.
		if (LayoutConfig.ZOOM_BAR_WIDTHS[m_nZoomIdx] > 1)
			bIsFillRect = true;

		for (int nIndex = nStartPlayPoint; nIndex < nEndPlayPoint; nIndex++) {
			int Pos = nIndex - getM_nFirstPoint();
			if (Pos >= 0) {
				if (Pos > m_nHoriCellNum) {
					break;
				}
				// w is the body's left edge, centring a bar nWidth wide on the slot; for example,
				// slot x 100 and width 5 give 98.
				int w = m_pPointPos[Pos]
						- LayoutConfig.ZOOM_BAR_WIDTHS[m_nZoomIdx] / 2;
				int nWidth = LayoutConfig.ZOOM_BAR_WIDTHS[m_nZoomIdx];

				nHighY = LongToVertPos(pKData[nIndex].high, pRect,
						m_pCurve1.maxValue, m_pCurve1.minValue);
				nLowY = LongToVertPos(pKData[nIndex].low, pRect,
						m_pCurve1.maxValue, m_pCurve1.minValue) + 1;
				nOpenY = LongToVertPos(pKData[nIndex].open, pRect,
						m_pCurve1.maxValue, m_pCurve1.minValue);
				nCloseY = LongToVertPos(pKData[nIndex].close, pRect,
						m_pCurve1.maxValue, m_pCurve1.minValue);
				int nClr;
				// Bars where open is above close take the first color, and so do flat bars that
				// are the first bar or did not close above the previous close. All others take the
				// second color.
				if (pKData[nIndex].open >= pKData[nIndex].close
						&& (pKData[nIndex].open != pKData[nIndex].close || nIndex <= 0
								|| pKData[nIndex].close <= pKData[nIndex - 1].close)) {
					canvas.setColor(0x0000FFFF);
					nClr = 0x0000FFFF;
				} else {
					canvas.setColor(0x00FF0000);
					nClr = 0x00FF0000;
				}

				if (bIsFillRect) {
					// Second-color bars have close at or above open, so nCloseY is at or above
					// nOpenY. The body is filled with the background and outlined in 1.6-wide
					// lines, with wicks above and below it.
					if (nClr == 0x00FF0000) {
						canvas.setColor(0x00FF0000);
						canvas.drawLineWidth(m_pPointPos[Pos], nHighY,
								m_pPointPos[Pos], nOpenY, 1.6f);
						canvas.drawLineWidth(m_pPointPos[Pos], nCloseY,
								m_pPointPos[Pos], nLowY, 1.6f);
						canvas.setRgb(0, 0, 0);
						canvas.fillRect(w, nCloseY, nWidth, nOpenY - nCloseY);
						canvas.setColor(0x00FF0000);
						canvas.drawLineWidth(w, nCloseY, w + nWidth, nCloseY, 1.6f);
						canvas.drawLineWidth(w, nCloseY, w, nOpenY, 1.6f);
						canvas.drawLineWidth(w + nWidth, nCloseY, w + nWidth, nOpenY,
								1.6f);
						canvas.drawLineWidth(w, nOpenY, w + nWidth, nOpenY, 1.6f);
					} else {
						canvas.setColor(0x0000FFFF);
						canvas.drawLine(m_pPointPos[Pos], nHighY,
								m_pPointPos[Pos], nOpenY);
						canvas.drawLine(m_pPointPos[Pos], nCloseY,
								m_pPointPos[Pos], nLowY);
						canvas.fillRect(w, nOpenY, nWidth, nCloseY - nOpenY);
					}
				} else {
					canvas.drawLine(m_pPointPos[Pos], nHighY,
							m_pPointPos[Pos], nLowY);
				}
			}
		}
	}

	/**
	 * Clears both rects and draws their borders, then three dotted lines that split the upper rect
	 * into quarters, each quarter line with a value label above it. It also draws a dotted middle
	 * line in the lower rect and the first and last dates under it. m_pCurve1 must not be null.
	 */
	public void DrawKLineFrame(CanvasDrawer canvas) {
		long MaxValue = m_pCurve1.maxValue;
		long MinValue = m_pCurve1.minValue;
		long lZhangDie;
		TextMetrics curFont = canvas.getFont();

		TextMetrics fontSmall = TextMetrics.create(curFont.getPadding(),
				1, curFont.getTextSize());
		// 边框
		canvas.setColor(0x00000000);
		canvas.fillRect(topCurveRect.left, topCurveRect.top,
				topCurveRect.width(), topCurveRect.height());
		canvas.setColor(0x00000000);
		canvas.fillRect(m_rcBtmCurve.left, m_rcBtmCurve.top,
				m_rcBtmCurve.width(), m_rcBtmCurve.height());

		canvas.setColor(0x00BA0000);
		canvas.strokeRect(topCurveRect.left, topCurveRect.top,
				topCurveRect.width(), topCurveRect.height());
		canvas.setColor(0x00BA0000);
		canvas.strokeRect(m_rcBtmCurve.left, m_rcBtmCurve.top,
				m_rcBtmCurve.width(), m_rcBtmCurve.height());

		// Value 线
		int nPos = topCurveRect.height() / 4;
		int y = topCurveRect.top;
		canvas.setFont(fontSmall);
		for (int i = 1; i < 5; i++) {
			y += nPos;
			if (i < 4) {
				canvas.setColor(0x00BA0000);
				// Line style 1 is set only for the grid line and put back to 0, so later lines use
				// style 0.
				canvas.setLineStyle(1);
				canvas.drawLine(m_rcBtmCurve.left, y, topCurveRect.right, y);
				canvas.setLineStyle(0);
			}
			TextMetrics temp;
			temp = canvas.getFont();
			canvas.setFont(LayoutConfig.getAltFont());
			// Each label is MaxValue minus i quarters of the range; for example, max 200 and min
			// 100 give 175, 150, 125 and 100.
			lZhangDie = MaxValue - (MaxValue - MinValue) * i / 4;
			String strValue = TextUtils.formatQuotient(lZhangDie,
					(long) m_pCurve1.layoutFirst, m_pCurve1.layoutSecond);
			canvas.setColor(0x00FF0000);
			canvas.drawText(strValue, topCurveRect.left, y
					- LayoutConfig.fontHeight, 20);
			canvas.setFont(temp);
		}

		// Volumn
		canvas.setFont(curFont);
		canvas.setColor(0x00BA0000);
		canvas.setLineStyle(1);
		canvas.drawLine(m_rcBtmCurve.left, m_rcBtmCurve.top + m_rcBtmCurve.height() / 2,
				m_rcBtmCurve.right, m_rcBtmCurve.top + m_rcBtmCurve.height() / 2);
		canvas.setLineStyle(0);
		// Date

		if (getM_nFirstPoint() >= 0 && m_nValueNum <= m_seq.count
				&& m_seq.segments != null) {
			TextMetrics temp;

			temp = canvas.getFont();
			canvas.setFont(LayoutConfig.getAltFont());
			canvas.setColor(0x00FF0000);
			canvas.drawText(String.valueOf(m_seq.segments[getM_nFirstPoint()].date), topCurveRect.left,
					m_rcBtmCurve.bottom, 20);
			String strText = String.valueOf(m_seq.segments[m_nValueNum - 1].date);
			int szStrLen = canvas.getFont().measureText(strText);
			canvas.drawText(strText, topCurveRect.right - szStrLen,
					m_rcBtmCurve.bottom, 20);
			canvas.setFont(temp);
		}

	}

	public void DrawKLineMargin(CanvasDrawer canvas) {
		CurveRenderer.drawKLineTooltip(canvas, this);
	}

	/**
	 * Works like DrawGFlag but draws a Q for each date in cqInfo; its hit areas take the first
	 * cqInfo.size entries of stockCQRects.
	 */
	public void DrawQFlag(CanvasDrawer canvas, Rect pRect, KBarData[] pKData, int nStartPlayPoint,
			int nEndPlayPoint, SizedArrays cqInfo) {
		if (nStartPlayPoint >= nEndPlayPoint || nStartPlayPoint < 0
				|| nEndPlayPoint > m_nHoriPoints) {
			return;
		}
		if (pKData == null || m_pCurve1 == null || cqInfo == null
				|| cqInfo.size <= 0) {
			return;
		}

		// primaryEnabled picks one fixed color and its absence another.
		if (chartConfig.primaryEnabled) {
			canvas.setRgb(0xFF, 0x00, 0x00);
		} else {
			canvas.setRgb(0x50, 0x00, 0xC8);
		}

		String pStr = "Q";
		int nFlagWidth = LayoutConfig.measureText(pStr);
		int nFlagHeight = LayoutConfig.getFontLineHeight();
		int count = cqInfo.size;
		for (int nIndex = nStartPlayPoint, i = 0; nIndex < nEndPlayPoint; nIndex++) {
			int x, y, Pos = nIndex - getM_nFirstPoint();
			if (Pos >= 0) {
				if (Pos > m_nHoriCellNum || i >= count) {
					break;
				}
				while (i < count) {
					if (pKData[nIndex].date == cqInfo.indices[i] || (nIndex > 0
									&& pKData[nIndex].date > cqInfo.indices[i]
									&& pKData[nIndex - 1].date < cqInfo.indices[i])) {
						x = m_pPointPos[Pos] - 6;
						y = pRect.bottom - CQ_HEIGHT * 2 - 3;
						canvas.drawText(pStr, x, y, 20);

						// the G marks' areas follow the Q marks' in the same array
						if (stockCQRects == null)
							stockCQRects = new Rect[count + (m_pCQG != null ? m_pCQG.size : 0)];
						stockCQRects[i] = new Rect(x - 20, y - 20, x
								+ nFlagWidth + 20, y + nFlagHeight + 20);
					} else if (pKData[nIndex].date < cqInfo.indices[i]) {
						break;
					}
					i++;
				}
			}
		}
	}

	/**
	 * Draws one bar per visible point, from pRect's bottom up to the volume scaled by m_pCurve2's
	 * range, and leaves out any volume of zero or less. The bar color is chosen the same way as in
	 * DrawKLine.
	 */
	public void DrawVolume(CanvasDrawer canvas, Rect pRect, KBarData[] pKData, int nStartPlayPoint,
			int nEndPlayPoint) {
		if (nStartPlayPoint >= nEndPlayPoint || nStartPlayPoint < 0
				|| nEndPlayPoint > m_nHoriPoints) {
			return;
		}

		if (m_pCurve2 == null) {
			return;
		}

		int i, nClr;
		boolean bIsFillRect = false;
		if (LayoutConfig.ZOOM_BAR_WIDTHS[m_nZoomIdx] > 1)
			bIsFillRect = true;
		Rect rectBlock = new Rect();

		for (i = nStartPlayPoint; i < nEndPlayPoint; i++) {
			int Pos = i - getM_nFirstPoint();
			if (Pos >= 0) {
				if (Pos > m_nHoriCellNum) {
					break;
				}

				if (pKData[i].volume > 0) {
					rectBlock.left = m_pPointPos[Pos]
							- LayoutConfig.ZOOM_BAR_WIDTHS[m_nZoomIdx] / 2;
					rectBlock.right = rectBlock.left
							+ LayoutConfig.ZOOM_BAR_WIDTHS[m_nZoomIdx];
					rectBlock.top = LongToVertPos(pKData[i].volume, pRect,
							m_pCurve2.maxValue, m_pCurve2.minValue);
					rectBlock.bottom = pRect.bottom;

					if (pKData[i].open >= pKData[i].close
							&& (pKData[i].open != pKData[i].close || i <= 0
									|| pKData[i].close <= pKData[i - 1].close)) {
						canvas.setColor(0x0000FFFF);
						nClr = 0x0000FFFF;
					} else {
						canvas.setColor(0x00FF0000);
						nClr = 0x00FF0000;
					}

					if (bIsFillRect) {
						// Second-color bars are drawn hollow: filled with the background and
						// outlined in 1.6-wide lines.
						if (nClr == 0x00FF0000) {
							canvas.setRgb(0, 0, 0);
							canvas.fillRect(rectBlock.left, rectBlock.top,
									rectBlock.width(), rectBlock.height());
							canvas.setColor(nClr);
							canvas.drawLineWidth(rectBlock.left,
									rectBlock.top, rectBlock.right,
									rectBlock.top, 1.6f);
							canvas.drawLineWidth(rectBlock.left,
									rectBlock.top, rectBlock.left,
									rectBlock.bottom, 1.6f);
							canvas.drawLineWidth(rectBlock.left,
									rectBlock.bottom, rectBlock.right,
									rectBlock.bottom, 1.6f);
							canvas.drawLineWidth(rectBlock.right,
									rectBlock.top, rectBlock.right,
									rectBlock.bottom, 1.6f);
						} else {
							canvas.setColor(0x0000FFFF);
							canvas.fillRect(rectBlock.left, rectBlock.top,
									rectBlock.width(), rectBlock.height());
						}
					} else {
						canvas.drawLine(m_pPointPos[Pos], rectBlock.top,
								m_pPointPos[Pos], rectBlock.bottom);
					}
				}
			}
		}
	}

	/**
	 * Delegates to CurveRenderer, passing this for the shared state.
	 */
	public void DrawZLMMVolume(CanvasDrawer g, Rect pRect, KBarData[] pKData,
			int nStartPlayPoint, int nEndPlayPoint) {
		CurveRenderer.drawBoxPlot(g, pRect, pKData, nStartPlayPoint, nEndPlayPoint, this);
	}

	public void DrawZhouShiFrame(CanvasDrawer canvas, boolean bTime) {
		CurveRenderer.drawAxisLabels(canvas, bTime, this);
	}

	public void DrawZhouShiMargin(CanvasDrawer canvas) {
		CurveRenderer.drawCurveLegend(canvas, this);
	}

	/**
	 * True when bit 0x00010000 of m_pNode.flags is set, so m_pNode must not be null. It drops one
	 * info box row in style 0 and picks nums[2] over nums[1] in style 131072.
	 */
	public boolean IsDaPan() {
		if (65536 == (m_pNode.flags & 0x00010000)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps a value to a y in pRect, with the minimum at the bottom and the maximum at the top;
	 * values past either end are clamped one pixel inside. A reversed or empty range returns 0.
	 * For example, top 10, bottom 110, min 0, max 1000 and value 250 give 110 - 25 = 85.
	 */
	public int LongToVertPos(long lValue, Rect pRect, long lMaxValue,
			long lMinValue) {
		int nVertPos;

		// the code below assumes lMaxValue >= lMinValue, so check it first
		if (lMaxValue < lMinValue) {
			nVertPos = 0;
		} else if (0 == (lMaxValue - lMinValue)) {
			nVertPos = 0;
		} else {
			nVertPos = pRect.bottom
					- (int) (pRect.height() * (lValue - lMinValue) / (lMaxValue - lMinValue));
			if (nVertPos < pRect.top)
				nVertPos = pRect.top + 1;
			else if (nVertPos > pRect.bottom)
				nVertPos = pRect.bottom - 1;
		}

		return nVertPos;
	}

	/**
	 * Rebuilds m_pPointPos for dwStyle. Style 131072 spreads all m_nHoriPoints evenly across the
	 * inner width of the upper rect. Styles 0, 262144 and 393216 lay out m_nHoriCellNum + 1 slots
	 * one zoom step apart. Any other style leaves the array as it was.
	 */
	public void RecalAxisScalePos(int dwStyle) {
		int nStockPos;
		int i, nStep;
		// Positions are kept in hundredths of a pixel so that rounding does not build up across
		// many points; for example, inner width 98 and 50 points give a step of 9800 / 49 = 200,
		// which is exactly 2 pixels.
		int nPosFix = 100;
		if (dwStyle == 131072) {
			// A single point would make the divisor m_nHoriPoints - 1 zero, so it is at least 1.
			if (m_nHoriPoints > 0) {
				m_pPointPos = new int[m_nHoriPoints];
				nStep = (getM_rcTopCurve().width() - 2) * nPosFix
						/ Math.max(1, m_nHoriPoints - 1);
				nStockPos = (getM_rcTopCurve().left + 1) * nPosFix;

				for (i = 0; i < m_nHoriPoints; i++) {
					// Adding half a unit before dividing rounds to the nearest pixel.
					m_pPointPos[i] = (nStockPos + nPosFix / 2) / nPosFix;
					if (m_pPointPos[i] >= getM_rcTopCurve().right)
						m_pPointPos[i] = getM_rcTopCurve().right - 1;
					nStockPos += nStep;
				}
			}
		} else if (dwStyle == 0 || dwStyle == 262144
				|| dwStyle == 393216) {
			// For example, an upper rect 302 wide with a step of 6 gives 50 slots.
			m_nHoriCellNum = (getM_rcTopCurve().width() - 2) / LayoutConfig.ZOOM_BAR_STEPS[m_nZoomIdx];
			if (m_nHoriCellNum > 0) {
				m_pPointPos = new int[m_nHoriCellNum + 1];
				// The first slot sits half a bar width plus 2 inside the left edge; the last entry
				// is set to the right edge and closes the span of the slot before it.
				m_pPointPos[0] = getM_rcTopCurve().left + LayoutConfig.ZOOM_BAR_WIDTHS[m_nZoomIdx] / 2 + 2;
				for (i = 1; i < m_nHoriCellNum; i++) {
					m_pPointPos[i] = m_pPointPos[i - 1] + LayoutConfig.ZOOM_BAR_STEPS[m_nZoomIdx];
				}
				m_pPointPos[m_nHoriCellNum] = getM_rcTopCurve().right;
			}
		}
	}

	/**
	 * Moves the visible window to start at n, clamped to 0 through m_nHoriPoints - 1, and ends it
	 * at most m_nHoriCellNum points later; for example, 300 points, 50 slots and n 280 give 280 to
	 * 300. Style 131072 is left as it was.
	 */
	public void ScrollTo(int n) {
		int dwStyle = m_pNode.masked(393216);
		if (dwStyle == 0 || dwStyle == 262144 || dwStyle == 393216) {
			setM_nFirstPoint(n);
			if (getM_nFirstPoint() < 0) {
				setM_nFirstPoint(0);
			}
			if (getM_nFirstPoint() >= m_nHoriPoints) {
				setM_nFirstPoint(m_nHoriPoints - 1);
			}

			Copyable pSeq = null;
			int nEnd = Math
					.min(m_nHoriPoints, getM_nFirstPoint() + m_nHoriCellNum);

			// In both m_seq and m_seqJJ, beginIndex holds the first visible index and endIndex
			// the exclusive last one. drawContent reads them back
			// that way.
			this.m_seq.beginIndex = getM_nFirstPoint();
			this.m_seq.endIndex = nEnd;
			this.m_seqJJ.beginIndex = getM_nFirstPoint();
			this.m_seqJJ.endIndex = nEnd;

			// Style 0 takes its range from m_seq and the other two styles from m_seqJJ.
			if (dwStyle == 0)
				pSeq = this.m_seq;
			else
				pSeq = this.m_seqJJ;

			if (m_pCurve1 != null) {
				// Each indicator recomputes its max and min over the window, so scaling follows
				// what is on screen.
				m_pCurve1.calculateRange(pSeq);
				this.m_lMinValue = m_pCurve1.minValue;
				this.m_lMaxValue = m_pCurve1.maxValue;
			}
			if (m_pCurve2 != null) {
				m_pCurve2.calculateRange(pSeq);
			}
		}
	}

	/**
	 * Puts the info box at the top of the upper rect, against its left edge, or against its right
	 * edge when nStockPos is under half of LayoutConfig.baseHeight. Its height is BOX_ITEM_HEIGTH
	 * times the style's row count; for example, rows 16 high with nums[0] of 8 give 128, or 112
	 * when IsDaPan. A non-positive nStockPos or a null rcDrift leaves rcDrift unchanged.
	 */
	public void SetFixedDriftRect(CanvasDrawer canvas, int nStockPos, Rect rcDrift) {
		Log2.log("in SetFixedDriftRect()");
		if (nStockPos <= 0)
			return;
		if (rcDrift == null) {
			return;
		}

		int boxWidth = getBoxWidth(canvas);
		int nDriftHeight = 0;
		switch (m_pNode.masked(393216)) {
		case 0:
			if (IsDaPan()) {
				nDriftHeight = BOX_ITEM_HEIGTH * (nums[0] - 1);
			} else {
				nDriftHeight = BOX_ITEM_HEIGTH * nums[0];
			}
			break;
		case 131072:
			if (IsDaPan()) {
				nDriftHeight = BOX_ITEM_HEIGTH * nums[2];
			} else {
				nDriftHeight = BOX_ITEM_HEIGTH * nums[1];
			}
			break;
		case 262144:
		case 393216:
			nDriftHeight = BOX_ITEM_HEIGTH * nums[3];
			break;
		default:
			break;
		}
		rcDrift.set(getM_rcTopCurve().left, getM_rcTopCurve().top, getM_rcTopCurve().left
				+ boxWidth, nDriftHeight + getM_rcTopCurve().top);

		if (nStockPos < LayoutConfig.baseHeight / 2) {
			rcDrift.left = getM_rcTopCurve().right - boxWidth;
			rcDrift.right = boxWidth + rcDrift.left;
		}
	}

	/**
	 * Puts the box 5 pixels right of nStockPos when it is under half of LayoutConfig.baseHeight,
	 * or else 5 pixels left of it. Its bottom sits one upper-rect grid row plus 2 above the lower
	 * rect's bottom, and its height uses the same row counts as SetFixedDriftRect.
	 */
	public void SetMovedDriftRect(CanvasDrawer canvas, int nStockPos, Rect rcDrift) {
		Log2.log("in SetMovedDriftRect()");
		if (nStockPos <= 0)
			return;
		if (rcDrift == null) {
			return;
		}

		int boxWidth = getBoxWidth(canvas);
		if (nStockPos < LayoutConfig.baseHeight / 2) {
			rcDrift.left = 5 + nStockPos;
			rcDrift.right = rcDrift.left + boxWidth;
		} else {
			rcDrift.left = nStockPos - 5 - boxWidth;
			rcDrift.right = rcDrift.left + boxWidth;
		}

		int nPos, nDriftHeight = 0;
		// m_nVertCellNum1 must not be zero.
		nPos = getM_rcTopCurve().height() / m_nVertCellNum1;
		switch (m_pNode.masked(393216)) {
		case 0:
			int nCount = nums[0];
			if (IsDaPan()) {
				nCount--;
			}
			nDriftHeight = nCount * BOX_ITEM_HEIGTH;
			break;
		case 131072:
			if (IsDaPan()) {
				nDriftHeight = nums[2] * BOX_ITEM_HEIGTH;
			} else {
				nDriftHeight = nums[1] * BOX_ITEM_HEIGTH;
			}
			break;
		case 262144:
		case 393216:
			nDriftHeight = nums[3] * BOX_ITEM_HEIGTH;
			break;
		default:
			break;
		}
		rcDrift.top = m_rcBtmCurve.bottom - nPos - 2 - nDriftHeight;
		rcDrift.bottom = rcDrift.top + nDriftHeight;
	}

	/**
	 * Lays out the rects for curW by curH, clears the canvas, rebuilds the slot positions and the
	 * window, then draws by style. Without a node, or with no values, only the layout step runs.
	 */
	protected void drawContent(CanvasDrawer canvas, ThemeColors colors, int curW,
			int curH, boolean bNeedChanged) {
		synchronized (this) {

			Rect rc;
			setRect(new Rect(0, 0, curW, curH));
			if (m_pNode == null || m_nValueNum <= 0) {
				if (m_nValueNum == 0)
					Log2.log("m_nValueNum 为空");
				return;
			}

			canvas.setColor(0x00000000);
			canvas.fillRect(0, 0, curW, curH);
			int dwStyle = m_pNode.masked(393216);
			RecalAxisScalePos(dwStyle);
			// A window that had reached the last point is anchored again so that it still ends
			// there with the current slot count; for example, 300 points and 50 slots start it at
			// 250. Any other window starts again at firstPoint.
			if (m_seq.endIndex == m_nHoriPoints)
				ScrollTo(m_nHoriPoints - m_nHoriCellNum);
			else {
				ScrollTo(firstPoint);
			}
			switch (dwStyle) {
			case 0:
				// The drawn range ends at most one window width after its start.
				int nEndPoint = Math.min(m_seq.beginIndex + m_nHoriCellNum, m_seq.endIndex);
				DrawKLineFrame(canvas);
				rc = new Rect(topCurveRect);
				// Bars are scaled into the upper rect minus CQ_HEIGHT at its bottom.
				rc.bottom -= CQ_HEIGHT;
				DrawKLine(canvas, rc, m_seq.segments, m_seq.beginIndex, nEndPoint);
				{
					// The current page must be a CurvePage, or the cast throws, and m_pCurve2 must
					// be set.
					CurvePage curvePage = (CurvePage) Hexin.getSession().getCurrentPage();
					// Type 1 becomes 2 before the checks below, so an edited curve does not reach
					// DrawVolume through type 1.
					if (curvePage.isCurveEdited() && m_pCurve2.indicatorType == 1) {
						m_pCurve2.indicatorType = 2;
						curvePage.selectIndicator(m_pCurve2.indicatorType, false);
					}

					if (m_pCurve2.indicatorType == 1 || m_pCurve2.indicatorType == 20) {
						DrawVolume(canvas, m_rcBtmCurve, m_seq.segments, m_seq.beginIndex, nEndPoint);
					}
					if (m_pCurve2.indicatorType == 0x22) {
						DrawZLMMVolume(canvas, m_rcBtmCurve, m_seq.segments, m_seq.beginIndex, nEndPoint);
					}
				}

				DrawCurve(canvas, rc, m_pCurve1, m_seq.beginIndex, nEndPoint);
				DrawCurve(canvas, m_rcBtmCurve, m_pCurve2, m_seq.beginIndex, nEndPoint);

				// flag hit areas are rebuilt by DrawQFlag/DrawGFlag
				if (stockCQRects != null) {
					stockCQRects = null;
				}
				DrawQFlag(canvas, topCurveRect, m_seq.segments, m_seq.beginIndex, nEndPoint,
						m_pCQ);
				DrawGFlag(canvas, topCurveRect, m_seq.segments, m_seq.beginIndex, nEndPoint,
						m_pCQG);
				DrawKLineMargin(canvas);
				break;
			case 131072:
				DrawFenShiFrame(canvas);
				// Style 131072 draws from firstPoint up to m_nValueNum, not up to a scrolled
				// window end.
				DrawCurve(canvas, topCurveRect, m_pCurve1, getM_nFirstPoint(), m_nValueNum);
				DrawCurve(canvas, m_rcBtmCurve, m_pCurve2, getM_nFirstPoint(), m_nValueNum);

				// A NullPointerException from the tooltip is logged and dropped, so what is
				// already drawn stays on the canvas.
				try {
					DrawFenShiMargin(canvas);
				} catch (NullPointerException e) {
					Log.e("Curve", " Happed in draw DrawFenShiMargin");
				}

				break;
			case 393216:
			case 262144:
				// The frame is drawn in two passes around the curve, first with bTime false and
				// then with it true.
				DrawZhouShiFrame(canvas, false);
				DrawCurve(canvas, topCurveRect, m_pCurve1, getM_nFirstPoint(), m_seqJJ.endIndex);
				DrawZhouShiFrame(canvas, true);
				DrawZhouShiMargin(canvas);
				break;
			default:
				break;
			}
		}
	}

	public int getM_nCurPoint() {
		return curPoint;
	}

	public int getM_nFirstPoint() {
		return firstPoint;
	}

	public Rect getM_rcBtmCurve() {
		return m_rcBtmCurve;
	}

	public Rect getM_rcTopCurve() {
		return topCurveRect;
	}

	private Rect showBoxRect;

	/**
	 * Builds the info box rect for tap x and keeps a copy in showBoxRect for pointIsInShowBox. If
	 * the setters return early the copy is empty, and Android's Rect.contains is false for an
	 * empty rect.
	 */
	public Rect getMargginRect(CanvasDrawer canvas, int x) {
		Rect margginRect = new Rect();
		if (moveDrift)
			SetMovedDriftRect(canvas, x, margginRect);
		else
			SetFixedDriftRect(canvas, x, margginRect);
		showBoxRect = new Rect(margginRect);

		return margginRect;
	}

	/**
	 * Static, so it is shared by every instance; setRect sets it when baseHeight is greater than
	 * baseWidth.
	 */
	private static boolean isLandscape = false;

	/**
	 * Last rect passed to setRect; paint draws at its width and height.
	 */
	private Rect canvasRect = new Rect();

	/**
	 * Turns a motion event into a code for the caller. A down starts a gesture and keeps a copy,
	 * since the framework may reuse the event object. An up with little travel is a tap; a faster,
	 * longer one is a fling that scrolls horizontally or reports a vertical direction. A move in
	 * style 131072 tracks the selected point.
	 */
	public int onTouch(MotionEvent event) {
		int code = 106;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downEvent = MotionEvent.obtain(event);
			lastEvent = event;
			code = 105;
			break;
		case MotionEvent.ACTION_CANCEL:
			downEvent = null;
			lastEvent = null;
			code = 104;
			break;
		case MotionEvent.ACTION_UP:
			// Travel under 50 pixels, measured in raw screen coordinates from the down event,
			// counts as a tap.
			flingThreshold = 50;
			if (downEvent != null && lastEvent != null) {
				long t = event.getEventTime() - downEvent.getEventTime();
				float deltaX = event.getRawX() - downEvent.getRawX();
				float xm = Math.abs(deltaX);
				float deltaY = event.getRawY() - downEvent.getRawY();
				float ym = Math.abs(deltaY);
				// The larger distance decides between tap and fling, and when it equals xm the
				// gesture counts as horizontal.
				float m = Math.max(xm, ym);
				if (m < flingThreshold) {
					int y = (int) event.getY();
					int x = (int) event.getX();
					// In style 0, a tap in the lower rect or on a flag's hit area returns its own
					// code before any point is selected.
					if (m_pNode.masked(393216) == 0) {
						boolean bButtonPoint = getM_rcBtmCurve().contains(x, y);
						if (bButtonPoint) {
							return 108;
						}
						boolean pointIsInCFQBox = pointIsInCFQBox(x, y);
						if (pointIsInCFQBox) {
							return 109;
						}
					}
					if (onTouch(x, y)) {
						repaint();
						code = 107;
					} else {
						code = 106;
					}
				} else {

					// Speed in pixels per second; for example, 60 pixels over 4000 ms is 15, under
					// 20, so the up returns 106 and the down event is kept. A duration of zero
					// gives infinity and counts as a fling.
					if (Math.abs(m) * 1000.0f / t < flingSpeed) {
						code = 106;
						lastEvent = event;
						break;
					}

					downEvent = null;
					lastEvent = null;

					if (m == xm) {
						if (m_pNode.masked(393216) == 0) {
							int a, b = 0;
							int nFirstPoint2 = getM_nFirstPoint();
							int nCurPoint2 = getM_nCurPoint();

							// Part #1: 计算即将跳转的位置
							a = (int) xm;

							// The shift scales with the travel relative to
							// LayoutConfig.baseHeight; for example, 200 pixels with 50 slots and a
							// baseHeight of 800 shift 12 points.
							int shift = a * m_nHoriCellNum / LayoutConfig.baseHeight;
							
							// Part #2: 处理移动后需要一些边界条件的处理
							if (deltaX < 0) {
								b = nFirstPoint2 + shift;
								if ((b + m_nHoriCellNum) > m_nValueNum)
									b = m_nValueNum - m_nHoriCellNum;
								// A selected point left behind the new window moves to its first
								// slot, and the box is hidden.
								if (nCurPoint2 < b) {
									m_bShowBox = false;
									setM_nCurPoint(b);
								}
								 ScrollTo(b);
								repaint();
								code = 22;

							} else {
								b = nFirstPoint2 - shift;
								b = b < 0 ? 0 : b;
								// A right swipe moves the window back, floored at 0; a selected
								// point outside the new window is clamped to the nearer end.
								if ((nCurPoint2 < b)
										|| (nCurPoint2 > (b + m_nHoriCellNum - 1))) {
									m_bShowBox = false;
									if (nCurPoint2 < b) {
										setM_nCurPoint(b);
									} else {
										setM_nCurPoint(b + m_nHoriCellNum - 1);
									}

								}
								 ScrollTo(b);
								repaint();
								code = 21;
							}
						} else {
							code = 104;
						}

					} else {
						// Vertical flings report only their direction, with a negative deltaY
						// giving one code and any other deltaY the other.
						if (deltaY < 0) {
							code = 19;
						} else {
							code = 20;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			lastEvent = event;
			// Dragging selects points only in style 131072; other styles just keep the event.
			if (m_pNode.masked(393216) == 131072) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				if (onTouch(x, y)) {
					repaint();
					code = 110;
				} else {
					code = 105;
				}
			} else {
				code = 105;
			}
			break;
		default:
			code = 106;
			break;
		}
		return code;
	}

	/**
	 * Selects the data point under x and returns true when a repaint is needed; a tap inside the
	 * showing box only hides it. Otherwise the slot holding x is looked up in m_pPointPos. A hit
	 * inside either plot sets curPoint from the style's spacing and shows the box.
	 */
	public boolean onTouch(int x, int y) {
		if (m_bShowBox && pointIsInShowBox(x, y)) {
			m_bShowBox = false;
			return true;
		}
		int index = -1;
		int dwStyle = m_pNode.masked(393216);
		if (m_pPointPos == null)
			return false;

		// Slot i covers x from its own position up to the next slot's position. The last entry
		// takes any x that is not in an earlier span and not right of it, which includes x left of
		// the first slot.
		for (int i = 0; i < m_pPointPos.length; i++) {
			if (i == m_pPointPos.length - 1) {
				if (x > m_pPointPos[i]) {
					continue;
				} else {
					this.curPoint = i + this.firstPoint;
					index = this.curPoint;
				}
			} else {
				if (x >= m_pPointPos[i] && x < m_pPointPos[i + 1]) {
					this.curPoint = i + this.firstPoint;
					index = this.curPoint;
					break;
				}
			}
		}
		// A slot at or past m_nValueNum holds no value.
		if (index == -1 || index >= m_nValueNum
				|| !(topCurveRect.contains(x, y) || m_rcBtmCurve.contains(x, y))) {

			if (m_bShowBox) {
				m_bShowBox = false;
				return true;
			}

			return false;
		} else {
			// Works out the index again with the same step in hundredths of a pixel used by
			// RecalAxisScalePos; for example, step 200, left 10 and x 31 give (3150 - 1100) / 200
			// = 10.
			if (dwStyle == 131072) {
				if (m_nHoriPoints <= 0)
					return false;
				int nFix = 100;
				int nStep = (getM_rcTopCurve().width() - 2) * nFix
						/ Math.max(1, m_nHoriPoints - 1);
				int nStockPos = (x * nFix + nFix / 2) - (getM_rcTopCurve().left + 1) * nFix;
				this.curPoint = nStockPos / nStep + this.firstPoint;
			} else if (dwStyle == 0 || dwStyle == 262144
					|| dwStyle == 393216) {
				if (m_nHoriCellNum <= 0)
					return false;
				if (x == m_pPointPos[0]) {
					this.curPoint = this.firstPoint;
				} else {
					// An x past a slot's start rounds up to the next slot; for example, first slot
					// 10, step 6 and x 20 give 1 + 1 = 2 slots after firstPoint.
					int r = (x - m_pPointPos[0]) % LayoutConfig.ZOOM_BAR_STEPS[m_nZoomIdx];
					this.curPoint = (x - m_pPointPos[0])
							/ LayoutConfig.ZOOM_BAR_STEPS[m_nZoomIdx]
							+ ((r == 0) ? 0 : 1)
							+ this.firstPoint;
				}
			}
			m_bShowBox = true;
		}

		return true;
	}

	/**
	 * Redraws at the size last given to setRect.
	 */
	@Override
	public void paint(CanvasDrawer canvas) {
		drawContent(canvas, ThemeColors.getInstance(), canvasRect.width(),
				canvasRect.height(), true);
	}

	/**
	 * Hit areas of the flags drawn in the last style 0 pass, Q flags first and then G flags;
	 * entries for flags not drawn stay null.
	 */
	public Rect[] stockCQRects;

	/**
	 * True when (x, y) falls in any recorded hit area, and false when no flags were drawn.
	 */
	public boolean pointIsInCFQBox(int x, int y) {
		if (stockCQRects != null) {
			int s = stockCQRects.length;
			for (int i = 0; i < s; i++) {
				if (stockCQRects[i] != null) {
					if (stockCQRects[i].contains(x, y)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean pointIsInShowBox(int x, int y) {
		return showBoxRect != null ? showBoxRect.contains(x, y) : false;
	}

	public void setM_nCurPoint(int curPoint) {
		this.curPoint = curPoint;
	}

	public void setM_nFirstPoint(int firstPoint) {
		this.firstPoint = firstPoint;
	}

	public void setM_rcTopCurve(Rect topCurveRect) {
		this.topCurveRect = topCurveRect;
	}

	/**
	 * A null node is ignored, so the previous node stays in place.
	 */
	public void setNode(ResourceEntry node) {
		if (node != null)
			m_pNode = node;
	}

	/**
	 * Lays out the plot rects in a rect of the given size at origin 0,0, ignoring rect's own
	 * offset; a null rect gives size 0. Styles 262144 and 393216 give the whole area, less the
	 * margins, to the upper rect. Other styles give 60 percent of the height to the upper rect and
	 * the rest, after a TOP_MARGIN gap, to the lower one.
	 */
	public void setRect(final Rect rect) {
		if (LayoutConfig.baseHeight > LayoutConfig.baseWidth) {
			isLandscape = true;
		} else {
			isLandscape = false;
		}
		canvasRect = new Rect();
		if (rect != null)
			canvasRect.set(rect);
		Rect bounds = new Rect(0, 0, canvasRect.width(), canvasRect.height());

		topCurveRect = new Rect();
		m_rcBtmCurve = new Rect();
		// Without a node yet the rects are laid out as for style 0; drawContent then draws nothing.
		int s = m_pNode != null ? m_pNode.masked(393216) : 0;

		if (s == 262144 || s == 393216) {
			topCurveRect.left = bounds.left + LEFT_MARGIN;
			topCurveRect.top = bounds.top + TOP_MARGIN;
			topCurveRect.right = bounds.right - RIGHT_MARGIN;
			topCurveRect.bottom = bounds.bottom - TOP_MARGIN;
		} else {
			topCurveRect.left = bounds.left + LEFT_MARGIN;
			topCurveRect.top = bounds.top + TOP_MARGIN;
			topCurveRect.right = bounds.right - RIGHT_MARGIN;
			topCurveRect.bottom = topCurveRect.top + bounds.height() * 6 / 10;

			m_rcBtmCurve.left = bounds.left + LEFT_MARGIN;
			m_rcBtmCurve.top = topCurveRect.bottom + TOP_MARGIN;
			m_rcBtmCurve.right = bounds.right - RIGHT_MARGIN;
			m_rcBtmCurve.bottom = bounds.bottom - TOP_MARGIN;
		}

		m_pRect = new Rect();
		m_pRect.set(bounds);
		m_pRect.top = bounds.top + 30;

		// How many box rows fit in the full height; for example, a height of 400 with rows 20 high
		// gives 20.
		num = bounds.height() / BOX_ITEM_HEIGTH;

		// Each count is capped at 8, 7, 7 and 5 in turn, and below its cap is rounded down to an
		// odd number; for example, num 6 gives 5, num 5 stays 5 and num 0 gives -1.
		nums[0] = (num > 8) ? 8
				: (num + 1) / 2 != num / 2 ? num : num - 1;
		nums[1] = (num > 7) ? 7
				: (num + 1) / 2 != num / 2 ? num : num - 1;
		nums[2] = (num > 7) ? 7
				: (num + 1) / 2 != num / 2 ? num : num - 1;
		nums[3] = (num > 5) ? 5
				: (num + 1) / 2 != num / 2 ? num : num - 1;

	}

	/**
	 * Lays the rects out again after each size change, once the parent class has handled it.
	 */
	@Override
	public void sizeChanged(final Rect rect) {
		super.sizeChanged(rect);
		setRect(rect);
	}

	long touchTimeout = 1500;

	/**
	 * Copy of the event that began the gesture, or null when no gesture is in progress.
	 */
	MotionEvent downEvent;
	MotionEvent lastEvent;
	/**
	 * flingThreshold is the travel in pixels below which an up is a tap; flingSpeed is the speed
	 * in pixels per second below which a longer travel is ignored.
	 */
	int flingThreshold = 20;
	int flingSpeed = 20;

}
