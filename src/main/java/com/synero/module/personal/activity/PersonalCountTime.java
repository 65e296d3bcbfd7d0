package com.synero.module.personal.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Countdown on a send-code button: while it runs the button is off and shows the seconds left
 * followed by ingGoStr; at the end it shows finishStr and is on again.
 */
public class PersonalCountTime extends CountDownTimer {

    private View view;
    private String finishStr;
    private String ingGoStr;

    public PersonalCountTime(Context context, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.finishStr = finishStr;
        this.ingGoStr = ingGoStr;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        setText(millisUntilFinished / 1000 + ingGoStr);
    }

    @Override
    public void onFinish() {
        setText(finishStr);
        view.setEnabled(true);
    }

    private void setText(String str) {
        if (view instanceof TextView) {
            ((TextView) view).setText(str == null ? "" : str);
        }
    }
}
