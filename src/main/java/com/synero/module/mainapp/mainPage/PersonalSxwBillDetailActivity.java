/*
 * Shows the details of one bill, passed as a serialized SxwBillBean under the intent extra
 * "billBean". onCreate reads the extra, binds the views and then fills them, in that order. The
 * bean's order_module code picks the type label and whether the function row appears. The status
 * text and its color come from the bean. Second-based timestamps are formatted as "yyyy MM-dd
 * HH:mm" by the static helpers.
 */
package com.synero.module.mainapp.mainPage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mainapp.bean.SxwBillBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalSxwBillDetailActivity extends BaseWiseActivity {


    private TextView bill_sum;
    private TextView order_title;
    private TextView order_num;
    private TextView order_time_time;
    private TextView bill_type_txt;
    private TextView order_pay;
    private TextView order_pay_pay;
    private TextView personal_next;
    private TextView billstate;
    private TextView bill_tv_success_buy;
    private ImageView bill_type_img;
    private ImageView line4;
    /**
     * Filled from the bean in ReflashView.
     */
    private String orderstate;
    /**
     * Holds the order_module code, which decides both the type label and the function row's
     * visibility.
     */
    private String billtype;
    private String paytype;
    private RelativeLayout state_function_layout;
    /**
     * Read from the intent and dereferenced in ReflashView without a check, so the activity needs
     * the "billBean" extra to be present.
     */
    private SxwBillBean billBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_sxw_bill_detail);
        setTitleView("账单详情");
        // The bean must be loaded and the views found before ReflashView reads both.
        getIntentDate();
        findView();
        ReflashView();
    }

    /**
     * get the bill from intent
     */
    private void getIntentDate() {
        //get billBean from the intent extras
        billBean = (SxwBillBean) getIntent().getSerializableExtra("billBean");
    }

    /**
     * findView
     */
    private void findView() {
        bill_sum = (TextView) findViewById(R.id.bill_sum);
        order_title = (TextView) findViewById(R.id.order_title_title);
        order_num = (TextView) findViewById(R.id.order_num_num);
        order_time_time = (TextView) findViewById(R.id.order_time_time);
        bill_type_img = (ImageView) findViewById(R.id.bill_type_img);
        personal_next = (TextView) findViewById(R.id.personal_next);
        bill_type_txt = (TextView) findViewById(R.id.bill_type_txt);
        order_pay = (TextView) findViewById(R.id.order_pay);
        order_pay_pay = (TextView) findViewById(R.id.order_pay_pay);
        billstate = (TextView) findViewById(R.id.billstate);
        state_function_layout = (RelativeLayout) findViewById(R.id.state_function_layout);
        bill_tv_success_buy = (TextView) findViewById(R.id.bill_tv_success_buy);
        line4 = (ImageView) findViewById(R.id.line4);

    }

    /**
     * Refresh page
     */
    private void ReflashView() {
        //deal with the attributes of specified bill
        orderstate = billBean.getOrder_status();
        billtype = billBean.getOrder_module();

        paytype = billBean.getPay_source();
        // The amount is read from the bean's public field and shown as-is, with no formatting.
        bill_sum.setText(billBean.pay_amount);
        order_title.setText(billBean.getOrder_title());
        bill_tv_success_buy.setText(billBean.getCom_name());
        order_num.setText(billBean.getOrder_sn());
        // created_at must be a numeric string of seconds; getStrTime converts it.
        order_time_time.setText(getStrTime(billBean.getCreated_at()));
        ImageUtil.getInstance().displayImage(this, bill_type_img, billBean.getCom_ico(),R.drawable.m_default_circle);
        //function layout shown only for bus tickets
        if ("3".equals(billtype)) {
            // Code "3", labeled as a bus ticket below, is the only code that shows this separator
            // and the function row.
            line4.setVisibility(View.VISIBLE);
            state_function_layout.setVisibility(View.VISIBLE);
        } else {
            line4.setVisibility(View.GONE);
            state_function_layout.setVisibility(View.GONE);
        }
        // Codes "1" to "5" map to fixed labels. Any other value, including null, clears the text,
        // since "x".equals(null) is false.
        if ("1".equals(billtype)) {
            bill_type_txt.setText("普通商品");
        } else if ("2".equals(billtype)) {
            bill_type_txt.setText("电影票");
        } else if ("3".equals(billtype)) {
            bill_type_txt.setText("汽车票");
        } else if ("4".equals(billtype)) {
            bill_type_txt.setText("充值");
        } else if ("5".equals(billtype)) {
            bill_type_txt.setText("生活缴费");
        } else {
            bill_type_txt.setText("");
        }

        //交易方式
        if ("101".equals(billBean.getPay_source_txt())) {
            order_pay_pay.setText("微信支付");
        }
        //deal with the state of the bill
        try {
            // Color.parseColor throws IllegalArgumentException for an unparsable string. Because
            // it runs first in the same try, the status text is then skipped too.
            personal_next.setTextColor(Color.parseColor(billBean.getStatus_color()));
            personal_next.setText(billBean.getStatus_txt());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * get String of time from string timeStamp
     *
     * @param cc_time
     * @return
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM-dd HH:mm");//这个是你要转成后的时间的格式
        // A null or non-numeric value makes Long.valueOf throw NumberFormatException. Multiplying
        // by 1000L converts seconds to milliseconds, and the date is formatted in the device's
        // default time zone.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));

        return re_StrTime;
    }

    /**
     * Same format as getStrTime, but it takes the seconds already as a long.
     */
    public static String getTime(long timeStamp) {
        return new SimpleDateFormat("yyyy MM-dd HH:mm").format(new Date(timeStamp * 1000L));
    }


    /**
     * Required by the base activity; this page has no paging, so it is empty.
     */
    @Override
    public void viewLoadMore() {

    }

    @Override
    public void viewRefresh() {

    }

}
