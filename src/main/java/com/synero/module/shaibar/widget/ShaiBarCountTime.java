/*
 * Countdown that writes the remaining seconds plus a suffix into a TextView or Button and disables
 * that view while running. On each tick it also loads an animated GIF into an optional ImageView.
 * onFinish writes the finish text, re-enables the view and puts back a static drawable. Callers
 * may call onFinish directly to reset the views without waiting for the countdown to end.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.synero.module.shaibar.R;

public class ShaiBarCountTime extends CountDownTimer {//CountDownTimer是一个倒计时的工具类
    private long millisInFuture;
    private long countDownInterval;
    private View view = null;
    private int count = 0;
    private Context mContext;
    private String[] strs;
    private String finishStr;
    private String ingGoStr;
    private ImageView imageView;
    private boolean isCountTime = false;
    private int betweenTime = 1;
    //context 用于加载倒计时中的动图
    //millisInFuture 倒计时总时长（毫秒）
    //countDownInterval 每次回调的间隔（毫秒）
    //view 显示倒计时文字的 View（TextView 或 Button）
    //finishStr 倒计时结束时显示的文字
    //ingGoStr 倒计时中追加在剩余秒数后面的文字
    //imageView 倒计时中显示动图，结束时恢复为静态图标
    public ShaiBarCountTime(Context context, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, ImageView imageView) {
        super(millisInFuture, countDownInterval);
        this.countDownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;
        this.mContext = context;
        this.view = view;
        this.finishStr = finishStr;
        this.ingGoStr = ingGoStr;
        this.strs = strs;
        this.isCountTime = isCountTime;
        this.imageView = imageView;
    }


    public ShaiBarCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    public int getWaitTime() {
        return count;
    }

    public void setBetweenTime(int betweenTime) {
        this.betweenTime = betweenTime;
    }

    @Override
    public void onFinish() {
        instanceView(view, finishStr);
        // The view must be non-null here and in onTick, since both call setEnabled on it.
        view.setEnabled(true);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.shaibar_audio_player_laba);
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        //millisUntilFinished 为剩余的毫秒数
        view.setEnabled(false);
        // Integer division runs first, then the subtraction, then string concatenation. Example:
        // 9,800 ms left gives 9800/1000 = 9, minus 1 = 8, then "8" plus the suffix, so with a
        // quote suffix the label reads 8".
        instanceView(view, millisUntilFinished / 1000 - 1 + ingGoStr);
        if (imageView != null && mContext != null) {

            // The GIF load is repeated on every tick. Any exception is printed and swallowed, so
            // the tick still counts as handled.
            try {
                Glide.with(mContext).asGif().load(R.drawable.shaibar_audio_player_ani)
                        .error(R.drawable.shaibar_audio_player_laba)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void instanceView(View view, String str) {
        // A null string is shown as empty text. Views that are not TextView-based are left
        // unchanged.
        str = str == null ? "" : str;
        if (view instanceof TextView) {
            ((TextView) view).setText(str);
        } else if (view instanceof Button) {
            ((Button) view).setText(str);
        }
    }

}
