/*
 * Shows one poster page in a ViewPager and turns the on-screen poster card into a bitmap to share
 * or save. The intent extras become one SharePosterBean. A non-empty big_pic selects
 * SharePosterLongPicFragment; otherwise SharePosterNoPicFragment is used. The fragment that
 * resumes stores its card view in the static needToCanvs. Each share or download handler renders
 * that view with loadBitmapFromView and passes the bitmap to an Umeng ShareAction or to
 * ImageExtKt.saveToAlbum. A successful share is reported back through the Dispatcher callback
 * whose id arrived in the intent, so every handler depends on a fragment having resumed and laid
 * out its card first.
 */
package com.synero.module.share.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.share.bean.SharePosterBean;
import com.synero.module.share.fragment.SharePosterLongPicFragment;
import com.synero.module.share.fragment.SharePosterNoPicFragment;
import com.synero.module.share.util.ImageExtKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePosterActivity extends BaseWiseActivity {

    private String big_pic_url;
    private String poster_title;
    private SharePosterBean data;
    private ViewPager vp_poster;
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    /**
     * Static, so it is shared across instances of this activity. Each poster fragment writes it
     * from onResume through setNeedToCanvs, and every share and download handler reads it. It
     * stays null until some fragment resumes.
     */
    private static View needToCanvs;
    private String poster_share_url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_share);
        setTitleView("海报分享");
        getIntentData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only when the registered view belongs to this activity. This
        // keeps a finishing instance from wiping a view that another instance registered, and
        // stops the destroyed view tree from staying reachable through the field.
        if (needToCanvs != null && needToCanvs.getContext() == this) {
            needToCanvs = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the three extras put in by SharePosterDispatch, where big_pic and share_url were
     * already hex-decoded. A missing extra is null and goes into the bean unchanged.
     */
    private void getIntentData() {
        big_pic_url = getIntent().getStringExtra("big_pic");
        poster_title = getIntent().getStringExtra("title");
        poster_share_url = getIntent().getStringExtra("share_url");
        data = new SharePosterBean(big_pic_url, poster_title, poster_share_url);
    }

    public View getNeedToCanvs() {
        return needToCanvs;
    }

    public static void setNeedToCanvs(View needToCanvs) {
        SharePosterActivity.needToCanvs = needToCanvs;
    }

    private void initView() {
        vp_poster = findViewById(R.id.vp_poster);
        vp_poster.setOffscreenPageLimit(2);
        vp_poster.setClipChildren(false);
        vp_poster.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

            }
        });
        fragmentsList.clear();
        // TextUtils.isEmpty treats null and "" alike, so either one leads to the no-picture
        // layout. Either way the list holds exactly one fragment.
        if (!TextUtils.isEmpty(big_pic_url)) {
            fragmentsList.add(SharePosterLongPicFragment.newInstance(data));
        } else {
            fragmentsList.add(SharePosterNoPicFragment.newInstance(data));
        }

        // The adapter reads the list size once, in its constructor, so fragments must be added
        // before this point.
        SharePosterFragmentPagerAdapter pagerAdapter = new SharePosterFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vp_poster.setAdapter(pagerAdapter);
        vp_poster.setCurrentItem(0, false);
        vp_poster.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requires that a poster fragment has resumed and its card has width and height, because the
     * bitmap is drawn from getNeedToCanvs(). The shared image is the captured card, not the
     * picture at big_pic_url.
     */
    public void share_poster_qq(View view) {
        Bitmap bitmap = loadBitmapFromView(getNeedToCanvs());
        UMImage umImage = new UMImage(getContext(), bitmap);
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(umImage)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Only a completed share is reported; start, error and cancel send nothing
                        // back. The id comes from Dispatcher.registerCallBack in
                        // SharePosterDispatch, and an absent or empty id skips the report.
                        String callBackId = getIntent().getStringExtra("callBackId");
                        if (callBackId != null && !callBackId.equals("")) {
                            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
                            if (callBack != null) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("platform", share_media.getName());
                                // The code goes out as the string "200", together with the name
                                // returned by SHARE_MEDIA.getName() for the platform that
                                // finished.
                                params.put("code", "200");
                                callBack.onBack(params, null);
                            }
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    /**
     * 分享至微信好友
     */
    public void share_poster_wechat(View view) {
        // Same capture and reporting flow as share_poster_qq, aimed at SHARE_MEDIA.WEIXIN.
        Bitmap bitmap = loadBitmapFromView(getNeedToCanvs());
        UMImage umImage = new UMImage(getContext(), bitmap);
        // The full poster image also serves as its own thumbnail.
        umImage.setThumb(umImage);
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umImage)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        String callBackId = getIntent().getStringExtra("callBackId");
                        if (callBackId != null && !callBackId.equals("")) {
                            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
                            if (callBack != null) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("platform", share_media.getName());
                                params.put("code", "200");
                                callBack.onBack(params, null);
                            }
                        }

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    /**
     * 分享至微信朋友圈
     */
    public void share_poster_wxcircle(View view) {
        // Differs from the friend share only in targeting SHARE_MEDIA.WEIXIN_CIRCLE and setting no
        // thumbnail.
        Bitmap bitmap = loadBitmapFromView(getNeedToCanvs());
        UMImage umImage = new UMImage(getContext(), bitmap);
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umImage)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        String callBackId = getIntent().getStringExtra("callBackId");
                        if (callBackId != null && !callBackId.equals("")) {
                            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
                            if (callBack != null) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("platform", share_media.getName());
                                params.put("code", "200");
                                callBack.onBack(params, null);
                            }
                        }

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    /**
     * 下载
     */
    public void download_poster(View view) {
        // Captures the same card the share handlers use. The file name is the current time in
        // milliseconds plus ".jpeg", so saves get distinct names unless two happen in the same
        // millisecond. The target folder comes from FileUtil.getDownloadFilePath, and the
        // remaining arguments go to saveToAlbum as written.
        Bitmap imageBitmap = loadBitmapFromView(getNeedToCanvs());
        if (imageBitmap != null) {
            ImageExtKt.saveToAlbum(imageBitmap, this, System.currentTimeMillis() + ".jpeg", FileUtil.getDownloadFilePath(getContext()), 75, true);
        }

    }

    /**
     * 取消
     */
    public void cancel(View view) {
        finish();
    }


    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the view's laid-out size. At
     * 4 bytes per pixel, a 1080 x 1920 card takes 8,294,400 bytes. Bitmap.createBitmap rejects a
     * width or height of zero, so the view must already be measured and laid out.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Fills with white before drawing so that transparent areas of the card come out white in
        // the shared or saved image instead of transparent.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    /**
     * Serves a fixed list of fragments. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the
     * current page to the resumed state, so only that page's onResume sets needToCanvs.
     */
    public static class SharePosterFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragmentsList;

        /**
         * Fixed at construction, so later changes to the list do not change getCount.
         */
        final int PAGE_COUNT;

        public SharePosterFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragments;
            PAGE_COUNT = fragmentsList.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged drop the existing fragments
            // and build them again through getItem.
            return POSITION_NONE;
        }
    }

}
