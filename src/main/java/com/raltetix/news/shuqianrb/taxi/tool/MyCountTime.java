/*
 * A CountDownTimer bound to a button. Each tick disables the button and shows the whole seconds
 * left followed by 秒; when time is up the button is enabled and shows the given text.
 */
package com.raltetix.news.shuqianrb.taxi.tool;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/** Counts down on the "get code" button, which is disabled until the time is up. */
public class MyCountTime extends CountDownTimer {
    private final Button button;
    private final String finishText;

    public MyCountTime(Context context, int millis, int step, Button button, String finishText, String unit,
            String[] unused, boolean flag) {
        // millis is the total time and step the tick interval, both in milliseconds as
        // CountDownTimer takes them.
        super(millis, step);
        this.button = button;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates: 5999 ms left shows 5秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(finishText);
    }
}
