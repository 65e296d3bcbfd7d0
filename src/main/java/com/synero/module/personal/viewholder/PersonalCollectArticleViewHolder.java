/*
 * Binds a saved-article row: an optional selection check, a thumbnail, an HTML-rendered title and
 * footers, and a tag. setTagLocation picks the tag's side from ConfigDataUtil's card-tag location,
 * and setCardTagStyle fills in the tag's text and color. getImageGetterInstance and getFontHeight
 * together build an Html.ImageGetter that treats each image source as a drawable resource id. That
 * getter sizes each drawable to the text height, measured at 16sp.
 */
package com.synero.module.personal.viewholder;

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
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectArticleBean;

public class PersonalCollectArticleViewHolder extends EfficientViewHolder<CollectArticleBean> {

    public PersonalCollectArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CollectArticleBean itemData) {
        ImageView iv_check=findViewByIdEfficient(R.id.iv_check);
        TextView title=findViewByIdEfficient(R.id.tv_title);
        TextView tag_left=findViewByIdEfficient(R.id.tv_tag_left);
        TextView footLeft=findViewByIdEfficient(R.id.tv_left);
        TextView footRight=findViewByIdEfficient(R.id.tv_right);
        TextView tag_right=findViewByIdEfficient(R.id.tv_tag_right);
        ImageView pic_1=findViewByIdEfficient(R.id.iv_1);
        // checkStat turns on selection mode, and isCheck chooses the on or off check image.
        if(itemData.checkStat){
            iv_check.setVisibility(View.VISIBLE);
            if(itemData.isCheck){
                iv_check.setImageResource(R.drawable.personal_btn_check_on);
            }else{
                iv_check.setImageResource(R.drawable.personal_btn_check_off);
            }
        }
        else{
            iv_check.setVisibility(View.GONE);
        }

        // Only the first image is shown. A null or empty array falls back to the resource overload
        // with the default drawable.
        if (itemData.images != null && itemData.images.length > 0)
            ImageUtil.getInstance().displayImage(getContext(), pic_1, itemData.images[0], R.drawable.m_default_4b3);
        else
            ImageUtil.getInstance().displayImage(getContext(), pic_1, R.drawable.m_default_4b3);

        title.setText(Html.fromHtml(itemData.title));
        footLeft.setText(Html.fromHtml(itemData.getFoot_left()));
        footRight.setText(Html.fromHtml(itemData.getFoot_right()));
        // Both tags are hidden first, so setTagLocation can show at most one of them.
        tag_left.setVisibility(View.GONE);
        tag_right.setVisibility(View.GONE);
        setTagLocation(itemData.tag, itemData.tag_color, tag_left, tag_right);
    }

    /**
     * An empty config location is treated as "1", which puts the tag on the right, and "2" puts it
     * on the left. Any other value hides both tags but still styles the right one. setCardTagStyle
     * only ever hides a tag, so an empty tag text hides the side just shown.
     */
    private void setTagLocation(String text, String tagColor, TextView tagLeft, TextView tagRight) {
        String loc = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(loc)) {//兼容原始站点类型
            loc = "1";
        }
        switch (loc) {
            case "2":
                tagLeft.setVisibility(View.VISIBLE);
                tagRight.setVisibility(View.GONE);
                setCardTagStyle(text, tagColor, tagLeft);
                break;
            case "1":
                tagLeft.setVisibility(View.GONE);
                tagRight.setVisibility(View.VISIBLE);
                setCardTagStyle(text, tagColor, tagRight);
                break;
            default:
                tagLeft.setVisibility(View.GONE);
                tagRight.setVisibility(View.GONE);
                setCardTagStyle(text, tagColor, tagRight);
                break;
        }
    }

    private void setCardTagStyle(String text, String tagColor, TextView tagTv) {
        if (!TextUtils.isEmpty(text)) {
            tagTv.setText(text);

            // The color is used only in the "#" plus six characters form, such as "#FF5500".
            // "#F50" or "#80FF5500" fall back to StandardRed. A seven-character value with non-hex
            // digits, such as "#GGGGGG", makes Color.parseColor throw.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                tagTv.setTextColor(Color.parseColor(tagColor));
            } else {
                tagTv.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
            }
        } else {
            tagTv.setVisibility(View.GONE);
        }
    }

    /**
     * The source string must be an integer resource id, or parseInt throws NumberFormatException.
     * The width keeps the drawable's aspect ratio at the font height; for example, h=40 with a
     * 60x30 intrinsic size gives w=80. A width that rounds to 0 falls back to the intrinsic width.
     */
    private Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int h = getFontHeight(16);
                int w = (int) (h*(float)d.getIntrinsicWidth()/(float)d.getIntrinsicHeight());
                if (w == 0){
                    w = d.getIntrinsicWidth();
                }
                d.setBounds(0,0,w,h);
                return d;
            }
        };
    }

    /**
     * 获取字符高度
     */
    private int getFontHeight(float fontSize)
    {
        // The text size is converted from sp to px through the display metrics. The result is
        // descent minus top, rounded up, less 2dp. For example, 41.3px becomes 42, and at a
        // density where 2dp is 4px the method returns 38.
        Paint paint = new Paint();
        //传入参数是px, 所以要进行转换, 不然拿到的是根本不是设置的尺寸大小
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(),2);
    }
}
