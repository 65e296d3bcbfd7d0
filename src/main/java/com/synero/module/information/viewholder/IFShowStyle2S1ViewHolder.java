/*
 * Binds a news row from a NewsAndCardBean's newsBean: a cover picture, an HTML title with an
 * optional inline gift icon, two footer texts, a configurably placed colored tag, and a play icon
 * for video items. updateView fills these in that order. setTagLocation picks the tag view from
 * the configured location, and setTagContent sets the tag's text and colors. For gift items the
 * title carries an img tag whose src is the gift drawable's resource id. The getter from
 * getImageGetterInstance turns that id back into a drawable sized by getFontHeight.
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

public class IFShowStyle2S1ViewHolder extends EfficientViewHolder<NewsAndCardBean>{
    public IFShowStyle2S1ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final NewsAndCardBean itemData) {

        TextView tvTitle = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tagLeft = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tagRight = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_pic = findViewByIdEfficient(R.id.iv_1);
        ImageView playImage = findViewByIdEfficient(R.id.image_play);

        // newsBean must be non-null. Only its first image is shown, and a null or empty array
        // falls back to the 4:3 default, so a recycled row never keeps a stale picture.
        if (itemData.newsBean.images != null &&  itemData.newsBean.images.length > 0)
            ImageUtil.getInstance().displayImage(getContext(), iv_pic, itemData.newsBean.images[0], R.drawable.m_default_4b3);
        else
            iv_pic.setImageResource(R.drawable.m_default_4b3);

        // This runs after either branch, so the placeholder and the loaded picture are grayed
        // alike.
        ImageUtil.getInstance().setGrayImageView(iv_pic);

        // When is_gift is 1, a space and an img tag are appended. A title "Offer" with an id of
        // 12345 becomes "Offer <img src='12345'/>". The getter resolves that src, and no tag
        // handler is given.
        if (!TextUtils.isEmpty(itemData.newsBean.title) && itemData.newsBean.is_gift == 1){
            tvTitle.setText(Html.fromHtml(itemData.newsBean.title + " <img src='" + R.drawable.if_icon_gift +"'/>",
                    getImageGetterInstance(), null));
            tvTitle.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(itemData.newsBean.title)) {
            tvTitle.setText(Html.fromHtml(itemData.newsBean.title));
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Each footer is hidden with GONE when empty and refilled otherwise, so a recycled row
        // never shows stale footer text.
        if (!TextUtils.isEmpty(itemData.newsBean.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(itemData.newsBean.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.newsBean.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(itemData.newsBean.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }
        //设置标语位置
        setTagLocation(itemData.newsBean.tag, itemData.newsBean.tag_color, tv_tagLeft, tv_tagRight);

        //视频
        if ("视频".equals(itemData.newsBean.tag)) {
            // The play icon appears only when the tag is exactly "视频". Calling equals on the
            // literal keeps a null tag from throwing.
            playImage.setVisibility(View.VISIBLE);
        } else {
            playImage.setVisibility(View.GONE);
        }
    }

    private void setTagLocation(String content, String color, TextView tv_tagLeft, TextView tv_tagRight) {
        // An empty config value counts as "1", which puts the tag on the right; "2" puts it on the
        // left. Any other value hides both views with GONE, though the right view still receives
        // the text and colors.
        String location = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(location))
            location = "1";
        switch (location) {
            case "1":
                tv_tagLeft.setVisibility(View.GONE);
                tv_tagRight.setVisibility(View.VISIBLE);
                setTagContent(tv_tagRight, content, color);
                break;
            case "2":
                tv_tagLeft.setVisibility(View.VISIBLE);
                tv_tagRight.setVisibility(View.GONE);
                setTagContent(tv_tagLeft, content, color);
                break;
            default:
                tv_tagLeft.setVisibility(View.GONE);
                tv_tagRight.setVisibility(View.GONE);
                setTagContent(tv_tagRight, content, color);
        }
    }

    private void setTagContent(TextView tagView, String content, String color) {
        // An empty tag turns the chosen view GONE, overriding the VISIBLE that setTagLocation just
        // set.
        if (!TextUtils.isEmpty(content)) {
            tagView.setText(content);
            // Only a seven-character "#RRGGBB" value is used. For example, "#3366CC" gives text in
            // that color and a "#333366CC" background, the same hue at alpha 0x33, about 20
            // percent. Any other form falls back to the standard red resources.
            if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() == 7) {
                StringBuilder builder = new StringBuilder(color);
                builder.insert(1, "33");
                String bg = builder.toString();
                tagView.setTextColor(Color.parseColor(color));
                tagView.setBackgroundColor(Color.parseColor(bg));
            } else {
                tagView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tagView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // In gray mode the text is grayed and the background becomes a fixed light gray,
            // replacing both colors set above.
            if (Constant.show_Image_Gray) {
                ImageUtil.getInstance().setGrayTextView(tagView);
                tagView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            tagView.setVisibility(View.GONE);
        }
    }


    /**
     * The suppression covers the single-argument Resources.getDrawable called inside the getter.
     */
    @SuppressWarnings("deprecation")
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                // source is the id written into the title's img tag; any other src gives no
                // image.
                int imgId;
                try {
                    imgId = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable	drawable = getContext().getResources().getDrawable(imgId);
                //计算收atextView的行高 以高定宽
                int fontHeight = getFontHeight(16);
                //设置为 等比例缩放
                int dw = (int) ((float) drawable.getIntrinsicWidth() * (fontHeight) / drawable.getIntrinsicHeight());
                // The width keeps the aspect ratio at line height. A 60x30 drawable with a
                // fontHeight of 38 gets a width of 76. If the result truncates to 0, the intrinsic
                // width is kept.
                drawable.setBounds(0, 0, dw==0 ? drawable.getIntrinsicWidth() : dw, fontHeight);
                return drawable;
            }
        };
        return imgGetter;
    }

    private int getFontHeight(float textSize) {
        Paint paint = new Paint();
        // applyDimension converts 16sp to pixels with the display's scaled density; at a scaled
        // density of 2 the paint size is 32px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, this.getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative, so descent minus top covers the full glyph height. For example, descent
        // 8.2 and top -33.5 round up to 42; at a density of 2 the 2dp margin leaves 38.
        int fontHeight = (int) Math.ceil(fm.descent - fm.top);
        return fontHeight - DensityUtil.dip2px(getContext(), 2);
    }
}
