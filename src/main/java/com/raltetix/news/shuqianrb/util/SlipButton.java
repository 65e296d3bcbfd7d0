/*
 * Wraps Switch so callers can register a boolean OnChangedListener and set the state through
 * setCheck.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/** An on/off switch that reports each change to its listener. */
public class SlipButton extends Switch {

    public interface OnChangedListener {
        void OnChanged(boolean checkState);
    }

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener, because Switch holds only one checked-change listener. A null
     * listener throws on the next change.
     */
    public void SetOnChangedListener(final OnChangedListener listener) {
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.OnChanged(isChecked);
            }
        });
    }

    public void setCheck(boolean check) {
        // setChecked fires the listener whenever the state actually changes, so changes made in
        // code are reported just like taps.
        setChecked(check);
    }
}
