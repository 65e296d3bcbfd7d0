// Stand-in for the VerificationCodeEditText library (com.jkb.vcedittext, not served by any
// registry): only the members this app calls.
package com.jkb.vcedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field for a verification code, as layouts name it.
 */
public class VerificationCodeEditText extends EditText {

    public VerificationCodeEditText(Context context) {
        super(context);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
