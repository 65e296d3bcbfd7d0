// Stand-in for the GifView library (com.ant.liao, not served by any registry):
// only the members this app calls.
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that plays a GIF given as bytes; bytes that are no GIF but another image format
 * are shown as a still picture.
 */
public class GifView extends ImageView {

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decodes the bytes and shows them: a GIF plays in a loop.
     */
    public void setGifImage(byte[] gif) {
        mMovie = null;
        if (gif == null || gif.length == 0) {
            setImageDrawable(null);
            return;
        }
        Movie movie = Movie.decodeByteArray(gif, 0, gif.length);
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            // Movie frames are drawn in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mMovie = movie;
            mMovieStart = 0;
            setImageDrawable(null);
            requestLayout();
            invalidate();
        } else {
            setImageBitmap(BitmapFactory.decodeByteArray(gif, 0, gif.length));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = mMovie.width() + getPaddingLeft() + getPaddingRight();
        int height = mMovie.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);

        // Scale the frame to fit inside the padded view, keeping its aspect ratio, and centre it.
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availableWidth / mMovie.width(), availableHeight / mMovie.height());
        float left = getPaddingLeft() + (availableWidth - mMovie.width() * scale) / 2f;
        float top = getPaddingTop() + (availableHeight - mMovie.height() * scale) / 2f;
        int save = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
