package com.raltetix.news.shuqianrb.setting;

import android.os.Bundle;

import com.raltetix.news.shuqianrb.common.BaseActivity;

/** Opened from the personal data hub (SettingPersonalDataActivity) with no extras; the older version calls nothing more of it, so it shows its title. */
public class SettingChangePasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
    }
}
