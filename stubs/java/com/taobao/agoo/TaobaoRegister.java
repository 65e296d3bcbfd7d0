/* Stand-in for Taobao agoo's TaobaoRegister (an outside push channel): keeps the config tag. */
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {

    private static String tag;

    public static void setAccsConfigTag(Context context, String configTag) {
        tag = configTag;
    }
}
