/*
 * Runs the payment screen for one order: it fetches the order and its payment methods, shows a
 * countdown for the time left, and lets the user pay by balance or by an external payment handler.
 * onCreate reads pay_sn, builds the views, the password popup and a broadcast receiver, then calls
 * getBankData, whose success fills mList and mOrderInfo, which the pay button needs. Results come
 * back through the Dispatcher callback, a PAY_RESULT_RECEIVER_RESULT broadcast or a new intent
 * carrying CCBPARAM. Each ends the same way: onPayFinished reports a numeric code to the caller's
 * Dispatcher callback, then setResult with a pay_result extra and finish.
 */
package com.synero.module.pay.views;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pay.R;
import com.synero.module.pay.adapter.NewPayListAdapter;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.PayItem;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.pay.http.PayService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付引导页面
 */
public class PayActivity extends BaseWiseActivity {
    private ListView mListView;
    /**
     * Shares mList with the list; its public select field holds the index of the chosen method,
     * negative meaning none.
     */
    private NewPayListAdapter mAdapter;

    /**
     * Filled only by getBankData; the pay button indexes it with mAdapter.select.
     */
    private ArrayList<PayItem> mList = new ArrayList<>();
    /**
     * Order serial passed in the launching intent; used for loading the order and for balance
     * payment.
     */
    private String pay_sn;
    /**
     * Null until getBankData succeeds, and payPurchase and payBalance read it, so paying requires
     * the order to have loaded first.
     */
    private CouponResult.OrderInfo mOrderInfo;
    private TextView text_order_title, text_money_sum, text_coupon_amount;
    private Button payBtn;

    private CommonTitle mCommonTitle;
    private CountDownTimer timer;
    private PayResultReceiver payResultReceiver;
    private PopupWindow mPayPop; //支付PopupWindow
    private ImageView img_yue;
    private EditText payPwdEdt; //支付密码

    /**
     * 支付结果，toString() 返回结果码
     */
    private enum PayResult {
        FAILURE(0),
        SUCCESS(1),
        CANCEL(2),
        INVALID(3);
        private int nCode;

        private PayResult(int _nCode) {
            this.nCode = _nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(nCode);
        }
    }

    //支付方式
    private static final String PAY_ALI = "2"; //支付宝支付
    /**
     * Codes compared in paySdk against the normalized pay_source; PAY_BALANCE instead is matched
     * against a list item's id.
     */
    private static final String PAY_ALI_QUICK = "3"; //支付宝快捷支付
    private static final String PAY_UNION = "1";//银联支付
    private static final String PAY_CYBER = "8";//网银在线
    private static final String PAY_ABC = "12";//农业银行
    private static final String PAY_CBC = "7";  //建行支付
    private static final String PAY_WEIXIN = "6";   //微信支付
    private static final String PAY_WEIXIN_TENPAY = "15";   //微信扫码支付
    private static final String PAY_CEB = "11"; //光大
    private static final String PAY_SZB = "10";//苏州银行支付
    private static final String PAY_BALANCE = "99"; //余额支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_activity);

