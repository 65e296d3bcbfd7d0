/*
 * Shows one exchange order, looked up by the "order_id" extra. The screen fills in after the
 * detail request succeeds and shows the claim status, goods summary and image, exchange code,
 * order number, quantity, creation time and a disclaimer. Tapping the goods area opens the goods
 * detail screen when the order carries a goods id.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalCreditMallOrderDetailActivity extends BaseWiseActivity {

    private TextView tv_get;
    private TextView tv_get_shuoming;

    private TextView tv_title;

    private ImageView iv_1;
    private TextView tv_1_1;
    private TextView tv_1_2;
    private TextView tv_1_4;

    private TextView tv_duihuanma;

    private TextView tv_2_1;
    private TextView tv_2_2;
    private TextView tv_2_3;

    private TextView tv_mianze;

    private LinearLayout ll_goods;

    /**
     * Filled from the intent; getHttpOrdersDetail sends it unchanged.
     */
    private String order_ID = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_orders_detail);
        setTitleView("兑换订单");

        // Must run before getHttpOrdersDetail, which sends order_ID, and initView must run before
        // the response arrives because resetView writes to the bound views.
        getIntentData();
        initView();
        getHttpOrdersDetail();
    }


    private void getIntentData(){
        order_ID = getIntent().getStringExtra("order_id");
    }

    private void initView() {
        tv_get = findViewById(R.id.tv_get);
        tv_get_shuoming = findViewById(R.id.tv_get_shuoming);

        tv_title = findViewById(R.id.tv_title);

        tv_1_1 = findViewById(R.id.tv_1_1);
        tv_1_2 = findViewById(R.id.tv_1_2);
        tv_1_4 = findViewById(R.id.tv_1_4);

        tv_duihuanma = findViewById(R.id.tv_duihuanma);

        tv_2_1 = findViewById(R.id.tv_2_1);
        tv_2_2 = findViewById(R.id.tv_2_2);
        tv_2_3 = findViewById(R.id.tv_2_3);

        tv_mianze = findViewById(R.id.tv_mianze);

        iv_1 = findViewById(R.id.iv_1);
        ll_goods = findViewById(R.id.ll_goods);
    }


    private void resetView(final CreditMallOrdersDetailBean result){
        // Only the string "1" counts as claimed; any other value, null included, shows the
        // unclaimed label.
        tv_get.setText(("1".equals(result.getIs_get()))?"已领取":"未领取");
        tv_get_shuoming.setText(result.getLingqu_note());
        tv_title.setText(result.getGoods_name());
        // The default drawable is passed in as the placeholder for the goods picture.
        ImageUtil.getInstance().displayImage(getContext(),iv_1,
                result.getGoods_pic(), R.drawable.m_default_4b3);

        tv_1_1.setText(result.getCredit_price());
        tv_1_2.setText(PersonalConstant.CreditName);
        tv_1_4.setText(""+result.getMarket_price());
        tv_duihuanma.setText(result.getConvert_code());

        tv_2_1.setText(result.getOrder_sn());
        tv_2_2.setText(result.getGoods_num());
        tv_2_3.setText(result.getCreated_at());
        tv_mianze.setText(result.getMianze_note());

        // The listener is attached only after the data arrives, so taps before loading do nothing.
        // An empty or null goods id is also ignored, because TextUtils.isEmpty covers both.
        ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(result.getGoods_id())){
                    Intent intent = new Intent(getActivity(),PersonalCreditMallGoodsDetailActivity.class);
                    intent.putExtra("goods_id",result.getGoods_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * On failure, only the dialog is dismissed, and the views keep their layout content.
     */
    private void getHttpOrdersDetail(){
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallOrdersDetail(order_ID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallOrdersDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallOrdersDetailBean result) {
                        dismissDialog();
                        resetView(result);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }


}
