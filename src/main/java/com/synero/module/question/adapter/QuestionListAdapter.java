/*
 * Binds a question row: author, title, counters, time, avatar, and a category/top badge that
 * appears only when the item's category equals one specific value. Up to three images go into a
 * nested grid, and tapping an image or blank grid space dispatches the item's url. The media type
 * then chooses the final layout: "2" shows a video thumbnail one third of the content width, "3"
 * shows an audio length, and other types hide both. Rows are recycled, so visibility is set
 * explicitly on each path.
 */
package com.synero.module.question.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.question.model.QuestionItemBean;
import com.synero.module.question.widget.MyNewGridView;
import com.synero.module.questions.R;

import java.util.List;

public class QuestionListAdapter extends BaseQuickAdapter<QuestionItemBean, BaseViewHolder> {

    private Context mContext;
    private int imgWidth;

    public QuestionListAdapter(List<QuestionItemBean> data, Context mContext) {
        super(R.layout.question_list_item, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionItemBean item) {        
        // Recomputed on every bind as screen width minus 96. For 1080 this is 984, which gives a
        // video box of 328 by 218 below.
        imgWidth = DensityUtil.getWidth(mContext) - 96;
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tvCategory, item.getCategory());
        if (item == null)
            return;
        // Only for that category value is the badge shown, and it then displays categoryName. The
        // top marker appears only when is_top is "1".
        if ("最新".equals(item.getCategory())) {
            helper.getView(R.id.tvCategory).setVisibility(View.VISIBLE);
            helper.setText(R.id.tvCategory, item.getCategoryName());
            if ("1".equals(item.getIs_top())) {
                helper.getView(R.id.tvTop).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tvTop).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.tvCategory).setVisibility(View.GONE);
            helper.getView(R.id.tvTop).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_content, item.getTitle());

        // Status "3" shows the tvDeal marker, and any other status hides it.
        if (item.getStatus().equals("3"))
            helper.getView(R.id.tvDeal).setVisibility(View.VISIBLE);
        else
            helper.getView(R.id.tvDeal).setVisibility(View.GONE);
        helper.setText(R.id.tvView, item.getViews() + "浏览");
        helper.setText(R.id.tvComment, item.getReplies() + "评论");
        helper.setText(R.id.tvTime, item.getReleased_at());
        //图片                
        if (item.getImages() != null && item.getImages().size() > 0) {
            helper.getView(R.id.ll_content_pic).setVisibility(View.VISIBLE);
            // The video thumbnail is hidden here, but a type "2" item shows it again further down.
            helper.getView(R.id.ivVideo).setVisibility(View.GONE);

            QuestionImageAdapter mImagesAdapter = null;

            // Caps the grid at three cells. With five images, subList(0, 3) passes a view of the
            // first three.
            if (item.getImages().size() > 3) {
                mImagesAdapter = new QuestionImageAdapter(mContext, item.getImages().subList(0, 3));
            } else {
                mImagesAdapter = new QuestionImageAdapter(mContext, item.getImages());

            }

            MyNewGridView gvPic = helper.getView(R.id.gv_pic);
            // Releasing a touch on blank grid space opens the item, so the grid does not swallow
            // taps meant for the row.
            gvPic.setOnTouchBlankPositionListener(event -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Dispatcher.dispatch(item.getUrl(), mContext);
                }
            });
            gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Dispatcher.dispatch(item.getUrl(), mContext);
                }
            });
            // A new image adapter is built on every bind, so a recycled grid never shows the
            // previous item's pictures.
            gvPic.setAdapter(mImagesAdapter);
        } else {
            helper.getView(R.id.ll_content_pic).setVisibility(View.GONE);
        }        
        // This runs after the image block, so a video item hides the picture grid even when it has
        // images.
        if ("2".equals(item.getType())) {
            helper.getView(R.id.ivVideo).setVisibility(View.VISIBLE);
            helper.getView(R.id.frVideo).setVisibility(View.VISIBLE);
            int tempVideoWidth = imgWidth / 3;
            int tempVideoHeight = tempVideoWidth * 2 / 3;
            RelativeLayout frVideo = helper.getView(R.id.frVideo);
            frVideo.getLayoutParams().width = tempVideoWidth;
            frVideo.getLayoutParams().height = tempVideoHeight;
            ImageView ivVideo = helper.getView(R.id.ivVideo);
            // If the image list is null, isEmpty throws, and the catch applies the same default
            // play image as the empty case.
            try {
                if (!item.getImages().isEmpty()) {
                    // The first image becomes the video thumbnail, drawn CENTER_INSIDE over a
                    // black background.
                    ImageUtil.getInstance().displayImage(mContext, (ImageView) helper.getView(R.id.ivVideo), item.getImages().get(0));
                    ivVideo.getLayoutParams().height = tempVideoHeight;
                    ivVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    frVideo.setBackgroundColor(mContext.getResources().getColor(R.color.Black));
                } else {
                    //默认播放图
                    frVideo.setBackgroundColor(mContext.getResources().getColor(R.color.Black));
                    ivVideo.getLayoutParams().height = tempVideoHeight;
                    ivVideo.getLayoutParams().width = tempVideoWidth;
                    ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivVideo.setImageResource(R.drawable.question_bg_video_play);
                }
            } catch (Exception e) {
                frVideo.setBackgroundColor(mContext.getResources().getColor(R.color.Black));
                ivVideo.getLayoutParams().height = tempVideoHeight;
                ivVideo.getLayoutParams().width = tempVideoWidth;
                ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                ivVideo.setImageResource(R.drawable.question_bg_video_play);
                e.printStackTrace();
            }
            helper.getView(R.id.ll_content_pic).setVisibility(View.GONE);
            helper.getView(R.id.ll_aduio).setVisibility(View.GONE);
        } else if ("3".equals(item.getType())) {
            helper.getView(R.id.ivVideo).setVisibility(View.GONE);
            helper.getView(R.id.frVideo).setVisibility(View.GONE);
            helper.getView(R.id.ll_content_pic).setVisibility(View.GONE);
            helper.getView(R.id.ll_aduio).setVisibility(View.VISIBLE);
            // The media length is followed by two apostrophes.
            helper.setText(R.id.iv_audio_time, item.getMedia_len() + "''");
        } else {
            // Other types hide the video and audio views but leave the picture area as the image
            // check set it.
            helper.getView(R.id.frVideo).setVisibility(View.GONE);
            helper.getView(R.id.ll_aduio).setVisibility(View.GONE);
            helper.getView(R.id.ivVideo).setVisibility(View.GONE);
        }
        // The avatar is drawn as a circle, with a circular placeholder drawable.
        ImageUtil.getInstance().displayCircleImage(mContext, (ImageView) helper.getView(R.id.iv_avatar), item.getAvatar(), R.drawable.m_default_circle);
    }
}
