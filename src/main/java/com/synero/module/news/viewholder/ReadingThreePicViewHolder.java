/*
 * Binds a NewsItem to a row with a title, up to three equal-width pictures, and a footer of two
 * texts and one tag. updateView sizes the three image slots from the screen-based imgWidth and the
 * item's width/height ratio. It then loads as many pictures as the item has and hides the unused
 * slots. The title is parsed as HTML, and gift items get an icon appended that the ImageGetter
 * resolves from its resource id and scales to the text height. setTagLocation places the tag left
 * or right by a config value and styles it from the item's color.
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
 * 功能介绍：布局B，三张图
 */
public class ReadingThreePicViewHolder extends EfficientViewHolder<NewsItem> {
	
	/**
	 * Screen width minus 20dp, computed once when the holder is built and reused on every bind.
	 */
	private final int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20f);

    public ReadingThreePicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {

		TextView text_title_b = findViewByIdEfficient(R.id.text_title_b);
		TextView text_left_b = findViewByIdEfficient(R.id.text_left_b);
		TextView text_right_b = findViewByIdEfficient(R.id.text_right_b);

        TextView text_tag_b_left = findViewByIdEfficient(R.id.text_tag_b_left);
        TextView text_tag_b_right = findViewByIdEfficient(R.id.text_tag_b_right);

		LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);

		//title
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_b.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
			text_title_b.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(itemData.title)) {
			text_title_b.setText(Html.fromHtml(itemData.title));
			text_title_b.setVisibility(View.VISIBLE);
		}else {
			text_title_b.setVisibility(View.GONE);
		}

		//foot_left_v1
		if(!TextUtils.isEmpty(itemData.foot_left_v1)) {
			text_left_b.setVisibility(View.VISIBLE);
			text_left_b.setText(Html.fromHtml(itemData.foot_left_v1));
		}else{
			text_left_b.setVisibility(View.GONE);
		}

		//foot_right_v1
		if(!TextUtils.isEmpty(itemData.foot_right_v1)) {
			text_right_b.setVisibility(View.VISIBLE);
			text_right_b.setText(Html.fromHtml(itemData.foot_right_v1));
		}else{
			text_right_b.setVisibility(View.GONE);
		}

		// The footer row is hidden only when the left text, right text and tag are all empty, so a
		// tag alone keeps it visible.
		if(TextUtils.isEmpty(itemData.foot_left_v1)
				&& TextUtils.isEmpty(itemData.foot_right_v1)
				&& TextUtils.isEmpty(itemData.tag)){
			bottom_layout.setVisibility(View.GONE);
		}else{
			bottom_layout.setVisibility(View.VISIBLE);
        }

		//三图处理
		int w = (imgWidth - DensityUtil.dip2px(getContext(), 20f)) / 3;
		ImageView iv_newsthreepic_1 = findViewByIdEfficient(R.id.iv_newsthreepic_1);
		ImageView iv_newsthreepic_2 = findViewByIdEfficient(R.id.iv_newsthreepic_2);
		ImageView iv_newsthreepic_3 = findViewByIdEfficient(R.id.iv_newsthreepic_3);
		// Each slot gets w, a third of imgWidth less another 20dp. For example, on a 1080px screen
		// where 20dp is 60px, imgWidth is 1020 and w is (1020 - 60) / 3 = 320.
		iv_newsthreepic_1.getLayoutParams().width = w;
		iv_newsthreepic_2.getLayoutParams().width = w;
		iv_newsthreepic_3.getLayoutParams().width = w;

		// Heights follow the item's height/width ratio, multiplying before dividing so integer
		// division loses less; a 400x300 item gives 320 * 300 / 400 = 240. A zero in either
		// dimension falls back to a 150:225 ratio, 320 * 150 / 225 = 213.
		if(itemData.height != 0 && itemData.width != 0) {
			iv_newsthreepic_1.getLayoutParams().height = w * itemData.height / itemData.width;
			iv_newsthreepic_2.getLayoutParams().height = w * itemData.height / itemData.width;
			iv_newsthreepic_3.getLayoutParams().height = w * itemData.height / itemData.width;
		}else{
			iv_newsthreepic_1.getLayoutParams().height = w * 150 / 225;
			iv_newsthreepic_2.getLayoutParams().height = w * 150 / 225;
			iv_newsthreepic_3.getLayoutParams().height = w * 150 / 225;
		}

		// Every bind sets the visibility of all three slots, because the holder is reused for
		// other items. Slots beyond the picture count still go through displayImage, with a null
		// source and the placeholder, and are then hidden. Pictures past the third are ignored,
		// and an empty or null array hides all three slots.
		if (itemData.pics != null) {
			if (itemData.pics.length >= 3) {
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.pics[1], R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, itemData.pics[2], R.drawable.m_default_4b3);
				iv_newsthreepic_1.setVisibility(View.VISIBLE);
				iv_newsthreepic_2.setVisibility(View.VISIBLE);
				iv_newsthreepic_3.setVisibility(View.VISIBLE);
			}
			else if (itemData.pics.length == 2) {
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.pics[1], R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
				iv_newsthreepic_1.setVisibility(View.VISIBLE);
				iv_newsthreepic_2.setVisibility(View.VISIBLE);
				iv_newsthreepic_3.setVisibility(View.GONE);
			} else if (itemData.pics.length == 1) {
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
				iv_newsthreepic_1.setVisibility(View.VISIBLE);
				iv_newsthreepic_2.setVisibility(View.GONE);
				iv_newsthreepic_3.setVisibility(View.GONE);
			}else{
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
				iv_newsthreepic_1.setVisibility(View.GONE);
				iv_newsthreepic_2.setVisibility(View.GONE);
				iv_newsthreepic_3.setVisibility(View.GONE);
			}
		}else {
			ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, R.drawable.m_default_4b3);
			ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_4b3);
			ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
			iv_newsthreepic_1.setVisibility(View.GONE);
			iv_newsthreepic_2.setVisibility(View.GONE);
			iv_newsthreepic_3.setVisibility(View.GONE);
		}


		//标签
		setTagLocation(itemData.tag,itemData.tag_color,text_tag_b_left,text_tag_b_right);

    }

    /**
     * Picks the tag view from ConfigDataUtil.getCardTagLocation(), where an empty value counts as
     * "1" (right) and "2" means left. Any other value hides both views but still writes the text
     * and colors into the right one. The tag color is applied only when it starts with '#' and has
     * seven characters, e.g. "#FF6600". "#F60" or "#80FF6600" fall back to SpecialBlue text and
     * the shape_tag_stroke background. An empty tag hides the chosen view.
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
	 * Resolves the img src written by updateView. A source that is not a numeric resource id
	 * yields no drawable. The drawable is sized to the font height with its width scaled to keep its
	 * aspect ratio, e.g. a 48x48 icon with fontH 51 becomes 51x51.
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

				// Truncation gives 0 when the scaled width is below one pixel; the intrinsic width
				// is then used so the icon does not vanish.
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
	 * Returns the text height in pixels for a size in sp: the distance from the font's top to its
	 * descent, rounded up, minus 2dp. The ImageGetter calls it with 16sp to get the icon height.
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
     * Builds a tag background outlined in the tag's own color, with a 1-pixel stroke and 1dp
     * corners. setTagLocation calls it only for seven-character values starting with '#'.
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
