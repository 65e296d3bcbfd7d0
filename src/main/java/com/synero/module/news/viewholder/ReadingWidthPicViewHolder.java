/*
 * Binds a NewsItem to a row with one full-width picture, a title, and a footer of two texts and
 * one tag. The picture view is stretched to imgWidth and given a height from the item's
 * width/height ratio before the first picture URL is loaded. Titles are parsed as HTML, and gift
 * items get an inline icon that the ImageGetter looks up by resource id and scales to the text
 * height. setTagLocation decides from a config value which tag view shows the tag and styles it
 * from the item's color.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

/**
 * 功能介绍：布局C,一张大图
 */
public class ReadingWidthPicViewHolder extends EfficientViewHolder<NewsItem> {
	
	/**
	 * Screen width less 20dp, set once per holder; the picture takes it as its width on every
	 * bind.
	 */
	private final int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20f);

    public ReadingWidthPicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
		TextView text_title_c = findViewByIdEfficient(R.id.text_title_c);
		TextView text_left_c = findViewByIdEfficient(R.id.text_left_c);
		TextView text_right_c = findViewByIdEfficient(R.id.text_right_c);

        TextView text_tag_c_left = findViewByIdEfficient(R.id.text_tag_c_left);
        TextView text_tag_c_right = findViewByIdEfficient(R.id.text_tag_c_right);
		ImageView iv_newsbigpic = findViewByIdEfficient(R.id.iv_newsbigpic);

		LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);

        //title
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_c.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_c.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_c.setText(Html.fromHtml(itemData.title));
            text_title_c.setVisibility(View.VISIBLE);
        }else {
            text_title_c.setVisibility(View.GONE);
        }

		//foot_left_v1
		if(!TextUtils.isEmpty(itemData.foot_left_v1)) {
			text_left_c.setVisibility(View.VISIBLE);
			text_left_c.setText(Html.fromHtml(itemData.foot_left_v1));
		}else{
			text_left_c.setVisibility(View.GONE);
		}

		//foot_right_v1
		if(!TextUtils.isEmpty(itemData.foot_right_v1)) {
			text_right_c.setVisibility(View.VISIBLE);
			text_right_c.setText(Html.fromHtml(itemData.foot_right_v1));
		}else{
			text_right_c.setVisibility(View.GONE);
		}

		// The footer is hidden only when both footer texts and the tag are empty.
		if(TextUtils.isEmpty(itemData.foot_left_v1)
				&& TextUtils.isEmpty(itemData.foot_right_v1)
				&& TextUtils.isEmpty(itemData.tag)){
			bottom_layout.setVisibility(View.GONE);
		}else{
			bottom_layout.setVisibility(View.VISIBLE);
		}


		//一图
		iv_newsbigpic.getLayoutParams().width = imgWidth;
		// The height keeps the item's aspect ratio: 1020 wide with a 400x300 item gives 1020 * 300
		// / 400 = 765. With either dimension zero, the 710:280 default gives 1020 * 280 / 710 =
		// 402 after integer division.
		if(itemData.height != 0 && itemData.width != 0) {
			iv_newsbigpic.getLayoutParams().height = imgWidth * itemData.height / itemData.width;
		}else{
			iv_newsbigpic.getLayoutParams().height = imgWidth * 280 / 710;
		}

		// Only the first picture is used. With none, the placeholder is set directly instead of
		// going through ImageUtil.
		if (itemData.pics != null && itemData.pics.length > 0) {
			ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0], R.drawable.m_default_3b1);
		} else {
			iv_newsbigpic.setImageResource(R.drawable.m_default_3b1);
		}


		//标签
		setTagLocation(itemData.tag,itemData.tag_color,text_tag_c_left,text_tag_c_right);

    }

    /**
     * An empty config value means "1" (right) and "2" means left; other values hide both tag views
     * yet still style the right one. A tag color becomes the text color and a stroked outline only
     * if it starts with '#' and is seven characters long. Otherwise SpecialBlue text and the
     * shape_tag_stroke background are used. With no tag, the selected view is hidden.
     */
    private void setTagLocation(String tag,String tagColor,TextView textTagLeft,TextView textTagRight){
        TextView tvShow = null;
        String showLocation = ConfigDataUtil.getCardTagLocation();
        showLocation = TextUtils.isEmpty(showLocation) ? "1" : showLocation;
        switch (showLocation) {
            case "1": //right
                tvShow = textTagRight;
                textTagLeft.setVisibility(View.GONE);
                textTagRight.setVisibility(View.VISIBLE);
                break;
            case "2": //left
                tvShow = textTagLeft;
                textTagLeft.setVisibility(View.VISIBLE);
                textTagRight.setVisibility(View.GONE);
                break;
            default:
                tvShow = textTagRight;
                textTagLeft.setVisibility(View.GONE);
                textTagRight.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tag)) {
            tvShow.setText(tag);
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                tvShow.setTextColor(Color.parseColor(tagColor));
                tvShow.setBackground(getGradientDrawable(tagColor));
            } else {
                tvShow.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
                tvShow.setBackgroundResource(R.drawable.shape_tag_stroke);
            }
        } else {
            tvShow.setVisibility(View.GONE);
        }
    }

	/**
	 * A source that is not a numeric resource id gives no drawable. The drawable is sized to the
	 * font height, with its width scaled to keep its ratio; a zero result falls back to the
	 * intrinsic width.
	 */
	private Html.ImageGetter getImageGetterInstance() {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				int id;
				try {
					id = Integer.parseInt(source);
				} catch (NumberFormatException e) {
					return null;
				}
				drawable = getContext().getResources().getDrawable(id);
				int fontH = getFontHeight(16);
				int width = (int) ((float) drawable.getIntrinsicWidth() * fontH / drawable.getIntrinsicHeight());

				if(width == 0) {
					width = drawable.getIntrinsicWidth();
				}

				drawable.setBounds(0, 0, width, fontH);
				return drawable;
			}
		};
		return imgGetter;
	}

	/**
	 * Height in pixels of text at the given sp size, from font top to descent, rounded up, less
	 * 2dp.
	 */
	private int getFontHeight(float fontSize)
	{
		Paint paint = new Paint();
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,fontSize, getContext().getResources().getDisplayMetrics()) ;
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2f);
	}

    /**
     * Tag background with a 1px stroke in the given color and 1dp rounded corners.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int strokeWidth = 1; // 边框宽度
        int roundRadius = DensityUtil.dip2px(getContext(), 1f);// 圆角半径
        int strokeColor = Color.parseColor(color);// 边框颜色

        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);

        return gd;
    }
	
}