        //导航条
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setTitleText("云平台支付");
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View v) {
                cancelPayOwn();
            }

            @Override
            public void onRightClicked(CommonTitle title, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle title, View v) {

            }
        });
        setTitleView(mCommonTitle);

        // Read before getBankData runs, since that request depends on it.
        pay_sn = getIntent().getStringExtra("pay_sn");
        initView();
        initPopupWindow();

        getBankData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying a non-empty CCBPARAM extra asks the user to confirm the outcome
        // manually.
        if (!TextUtils.isEmpty(intent.getStringExtra("CCBPARAM"))) {
            payResultConfirmDialog();
        }
    }

    private void initView() {
        mListView = (ListView) getContentView().findViewById(R.id.listview);
        mAdapter = new NewPayListAdapter(getContext(), mList, R.layout.pay_listitem);
        mListView.setAdapter(mAdapter);

        img_yue = (ImageView) getContentView().findViewById(R.id.img_yue);
        text_order_title = (TextView) getContentView().findViewById(R.id.text_order_title);
        text_money_sum = (TextView) getContentView().findViewById(R.id.text_money_sum);
        text_coupon_amount = (TextView) getContentView().findViewById(R.id.text_coupon_amount);
        payBtn = (Button) getContentView().findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is selected yet, for example before the list loads.
                if (mAdapter.select < 0) {
                    return;
                }
                // Disabled while a request runs to block repeated taps; every branch below
                // re-enables it.
                payBtn.setEnabled(false);

                // Balance payment needs the password popup rather than a server request, so the
                // button is re-enabled at once.
                if (TextUtils.equals(mList.get(mAdapter.select).id, PAY_BALANCE)) {
                    //显示密码输入框
                    if (mPayPop != null) {
                        mPayPop.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        if (payPwdEdt != null) {
                            payPwdEdt.setText("");
                        }
                    }
                    payBtn.setEnabled(true);
                } else {
                    showDialog();
                    // Only an "sdk" open_type leads to an external payment handler; any other
                    // value just ends the request.
                    PayService.payPurchase(TAG, mOrderInfo.pay_sn, mList.get(mAdapter.select).id, new CallBack<Purchase>() {
                        @Override
                        public void onSuccess(Purchase data) {
                            if ("sdk".equalsIgnoreCase(data.open_type)) {
                                paySdk(data);
                            }

                            payBtn.setEnabled(true);

                            dismissDialog();
                        }

                        @Override
                        public void onFailure(ErrorMsg msg) {
                            payBtn.setEnabled(true);
                            showToast(msg.msg);
                            dismissDialog();
                        }
                    });
                }
            }
        });
        // Gives the adapter the header title and icon views.
        mAdapter.text_order_title = text_order_title;
        mAdapter.img_yue = img_yue;

        payResultReceiver = new PayResultReceiver();
        IntentFilter intfiter = new IntentFilter();
        intfiter.addAction(PAY_RESULT_RECEIVER_RESULT);
        // Not exported, so only broadcasts from this app reach it; unregistered in onDestroy.
        ContextCompat.registerReceiver(this, payResultReceiver, intfiter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void getBankData() {
        showDialog();
        PayService.getBankData(TAG, pay_sn, new CallBack<CouponResult>() {
            @Override
            public void onSuccess(CouponResult data) {
                // time_left is in seconds; multiplying by 1000L in long arithmetic gives
                // milliseconds without int overflow.
                startCount(data.order_info.time_left * 1000L);
                mOrderInfo = data.order_info;
                mList.addAll(data.pay_list);

                if (!mList.isEmpty()) {
                    // The first method is preselected so the pay button works without a tap.
                    mAdapter.select = 0;
                    mList.get(0).selected = true;

                    // Avoids doubling the word: a name already containing "支付" is shown as "使用" +
                    // name, while "余额" becomes "使用余额支付".
                    if (mList.get(0).bank_name.contains("支付")) {
                        text_order_title.setText("使用" + mList.get(0).bank_name);
                    } else {
                        text_order_title.setText("使用" + mList.get(0).bank_name + "支付");
                    }

                    ImageUtil.getInstance().displayImage(getContext(), img_yue, mList.get(0).ico_url);
                }
                mAdapter.notifyDataSetChanged();

                double coupon_amount = 0.0;
                try {
                    // total_amount is an integer count of cents; a non-integer or null value
                    // leaves 0. For "12345" the screen shows 123.45.
                    coupon_amount = Integer.parseInt(mOrderInfo.total_amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                text_coupon_amount.setText(getDoubleText(coupon_amount / 100) + "元");
                text_money_sum.setText(getDoubleText(coupon_amount / 100) + "");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                showToast(msg.msg);
                dismissDialog();
            }
        });
    }

    //格式化数据
    private String getDoubleText(double value) {
        // Always two decimals with at least one integer digit: 5 gives "5.00", 0.5 gives "0.50".
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(value);
    }

    /**
     * Uses the intent's pay_sn and the loaded total_amount; success closes the screen with a
     * success result, failure reports FAILURE but keeps the screen open.
     */
    private void payBalance(final String pay_Sn, String password) {
        showDialog();
        PayService.consume(TAG, mOrderInfo.total_amount, pay_Sn, password, new CallBack<Purchase>() {
            @Override
            public void onSuccess(Purchase data) {
                showToast("支付成功！");
                dismissDialog();
                Intent intent = new Intent();
                intent.putExtra("pay_result", "success");
                onPayFinished(PayResult.SUCCESS);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                showToast(msg.msg);
                onPayFinished(PayResult.FAILURE);
                dismissDialog();
            }
        });
    }

    /**
     * Routes by pay_source; unmatched codes do nothing.
     */
    public void paySdk(Purchase data) {
        if (!TextUtils.isEmpty(data.pay_source)) {
            String payType = data.pay_source;
            if (payType.length() > 6) {
                // For values longer than six characters, the first six are dropped and leading
                // zeros stripped, so "xxxxxx0006" yields "6" and goes to the WeChat handler.
                payType = payType.substring(6).replaceFirst("^0+", "");
            }
            switch (payType) {
                case PAY_ALI:
                case PAY_ALI_QUICK:
                    dispatchToPayali(data);
                    break;
                case PAY_WEIXIN:
                case PAY_WEIXIN_TENPAY:

                    dispatchToPayweixin(data);
                    break;
            }
        }
    }

    public void dispatchToPayali(Purchase data) {
        try {
            // created_data is URL-encoded so it survives as one query parameter.
            String url = "native://payali/?act=index&data=" + URLEncoder.encode(data.created_data, "utf-8");
            Dispatcher.dispatch(url, getContext(),
                    new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> map, Context context) {
                            // A dialog appears only when the handler returns both keys; confirming
                            // it passes the state to payResult.
                            if (map.containsKey("state") && map.containsKey("messageStr")) {
                                payResultDialog((String) map.get("state"), (String) map.get("messageStr"));
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void dispatchToPayweixin(Purchase data) {
        Gson gson = new GsonBuilder().create();
        try {
            // wx_data is serialized to JSON and passed as the hexadecimal digits of its UTF-8
            // bytes; the positive sign flag keeps bytes from being read as negative.
            String url = "native://payweixin/?act=index&data=" + new java.math.BigInteger(1, gson.toJson(data.wx_data).getBytes("utf-8")).toString(16);
            Dispatcher.dispatch(url, getContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付结果
     *
     * @param result
     */
    private void payResult(String result) {
        Intent intent = new Intent();
        if ("success".equalsIgnoreCase(result)) {
            intent.putExtra("pay_result", "success");
            onPayFinished(PayResult.SUCCESS);
        } else if ("fail".equalsIgnoreCase(result)) {
            intent.putExtra("pay_result", "fail");
            onPayFinished(PayResult.FAILURE);
        } else if ("cancel".equalsIgnoreCase(result)) {
            intent.putExtra("pay_result", "cancel");
            onPayFinished(PayResult.CANCEL);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void payResultDialog(final String state, final String messageStr) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(messageStr);
        // Not cancelable, so the user must press the button that reports the result.
        builder.setCancelable(false);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        payResult(state);
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used when the outcome isn't known, letting the user declare success or failure; both buttons
     * finish the screen.
     */
    private void payResultConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您是否已支付成功？");
        builder.setCancelable(false);
        builder.setPositiveButton("支付成功",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("pay_result", "success");
                        onPayFinished(PayResult.SUCCESS);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        builder.setNegativeButton("支付失败",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("pay_result", "fail");
                        onPayFinished(PayResult.FAILURE);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 支付流程结束的回调
     */
    private void onPayFinished(PayResult result) {
        // The launcher may pass a callBackId; with none, or an empty one, nothing is reported.
        String callbackId = getIntent().getStringExtra("callBackId");
        if (callbackId == null || callbackId.equals("")) {
            return;
        }
        Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callbackId);
        if (callBack != null && result != null) {
            HashMap<String, Object> map = new HashMap<>();
            // Sends the enum's code string, e.g. "1" for SUCCESS.
            map.put("response", result.toString() + "");
            callBack.onBack(map, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from reaching views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    /**
     * Cancels any earlier timer so only one countdown updates the title.
     */
    private void startCount(long diffss) {
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms although the title shows at most seconds.
        timer = new CountDownTimer(diffss, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                long ss = 1000;
                long mi = ss * 60;
                long hh = mi * 60;
                long dd = hh * 24;

                // Splits the remaining time into units: 3,723,500 ms gives 0 days, 1 hour, 2
                // minutes, 3 seconds, and the title shows "01小时".
                long day = millisUntilFinished / dd;
                long hour = (millisUntilFinished - day * dd) / hh;
                long minute = (millisUntilFinished - day * dd - hour * hh) / mi;
                long second = (millisUntilFinished - day * dd - hour * hh - minute * mi) / ss;
                long millisecond = millisUntilFinished - day * dd - hour * hh - minute * mi - second * ss;

                String strDay = day < 10 ? "0" + day : "" + day; //天
                String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
                String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
                String strSecond = second < 10 ? "0" + second : "" + second;//秒
                String strMilliSecond = millisecond < 10 ? "0" + millisecond : "" + millisecond;//毫秒
                strMilliSecond = millisecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;//毫秒
                if (day > 0) {
                    mCommonTitle.setRightText(strDay + "天");
                } else if (hour > 0) {
                    mCommonTitle.setRightText(strHour + "小时");
                } else {
                    // Under an hour the title shows minutes and seconds: 125,000 ms gives "02:05".
                    mCommonTitle.setRightText(strMinute + ":" + strSecond);
                }
            }

            @Override
            public void onFinish() {
                mCommonTitle.setRightText("00:00");
                // Once time runs out the main button stays disabled with a timeout label.
                payBtn.setText("已超时");
                payBtn.setEnabled(false);
            }
        };
        timer.start();
    }

    /**
     * 初始化密码输入popupWindow
     */
    private void initPopupWindow() {
        // Builds the balance-password popup once; the pay button shows it again for each balance
        // payment.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pay_password_layout, null);
        payPwdEdt = (EditText) contentView.findViewById(R.id.paypwd_edt);
        // This local button is the popup's confirm button and shadows the payBtn field.
        Button payBtn = (Button) contentView.findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayPop != null && mPayPop.isShowing()) {
                    mPayPop.dismiss();
                }
                // The trimmed password is sent with the order serial.
                payBalance(pay_sn, payPwdEdt.getText().toString().trim());
            }
        });

        // PopupWindow浮动布局
        mPayPop = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPayPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPayPop.setBackgroundDrawable(new BitmapDrawable());
        mPayPop.setAnimationStyle(R.style.PayPopupAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and treated like the title's left button, as a cancellation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPayOwn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports CANCEL to the caller and still returns RESULT_OK, with the outcome in the pay_result
     * extra.
     */
    private void cancelPayOwn() {
        Intent intent = new Intent();
        intent.putExtra("pay_result", "cancel");
        onPayFinished(PayResult.CANCEL);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Action shared with the broadcasts this activity listens for.
     */
    public static final String PAY_RESULT_RECEIVER_RESULT = "PAY_RESULT_RECEIVER_RESULT";//支付回调之后的action

    /**
     * 注册支付回调
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && !"".equals(action)) {
                if (action.equals(PAY_RESULT_RECEIVER_RESULT)) {
                    String type = intent.getStringExtra("type");
                    // WeChat and Suzhou Bank broadcasts carry their own pay_result; any other
                    // type, or none, falls back to asking the user.
                    if ("weixin".equals(type) || "suzhoubank".equals(type)) {
                        // 微信、苏州银行的类型
                        payResult(intent.getStringExtra("pay_result"));
                    } else {
                        payResultConfirmDialog();
                    }
                }
            }
        }
    }
}
