/*
 * Binds each QuestionItemBean to a question_list_item row that shows the user's own posts: author,
 * category, title, time, a review-status label, a thumbnail grid, a sized video cover or an audio
 * length, and a round avatar. BaseQuickAdapter calls convert once for each row it binds. Rows are
 * reused, so each branch sets every optional view's visibility both ways. Taps on the grid,
 * whether on an image or on its blank area, either open the item's url through Dispatcher or
 * broadcast a notice, depending on the item's status.
 */
package com.synero.module.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.question.model.QuestionItemBean;
import com.synero.module.question.widget.MyNewGridView;
import com.synero.module.questions.R;

import java.util.List;

public class QuestionMyListAdapter extends BaseQuickAdapter<QuestionItemBean, BaseViewHolder> {
    /**
     * Context given by the caller, used for the screen width, image loading, Dispatcher calls and
     * broadcasts.
     */
    private Context mContext;
    /**
     * Row content width, recomputed on every convert call and used only to size the video cover.
     */
    private int imgWidth;

    public QuestionMyListAdapter(List<QuestionItemBean> data, Context context) {
        super(R.layout.question_list_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionItemBean item) {

        // Takes 96 off the width DensityUtil reports; a width of 1080 gives 984 here, which makes
        // the video cover below 328 by 218.
        imgWidth = DensityUtil.getWidth(mContext) - 96;
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tvCategory, item.getCategory());

        if (item == null) {
            return;
        }

        // Only items whose category is 最新 show the category badge, filled with categoryName, and
        // they show the top badge only when is_top is "1"; every other item hides both badges.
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


        // Status picks the label: "3" shows tvDeal, "99" shows tvUnDeal as 不通过 and "1" shows it as
        // 等待审核, each with its own text color; any other status hides both labels.
        TextView tvUnDeal = (TextView) helper.getView(R.id.tvUnDeal);
        if ("3".equals(item.getStatus())) {//已通过
            helper.getView(R.id.tvDeal).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvUnDeal).setVisibility(View.GONE);
        } else if ("99".equals(item.getStatus())) {
            helper.getView(R.id.tvDeal).setVisibility(View.GONE);
            helper.getView(R.id.tvUnDeal).setVisibility(View.VISIBLE);
            tvUnDeal.setText("不通过");
            tvUnDeal.setTextColor(Color.parseColor("#f03d58"));
        } else if ("1".equals(item.getStatus())) {
            helper.getView(R.id.tvDeal).setVisibility(View.GONE);
            helper.getView(R.id.tvUnDeal).setVisibility(View.VISIBLE);
            tvUnDeal.setText("等待审核");
            tvUnDeal.setTextColor(Color.parseColor("#EBA43A"));
        } else {
            helper.getView(R.id.tvUnDeal).setVisibility(View.GONE);
            helper.getView(R.id.tvDeal).setVisibility(View.GONE);
        }


        // Both counters are hidden on every row, but their texts are still filled in.
        helper.getView(R.id.tvView).setVisibility(View.GONE);
        helper.getView(R.id.tvComment).setVisibility(View.GONE);
        helper.setText(R.id.tvView, item.getViews() + "浏览");
        helper.setText(R.id.tvComment, item.getReplies() + "评论");
        helper.setText(R.id.tvTime, item.getReleased_at());


