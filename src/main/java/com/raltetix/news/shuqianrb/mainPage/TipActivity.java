package com.raltetix.news.shuqianrb.mainPage;

import android.os.Bundle;
import android.view.View;

import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.StaticMethod;

/**
 * A guide shown over a screen the first time (extra "type"); a tap closes it. The news reader's
 * guide (type 4) is shown once: it clears the flag and its saved setting.
 */
public class TipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提示");
        if (getIntent().getIntExtra("type", 0) == 4) {
            setTitle("左右滑动可切换上一篇、下一篇");
            Constant.needNewsContentTip = false;
            StaticMethod.getSharedPreferences(this).edit().putBoolean("needNewsContentTip", false).commit();
        }
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
