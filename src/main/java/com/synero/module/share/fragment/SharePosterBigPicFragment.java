/*
 * Builds a poster card with a picture, title, app name and a QR code for the share link, and hands
 * that card to SharePosterActivity for capture. newInstance stores the SharePosterBean as a
 * serializable argument. onCreate reads it back, inflates the big-picture layout, binds the views
 * and fills them, and onResume registers the card through SharePosterActivity.setNeedToCanvs. The
 * QR image arrives later, through a Dispatcher callback.
 */
package com.synero.module.share.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.share.activity.SharePosterActivity;
import com.synero.module.share.bean.SharePosterBean;

import java.net.URLEncoder;
import java.util.HashMap;

public class SharePosterBigPicFragment extends BaseFragment {

    private ImageView iv_big_pic;
    private TextView tv_poster_title;
    private SharePosterBean data;
    private ImageView iv_qrcode;
    private TextView tv_app_name;
    private CardView cv_share_pic;


    public static SharePosterBigPicFragment newInstance(SharePosterBean data) {
        SharePosterBigPicFragment fragment = new SharePosterBigPicFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, data stays null and initData leaves every view at its layout default.
        if (getArguments() != null) {
            data = (SharePosterBean) getArguments().getSerializable("data");
        }
        setContentView(R.layout.fragment_poster_share_big_pic);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: big");
        // Runs on every resume. Because the field is static and shared, the fragment that resumed
        // most recently decides which card the activity captures.
        SharePosterActivity.setNeedToCanvs(getCv_share_pic());
    }

    private void initView() {
        cv_share_pic = getContentView().findViewById(R.id.cv_share_pic);
        iv_big_pic = getContentView().findViewById(R.id.iv_big_pic);
        tv_poster_title = getContentView().findViewById(R.id.tv_poster_title);
        iv_qrcode = getContentView().findViewById(R.id.iv_qrcode);
        tv_app_name = getContentView().findViewById(R.id.tv_app_name);
    }

    public CardView getCv_share_pic() {
        return cv_share_pic;
    }

    private void initData() {
        if (data != null) {
            // An exception while filling the views is caught and printed. The steps after the
            // failing one are then skipped; for example, a failure in setText means the QR code is
            // never requested.
            try {
                ImageUtil.getInstance().displayImage(getContext(), iv_big_pic, data.getBig_pic_url(), R.drawable.m_default_4b3);
                tv_poster_title.setText(data.getPoster_title());
                tv_app_name.setText(AppCenter.INSTANCE.appName());
                initCreateQRCodeImage(data.getPoster_share_url(), iv_qrcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initCreateQRCodeImage(String pageId, ImageView img) {
        try {
            // The share URL is URL-encoded so it travels as a single query value; for example,
            // a=b&c becomes a%3Db%26c. A null URL makes URLEncoder.encode throw
            // NullPointerException, which the catch below prints, leaving the QR view empty.
            String link = "native://qrcode/?act=createQRCodeWithLogo&link=" + URLEncoder.encode(pageId, "UTF-8");
            Dispatcher.dispatch(link, getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    // Accepts the reply only when it has a "response" entry and its code prints as
                    // "1". Integer 1 and String "1" both pass, while a missing code becomes "null"
                    // and fails. The value is then cast straight to Bitmap.
                    if (response.containsKey("response") && TextUtils.equals("1", "" + response.get("code"))) {
                        final Object res = response.get("response");
                        if (res != null) {
                            img.setImageBitmap((Bitmap) res);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
