/*
 * Binds a card item to a single wide image with a tag. The first image loads into iv_1, whose
 * height is set from the item's height-to-width ratio scaled to the screen width. updateView then
 * hands the tag to setTagLocation, which uses a config value only to show or hide the one tag view
 * before styling it. getImageGetterInstance and getFontHeight build an image getter that sizes a
 * drawable resource to a 16sp line height.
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
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * 软文广告
 */

public class IFCardShowStyle2SSoftAdViewHolder extends EfficientViewHolder<CardInfoBean> {
    public IFCardShowStyle2SSoftAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean itemData) {
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);


        // A missing or empty array sets the default drawable directly, without going through the
        // loader.
        if (itemData.images != null && itemData.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.images[0], R.drawable.m_default_3b1);
        } else {
            iv_1.setImageResource(R.drawable.m_default_3b1);
        }


        // Multiplying before dividing keeps integer precision: on a 1080px-wide screen the default
        // ratio gives 1080 * 200 / 690 = 313px. A zero or non-numeric width or height throws
        // inside this block; it is printed and the height falls back to the default ratio.
        try {
            //修改比例样式的异常，当高或者宽为空时，会出现
            if (!TextUtils.isEmpty(itemData.width) && !TextUtils.isEmpty(itemData.height)) {
                // With item width 690 and height 345 on a 1080px screen, the height is 1080 * 345
                // / 690 = 540px.
                iv_1.getLayoutParams().height = DensityUtil.getWidth(getContext()) * Integer.parseInt(itemData.height) / Integer.parseInt(itemData.width);
            } else {
                iv_1.getLayoutParams().height = DensityUtil.getWidth(context) * 200 / 690;
            }
        } catch (Exception e) {
            e.printStackTrace();
            iv_1.getLayoutParams().height = DensityUtil.getWidth(context) * 200 / 690;
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);


        // The right-hand tag view is the method's only tag view, passed in under the parameter
        // name tv_tag_left.
        setTagLocation(itemData.tag, itemData.tag_color, tv_tag_right);

    }
    /**
     * 设置标签位置
     */
    private void setTagLocation(String tag, String tagColor, TextView tv_tag_left) {
        TextView tagsView = null;
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(tagLocation)) {//数据为空时的一个默认值
            tagLocation = "1";
        }


        // Only "1" shows the view. "2" and every other value hide it, but tagsView is still set so
        // the styling below has a target.
        switch (tagLocation) {
            case "1"://右边
                tv_tag_left.setVisibility(View.VISIBLE);
                tagsView = tv_tag_left;
                break;
            case "2"://左边

                tv_tag_left.setVisibility(View.GONE);

                tagsView = tv_tag_left;

                break;
            default://不显示
                tv_tag_left.setVisibility(View.GONE);

                tagsView = tv_tag_left;

                break;
        }

        // Text and colours are applied even while the view is hidden; an empty tag hides it in
        // every case.
        if (!TextUtils.isEmpty(tag)) {
            tagsView.setText(tag);
            // #RRGGBB only: #00AA00 becomes #3300AA00, the same colour at alpha 0x33, for the
            // background. Other formats get the standard red resources.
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

            // Comes after the colour step, so the #F1F1F1 background overrides the tinted one when
            // the flag is set.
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
                // With no catch here, a non-numeric source throws NumberFormatException out of
                // getDrawable.
                int sourceId = Integer.parseInt(source);
                drawable = getContext().getResources().getDrawable(sourceId);
                int fontHeight = getFontHeight(16);
                // Scales the width to keep the aspect ratio at fontHeight: a 60×30 drawable with
                // fontHeight 40 gets 60 * 40 / 30 = 80. A zero result falls back to the intrinsic
                // width.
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
