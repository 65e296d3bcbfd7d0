/*
 * Binds one thread card in the home feed from the SVHomeThreadsBean inside an SVHomeTypeBean. It
 * shows the author's avatar and name, which both open the author's page, plus the like icon and
 * count, optional text, and a cover image scaled to the image's aspect ratio. Tapping the like
 * area sends a like or an unlike, chosen from a local liked flag. It disables the button until the
 * reply arrives, then updates the icon and count from the server's reply. Replies that arrive
 * after the holder has been rebound are ignored; this is checked by comparing getObject() with the
 * bean captured at bind time. isLogin shows a login prompt when no user is signed in.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.http.ShortVideoApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SVHomeThreadsViewHolder extends EfficientViewHolder<SVHomeTypeBean> {

    public SVHomeThreadsViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(final Context context, SVHomeTypeBean home) {
        RelativeLayout rl_pic = (RelativeLayout) findViewByIdEfficient(R.id.rl_pic);
        ImageView iv_pic = (ImageView) findViewByIdEfficient(R.id.iv_pic);
        TextView tv_pic_num = (TextView) findViewByIdEfficient(R.id.tv_pic_num);
        LinearLayout ll_content_text = (LinearLayout) findViewByIdEfficient(R.id.ll_content_text);
        TextView tv_content_text = (TextView) findViewByIdEfficient(R.id.tv_content_text);
        ImageView iv_avatar = (ImageView) findViewByIdEfficient(R.id.iv_avatar);
        TextView tv_name = (TextView) findViewByIdEfficient(R.id.tv_name);
        LinearLayout ll_like = (LinearLayout) findViewByIdEfficient(R.id.ll_like);
        ImageView iv_like = (ImageView) findViewByIdEfficient(R.id.iv_like);
        TextView tv_like_num = (TextView) findViewByIdEfficient(R.id.tv_like_num);


        // A one-element array lets the click listener read and change the liked state. The
        // reference is effectively final, but its contents are not. The toggle writes here, so the
        // next tap reads the new value without a rebind. The bean's own liked field is never updated.
        int[] likedState = new int[]{0};
        final SVHomeThreadsBean result = home.getStBean();
        // Returns before any view is touched, so the holder keeps whatever the previous bind set
        // on it.
        if (result == null) return;

        // Seeded from the bean on each bind; toggles made during this bind live only in
        // likedState.
        likedState[0] = result.getLiked();


        ImageUtil.getInstance().displayCircleImage(getContext(), iv_avatar, result.getAvatar(), R.drawable.m_default_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar and the name both open the same page, built from the app host plus
                // this author's openid.
                Dispatcher.dispatch("" + HostConstant.App_Host + "public/paike/mypaike.html?openId=" + result.getOpenid(), getContext());
            }
        });
        tv_name.setText(result.getNickname());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("" + HostConstant.App_Host + "public/paike/mypaike.html?openId=" + result.getOpenid(), getContext());
            }
        });
//        0： 无赞
//        1： 已赞
        if (result.getLiked() == 1) {
            iv_like.setImageResource(R.drawable.sv_icon_like);
        } else {
            iv_like.setImageResource(R.drawable.sv_icon_unlike);
        }

        // A count text of "0" shows a fixed label instead of a number; for example "0" shows the
        // label and "12" shows "12".
        if ("0".equals(result.getLiked_text())) {
            tv_like_num.setText("赞");
        } else {
            tv_like_num.setText("" + result.getLiked_text());
        }
        // TextUtils.isEmpty covers both null and "", so either one hides the text block.
        if (!TextUtils.isEmpty(result.getContent())) {
            ll_content_text.setVisibility(View.VISIBLE);
            tv_content_text.setText("" + result.getContent());
        } else {
            ll_content_text.setVisibility(View.GONE);
        }

        // Re-enabled on every bind, because a request from the previously bound item may have left
        // it disabled; that request's callbacks skip re-enabling once the holder shows another
        // item.
        ll_like.setEnabled(true);
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before the request stops a second tap from sending a duplicate request
                // while the first is still in flight.
                ll_like.setEnabled(false);
                // This reads likedState rather than the bean, so after a successful like the next
                // tap in this bind sends an unlike.
                if (likedState[0] == 0) {
                    // The request runs on the io scheduler and its callbacks run on the main
                    // thread, so they can touch the views directly.
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                            .postLikeThread("" + result.getId(), "123456")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(context) {

                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean result) {
                                    // If the holder now shows another item, the reply is dropped
                                    // entirely: the views belong to the new item, and that item's
                                    // bind has already re-enabled the button.
                                    if (getObject() != home) {
                                        return;
                                    }
                                    iv_like.setImageResource(R.drawable.sv_icon_like);
                                    if ("0".equals(result.getLiked_text())) {
                                        tv_like_num.setText("赞");
                                    } else {
                                        tv_like_num.setText("" + result.getLiked_text());
                                    }
                                    // The flag changes only on success, so after a failed request
                                    // the next tap tries the same action again.
                                    likedState[0] = 1;
                                    ll_like.setEnabled(true);
                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    // On failure the icon and count stay as they were; the button
                                    // is re-enabled only if this holder still shows the same item.
                                    if (getObject() == home) {
                                        ll_like.setEnabled(true);
                                    }
                                }
                            });
                } else {
                    // The unlike path mirrors the like path, using the unliked icon and setting
                    // likedState back to 0.
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                            .deleteLikeThread("" + result.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(context) {

                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean result) {
                                    if (getObject() != home) {
                                        return;
                                    }
                                    iv_like.setImageResource(R.drawable.sv_icon_unlike);
                                    if ("0".equals(result.getLiked_text())) {
                                        tv_like_num.setText("赞");
                                    } else {
                                        tv_like_num.setText("" + result.getLiked_text());
                                    }
                                    likedState[0] = 0;
                                    ll_like.setEnabled(true);
                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    if (getObject() == home) {
                                        ll_like.setEnabled(true);
                                    }
                                }
                            });
                }

            }
        });


        // The cover is 5/11 of the screen width, and its height keeps the image's ratio. For
        // example, a 1080-wide screen gives 1080*5/11 = 490 with integer division, and a 600x800
        // image then gets a height of 490*800/600 = 653.
        int width = DensityUtil.getWidth(getContext()) * 5 / 11;
        // Zero sizes skip the resize, which avoids dividing by zero; the height then stays as the
        // layout or an earlier bind left it.
        if (result.getImage().getImage_width() != 0 && result.getImage().getImage_height() != 0) {
            iv_pic.getLayoutParams().height = width * result.getImage().getImage_height() / result.getImage().getImage_width();
        }
        ImageUtil.getInstance().displayImage(getContext(), iv_pic, result.getImage().getCover(), R.drawable.m_default_4b3);
        // A feed_type of "1" shows the image count from the item list, and "2" hides the badge;
        // any other value leaves the badge as the previous bind set it.
        if ("1".equals(result.getFeed_type())) {
            tv_pic_num.setVisibility(View.VISIBLE);
            tv_pic_num.setText("" + result.getImage().getItems().size());
        } else if ("2".equals(result.getFeed_type())) {
            tv_pic_num.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when UserUtils reports a signed-in user. Otherwise it shows an alert and
     * returns false at once, without waiting for the choice. Confirming the alert dispatches the
     * login URI; cancelling does nothing.
     */
    protected boolean isLogin() {
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        } else {
            return true;
        }
    }
}
