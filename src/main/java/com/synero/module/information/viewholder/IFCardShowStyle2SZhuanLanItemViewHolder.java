/*
 * Binds one CardInfoBean card row: a cover picture, an HTML title, two footer texts and one
 * colored tag placed left or right. updateView fills the image and the texts, hiding any empty
 * text with GONE, then passes the tag to setTagLocation. setTagLocation reads the configured tag
 * location and hands the chosen view to setTagContent, which sets the tag's text and colors. An
 * ImageGetter factory and getFontHeight size inline drawables to the height of one 16sp text line.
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
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFCardShowStyle2SZhuanLanItemViewHolder extends EfficientViewHolder<CardInfoBean> {
    public IFCardShowStyle2SZhuanLanItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final CardInfoBean itemData) {

        TextView tvTitle = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tagLeft = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tagRight = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_pic = findViewByIdEfficient(R.id.iv_1);

        // Only the first image of the array is shown. A null or empty array falls back to the 4:3
        // default drawable, so a recycled row never keeps the previous picture.
        if (itemData.images != null && itemData.images.length > 0)
            ImageUtil.getInstance().displayImage(getContext(), iv_pic, itemData.images[0], R.drawable.m_default_4b3);
        else
            iv_pic.setImageResource(R.drawable.m_default_4b3);

        // This runs after either branch, so the placeholder and the loaded picture both get the
        // same gray treatment.
        ImageUtil.getInstance().setGrayImageView(iv_pic);

        if (!TextUtils.isEmpty(itemData.title)) {
            tvTitle.setText(Html.fromHtml(itemData.title));
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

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
        //设置标语位置
        setTagLocation(itemData.tag, itemData.tag_color, tv_tagLeft, tv_tagRight);
    }

    private void setTagLocation(String content, String color, TextView tv_tagLeft, TextView tv_tagRight) {
        // Location "1" puts the tag on the right and "2" on the left, and an empty config value
        // counts as "1". Any other value leaves both views INVISIBLE, so they still keep their
        // space in the layout.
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
                tv_tagLeft.setVisibility(View.INVISIBLE);
                tv_tagRight.setVisibility(View.INVISIBLE);
                // The right view still receives the text and colors here, even though it stays
                // invisible.
                setTagContent(tv_tagRight, content, color);
        }
    }

    private void setTagContent(TextView tagView, String content, String color) {
        // An empty tag makes the chosen view INVISIBLE, overriding the VISIBLE that setTagLocation
        // just set.
        if (!TextUtils.isEmpty(content)) {
            tagView.setText(content);
            // Only a seven-character "#RRGGBB" value is used. For example, "#FF6600" becomes
            // "#33FF6600": the same hue with alpha 0x33, about 20 percent, used as the background.
            // Any other form, such as "#FFFF6600" or "red", falls back to the standard red
            // resources.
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
            // In gray mode the text is grayed and the background is replaced by a fixed light
            // gray, overriding both colors set above.
            if (Constant.show_Image_Gray) {
                ImageUtil.getInstance().setGrayTextView(tagView);
                tagView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            tagView.setVisibility(View.INVISIBLE);
        }
    }


    @SuppressWarnings("deprecation")
    private Html.ImageGetter getImageGetterInstance() {
        // The source string must be a drawable resource id written in decimal; parseInt turns it
        // back into the int id.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                int imgId = Integer.parseInt(source);
                Drawable drawable = getContext().getResources().getDrawable(imgId);
                //计算收atextView的行高 以高定宽
                int fontHeight = getFontHeight(16);
                //设置为 等比例缩放
                int dw = (int) ((float) drawable.getIntrinsicWidth() * (fontHeight) / drawable.getIntrinsicHeight());
                // The width keeps the drawable's aspect ratio at line height. A 48x24 drawable
                // with a fontHeight of 40 gets a width of 80. If the result truncates to 0, the
                // intrinsic width is used instead.
                drawable.setBounds(0, 0, dw == 0 ? drawable.getIntrinsicWidth() : dw, fontHeight);
                return drawable;
            }
        };
        return imgGetter;
    }

    private int getFontHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, this.getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics font_metrics = paint.getFontMetrics();
        // top is negative, so descent minus top spans from the highest glyph to the descent. For
        // example, descent 8.2 and top -33.5 give ceil(41.7) = 42, and at a density of 2 the
        // method returns 42 - 4 = 38.
        int font_height = (int) Math.ceil(font_metrics.descent - font_metrics.top);
        return font_height - DensityUtil.dip2px(getContext(), 2);
    }
}
