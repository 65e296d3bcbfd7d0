/*
 * Builds the poster card used when a picture URL is present: the picture, the title, the app name
 * inside a fixed caption, and a QR code for the share link. newInstance puts the SharePosterBean
 * into the arguments. onCreate inflates the long-picture layout, reads the bean, binds views and
 * fills them, and onResume publishes the card to SharePosterActivity so the share and download
 * handlers capture it.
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

public class SharePosterLongPicFragment extends BaseFragment {

    private ImageView iv_small_pic;
    private TextView tv_poster_title, tv_app_name;
    private SharePosterBean data;
    private ImageView iv_qrcode;
    private CardView cv_share_pic;


    public static SharePosterLongPicFragment newInstance(SharePosterBean data) {
        SharePosterLongPicFragment fragment = new SharePosterLongPicFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_poster_share_long_pic);
        // Inflating before reading the arguments is harmless, because the views are only filled
        // later in initData. Missing arguments leave data null and every view at its layout
        // default.
        if (getArguments() != null) {
            data = (SharePosterBean) getArguments().getSerializable("data");
        }

        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: small");
        // SharePosterActivity's pager resumes only its current fragment, so this call makes this
        // card the one its handlers render.
        SharePosterActivity.setNeedToCanvs(getCv_share_pic());
    }

    private void initView() {
        cv_share_pic = getContentView().findViewById(R.id.cv_share_pic);
        iv_small_pic = getContentView().findViewById(R.id.iv_small_pic);
        tv_poster_title = getContentView().findViewById(R.id.tv_poster_title);
        iv_qrcode = getContentView().findViewById(R.id.iv_qrcode);
        tv_app_name = getContentView().findViewById(R.id.tv_app_name);
    }

    public CardView getCv_share_pic() {
        return cv_share_pic;
    }

    private void initData() {
        if (data != null) {
            // An exception while filling the views is printed and the steps after it are skipped;
            // for example, a failure while setting the caption means no QR code is requested.
            try {
                ImageUtil.getInstance().displayImage(getContext(), iv_small_pic, data.getBig_pic_url(), R.drawable.m_default_4b3);
                tv_poster_title.setText(data.getPoster_title());
                // The app name is wrapped in a fixed prefix and suffix, unlike the other poster
                // layouts, which show the bare name.
                tv_app_name.setText("分享自 " + AppCenter.INSTANCE.appName() + "客户端");
                initCreateQRCodeImage(data.getPoster_share_url(), iv_qrcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initCreateQRCodeImage(String pageId, ImageView img) {
        try {
            // The share link is URL-encoded into one query value, so a=b&c becomes a%3Db%26c. A
            // null share URL throws NullPointerException inside URLEncoder.encode, which is caught
            // below, and the QR image stays unset.
            String link = "native://qrcode/?act=createQRCodeWithLogo&link=" + URLEncoder.encode(pageId, "UTF-8");
            Dispatcher.dispatch(link, getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    // The code is compared as text: Integer 1 and "1" both match, while a missing
                    // code gives "null" and is rejected. A reply without a "response" entry is
                    // ignored, and a present value is cast straight to Bitmap.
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
