/*
 * Binds CardBean coupons into personal_card_item rows through SuperAdapter's setData. setData
 * first picks a background from the adapter-wide type, and for type "1" also from each card's
 * card_type. It then fills the expiry marker, amount, validity range, type label, title and
 * description. The static helpers turn second-based Unix timestamp strings into date text, count
 * the days between two yyyyMMdd strings, and remove the decimal point from a number string.
 * setData calls none of these helpers.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CardBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CardCouponsAdapter extends SuperAdapter<CardBean>{

    /**
     * Set once by the constructor and read on every bind; it must not be null, because setData
     * calls type.equals on it.
     */
    public String type;

    public CardCouponsAdapter(Context context, String type, List<CardBean> listData) {
        super(context, listData, R.layout.personal_card_item);
        this.type = type;
    }
    @Override
    protected void setData(int position, View view, CardBean item) {

        RelativeLayout mLayoutDiscount = (RelativeLayout)getViewFromHolder(view, R.id.rl_card_bg);

        // For type "1" the background follows each card's own card_type. An empty card_type is
        // gray, like an unknown one.
        if(type.equals("1")) {
            if (!TextUtils.isEmpty(item.card_type)) {
                if (item.card_type.equals("1")) {
                    mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_blue);
                } else if (item.card_type.equals("2")) {
                    mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_red);
                } else if (item.card_type.equals("3")) {
                    mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_green);
                } else if (item.card_type.equals("4")) {
                    mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_orange);
                } else {
                    mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_gray);
                }
            } else {
                mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_gray);
            }
        }else{
            // For any type other than "1", every row gets the same background whatever its own
            // card_type: gray for "4", blue for everything else.
            if(type.equals("4")){
                mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_gray);
            }else{
                mLayoutDiscount.setBackgroundResource(R.drawable.personal_bg_card_blue);
            }
        }
        TextView mTitle = (TextView) getViewFromHolder(view, R.id.discounttitle);
        TextView mContent = (TextView) getViewFromHolder(view, R.id.discountcontent);
        TextView mTime = (TextView) getViewFromHolder(view, R.id.discounttime);
        TextView mSize = (TextView) getViewFromHolder(view, R.id.discountsize);
        TextView mCardType = (TextView) getViewFromHolder(view, R.id.tv_card_type);
        ImageView mImgExpire = (ImageView) getViewFromHolder(view, R.id.iv_expire);
        TextView mTvSign = (TextView) getViewFromHolder(view, R.id.tv_sign);

        // Putting the literal first keeps a null is_to_expire from throwing. Only exactly "1"
        // shows the marker, and every other value hides it, so a recycled row never keeps an
        // earlier row's marker.
        if("1".equals(item.is_to_expire)){
            mImgExpire.setVisibility(View.VISIBLE);
        }else{
            mImgExpire.setVisibility(View.GONE);
        }

        mSize.setText(item.reduce_cost);
        // The two raw strings are joined with the separator as they arrive; nothing here reformats
        // them.
        mTime.setText(item.begin_time + " 至 " + item.end_time);
        // The label uses the same card_type codes "1" to "4" as the background; an empty or
        // unknown code gets a single space.
        if(!TextUtils.isEmpty(item.card_type)){
            if (item.card_type.equals("1")) {
                mCardType.setText("抵扣券");
            } else if (item.card_type.equals("2")) {
                mCardType.setText("现金券");
            } else if (item.card_type.equals("3")) {
                mCardType.setText("礼品券");
            } else if (item.card_type.equals("4")) {
                mCardType.setText("电子券");
            } else {
                mCardType.setText(" ");
            }
        }else{
            mCardType.setText(" ");
        }
        // An empty or null title or description also falls back to a single space, so each reused
        // row overwrites the text left by the previous one.
        if(!TextUtils.isEmpty(item.title)){
            mTitle.setText(item.title);
        }else{
            mTitle.setText(" ");
        }
        if(!TextUtils.isEmpty(item.description)){
            mContent.setText(item.description);
        }else{
            mContent.setText(" ");
        }

    }

    /**
     * Parses cc_time as seconds since the epoch and multiplies by 1000 because Date takes
     * milliseconds. It formats the result as yyyy-MM-dd in the default time zone. A null or
     * non-numeric string throws NumberFormatException from Long.valueOf.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    /**
     * Same seconds-to-date conversion as getStrTime, but formatted as yyyyMMdd, which is the
     * pattern days() parses.
     */
    public static String getStrTime2(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }


    //这里是获取两个日期之间的时间
    public static int days(String s,String e){
        // Both s and e are parsed with the same yyyyMMdd pattern; s is the start and e the end.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date=null;//截止日期
        Date date1;//初始日期
        try {
            date1 = sdf.parse(s);
        } catch (ParseException e1) {
            date1=null;
            e1.printStackTrace();
        }
        try {
            date = sdf.parse(e);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        GregorianCalendar cal1=new GregorianCalendar();
        GregorianCalendar cal2=new GregorianCalendar();
        cal1.setTime(date1);
        cal2.setTime(date);
        // The difference e minus s in milliseconds is divided by 86,400,000 and rounded. A 23- or
        // 25-hour day across a daylight-saving change therefore still counts as one, and an end
        // before the start gives a negative count.
        double daysBetween=Math.round((cal2.getTimeInMillis()-cal1.getTimeInMillis())/(3600*24*1000.0));
        return (int) daysBetween;
    }
    //字符串转int类型
    public static int stringToInt(String string){
        // Joins the text before and after the first "." and parses the result, so "12.50" becomes
        // 1250 and "0.5" becomes 5. The result's scale therefore depends on how many digits follow
        // the point. The string must contain a dot, because otherwise indexOf returns -1 and
        // substring throws.
        int i = Integer.parseInt(string.substring(0, string.indexOf("."))+string.substring(string.indexOf(".")+1,string.length()));
        return i;
    }
}
