/*
 * Draws a round percentage indicator. setValue clamps the value into 0-100 and invalidates the
 * view. onDraw then paints a full grey ring and a blue arc that sweeps clockwise from the top in
 * proportion to the value. The whole-number percentage is drawn in the centre. reset just sets the
 * value to 0.
 */
package com.synero.module.upload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round upload progress (layout view_dialog_upload_circle): a grey rim, a blue arc for the value
 * (0-100) and the percentage in the middle.
 */
public class CircleUplaodProgress extends View {

    private static final int DEFAULT_SIZE_DP = 80;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;

    public CircleUplaodProgress(Context context) {
        this(context, null);
    }

    public CircleUplaodProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#2F8CF5"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /**
     * Sets the progress in percent; values outside 0-100 are clamped.
     */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /**
     * Back to 0 %.
     */
    public void reset() {
        setValue(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for an 80dp square. resolveSize keeps it within an AT_MOST limit and gives way to
        // an EXACTLY spec, so the view can end up non-square; onDraw then fits the circle to the
        // shorter side.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = rimPaint.getStrokeWidth();
        // Strokes are centred on the path, so shrinking the side by one stroke width keeps the
        // whole ring inside the view. For example, a 200px view with a 4px stroke gets a 196px
        // oval inset 2px on each side.
        float side = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        oval.set(left, top, left + side, top + side);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweeps 3.6 degrees per percent:
        // a value of 25 draws a 90-degree quarter.
        canvas.drawArc(oval, -90, 360 * value / 100f, false, barPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centred vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The int cast truncates, so 99.9 shows as 99%.
        canvas.drawText((int) value + "%", getWidth() / 2f, baseline, textPaint);
    }
}
