// Stand-in for the CircleProgressView library (at.grabner.circleprogress, not served by any
// registry): only the members this app calls.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring (the rim) with an arc (the bar) drawn over it from the top, clockwise, covering
 * value / max of the circle; the value is written in the middle.
 */
public class CircleProgressView extends View {

    private static final long DEFAULT_ANIMATION_MILLIS = 900;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircle = new RectF();
    private float mMaxValue = 100f;
    private float mValue;
    private ValueAnimator mAnimator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.LTGRAY);
        mRimPaint.setStrokeWidth(10 * density);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.BUTT);
        mBarPaint.setColor(Color.BLUE);
        mBarPaint.setStrokeWidth(10 * density);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(20 * density);
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    /**
     * Bar thickness in pixels.
     */
    public void setBarWidth(int barWidth) {
        mBarPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        invalidate();
    }

    /**
     * Rim thickness in pixels.
     */
    public void setRimWidth(int rimWidth) {
        mRimPaint.setStrokeWidth(rimWidth);
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    /**
     * Text while spinning: this stand-in has no spinning mode, and the value text is always drawn.
     */
    public void setShowTextWhileSpinning(boolean showTextWhileSpinning) {
    }

    public void setValueAnimated(float value) {
        setValueAnimated(value, DEFAULT_ANIMATION_MILLIS);
    }

    /**
     * Moves the bar from its current value to the given one over the given time.
     */
    public void setValueAnimated(float value, long animationDuration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mValue, value);
        mAnimator.setDuration(animationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(mRimPaint.getStrokeWidth(), mBarPaint.getStrokeWidth());
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mCircle.set(left + stroke / 2f, top + stroke / 2f,
                left + size - stroke / 2f, top + size - stroke / 2f);

        canvas.drawArc(mCircle, 0f, 360f, false, mRimPaint);
        float fraction = mMaxValue > 0f ? Math.max(0f, Math.min(1f, mValue / mMaxValue)) : 0f;
        canvas.drawArc(mCircle, -90f, 360f * fraction, false, mBarPaint);

        String text = String.valueOf(Math.round(mValue));
        float baseline = mCircle.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, mCircle.centerX(), baseline, mTextPaint);
    }
}
