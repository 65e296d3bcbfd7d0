/*
 * Binds one MEIndexBean to a list row, showing its title, a formatted edit time, a state icon and
 * a thumbnail, and puts a click handler on the state area. updateView runs on every bind and finds
 * views through the adapter library's cached lookup. When the state area is tapped, the item's
 * state decides the result: an upload broadcast goes out through the LocalBroadcastManager made in
 * the constructor, a toast is shown, or nothing happens. NoDoubleClickListener filters out rapid
 * repeat taps before that decision is made.
 */
package com.synero.module.mobileedit.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mobileedit.R;
import com.synero.module.mobileedit.bean.MEIndexBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MEMainViewHolder extends EfficientViewHolder<MEIndexBean> {
    /**
     * Obtained once per holder and reused by every click listener this holder creates.
     */
    LocalBroadcastManager localBroadcastManager;

    public MEMainViewHolder(View view) {
        super(view);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    protected void updateView(final Context context, final MEIndexBean itemData) {
        LinearLayout ll_state = (LinearLayout) findViewByIdEfficient(R.id.ll_state);
        ImageView iv_state = (ImageView) findViewByIdEfficient(R.id.iv_state);
        ImageView iv_picture = (ImageView) findViewByIdEfficient(R.id.iv_picture);
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_time = (TextView) findViewByIdEfficient(R.id.tv_time);
        TextView tv_size = (TextView) findViewByIdEfficient(R.id.tv_size);

        tv_title.setText(itemData.getTitle());
        // getEditTime expects seconds since the epoch as a decimal string; a null or non-numeric
        // value makes Long.parseLong throw.
        tv_time.setText(getEditTime(itemData.getEdittime()));

        String state = itemData.getState();
        // A missing state is drawn as state "1"; a value other than "1" to "4" sets no icon here.
        if (state == null) {
            state = "1";
        }
        switch (state) {
            case "1":
                ImageUtil.getInstance().displayImage(context, iv_state, R.drawable.me_state_1);
                break;
            case "2":
                ImageUtil.getInstance().displayImage(context, iv_state, R.drawable.me_state_2);
                break;
            case "3":
                ImageUtil.getInstance().displayImage(context, iv_state, R.drawable.me_state_3);
                break;
            case "4":
                ImageUtil.getInstance().displayImage(context, iv_state, R.drawable.me_state_4);
                break;
        }

        ll_state.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The state is read again at click time rather than taken from the value drawn
                // above, so a null state does nothing here even though it was drawn as "1". States
                // "3" and "4" broadcast the item as a Serializable extra on the "article_upload"
                // action; state "2" shows a toast, which needs context to be a BaseWiseActivity.
                if (itemData.getState() != null && (itemData.getState().equals("3") || itemData.getState().equals("4"))) {
                    //发送上传广播
                    Intent intent = new Intent("article_upload");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemData", itemData);
                    intent.putExtras(bundle);
                    intent.putExtra("setNewsUploadOrModify", true);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (itemData.getState() != null && itemData.getState().equals("2")) {
                    ((BaseWiseActivity) context).showToast("正在上传中...");
                }
            }
        });

        // A non-empty pics value is loaded as a local file when that path exists on disk;
        // otherwise it is passed as a string source with the default square image as placeholder.
        // An empty or null value shows only the default image.
        if (!TextUtils.isEmpty(itemData.getPics())) {
            File file = new File(itemData.getPics());
            if (file.exists()) {
                ImageUtil.getInstance().displayImage(context, iv_picture, file);
            } else {
                ImageUtil.getInstance().displayImage(context, iv_picture, itemData.getPics(), R.drawable.m_default_square);
            }
        } else {
            ImageUtil.getInstance().displayImage(context, iv_picture, R.drawable.m_default_square);
        }
    }

    /**
     * Inner class so onNoDoubleClick can reach the holder's fields; each listener instance keeps
     * its own last-click time.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The test is strictly greater than, and lastClickTime moves only on accepted clicks.
            // Taps at 5000 and 5800 ms give one call, since 800 is not over 1000; a tap at 6001
            // gives another, since 1001 is over 1000.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

    public static String getEditTime(String nowtime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        // Seconds are scaled to milliseconds, so "90" becomes 90000 ms, then formatted in the
        // device's default time zone and locale.
        long lo = Long.parseLong(nowtime);
        date.setTime(lo * 1000);
        return sdf.format(date);
    }
}
