/*
 * Binds a card item to a row with one wide image, a title row, two footer texts and a coloured
 * tag. updateView loads the first image with a default, parses the title and footers as HTML, and
 * hides each part whose text is empty. It then calls setTagLocation, which reads a config value to
 * put the tag on the left, put it on the right or hide it. For gift items the title gets an inline
 * icon whose size comes from getImageGetterInstance and getFontHeight.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFCardShowStyle2SWidthViewHolder extends EfficientViewHolder<CardInfoBean> {
    public IFCardShowStyle2SWidthViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean itemData) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        LinearLayout llTitle = findViewByIdEfficient(R.id.llTitle);

        // Only the first image is used; a missing or empty array sets the default drawable without
        // a load request.
        if (itemData.images != null && itemData.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.images[0], R.drawable.m_default_3b1);
        } else {
            iv_1.setImageResource(R.drawable.m_default_3b1);
        }
        // Called on every bind, after the image has been requested.
        ImageUtil.getInstance().setGrayImageView(iv_1);
        if (TextUtils.isEmpty(itemData.title)) {
            // An empty title hides the whole llTitle row, not just the text view, so the row takes
            // no space.
            llTitle.setVisibility(View.GONE);
        } else {
            llTitle.setVisibility(View.VISIBLE);
            if (itemData.is_gift == 1) {//是礼品则需要添加图标
                // The img source is the gift drawable's resource id as a decimal string, which the
                // getter parses back into an id. Any value of is_gift other than 1 takes the plain
                // branch.
                tv_title.setText(Html.fromHtml(itemData.title+ " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setText(Html.fromHtml(itemData.title));
                tv_title.setVisibility(View.VISIBLE);
            }
        }

        // Footers are shown only with text and rendered through fromHtml; both states are set so
        // nothing lingers from an earlier bind.
        if (!TextUtils.isEmpty(itemData.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(itemData.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(itemData.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }

        // Called even with an empty tag, because it also sets both tag views' visibility.
        setTagLocation(itemData.tag, itemData.tag_color, tv_tag_left, tv_tag_right);
    }

    /**
     * 设置标签位置
     */
    private void setTagLocation(String tag, String tagColor, TextView tv_tag_left, TextView tv_tag_right) {
        TextView tagsView = null;
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(tagLocation)) {//数据为空时的一个默认值
            tagLocation = "1";
        }

        // "1" shows the right view and "2" the left. Any other value hides both but still targets
        // the right view, so tagsView is never null below.
        switch (tagLocation) {
            case "1"://右边
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.VISIBLE);
                tagsView = tv_tag_right;
                break;
            case "2"://左边
                tv_tag_left.setVisibility(View.VISIBLE);
                tv_tag_right.setVisibility(View.GONE);
                tagsView = tv_tag_left;
                break;
            default://不显示
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                tagsView = tv_tag_right;
                break;
        }

        // The tag text is set even when both views are hidden; an empty tag hides the chosen view.
        if (!TextUtils.isEmpty(tag)) {
            tagsView.setText(tag);
            // A #RRGGBB colour gets 33 inserted after the hash: #0000FF becomes #330000FF, the
            // same colour at alpha 0x33, for the background. Anything else uses the standard red
            // resources.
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

            // Must follow the colour step: with the flag on, the fixed #F1F1F1 background replaces
            // the tinted one.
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
                int sourceId;
                try {
                    // Sources that do not parse as a decimal resource id return null, so that img
                    // tag gets no drawable.
                    sourceId = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                drawable = getContext().getResources().getDrawable(sourceId);
                int fontHeight = getFontHeight(16);
                // Width scales with the height change to keep the aspect ratio: a 24×32 drawable
                // at fontHeight 40 gets 24 * 40 / 32 = 30. A result that truncates to 0 uses the
                // intrinsic width.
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
        // rounded up, and 2dp is subtracted, as in 44.3px → 45 → 45 - 6 = 39 when dip2px returns
        // 6.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
