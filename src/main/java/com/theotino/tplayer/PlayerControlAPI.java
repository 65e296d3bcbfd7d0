package com.theotino.tplayer;

import android.content.Context;

/** The context the old player uses. */
public class PlayerControlAPI {
    public static Context mContext;
}
