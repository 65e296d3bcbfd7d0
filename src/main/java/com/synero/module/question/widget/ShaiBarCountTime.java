/*
 * A countdown that turns a text view or button into a disabled timer label and can animate an
 * image while it runs. Each tick disables the view and writes the remaining seconds followed by a
 * suffix. On finish the view is re-enabled, shows the finish text, and the image returns to a
 * static drawable.
 */
package com.synero.module.question.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synero.module.questions.R;

/**
 * Description: <ShaiBarCountTime> <br>
 */
public class ShaiBarCountTime extends CountDownTimer {

    private View view = null;
    private int count = 0;
    private boolean isCountTime = false;
    private int betweenTime = 1;
    private long countDownInterval;
    private String finishStr;
    private String ingGoStr;
    private String[] strs;
    private Context mContext;
    private ImageView imageView;

    public ShaiBarCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * The view must not be null, because every tick and the finish call setEnabled on it;
     * imageView or mContext may be null, and the image is then skipped.
     */
    public ShaiBarCountTime(Context mContext, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, ImageView imageView) {
        super(millisInFuture, countDownInterval);
        this.countDownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;
        this.mContext = mContext;
        this.view = view;
        this.finishStr = finishStr;
        this.ingGoStr = ingGoStr;
        this.strs = strs;
        this.isCountTime = isCountTime;
        this.imageView = imageView;
    }

    private long millisInFuture;

    public int getWaitTime() {
        return count;
    }

    public void setBetweenTime(int time) {
        betweenTime = time;
    }

    @Override
    public void onFinish() {
        instanceView(view, finishStr);

        view.setEnabled(true);
        if (imageView != null)
            imageView.setImageResource(R.drawable.question_audio_player_laba);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Remaining seconds are rounded down and then lowered by one: with 4999 ms left, 4999 /
        // 1000 = 4, so the label reads 3 followed by ingGoStr.
        instanceView(view, millisUntilFinished / 1000L - 1L + ingGoStr);
        if (imageView != null && mContext != null) {
            try {
                // The animated drawable is loaded again on every tick, with the static drawable
                // used if loading fails; a Glide exception is printed and the countdown keeps
                // running.
                Glide.with(mContext).asGif().load(R.drawable.question_audio_player_ani).error(R.drawable.question_audio_player_laba).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void instanceView(View view, String text) {
        if (text == null)
            text = "";
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof Button) {
            ((Button) view).setText(text);
        }
    }

}
