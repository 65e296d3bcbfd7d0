package com.raltetix.news.shuqianrb.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.util.Constant;

/** Base of the older version's screens: a title bar (back, title, right button) above the content. */
public class BaseActivity extends Activity {
    /** The screen density, sent to the servers that size their images by it. */
    public String screendensity = "";
    private LinearLayout root;
    private LinearLayout titleBar;
    private Button mBackBtn;
    private Button mRightBtn;
    private TextView mTitle;
    private FrameLayout content;
    private boolean needNotNetPic;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screendensity = String.valueOf(getResources().getDisplayMetrics().densityDpi);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackBtn = new Button(this);
        mBackBtn.setId(R.id.left_btn);
        mBackBtn.setText("返回");
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        mRightBtn = new Button(this);
        mRightBtn.setVisibility(View.INVISIBLE);
        titleBar.addView(mBackBtn);
        titleBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(mRightBtn);
        content = new FrameLayout(this);
        root.addView(titleBar);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /** The screen's layout, shown below the title bar (its callers set the bar's title and back button). */
    public void setInitLayout(int layoutId) {
        setInitSecondLayout(layoutId);
    }

    /** The screen's layout, shown below the title bar. */
    public void setInitSecondLayout(int layoutId) {
        content.removeAllViews();
        getLayoutInflater().inflate(layoutId, content, true);
    }

    public void setTitle(String title) {
        super.setTitle(title);
        mTitle.setText(title);
    }

    public void setRightBtn(String text) {
        mRightBtn.setText(text);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtnBackground(int resId) {
        mRightBtn.setBackgroundResource(resId);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtnColor(int color) {
        mRightBtn.setTextColor(color);
    }

    public void setRightVisible() {
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public View getmBackBtn() {
        return mBackBtn;
    }

    /** Whether the screen shows the no-network picture when offline. */
    public void setIsNeedNotNetPic(boolean need) {
        needNotNetPic = need;
    }

    public void setTransparentTitleBar() {
        titleBar.setBackgroundColor(Color.TRANSPARENT);
    }

    public String getImei() {
        if (Constant.deviceId != null && Constant.deviceId.length() > 0) {
            return Constant.deviceId;
        }
        try {
            String id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
