/*
 * Full-screen popup that shows a credit event text and a credit amount, inflated once in the
 * constructor. backgroundAlpha changes the owning activity's window alpha, and dismissal sets it
 * back to 1.
 */
package com.synero.module.library.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.R;

public class CreditEventPopWindow extends PopupWindow {
    private String creditEvent;
    private String creditNum;
    private Activity mActivity;

    public CreditEventPopWindow(Context mContext,String creditEvent,String creditNum) {
        super(mContext);
        // The context must be an Activity, since any other context throws ClassCastException here.
        // backgroundAlpha depends on this activity's window.
        mActivity = (Activity) mContext;
        this.creditEvent = creditEvent;
        this.creditNum = creditNum;
        initView(mContext);
    }


    private void initView(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root layout params from the XML are ignored and the
        // popup's size comes from setWidth and setHeight below.
        View conentView = inflater.inflate(R.layout.credit_event_layout , null);
        TextView tvEvent = conentView.findViewById(R.id.tvEvent);
        TextView tvCredit = conentView.findViewById(R.id.tvCredit);
        tvEvent.setText(creditEvent);
        tvCredit.setText(creditNum);

        this.setContentView(conentView);
        //设置宽度
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置高度
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        //设置背景色
        this.setBackgroundDrawable(new BitmapDrawable());

        // Focusable so the popup receives key events such as back.
        this.setFocusable(true);
        this.setTouchable(true);
        //监听事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //将View设置为原来的透明度
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // FLAG_DIM_BEHIND is added on every call, including the restore to 1f on dismiss, and is
        // not cleared here.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
