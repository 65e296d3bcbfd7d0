/*
 * Shows the text passed in the text extra in a single TextView, under a fixed title.
 */
package com.synero.module.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.qrcode.R;

public class RecognitionShowResultActivity extends BaseWiseActivity {

    private String text;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_show_result);
        setTitleView("\u626b\u63cf\u7ed3\u679c");
        // getIntentData must run before initView, because initView shows the field it fills.
        getIntentData();
        initView();
    }

    private void getIntentData(){
        Intent intent = this.getIntent();
        // If the extra is absent, text stays null and the TextView shows nothing.
        text = intent.getStringExtra("text");
    }

    private void initView(){
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(text);
    }


}
