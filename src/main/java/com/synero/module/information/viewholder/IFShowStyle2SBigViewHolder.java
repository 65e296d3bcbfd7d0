/*
 * Binds one NewsAndCardBean to a card with a single large image, a title row, two footer texts, a
 * corner tag and a play button. updateView first sizes the image container from the screen width.
 * It then sets each view's content and visibility from the bean's inner newsBean, so a recycled
 * holder keeps nothing from its previous item. Tag placement and coloring run through
 * setTagLocation, and a gift flag adds an inline title icon that getImageGetterInstance sizes with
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyle2SBigViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    private int imgWidth;

    public IFShowStyle2SBigViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean newsBean) {
        RelativeLayout big_view = findViewByIdEfficient(R.id.rl_big_view);
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tvLeftTag = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tvLeft = findViewByIdEfficient(R.id.tv_left);
        TextView tvRight = findViewByIdEfficient(R.id.tv_right);
        TextView tvRightTag = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        ImageView ivPlayBtn = findViewByIdEfficient(R.id.ivPlayBtn);
        LinearLayout llTitle = findViewByIdEfficient(R.id.llTitle);

        // The container height keeps a 330:690 ratio to the screen width. Multiplying before
        // dividing keeps integer precision, so a width of 1080 gives 1080 * 330 / 690 = 516. Any
        // exception, such as null layout params, is printed and the height is left as it was.
        try {
            int screenWidth = (DensityUtil.getWidth(context));
            ViewGroup.LayoutParams lp = big_view.getLayoutParams();
            lp.height = screenWidth * 330 / 690;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first URL is used; a null or empty array sets the m_default_16b7 drawable
        // directly without going through ImageUtil.
        if (newsBean.newsBean.images != null && newsBean.newsBean.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, newsBean.newsBean.images[0], R.drawable.m_default_16b7);
        } else {
            iv_1.setImageResource(R.drawable.m_default_16b7);
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);
        // A non-empty title makes both tv_title and llTitle visible, while an empty title hides
        // only llTitle. With is_gift equal to 1, the gift drawable's integer id goes into an img
        // src for the ImageGetter to parse back.
        if (!TextUtils.isEmpty(newsBean.newsBean.title) && newsBean.newsBean.is_gift == 1) {
            tv_title.setText(Html.fromHtml(newsBean.newsBean.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(newsBean.newsBean.title)) {
            tv_title.setText(Html.fromHtml(newsBean.newsBean.title));
            tv_title.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);
        } else {
            llTitle.setVisibility(View.GONE);
        }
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

        // The play button shows only when the tag equals the literal "视频" exactly; calling equals
        // on the literal also handles a null tag.
        ivPlayBtn.setVisibility(("视频".equals(newsBean.newsBean.tag) ? View.VISIBLE : View.GONE));
    }

    /**
     * 设置标签位置
     */
    private void setTagLocation(String tagText, String tagColor, TextView tvLeftTag, TextView tvRightTag) {
        // An empty config value falls back to "1", the right view, and "2" uses the left view. Any
        // other value hides both views, while the right view still receives text and colors.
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
            case "0": //不显示
            default:
                tvLeftTag.setVisibility(View.GONE);
                tvRightTag.setVisibility(View.GONE);
                tagTextView = tvRightTag;
                break;
        }
        if (!TextUtils.isEmpty(tagText)) {
            tagTextView.setText(tagText);

            // A "#RRGGBB" color becomes "#33RRGGBB" for the background, the same hue at alpha
            // 0x33; anything else uses the StandardRed resources. Gray mode then replaces the
            // background with #F1F1F1.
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
        // A non-integer src returns null. Otherwise the icon's height is set to getFontHeight(16)
        // and its width is scaled by the intrinsic aspect ratio, falling back to the intrinsic
        // width if that truncates to 0.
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
     * Returns the font height in pixels for a size in sp: ceil(descent - top) from a new Paint's
     * metrics, minus 2dp converted to pixels.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
