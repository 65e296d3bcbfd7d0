/*
 * Binds a news item shown as one wide image under a title row. The first image or a placeholder
 * fills iv_1, the title row is shown only when there is a title, and the title may carry an inline
 * gift icon. The footers and a colored tag, positioned by remote config, are set per item. The
 * gift icon's resource id is passed as text in an img src, and getImageGetterInstance turns it
 * back into a Drawable sized by getFontHeight to a 16sp line. Each bind resets content and
 * visibility so recycled rows don't show earlier items' data.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyle2SWidthViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2SWidthViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean object) {
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = (TextView) findViewByIdEfficient(R.id.tv_tag_left);
        TextView tvLeft = findViewByIdEfficient(R.id.tv_left);
        TextView tvRight = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);

        // Unlike the banner card, this image keeps its layout height; only its content is set
        // here.
        ImageView iv_1 = (ImageView) findViewByIdEfficient(R.id.iv_1);
        // llTitle wraps the title, and its visibility, not just the TextView's, decides whether
        // the title row takes space.
        LinearLayout  llTitle = (LinearLayout) findViewByIdEfficient(R.id.llTitle);
        // An item without images shows the m_default_3b1 placeholder without a load request.
        if (object.newsBean.images != null && object.newsBean.images.length > 0)
            ImageUtil.getInstance().displayImage(getContext(), iv_1, object.newsBean.images[0], R.drawable.m_default_3b1);
        else
            iv_1.setImageResource(R.drawable.m_default_3b1);

        // Graying comes after the image is set so it applies to either outcome.
        ImageUtil.getInstance().setGrayImageView(iv_1);

        //设置标题
        if(!TextUtils.isEmpty(object.newsBean.title) && 1 == object.newsBean.is_gift){
            // The resource id travels as decimal text in the img src and is parsed back by the
            // image getter.
            String text = object.newsBean.title + " <img src='" + R.drawable.if_icon_gift+"'/>";
            tvTitle.setText(Html.fromHtml(text, getImageGetterInstance(), null));
            tvTitle.setVisibility(View.VISIBLE);
            // The container must be made visible again because a previous bind with no title may
            // have hidden it.
            llTitle.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(object.newsBean.title)){
            tvTitle.setText(Html.fromHtml(object.newsBean.title));
            tvTitle.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);
        } else
            llTitle.setVisibility(View.GONE);

        //底部文字
        if (!TextUtils.isEmpty(object.newsBean.foot_left)) {
            // Footers are shown only when non-empty and hidden otherwise, so reused rows never
            // keep old text.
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
        // A blank config value is read as "1", meaning the right-hand tag.
        if (TextUtils.isEmpty(channal_card_tag)) {
            channal_card_tag = "1";
        }
        TextView tagView;
        // "1" selects the right tag and "2" the left; unknown values hide both while still writing
        // into the right one.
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
        // No tag text means the chosen view is hidden again despite the switch above.
        if (!TextUtils.isEmpty(tag)){
            tagView.setText(tag);
            // Custom colors are accepted only as #RRGGBB; other strings use the red resource pair.
            if(!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7){
                StringBuilder stringBuilder= new StringBuilder(tagColor);//构造一个StringBuilder对象
                // "33" becomes the alpha byte of #33RRGGBB, giving a faint version of the tag
                // color behind the opaque text, e.g. #009900 → #33009900.
                stringBuilder.insert(1,"33");//在指定的位置插入指定的字符串
                String backGroundColor = stringBuilder.toString();
                tagView.setTextColor(Color.parseColor(tagColor));
                tagView.setBackgroundColor(Color.parseColor(backGroundColor));
            }else {
                tagView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tagView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
            // Gray mode is checked last so its flat #F1F1F1 background wins.
            if (Constant.show_Image_Gray) {//置灰模式
                ImageUtil.getInstance().setGrayTextView(tagView);
                tagView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * The returned getter serves every img tag in one Html.fromHtml call.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                try {
                    // A non-numeric src returns null rather than an exception.
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                // The icon is sized to a 16sp line independent of tvTitle's text size.
                int height = getFontHeight(16);

                //获取图片的原始宽度和高度
                int sourceWidth = d.getIntrinsicWidth();
                int sourceHeight = d.getIntrinsicHeight();
                // The width is scaled in float to keep the aspect ratio; for example, 40x40 at
                // height 34 gives 34.
                int width = (int)((float) sourceWidth * height / sourceHeight);
                // A width truncated to 0 is replaced by the intrinsic width.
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
        // The sp value is converted to pixels, so the height tracks the display density and font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm=paint.getFontMetrics();
        // The full glyph height (descent minus the negative top), rounded up, less 2dp: 37.2px
        // with dip2px returning 4 gives 34.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
