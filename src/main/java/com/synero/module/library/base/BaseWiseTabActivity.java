package com.synero.module.library.base;

import android.app.TabActivity;
import android.os.Bundle;

import com.synero.module.library.app.ActivityTaskManager;

/**
 * Base class for screens that host their tabs as embedded activities (TabHost). It registers
 * itself with ActivityTaskManager like BaseWiseActivity does.
 */
@SuppressWarnings("deprecation")
public class BaseWiseTabActivity extends TabActivity {

    /**
     * Per-instance tag (toString includes the identity), used as request key.
     */
    public String TAG = toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
