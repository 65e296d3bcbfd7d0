package com.synero.module.share.widget;

import android.content.Context;

/**
 * Share board of route share act=share: the share platforms only.
 */
public class CustomShareBoard extends ShareBoardWindow {

    public CustomShareBoard(Context context) {
        super(context);
        showPlatforms(true);
        showTools(false, null);
    }
}
