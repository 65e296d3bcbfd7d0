package com.synero.module.framework.Interface;

import android.content.Intent;

/**
 * Implemented by an activity hosted inside a tab activity. The tab host forwards its own
 * onActivityResult to the current child through this method.
 */
public interface OnTabActivityResultListener {

    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
