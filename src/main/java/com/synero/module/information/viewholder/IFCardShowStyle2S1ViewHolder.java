/*
 * Binds one card record to a row with a single image, an HTML title, two footer texts, a colour
 * tag and a play overlay. updateView sets both the shown and the hidden state on every branch, so
 * a reused row keeps nothing from its previous card. The tag goes through setTagLocation, and a
 * gift title embeds an icon that getImageGetterInstance sizes with getFontHeight.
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

/**
 * 普通类-一张图
 */
public class IFCardShowStyle2S1ViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2S1ViewHolder(View itemView) {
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
        ImageView iv_play = findViewByIdEfficient(R.id.image_play);
        // Only the first URL is used; a null or empty array shows the placeholder drawable
        // directly.
        if (itemData.images != null && itemData.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.images[0], R.drawable.m_default_4b3);
        } else {
            iv_1.setImageResource(R.drawable.m_default_4b3);
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);

        //设置标题
        if (!TextUtils.isEmpty(itemData.title) && itemData.is_gift == 1) {
            // The gift icon is appended as an img tag whose src is the drawable's resource id in
            // decimal, which the ImageGetter parses back to an int. A gift card with an empty
            // title still hides the title.
            tv_title.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.if_icon_gift + "'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            tv_title.setText(Html.fromHtml(itemData.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // An empty or null footer hides its view rather than leaving the previous card's text.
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

        setTagLocation(itemData.tag, itemData.tag_color, tv_tag_left, tv_tag_right);

        // The play overlay shows only when the tag equals this literal exactly; any other tag, or
        // none, hides it.
        if ("视频".equals(itemData.tag)) {
            iv_play.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the tag view from config: empty or "1" shows the right one, "2" the left, and any
     * other value hides both while still writing into the hidden right view. At most one tag view
     * ends up visible.
     */
    private void setTagLocation(String name, String color, TextView tagLeftView, TextView tagRightView) {
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(tagLocation))
            tagLocation = "1";
        TextView textView = tagRightView;
        switch (tagLocation) {
            case "1":
                tagLeftView.setVisibility(View.GONE);
                tagRightView.setVisibility(View.VISIBLE);
                textView = tagRightView;
                break;
            case "2":
                tagLeftView.setVisibility(View.VISIBLE);
                tagRightView.setVisibility(View.GONE);
                textView = tagLeftView;
                break;
            default:
                tagLeftView.setVisibility(View.GONE);
                tagRightView.setVisibility(View.GONE);
                textView = tagRightView;
                break;
        }

        // An empty name hides the chosen view; the other one was already hidden by the switch.
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);

            // #RRGGBB becomes #33RRGGBB for the background, which Color.parseColor reads as alpha
            // 0x33 (about 20%) of the same colour, so "#FF0000" gives red text on a faint red
            // fill. Other forms fall to the red resource pair.
            if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() == 7) {
                StringBuilder sBuilder = new StringBuilder(color);
                sBuilder.insert(1, "33");
                String newColor = sBuilder.toString();
                textView.setTextColor(Color.parseColor(color));
                textView.setBackgroundColor(Color.parseColor(newColor));
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                textView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            //设置Tag灰色
            if (Constant.show_Image_Gray) {
                // Grey mode runs last, so it overrides the text and background colours chosen
                // above.
                ImageUtil.getInstance().setGrayTextView(textView);
                textView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    //用于添加图标
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // source is the resource id from the title markup. A non-numeric src gives no
                // image.
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                // The icon takes the height of 16sp text and keeps its aspect ratio: a 48x32
                // drawable at height 30 gets width 48*30/32 = 45.
                int height = getFontHeight(16);
                int width = (int) ((float) d.getIntrinsicWidth() * height / d.getIntrinsicHeight());
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, height);
                return d;
            }
        };
        return imageGetter;
    }

    /**
     * Returns the font's top-to-descent span in pixels for the given sp size, rounded up, minus
     * dip2px of 2; a 40.2 px span becomes 41 before the subtraction.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
