/*
 * Binds a card item to a column tile with an image and a title. updateView first sizes the
 * rl_19_9_view container from the item's height-to-width ratio scaled to the screen width, then
 * loads the first image with a default and sets the title as HTML or hides it. setTagLocation
 * styles a single given tag view with no placement step. getImageGetterInstance and getFontHeight
 * build an image getter that sizes a drawable resource to a 16sp line height.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * 专栏图片视图（显示在item内）
 */
public class IFCardShowStyle2SZhuanLan16b9ItemViewHolder extends EfficientViewHolder<CardInfoBean> {
    public IFCardShowStyle2SZhuanLan16b9ItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean itemData) {
        // The container, not the image view, receives the computed height.
        RelativeLayout rl_19_9_view = findViewByIdEfficient(R.id.rl_19_9_view);
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);

        // Multiplying before dividing keeps integer precision: on a 1080px-wide screen the default
        // ratio gives 1080 * 326 / 580 = 607px. A zero or non-numeric width or height throws
        // inside this block and the container falls back to the default ratio.
        try {
            //修改比例样式的异常，当高或者宽为空时，会出现
            if (!TextUtils.isEmpty(itemData.width) && !TextUtils.isEmpty(itemData.height)) {
                // For example, item width 400 and height 300 on a 1080px screen give 1080 * 300 /
                // 400 = 810px.
                rl_19_9_view.getLayoutParams().height = DensityUtil.getWidth(getContext()) * Integer.parseInt(itemData.height) / Integer.parseInt(itemData.width);
            } else {
                rl_19_9_view.getLayoutParams().height = DensityUtil.getWidth(context) * 326 / 580;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rl_19_9_view.getLayoutParams().height = DensityUtil.getWidth(context) * 326 / 580;
        }

        // Only the first image is loaded; a missing or empty array sets the default drawable
        // directly.
        if (itemData.images != null && itemData.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.images[0], R.drawable.m_default_4b3);
        } else {
            iv_1.setImageResource(R.drawable.m_default_4b3);
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);
        // An empty title is hidden, and visibility is set in both branches so a rebound holder
        // keeps nothing from an earlier item.
        if (TextUtils.isEmpty(itemData.title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(Html.fromHtml(itemData.title));
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标签位置
     */
    private void setTagLocation(String tag, String tagColor, TextView tv_tag_right) {
        TextView tagsView = null;

        // The given view is styled directly. No config value is read, and a non-empty tag leaves
        // its visibility unchanged.
        tagsView=tv_tag_right;
        if (!TextUtils.isEmpty(tag)) {
            tagsView.setText(tag);
            // #RRGGBB only: 33 inserted after the hash gives #33RRGGBB, the same colour at alpha
            // 0x33, for the background. Other formats use the standard red resources.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                StringBuilder sb = new StringBuilder(tagColor);
                sb.insert(1, "33");
                String tagBgColor = sb.toString();
                tagsView.setTextColor(Color.parseColor(tagColor));
                tagsView.setBackgroundColor(Color.parseColor(tagBgColor));
            } else {
                tagsView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tagsView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }

            // Comes after the colour step, so the flag's #F1F1F1 background replaces the tinted
            // one.
            if (Constant.show_Image_Gray) {
                ImageUtil.getInstance().setGrayTextView(tagsView);
                tagsView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }

        } else {
            tagsView.setVisibility(View.GONE);
        }
    }

    /**
     * html中加载图片
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // A non-numeric source throws NumberFormatException out of getDrawable.
                int sourceId = Integer.parseInt(source);
                drawable = getContext().getResources().getDrawable(sourceId);
                int fontHeight = getFontHeight(16);
                // Keeps the aspect ratio at fontHeight: a 40×20 drawable with fontHeight 40 gets
                // 40 * 40 / 20 = 80. A zero result falls back to the intrinsic width.
                int width = (int) ((float) drawable.getIntrinsicWidth() * fontHeight / drawable.getIntrinsicHeight());
                width = width == 0 ? drawable.getIntrinsicWidth() : width;
                drawable.setBounds(0, 0, width, fontHeight);
                return drawable;
            }
        };
        return imgGetter;
    }

    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources()
                        .getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The 16sp size becomes pixels, descent minus top gives the full glyph height, which is
        // rounded up, and 2dp is subtracted.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
