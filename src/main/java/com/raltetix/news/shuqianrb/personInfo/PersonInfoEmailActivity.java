package com.raltetix.news.shuqianrb.personInfo;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.mainPage.HttpRequest;
import com.raltetix.news.shuqianrb.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The signed-in user's notices (GetMyNotice, whose unread ones the hubs count), the unread ones marked. */
public class PersonInfoEmailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.person_info_email_activity);
        setTitle("我的消息");
        final ListView list = (ListView) findViewById(R.id.person_info_email_list);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<String> rows = new ArrayList<String>();
                try {
                    JSONArray notices = new JSONObject(HttpRequest.getInstance().getEmail(Constant.userId)).getJSONArray("list");
                    for (int i = 0; i < notices.length(); i++) {
                        JSONObject n = notices.getJSONObject(i);
                        rows.add((n.getInt("status") == 0 ? "[未读] " : "") + n.getString("title"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.setAdapter(new ArrayAdapter<String>(PersonInfoEmailActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
            }
        }.start();
    }
}
