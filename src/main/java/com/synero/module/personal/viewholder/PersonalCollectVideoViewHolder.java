/*
 * Binds one collected-video entry to a list row. updateView, the only bound entry point, shows or
 * hides the selection checkbox, loads the cover image, fills title, comments and created_at from
 * HTML strings, and then hides both tag views. setTagLocation decides which of two tag views shows
 * a tag from a configured location. getImageGetterInstance sizes resource drawables to a text line
 * measured by getFontHeight.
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
import com.synero.module.personal.bean.CollectVideoBean;

public class PersonalCollectVideoViewHolder extends EfficientViewHolder<CollectVideoBean> {

    public PersonalCollectVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CollectVideoBean bean) {
        ImageView ivCheck = findViewByIdEfficient(R.id.iv_check);
        TextView tvTitle = findViewByIdEfficient(R.id.tv_title);
        TextView tvTagLeft = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tvTagRight = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);

        // checkStat switches the row into selection mode, and only then is isCheck read to pick
        // the on or off icon; otherwise the checkbox is GONE and takes no space.
        if (bean.checkStat) {
            ivCheck.setVisibility(View.VISIBLE);
            if (bean.isCheck) {
                ivCheck.setImageResource(R.drawable.personal_btn_check_on);
            } else {
                ivCheck.setImageResource(R.drawable.personal_btn_check_off);
            }
        } else {
            ivCheck.setVisibility(View.GONE);
        }
        // Loads image_url into iv_1, passing m_default_4b3 as the default drawable.
        ImageUtil.getInstance().displayImage(getContext(), iv_1, bean.image_url, R.drawable.m_default_4b3);
        // 设置标题
        tvTitle.setText(Html.fromHtml(bean.title));
        tv_left.setText(Html.fromHtml(bean.comments));
        tv_right.setText(Html.fromHtml(bean.created_at));
        // Both tag views are hidden on every bind, so a recycled row never keeps a tag from
        // earlier content.
        tvTagLeft.setVisibility(View.GONE);
        tvTagRight.setVisibility(View.GONE);
    }



    /**
     * An empty configured location counts as "1", which shows tv2, and "2" shows tv1. Any other
     * value hides both views but still writes into tv2. A colour is used only when it has exactly
     * seven characters and starts with "#": "#1A2B3C" is parsed, while "#ABC" falls back to
     * StandardRed. Empty tag text hides the chosen view instead.
     */
    private void setTagLocation(String tag_text, String tag_color, TextView tv1, TextView tv2) {
        String location=ConfigDataUtil.getCardTagLocation();
        if(TextUtils.isEmpty(location)){
            location="1";
        }
        TextView tagView;
        switch (location) {
            case "1":
                tv2.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.GONE);
                tagView = tv2;
                break;
            case "2":
                tv2.setVisibility(View.GONE);
                tv1.setVisibility(View.VISIBLE);
                tagView = tv1;
                break;
            default://不显示
                tv2.setVisibility(View.GONE);
                tv1.setVisibility(View.GONE);
                tagView = tv2;
                break;
        }

        if (!TextUtils.isEmpty(tag_text)) {
            tagView.setText(tag_text);
            if (!TextUtils.isEmpty(tag_color) && tag_color.startsWith("#") && tag_color.length() == 7) {
                tagView.setTextColor(Color.parseColor(tag_color));
            } else {
                tagView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
            }
        }else{
            tagView.setVisibility(View.GONE);
        }
    }

    private Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The source must be a decimal resource id, or Integer.parseInt throws
                // NumberFormatException.
                int id = Integer.parseInt(source); //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int px = getFontHeight(16);
                // Keeps the aspect ratio at line height: px 40 with a 60x30 drawable gives
                // 40*60/30 = 80. A result of 0 falls back to the intrinsic width.
                int width = (int) (px * (float) d.getIntrinsicWidth() / d.getIntrinsicHeight());//根据字体高度等比例缩放宽度
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, px);
                return d;
            }
        };
    }

    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Takes descent minus top of a Paint at fontSize sp, rounds it up, and subtracts 2dp
        // converted to pixels.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
