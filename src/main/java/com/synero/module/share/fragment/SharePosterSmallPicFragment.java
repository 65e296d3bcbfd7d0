/*
 * Builds a poster card with a small picture, title, app name and a QR code for the share link, and
 * offers the card to SharePosterActivity for capture. newInstance saves the SharePosterBean in the
 * arguments. onCreate restores it, inflates the small-picture layout, binds views and fills them,
 * and onResume sets the card as the activity's static capture view.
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

public class SharePosterSmallPicFragment extends BaseFragment {

    private ImageView iv_small_pic;
    private TextView tv_poster_title, tv_app_name;
    private SharePosterBean data;
    private ImageView iv_qrcode;
    private CardView cv_share_pic;


    public static SharePosterSmallPicFragment newInstance(SharePosterBean data) {
        SharePosterSmallPicFragment fragment = new SharePosterSmallPicFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave data null, and initData then skips every view.
        if (getArguments() != null) {
            data = (SharePosterBean) getArguments().getSerializable("data");
        }
        setContentView(R.layout.fragment_poster_share_small_pic);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: small");
        // Runs on every resume and overwrites the shared static field, so whichever poster
        // fragment resumed last is the one the activity captures.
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
            // A thrown exception is printed and ends the remaining steps; for example, a failure
            // in displayImage leaves the title, name and QR code unset.
            try {
                ImageUtil.getInstance().displayImage(getContext(), iv_small_pic, data.getBig_pic_url(), R.drawable.m_default_4b3);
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
            // URL-encoding keeps the share link as a single query value, so a=b&c becomes
            // a%3Db%26c. A null link throws NullPointerException from URLEncoder.encode, which the
            // catch prints, and the QR view stays empty.
            String link = "native://qrcode/?act=createQRCodeWithLogo&link=" + URLEncoder.encode(pageId, "UTF-8");
            Dispatcher.dispatch(link, getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    // Only a reply with a "response" entry and a code that prints as "1" is used.
                    // Integer 1 and String "1" both qualify, while a missing code yields "null"
                    // and is skipped. A qualifying value is cast straight to Bitmap.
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
