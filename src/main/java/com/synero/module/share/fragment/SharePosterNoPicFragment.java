/*
 * Builds the poster card used when no picture URL is given: only the title, the app name and a QR
 * code for the share link. The bean comes through the fragment arguments from newInstance, is read
 * back in onCreate, and fills the inflated no-picture layout. onResume registers the card with
 * SharePosterActivity so its share and download handlers have a view to render.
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
import com.synero.module.share.activity.SharePosterActivity;
import com.synero.module.share.bean.SharePosterBean;

import java.net.URLEncoder;
import java.util.HashMap;

public class SharePosterNoPicFragment extends BaseFragment {

    private TextView tv_poster_title;
    private SharePosterBean data;
    private ImageView iv_qrcode;
    private TextView tv_app_name;
    private CardView cv_share_pic;

    public static SharePosterNoPicFragment newInstance(SharePosterBean data) {
        SharePosterNoPicFragment fragment = new SharePosterNoPicFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, data stays null and initData leaves the title, name and QR views as
        // the layout defines them.
        if (getArguments() != null) {
            data = (SharePosterBean) getArguments().getSerializable("data");
        }
        setContentView(R.layout.fragment_poster_share_no_pic);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: no");
        // The card becomes the capture target each time this fragment resumes. The activity's
        // pager resumes only the current page, and here that is the single page.
        SharePosterActivity.setNeedToCanvs(getCv_share_pic());
    }

    private void initView() {
        cv_share_pic = getContentView().findViewById(R.id.cv_share_pic);
        tv_poster_title = getContentView().findViewById(R.id.tv_poster_title);
        iv_qrcode = getContentView().findViewById(R.id.iv_qrcode);
        tv_app_name = getContentView().findViewById(R.id.tv_app_name);
    }

    public CardView getCv_share_pic() {
        return cv_share_pic;
    }

    private void initData() {
        if (data != null) {
            // A failure in any step is caught and printed, and the steps after it do not run, so a
            // title error also prevents the QR request.
            try {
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
            // Encoding keeps the share URL as one value of the link parameter; for example, a=b&c
            // becomes a%3Db%26c. A null URL throws NullPointerException in URLEncoder.encode,
            // caught below, and no QR image is set.
            String link = "native://qrcode/?act=createQRCodeWithLogo&link=" + URLEncoder.encode(pageId, "UTF-8");
            Dispatcher.dispatch(link, getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    // "" + code turns Integer 1 or String "1" into "1", which passes, while a
                    // missing code becomes "null" and fails. The "response" value is then cast
                    // directly to Bitmap.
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
