/*
 * Audio player view that extends the framework's radio player, swaps in the radio layout, and ties
 * a ShaiBarCountTime countdown to playback. setImageView builds the countdown for a label view and
 * an icon. Starting playback starts the countdown. Pause, error, auto-complete and completion each
 * call onFinish, which restores the finish text and the static icon. setImageView must run before
 * startVideo or any of these state callbacks, since each one uses the timer without a null check.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.R;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.videoplayer.JzvdRaidoStd;

/**
 * 音频播放
 */
public class JZRadioPlayer extends JzvdRaidoStd {
    public static final String TAG = "JZRadioPlayer";
    ImageView imageView;
    private Context mContext;
    /**
     * Created only by setImageView and replaced on each call, after the old countdown is
     * cancelled, so two countdowns never drive the same views.
     */
    private ShaiBarCountTime timer;

    public JZRadioPlayer(Context context) {
        super(context);
        mContext = context;
    }

    public JZRadioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void setImageView(Context context, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, ImageView imageView) {
        this.imageView = imageView;
        if (timer != null) {
            timer.cancel();
        }
        // Only some arguments are forwarded: the tick suffix becomes a double-quote character,
        // strs becomes null and isCountTime becomes false. So each tick shows the remaining
        // seconds followed by a quote mark.
        timer = new ShaiBarCountTime(context, millisInFuture, countDownInterval, view, finishStr, "\"", null, false, imageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std_radio;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        LogUtils.d(TAG, "startVideo: ");
        // start() restarts the countdown from its full length, so each playback start resets the
        // label.
        timer.start();
    }

    @Override
    public void onStatePause() { //暂停时候，录音播放的状态需要更换
        super.onStatePause();
        // Cancels the countdown, then calls onFinish directly to restore the label and the static
        // icon.
        timer.cancel();
        timer.onFinish();
    }


    @Override
    public void onStateError() {
        super.onStateError();
        LogUtils.d(TAG, "onStateError: ");
        timer.onFinish();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        LogUtils.d(TAG, "onStateAutoComplete: ");
        timer.onFinish();
    }


    @Override
    public void onCompletion() {
        // Same reset as on pause: cancel stops further ticks, so onFinish's text is not
        // overwritten afterwards.
        super.onCompletion();
        timer.cancel();
        timer.onFinish();
    }


}
