/*
 * Binds a NewsItem to a full-width video card. It hands the player its URL and resume position,
 * loads the cover, sizes the player from the item's aspect ratio, renders the title and footers as
 * HTML, and places the tag badge by a config value. The bottom row is hidden only when both
 * footers and the tag are empty. As in the one-picture card, the gift icon is sized through
 * getFontHeight and custom tag colors use getGradientDrawable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

public class ReadingPlayerViewHolder extends EfficientViewHolder<NewsItem> {

    private final int imgWidth;

    public ReadingPlayerViewHolder(View itemView) {
        super(itemView);
        // Full screen width with no margin, fixed when the holder is built.
        imgWidth = DensityUtil.getWidth(getContext());
    }


    @Override
    protected void updateView(Context context, NewsItem model) {
        TextView text_title_f = findViewByIdEfficient(R.id.video_title_text);
        TextView text_left_f = findViewByIdEfficient(R.id.text_left_f);
        TextView text_right_f = findViewByIdEfficient(R.id.text_right_f);
        TextView text_tag_f_left = findViewByIdEfficient(R.id.text_tag_f_left);
        TextView text_tag_f_right = findViewByIdEfficient(R.id.text_tag_f_right);
        JZVideoPlayerStandard mPlayer = findViewByIdEfficient(R.id.player);
        LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);

        //设置标题
        if (!TextUtils.isEmpty(model.title) && !TextUtils.isEmpty(model.is_gift) && "1".equals(model.is_gift)) {
            // The gift icon's resource id is embedded in the img src as decimal text; the
            // ImageGetter below parses it back and sizes the drawable to 16sp text.
            text_title_f.setText(Html.fromHtml(model.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_f.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(model.title)) {
            text_title_f.setText(Html.fromHtml(model.title));
            text_title_f.setVisibility(View.VISIBLE);
        } else {
            text_title_f.setVisibility(View.GONE);
        }

        // Footers are HTML too; null or empty values hide their views.
        if (!TextUtils.isEmpty(model.foot_left_v1)) {
            text_left_f.setVisibility(View.VISIBLE);
            text_left_f.setText(Html.fromHtml(model.foot_left_v1));
        } else {
            text_left_f.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.foot_right_v1)) {
            text_right_f.setVisibility(View.VISIBLE);
            text_right_f.setText(Html.fromHtml(model.foot_right_v1));
        } else {
            text_right_f.setVisibility(View.GONE);
        }
        //如果去掉 视频tag ，则隐藏 视频item底部的布局
        if (TextUtils.isEmpty(model.foot_left_v1) && TextUtils.isEmpty(model.foot_right_v1) && TextUtils.isEmpty(model.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            // Any one non-empty value keeps the row, even when the config value later hides both
            // tag views.
            bottom_layout.setVisibility(View.VISIBLE);
        }

        // A null cur_play reaches the player as an empty string.
        String progress_position = TextUtils.isEmpty(model.cur_play) ? "" : model.cur_play;
        mPlayer.setUp(model.play_url
                , 1, progress_position);

        if (model.pics != null && model.pics.length > 0) {
            // Writes back into the model's own array, so a null first picture becomes an empty
            // string in the item itself, not only in this call.
            model.pics[0] = model.pics[0] == null ? "" : model.pics[0];
            ImageUtil.getInstance().displayImage(getContext(), mPlayer.thumbImageView, model.pics[0], R.drawable.m_default_16b7);
        } else {
            // With no pictures, ImageUtil still runs with an empty URL and the m_default_16b7
            // placeholder.
            ImageUtil.getInstance().displayImage(getContext(), mPlayer.thumbImageView, "", R.drawable.m_default_16b7);
        }


        mPlayer.getLayoutParams().width = imgWidth;
        if (model.height != 0 && model.width != 0) {
            // The zero checks guard the division; a 1920x1080 item on a 1080 px screen gives 1080
            // * 1080 / 1920 = 607.
            mPlayer.getLayoutParams().height = (imgWidth * model.height) / model.width;
        } else {
            // With no size, a 395/702 ratio is used: 1080 * 395 / 702 = 607 after integer
            // division.
            mPlayer.getLayoutParams().height = (imgWidth * 395) / 702;
        }

        //设置tag的显示样式等
        setTagLocation(model.tag, model.tag_color, text_tag_f_left, text_tag_f_right);


    }

    /**
     * description: 设置tag的显示位置
     */
    private void setTagLocation(String model_tag, String tag_color, TextView text_tag_f_left, TextView text_tag_f_right) {
        String show_location = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(show_location)) {
            // Null or empty becomes "1"; this also keeps the String switch from throwing on null.
            show_location = "1";
        }
        TextView showView;
        switch (show_location) {
            case "1"://show on right
                showView = text_tag_f_right;
                text_tag_f_left.setVisibility(View.GONE);
                text_tag_f_right.setVisibility(View.VISIBLE);
                break;
            case "2"://show on left
                showView = text_tag_f_left;
                text_tag_f_left.setVisibility(View.VISIBLE);
                text_tag_f_right.setVisibility(View.GONE);
                break;
            default://don't show
                // Hides both views yet leaves showView on the right one, so the code below sets
                // text on a view that stays hidden.
                showView = text_tag_f_right;
                text_tag_f_left.setVisibility(View.GONE);
                text_tag_f_right.setVisibility(View.GONE);
                break;
        }

        if (TextUtils.isEmpty(model_tag)) {
            // An empty tag hides the chosen view even in the "1" and "2" cases.
            showView.setVisibility(View.GONE);
        } else {
            showView.setText(model_tag);

            //判断样式
            if (!TextUtils.isEmpty(tag_color) && tag_color.startsWith("#") && tag_color.length() == 7) {
                // Reached only for "#" plus six more characters; a 9-character "#AARRGGBB" value
                // fails the length test and gets SpecialBlue with shape_tag_stroke instead.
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
                // Html lays the image out by these bounds, so they are set before returning.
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
