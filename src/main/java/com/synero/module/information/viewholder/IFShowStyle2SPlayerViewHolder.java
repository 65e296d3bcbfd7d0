/*
 * Binds a news item that carries a playable video: the JzvdStd player gets the item's play URL and
 * a poster image, and the title is rendered from HTML with an optional inline gift icon. The
 * footer texts are shown or hidden, and a colored tag is placed left or right according to remote
 * config. updateView runs on every bind and sets each view's text and visibility again, so a
 * recycled row does not keep the previous item's state. The gift icon goes through
 * getImageGetterInstance, which parses the drawable id back out of the img src and sizes it with
 * getFontHeight to match a 16sp line.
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
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * Holds no state of its own; everything shown comes from the NewsAndCardBean passed to updateView.
 */
public class IFShowStyle2SPlayerViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2SPlayerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean object) {
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = (TextView) findViewByIdEfficient(R.id.tv_tag_left);
        TextView tvLeft = findViewByIdEfficient(R.id.tv_left);
        TextView tvRight = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        // The player is set up with an empty title, so only the URL drives playback.
        JzvdStd player = (JzvdStd)findViewByIdEfficient(R.id.player);
        player.setUp(object.newsBean.play_url
                , "");
        // The first image, when present, becomes the poster; an empty first entry is passed as an
        // empty string and a missing or empty array as null, and both show the m_default_16b7
        // placeholder.
        if(object.newsBean.images != null && object.newsBean.images.length > 0)
            ImageUtil.getInstance().displayImage(getContext(), player.posterImageView
                    , TextUtils.isEmpty(object.newsBean.images[0]) ? "" : object.newsBean.images[0], R.drawable.m_default_16b7);
        else
            ImageUtil.getInstance().displayImage(getContext(), player.posterImageView
                    , null, R.drawable.m_default_16b7);
        // Graying runs after the poster is requested, so it acts on the same ImageView the load
        // targets.
        ImageUtil.getInstance().setGrayImageView(player.posterImageView);

        //设置标题
        if(!TextUtils.isEmpty(object.newsBean.title) && 1 == object.newsBean.is_gift){
            // The drawable's integer resource id is written into the img src as decimal text, and
            // the image getter parses it back with Integer.parseInt, so the src must stay a plain
            // number.
            String text = object.newsBean.title + " <img src='" + R.drawable.if_icon_gift+"'/>";
            tvTitle.setText(Html.fromHtml(text, getImageGetterInstance(), null));
            tvTitle.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(object.newsBean.title)){
            // Titles without the gift flag are still parsed as HTML, so markup in a title is
            // rendered rather than shown literally.
            tvTitle.setText(Html.fromHtml(object.newsBean.title));
            tvTitle.setVisibility(View.VISIBLE);
        } else
            tvTitle.setVisibility(View.GONE);

        // Each footer is hidden explicitly when empty, so a recycled row never shows the previous
        // item's footer.
        if (!TextUtils.isEmpty(object.newsBean.foot_left)) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(Html.fromHtml(object.newsBean.foot_left));
        } else
            tvLeft.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(object.newsBean.foot_right)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(Html.fromHtml(object.newsBean.foot_right));
        }
        else
            tvRight.setVisibility(View.GONE);

        //设置tag
        setTagLocation(object.newsBean.tag, object.newsBean.tag_color, tv_tag_left, tv_tag_right);
    }


    /**
     * 设置 tag 内容 和 颜色
     */
    private void setTagLocation(String tag, String tagColor, TextView leftTag, TextView rightTag){
        //设置tag
        String channal_card_tag = ConfigDataUtil.getCardTagLocation();
        // A missing or empty config value is treated as "1", the right-hand position.
        if (TextUtils.isEmpty(channal_card_tag)) {
            channal_card_tag = "1";
        }
        TextView tagView;
        // "1" shows only the right tag and "2" only the left; any other value hides both but still
        // writes text and colors into the hidden right view.
        switch (channal_card_tag){
            case "1":
                leftTag.setVisibility(View.GONE);
                rightTag.setVisibility(View.VISIBLE);
                tagView = rightTag;
                break;
            case "2":
                leftTag.setVisibility(View.VISIBLE);
                rightTag.setVisibility(View.GONE);
                tagView = leftTag;
                break;
            default:
                leftTag.setVisibility(View.GONE);
                rightTag.setVisibility(View.GONE);
                tagView = rightTag;
                break;
        }
        // An empty tag hides the chosen view, overriding the VISIBLE set just above.
        if (!TextUtils.isEmpty(tag)){
            tagView.setText(tag);
            // A custom color is used only in the exact #RRGGBB form; anything else, including an
            // 8-digit ARGB value, falls back to the standard red pair.
            if(!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7){
                StringBuilder stringBuilder= new StringBuilder(tagColor);//构造一个StringBuilder对象
                // Inserting "33" after the # makes #RRGGBB into #33RRGGBB, which Color.parseColor
                // reads as the same color at alpha 0x33 (about 20%); for example, #FF6600 gives a
                // #33FF6600 background while the text stays fully opaque.
                stringBuilder.insert(1,"33");//在指定的位置插入指定的字符串
                String backGroundColor = stringBuilder.toString();
                tagView.setTextColor(Color.parseColor(tagColor));
                tagView.setBackgroundColor(Color.parseColor(backGroundColor));
            }else {
                tagView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tagView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // Gray mode runs last so its fixed #F1F1F1 background replaces whichever background
            // was set above.
            if (Constant.show_Image_Gray) {//置灰模式
                ImageUtil.getInstance().setGrayTextView(tagView);
                tagView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Html.fromHtml calls getDrawable once for each img tag, passing its src string.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                try {
                    // A src that is not a number yields null instead of throwing.
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                // The icon height follows a 16sp line whatever the TextView's own text size is.
                int height = getFontHeight(16);

                //获取图片的原始宽度和高度
                int sourceWidth = d.getIntrinsicWidth();
                int sourceHeight = d.getIntrinsicHeight();
                // Width is scaled to keep the aspect ratio at the new height; for example, a 60x40
                // drawable at height 30 becomes 45 wide.
                int width = (int)((float) sourceWidth * height / sourceHeight);
                // If scaling truncates the width to 0, the intrinsic width is used instead.
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, height);//设置图片位置和大小
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * 获取字体对应的高度
     */
    private int getFontHeight(float fontSize){
        Paint paint = new Paint();
        // fontSize is in sp and is converted to pixels with the display metrics, so it follows the
        // user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // descent minus top spans the full glyph box (top is negative). The result is rounded up
        // and reduced by 2dp: a 37.2px span with dip2px returning 4 gives 38 - 4 = 34.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
