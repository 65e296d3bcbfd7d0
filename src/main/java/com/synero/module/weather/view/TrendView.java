/*
 * Charts the high and low temperatures of a list of forecast days. setTreadData copies the list
 * into mData and invalidates the view. onDraw splits the width into equal columns and maps all
 * highs and lows onto one shared vertical scale. It writes each day's description along the top
 * and joins each series' points with lines. High labels go above their points and low labels
 * below. Temperatures that do not parse are plotted as 0.
 */
package com.synero.module.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.synero.module.weather.model.FutureWeatherData;

import java.util.ArrayList;
import java.util.List;

/**
 * Temperature trend of the coming days: one column per day with its description on top, and two
 * lines through the daily highs and lows, each point labelled with its temperature.
 */
public class TrendView extends View {

    private final List<FutureWeatherData> mData = new ArrayList<>();
    private final Paint mHighPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of each dot, also used as the gap between a dot and its label.
     */
    private final float mPointRadius;

    public TrendView(Context context) {
        this(context, null);
    }

    public TrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float lineWidth = dp(2);
        mPointRadius = dp(3);
        mHighPaint.setColor(0xFFFFB74D);
        mHighPaint.setStrokeWidth(lineWidth);
        mLowPaint.setColor(0xFF81D4FA);
        mLowPaint.setStrokeWidth(lineWidth);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * Shows these days and redraws. A null list clears the chart.
     */
    public void setTreadData(List<FutureWeatherData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mData.size();
        // Returning early also keeps the column width from dividing by zero.
        if (count == 0) {
            return;
        }
        float textHeight = mTextPaint.getFontSpacing();
        // Each day gets an equal column, and its points sit at the column centre: 5 days on a
        // 500px view put x at 50, 150, 250, 350 and 450.
        float columnWidth = (float) getWidth() / count;
        // Room above the chart for the descriptions and a label above the highest point, and
        // below it for a label under the lowest point.
        float top = textHeight * 2 + mPointRadius * 2;
        float bottom = getHeight() - textHeight - mPointRadius * 2;

        int[] highs = new int[count];
        int[] lows = new int[count];
        // Highs and lows share one scale, so min and max are taken over both series and the two
        // lines stay comparable.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            highs[i] = parse(mData.get(i).getHigh());
            lows[i] = parse(mData.get(i).getLow());
            max = Math.max(max, Math.max(highs[i], lows[i]));
            min = Math.min(min, Math.min(highs[i], lows[i]));
        }
        // Held at least 1 so that equal temperatures do not divide by zero; in that case every
        // point lands on bottom.
        float range = Math.max(1, max - min);

        float[] x = new float[count];
        float[] yHigh = new float[count];
        float[] yLow = new float[count];
        for (int i = 0; i < count; i++) {
            x[i] = columnWidth * i + columnWidth / 2;
            // Linear map with min at bottom and max at top. For example, with min -2, max 8, top
            // 60 and bottom 260, a high of 3 lands at 260 - 5/10 * 200 = 160.
            yHigh[i] = bottom - (highs[i] - min) / range * (bottom - top);
            yLow[i] = bottom - (lows[i] - min) / range * (bottom - top);
            String state = mData.get(i).getWeatherstate();
            // The description's baseline sits one font spacing down, inside the room reserved
            // above top.
            canvas.drawText(state == null ? "" : state, x[i], textHeight, mTextPaint);
        }
        for (int i = 0; i < count; i++) {
            // Each segment links a day to the one before it, so the first day gets only its dots.
            if (i > 0) {
                canvas.drawLine(x[i - 1], yHigh[i - 1], x[i], yHigh[i], mHighPaint);
                canvas.drawLine(x[i - 1], yLow[i - 1], x[i], yLow[i], mLowPaint);
            }
            canvas.drawCircle(x[i], yHigh[i], mPointRadius, mHighPaint);
            canvas.drawCircle(x[i], yLow[i], mPointRadius, mLowPaint);
            // A high label sits two radii above its dot, and a low label's baseline sits a text
            // height further below. These are the margins top and bottom leave free.
            canvas.drawText(highs[i] + "°", x[i], yHigh[i] - mPointRadius * 2, mTextPaint);
            canvas.drawText(lows[i] + "°", x[i], yLow[i] + mPointRadius * 2 + textHeight, mTextPaint);
        }
    }

    /**
     * A missing or non-numeric temperature counts as 0.
     */
    private static int parse(String value) {
        try {
            // The catch covers both a null value, which makes trim throw, and
            // NumberFormatException, so text like "12°" also becomes 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private float dp(float value) {
        // Converts dp to pixels with the screen density: dp(2) on a density-3 screen gives 6px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
