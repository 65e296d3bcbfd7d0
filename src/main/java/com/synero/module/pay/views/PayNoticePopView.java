/*
 * Shows a centered popup with cancel and pay buttons; each dismisses it and broadcasts the
 * PAY_RESULT_RECEIVER_RESULT action with a pay_result of "cancel" or "success". No type extra is
 * set, so PayActivity's receiver answers these with its confirmation dialog.
 */
package com.synero.module.pay.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.synero.module.pay.R;

public class PayNoticePopView extends CenterPopupView {
    /**
     * Kept from the constructor to send the broadcasts.
     */
    private Context mContext;
    private TextView tvCancel, tvPay;
    /**
     * Same action string as PayActivity's constant, which is what links the two.
     */
    public static final String PAY_RESULT_RECEIVER_RESULT = "PAY_RESULT_RECEIVER_RESULT";//支付回调之后的action

    public PayNoticePopView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pay_notice_popview;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tvCancel);
        tvPay = findViewById(R.id.tvPay);

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(PAY_RESULT_RECEIVER_RESULT);
                intent.putExtra("pay_result", "cancel");
                mContext.sendBroadcast(intent);
            }
        });

        tvPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(PAY_RESULT_RECEIVER_RESULT);
                intent.putExtra("pay_result", "success");
                mContext.sendBroadcast(intent);
            }
        });

    }

}
