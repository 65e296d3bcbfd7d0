package com.raltetix.news.shuqianrb.gamecenter.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame around one banner page (the page is its first child). */
public class GameCenterOutlineContainer extends FrameLayout {
    public GameCenterOutlineContainer(Context context) {
        super(context);
    }

    public GameCenterOutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
