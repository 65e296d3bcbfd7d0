// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry):
// only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A popup shown at the bottom of the screen, as wide as the screen.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    int getPopupGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