        // A null or empty image list hides the picture block.
        if (item.getImages() != null && item.getImages().size() > 0) {
            helper.getView(R.id.ll_content_pic).setVisibility(View.VISIBLE);
            helper.getView(R.id.ivVideo).setVisibility(View.GONE);
            QuestionImageAdapter adapter;
            // The grid shows at most three thumbnails; with five images it gets subList(0, 3), a
            // view of the first three.
            if (item.getImages().size() > 3) {
                adapter = new QuestionImageAdapter(mContext, item.getImages().subList(0, 3));
            } else {
                adapter = new QuestionImageAdapter(mContext, item.getImages());
            }
            MyNewGridView gridView = (MyNewGridView) helper.getView(R.id.gv_pic);
            // Only ACTION_UP on grid space that holds no image reacts, so a single tap acts once;
            // it follows the same status rules as the item clicks below.
            gridView.setOnTouchBlankPositionListener(event -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Status "3" or "2" opens the item's url, while "1" and "99" broadcast
                    // com.synero.showNotice with the text in the msg extra; any other status does
                    // nothing.
                    if ("3".equals(item.getStatus()) || "2".equals(item.getStatus())) {
                        Dispatcher.dispatch(item.getUrl(), mContext);
                    } else if ("1".equals(item.getStatus())) {
                        // 正在审核
                        Intent intent = new Intent();
                        intent.setAction("com.synero.showNotice");
                        intent.putExtra("msg", "您的报料正在审核。");
                        mContext.sendBroadcast(intent);
                    } else if ("99".equals(item.getStatus())) {
                        // 修改
                        Intent intent = new Intent();
                        intent.setAction("com.synero.showNotice");
                        intent.putExtra("msg", "您的报料含敏感内容，请重新编辑后提交");
                        mContext.sendBroadcast(intent);
                    }


                }
            });
            // A tap on any thumbnail gets the same status handling, no matter which image was hit.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if ("3".equals(item.getStatus()) || "2".equals(item.getStatus())) {
                        Dispatcher.dispatch(item.getUrl(), mContext);
                    } else if ("1".equals(item.getStatus())) {
                        // 正在审核
                        Intent intent = new Intent();
                        intent.setAction("com.synero.showNotice");
                        intent.putExtra("msg", "您的报料正在审核。");
                        mContext.sendBroadcast(intent);
                    } else if ("99".equals(item.getStatus())) {
                        // 修改
                        Intent intent = new Intent();
                        intent.setAction("com.synero.showNotice");
                        intent.putExtra("msg", "您的报料含敏感内容，请重新编辑后提交");
                        mContext.sendBroadcast(intent);
                    }

                }
            });
            gridView.setAdapter(adapter);
        } else {
            helper.getView(R.id.ll_content_pic).setVisibility(View.GONE);
        }


        // Type "2" shows a video cover and hides the picture grid and audio block, even when the
        // item has images.
        if ("2".equals(item.getType())) {
            helper.getView(R.id.ivVideo).setVisibility(View.VISIBLE);
            helper.getView(R.id.frVideo).setVisibility(View.VISIBLE);

            // Integer division sets the cover to a third of imgWidth wide and two thirds of that
            // high: 984 gives 328 wide, and 656 / 3 gives 218 high.
            int faceW = imgWidth / 3;
            int faceH = faceW * 2 / 3;
            RelativeLayout frVideo = (RelativeLayout) helper.getView(R.id.frVideo);
            frVideo.getLayoutParams().width = faceW;
            frVideo.getLayoutParams().height = faceH;

            ImageView ivVideo = (ImageView) helper.getView(R.id.ivVideo);
            try {
                // If there are images, the first one is drawn inside the black frame; if there are
                // none, a play placeholder is stretched over the whole cover.
                if (!item.getImages().isEmpty()) {
                    ImageUtil.getInstance().displayImage(mContext, helper.getView(R.id.ivVideo), item.getImages().get(0));
                    ivVideo.getLayoutParams().height = faceH;
                    ivVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    frVideo.setBackgroundColor(mContext.getResources().getColor(R.color.Black));
                } else {
                    frVideo.setBackgroundColor(mContext.getResources().getColor(R.color.Black));
                    ivVideo.getLayoutParams().height = faceH;
                    ivVideo.getLayoutParams().width = faceW;
                    ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivVideo.setImageResource(R.drawable.question_bg_video_play);
                }
            } catch (Exception e) {
                // Reached when getImages() is null, since isEmpty then throws, or when anything
                // else in the try throws; it shows the same placeholder as an empty list.
                frVideo.setBackgroundColor(mContext.getResources().getColor(R.color.Black));
                ivVideo.getLayoutParams().height = faceH;
                ivVideo.getLayoutParams().width = faceW;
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
            helper.setText(R.id.iv_audio_time, item.getMedia_len() + "''");
        } else {
            helper.getView(R.id.frVideo).setVisibility(View.GONE);
            helper.getView(R.id.ll_aduio).setVisibility(View.GONE);
            helper.getView(R.id.ivVideo).setVisibility(View.GONE);
        }

        // ImageUtil draws the avatar as a circle and is given m_default_circle as the fallback
        // image.
        ImageUtil.getInstance().displayCircleImage(mContext, (ImageView) helper.getView(R.id.iv_avatar), item.getAvatar(), R.drawable.m_default_circle);
    }
}
