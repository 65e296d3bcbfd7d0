/*
 * Binds a NewsItem to a one-picture card. It sizes the thumbnail from the item's aspect ratio,
 * loads pics[0], shows the play icon only for the "视频" tag, renders the title and footers as HTML,
 * and places the tag badge by a config value. The gift title goes through getImageGetterInstance,
 * which sizes the inline icon with getFontHeight, and custom tag colors use getGradientDrawable.
 * Each text view and the play icon get their visibility set on every bind.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

public class ReadingOnePicViewHolder extends EfficientViewHolder<NewsItem> {

    private int imgWidth;

    public ReadingOnePicViewHolder(View itemView) {
        super(itemView);
        // Computed once per holder as screen width less 20dp; if dip2px(20) returns 60, a 1080 px
        // screen gives 1020.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }


    @Override
    protected void updateView(Context context, NewsItem model) {
        TextView text_title_a = findViewByIdEfficient(R.id.text_title_a);

        TextView text_tag_a_left = findViewByIdEfficient(R.id.text_tag_a_left);
        TextView text_tag_a_right = findViewByIdEfficient(R.id.text_tag_a_right);

        TextView text_left_a = findViewByIdEfficient(R.id.text_left_a);
        TextView text_right_a = findViewByIdEfficient(R.id.text_right_a);
        ImageView image_play = findViewByIdEfficient(R.id.image_play);
        ImageView iv_newsonepic = findViewByIdEfficient(R.id.iv_newsonepic);
        // A third of imgWidth after a further 20dp: with the numbers above, (1020 - 60) / 3 = 320
        // px.
        int w = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;
        iv_newsonepic.getLayoutParams().width = w;
        // The zero checks guard the division; an item 400 wide and 300 high gives 300 * 320 / 400
        // = 240.
        if (model.height != 0 && model.width != 0) {
            iv_newsonepic.getLayoutParams().height = (model.height * w) / model.width;
        } else {
            // With no size the height falls back to a 150/225 ratio: 320 * 150 / 225 = 213 after
            // integer division.
            iv_newsonepic.getLayoutParams().height = (w * 150) / 225;
        }

        // Only the first picture is used; a null or empty array sets the default drawable without
        // going through ImageUtil.
        if (model.pics != null && model.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsonepic, model.pics[0], R.drawable.m_default_4b3);
        } else {
            iv_newsonepic.setImageResource(R.drawable.m_default_4b3);
        }

        // Exact match on the literal; a null tag compares false and hides the icon.
        if ("视频".equals(model.tag)) {
            image_play.setVisibility(View.VISIBLE);
        } else {
            image_play.setVisibility(View.GONE);
        }

        //设置标题
        if (!TextUtils.isEmpty(model.title) && !TextUtils.isEmpty(model.is_gift) && "1".equals(model.is_gift)) {
            // The icon's resource id goes into the img src as decimal text, and the ImageGetter
            // parses it back; the title itself is parsed as HTML, so any markup in it is rendered.
            text_title_a.setText(Html.fromHtml(model.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_a.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(model.title)) {
            text_title_a.setText(Html.fromHtml(model.title));
            text_title_a.setVisibility(View.VISIBLE);
        } else {
            text_title_a.setVisibility(View.GONE);
        }

        // Footers are HTML; a null or empty value hides the view rather than leaving blank space.
        if (!TextUtils.isEmpty(model.foot_left_v1)) {
            text_left_a.setVisibility(View.VISIBLE);
            text_left_a.setText(Html.fromHtml(model.foot_left_v1));
        } else {
            text_left_a.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.foot_right_v1)) {
            text_right_a.setVisibility(View.VISIBLE);
            text_right_a.setText(Html.fromHtml(model.foot_right_v1));
        } else {
            text_right_a.setVisibility(View.GONE);
        }

        setTagLocation(model.tag, model.tag_color, text_tag_a_left, text_tag_a_right);
    }

    /**
     * description: 设置tag的显示位置
     */
    private void setTagLocation(String model_tag, String tag_color, TextView text_tag_a_left, TextView text_tag_a_right) {
        String showLocation = ConfigDataUtil.getCardTagLocation();
        // A null or empty config value counts as "1"; the check also keeps the String switch from
        // throwing on null.
        if (TextUtils.isEmpty(showLocation))
            showLocation = "1";
        TextView showView;
        switch (showLocation) {
            case "1"://show on right
                showView = text_tag_a_right;
                text_tag_a_left.setVisibility(View.GONE);
                text_tag_a_right.setVisibility(View.VISIBLE);
                break;
            case "2"://show on left
                showView = text_tag_a_left;
                text_tag_a_left.setVisibility(View.VISIBLE);
                text_tag_a_right.setVisibility(View.GONE);
                break;
            default://don't show
                // Hides both views but still points showView at the right one, so the code below
                // writes text to a view that stays hidden.
                showView = text_tag_a_right;
                text_tag_a_left.setVisibility(View.GONE);
                text_tag_a_right.setVisibility(View.GONE);
                break;
        }
        if (TextUtils.isEmpty(model_tag)) {
            // An empty tag hides the chosen view, so "1" and "2" show nothing either.
            showView.setVisibility(View.GONE);
        } else {
            showView.setText(model_tag);
            //设置样式
            if (!TextUtils.isEmpty(tag_color) && tag_color.startsWith("#") && tag_color.length() == 7) {
                // Reached only for "#" plus six more characters; a 9-character "#AARRGGBB" value
                // fails the length test and gets SpecialBlue text with shape_tag_stroke instead.
                showView.setTextColor(Color.parseColor(tag_color));
                showView.setBackground(getGradientDrawable(tag_color));
            } else {
                showView.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
                showView.setBackgroundResource(R.drawable.shape_tag_stroke);
            }
        }
    }


    /**
     * description: ImageGetter用于Html.fromHtml方法的第二个参数，在fromHtml时干预一些工作。
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                try {
                    // An src that is not an integer, such as a URL, yields null.
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable d = getContext().getResources().getDrawable(id);
                // The icon is scaled to the height of 16sp text.
                int fontH = getFontHeight(16);
                // 按比例缩放
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / d.getIntrinsicHeight());
                // For a 60x30 icon and fontH 19 the width is 60 * 19 / 30 = 38; a width that
                // truncates to 0 falls back to the intrinsic width so the icon still shows.
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * description: 根据字号获取该字体的高度（尺寸：pixels）
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        // 字号，即字体的高度（尺寸：像素）。
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();// 获得字体度量对象
        // top is negative, so descent - top spans the whole line: top -20.3 and descent 4.1 give
        // ceil(24.4) = 25, less 2dp in pixels.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);// 获得字体尺寸（尺寸：像素）
    }

    /**
     * description: 创建一个有圆角和边框的Drawable
     */
    private GradientDrawable getGradientDrawable(String tag_color) {
        int w = 1;
        int corner = 1;
        // The stroke width of 1 is in raw pixels, while the corner value of 1 is first converted
        // from dp.
        int position = DensityUtil.dip2px(getContext(), corner);
        int color = Color.parseColor(tag_color);

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(position);
        gd.setStroke(w, color);
        return gd;
    }


}
