/*
 * Binds one NewsAndCardBean to a list card with a title, up to three thumbnails, two footer texts
 * and a corner tag. updateView reads every field from the bean's inner newsBean. It sets each
 * view's content and visibility on every call, so a recycled holder keeps nothing from its
 * previous item, then hands the tag text and color to setTagLocation. A gift flag adds an inline
 * icon to the title through an Html.ImageGetter, which sizes the icon to a text height computed by
 * getFontHeight.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyle2S3ViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFShowStyle2S3ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean newsBean) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tvLeftTag = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tvLeft = findViewByIdEfficient(R.id.tv_left);
        TextView tvRight = findViewByIdEfficient(R.id.tv_right);
        TextView tvRightTag = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        ImageView iv_2 = findViewByIdEfficient(R.id.iv_2);
        ImageView iv_3 = findViewByIdEfficient(R.id.iv_3);


        // The image count picks how many of the three views are shown; with more than three URLs
        // only the first three are used. Views that end up hidden are still passed to displayImage
        // with a null URL and the default drawable, so every slot gets a fresh call whatever the
        // count.
        if (newsBean.newsBean.images != null) {
            if (newsBean.newsBean.images.length >= 3) {
                ImageUtil.getInstance().displayImage(getContext(), iv_1, newsBean.newsBean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_2, newsBean.newsBean.images[1], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_3, newsBean.newsBean.images[2], R.drawable.m_default_4b3);
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
            } else if (newsBean.newsBean.images.length == 2) {
                ImageUtil.getInstance().displayImage(getContext(), iv_1, newsBean.newsBean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_2, newsBean.newsBean.images[1], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_3, null, R.drawable.m_default_4b3);
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.GONE);
            } else if (newsBean.newsBean.images.length == 1) {
                ImageUtil.getInstance().displayImage(getContext(), iv_1, newsBean.newsBean.images[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_2, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_3, null, R.drawable.m_default_4b3);
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
            } else {
                // An empty array lands here and hides all three views, the same as a null array
                // below.
                ImageUtil.getInstance().displayImage(getContext(), iv_1, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_2, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_3, null, R.drawable.m_default_4b3);
                iv_1.setVisibility(View.GONE);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
            }
        } else {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(), iv_2, null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(), iv_3, null, R.drawable.m_default_4b3);
            iv_1.setVisibility(View.GONE);
            iv_2.setVisibility(View.GONE);
            iv_3.setVisibility(View.GONE);
        }

        // Applied to all three views after the branches, whether they are visible or not.
        ImageUtil.getInstance().setGrayImageView(iv_1);
        ImageUtil.getInstance().setGrayImageView(iv_2);
        ImageUtil.getInstance().setGrayImageView(iv_3);

        // With is_gift equal to 1, an img tag is appended whose src is the drawable's integer
        // resource id written as text; getImageGetterInstance parses that id back to load the
        // icon. A null or empty title hides the view whatever the flag.
        if (!TextUtils.isEmpty(newsBean.newsBean.title) && newsBean.newsBean.is_gift == 1) {
            tv_title.setText(Html.fromHtml(newsBean.newsBean.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(newsBean.newsBean.title)) {
            tv_title.setText(Html.fromHtml(newsBean.newsBean.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Footer strings are parsed as HTML too, and an empty one hides its view.
        if (!TextUtils.isEmpty(newsBean.newsBean.foot_left)) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(Html.fromHtml(newsBean.newsBean.foot_left));
        } else {
            tvLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(newsBean.newsBean.foot_right)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(Html.fromHtml(newsBean.newsBean.foot_right));
        } else {
            tvRight.setVisibility(View.GONE);
        }

        /*卡片tag标签*/
        setTagLocation(newsBean.newsBean.tag, newsBean.newsBean.tag_color, tvLeftTag, tvRightTag);
    }

    /**
     * 设置标签位置
     */
    private void setTagLocation(String tagText, String tagColor, TextView tvLeftTag, TextView tvRightTag) {
        // The configured location picks which of the two tag views is used; an empty value falls
        // back to "1", the top-right view.
        String location = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(location)) {
            location = "1";
        }
        TextView tagTextView = tvRightTag;

        switch (location) {
            case "1": //右上
                tvLeftTag.setVisibility(View.GONE);
                tvRightTag.setVisibility(View.VISIBLE);
                tagTextView = tvRightTag;
                break;
            case "2": //左上
                tvLeftTag.setVisibility(View.VISIBLE);
                tvRightTag.setVisibility(View.GONE);
                tagTextView = tvLeftTag;
                break;
            // Any value other than "1" or "2" hides both tag views, but the code below still sets
            // text and colors on the right view, which stays hidden.
            case "0": //不显示
            default:
                tvLeftTag.setVisibility(View.GONE);
                tvRightTag.setVisibility(View.GONE);
                tagTextView = tvRightTag;
                break;
        }


        // An empty tag hides the chosen view, even if the location switch just made it visible.
        if (!TextUtils.isEmpty(tagText)) {
            tagTextView.setText(tagText);

            // A valid tag color must be exactly "#RRGGBB". Inserting "33" after the hash makes an
            // "#AARRGGBB" string, so the background is the same hue at alpha 0x33. For example,
            // "#FF6600" gives text color "#FF6600" and background "#33FF6600". Other formats, such
            // as "#RGB" or an 8-digit value, fall back to the StandardRed resources.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                StringBuilder stringBuilder = new StringBuilder(tagColor);
                stringBuilder.insert(1, "33");
                String backColor = stringBuilder.toString();
                tagTextView.setTextColor(Color.parseColor(tagColor));
                tagTextView.setBackgroundColor(Color.parseColor(backColor));
            } else {
                tagTextView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tagTextView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // Gray mode runs last so its flat #F1F1F1 background replaces whichever background was
            // set above.
            if (Constant.show_Image_Gray) {
                ImageUtil.getInstance().setGrayTextView(tagTextView);
                tagTextView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            tagTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取动态加载本地图片
     */
    private Html.ImageGetter getImageGetterInstance() {
        // Html.fromHtml calls this for each img tag in the title, and a src that is not an integer
        // returns null. Otherwise the drawable's height is set to the text height of a 16sp font
        // and its width is scaled to keep the aspect ratio. An icon of 40 by 30 with a font height
        // of 18 gets width 40 * 18 / 30 = 24. If the product truncates to 0, the intrinsic width
        // is used instead.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable drawable = getContext().getResources().getDrawable(id);
                float fontsize = 16;
                int fontHeight = getFontHeight(fontsize);
                int icon_w = (int) ((float) drawable.getIntrinsicWidth() * fontHeight / drawable.getIntrinsicHeight());
                if (icon_w == 0) {
                    icon_w = drawable.getIntrinsicWidth();
                }
                drawable.setBounds(0, 0, icon_w, fontHeight);
                return drawable;
            }
        };
        return imageGetter;
    }

    /**
     * Builds a new Paint at the given size, converted from sp to pixels with the display metrics.
     * It takes the distance from the font's top to its descent, rounded up, and subtracts 2dp in
     * pixels, so the icon comes out slightly shorter than the full text line.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
