/*
 * Shows one credit-mall item, looked up by the "goods_id" extra, and lets the user exchange
 * credits for it. onCreate reads the id and binds the views, then requests the detail. On success,
 * resetView fills the image carousel and text fields and caches the stock and the unit credit
 * price. The quantity popup later uses these two values to bound the count and compute the total.
 * Confirming the popup asks once more in an alert, then posts the exchange. Success offers to open
 * the order detail screen with the returned order id.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGoodsAdapter;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalCreditMallGoodsDetailActivity extends BaseWiseActivity {


    /**
     * The back icon and the exchange button; the button is enabled when the detail loads and
     * disabled when the load fails.
     */
    private ImageView iv_back;
    private Button btn_exchange;

    private AutoScrollViewPager atoVpg;
    private CreditMallGoodsAdapter imagePagerAdapter;
    private String goods_name = "";
    private String goods_ID = "";
    /**
     * Number of carousel images, used to turn pager positions into 1-based indexes; zero until the
     * detail has loaded.
     */
    private int picSize = 0;
    /**
     * Parsed stock, which is the upper bound for the popup quantity; stays 0 before loading and
     * when the stock or the price can't be parsed.
     */
    private int stockNumber = 0;
    /**
     * Credits per unit, multiplied by the chosen quantity to get the total shown in the popup.
     */
    private int credit_price = 0;

    private TextView tv_num_pic;
    private TextView tv_title;
    private TextView tv_1_1;
    private TextView tv_1_2;
    private TextView tv_1_4;
    private TextView tv_1_5;

    private TextView tv_goods_note;
    private TextView tv_duihuan_note;
    private TextView tv_mianze;

    /**
     * Popup views, assigned again on every showNumberPop call, so they always point at the most
     * recently built popup.
     */
    private TextView tv_pop_1_2;
    private TextView tv_pop_21;
    private TextView tv_pop_22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_goods_detail);
        setTitleView("");
        hideHeader();
        // Must run before getHttpData, because the request sends goods_ID.
        getIntentData();
        // Must run before getHttpData, because the response callbacks write to btn_exchange and
        // the bound text views.
        initView();
        getHttpData();
    }

    private void getIntentData() {
        goods_ID = getIntent().getStringExtra("goods_id");
    }


    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });

        btn_exchange = findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If tapped before the detail loads, stockNumber is 0, so the popup starts at 0,
                // plus is ignored and confirming is refused.
                showNumberPop();
            }
        });

        atoVpg = findViewById(R.id.ato_vpg);
        tv_num_pic = findViewById(R.id.tv_num_pic);

        tv_title = findViewById(R.id.tv_title);
        tv_1_1 = findViewById(R.id.tv_1_1);
        tv_1_2 = findViewById(R.id.tv_1_2);
        tv_1_4 = findViewById(R.id.tv_1_4);
        tv_1_5 = findViewById(R.id.tv_1_5);

        tv_goods_note = findViewById(R.id.tv_goods_note);
        tv_duihuan_note = findViewById(R.id.tv_duihuan_note);
        tv_mianze = findViewById(R.id.tv_mianze);
    }


    /**
     * Applies a loaded detail to the screen and caches the values the quantity popup depends on.
     */
    private void resetView(CreditMallGoodsDetailBean result){
        goods_name = result.getGoods_name();

        imagePagerAdapter = new CreditMallGoodsAdapter(getContext(),result.getImgs());

        picSize = result.getImgs().size();
        // A single image turns off infinite looping and hides the counter; otherwise the counter
        // starts at "1/n".
        if(result.getImgs().size()==1){
            imagePagerAdapter.setInfiniteLoop(false);
            tv_num_pic.setVisibility(View.GONE);
        }else{
            imagePagerAdapter.setInfiniteLoop(true);
            tv_num_pic.setVisibility(View.VISIBLE);
            tv_num_pic.setText("1/"+picSize);
        }

        atoVpg.setAdapter(imagePagerAdapter);
        atoVpg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(picSize>0){
                    // With infinite looping the pager position can run past the image count, so
                    // the modulo maps it back. With 3 images, position 7 gives 7%3+1 = 2, shown as
                    // "2/3". The picSize check prevents a division by zero.
                    int j = i%picSize +1;
                    tv_num_pic.setText(j+"/"+picSize);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Auto-scroll period in milliseconds.
        atoVpg.setInterval(5000);
        atoVpg.setBorderAnimation(false);
        // Auto-scroll starts only when there is more than one image to cycle through.
        if(result.getImgs().size()>1){
            atoVpg.startAutoScroll();
        }

        tv_title.setText(result.getGoods_name());
        tv_1_1.setText(result.getCredit_price());
        tv_1_2.setText(PersonalConstant.CreditName);
        tv_1_4.setText(result.getMarket_price()+"");
        // Shows the raw stock string after a fixed label; the numeric copy is parsed below.
        tv_1_5.setText("库存"+result.getStock());

        // Both values are parsed in one block, so if either fails both reset to 0. With stock "5"
        // and price "abc", stockNumber is first set to 5 and then cleared, which leaves the popup
        // unable to go above 0.
        try {
            stockNumber = Integer.valueOf(result.getStock());
            credit_price = Integer.valueOf(result.getCredit_price());
        }catch (Exception e){
            stockNumber = 0;
            credit_price = 0;
        }

        tv_goods_note.setText(result.getDescription());
        tv_duihuan_note.setText(result.getLingqu_note());
        tv_mianze.setText(result.getMianze_note());
    }


    private void getHttpData() {
        showDialog();
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can touch views.
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallGoodsDetail(goods_ID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallGoodsDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallGoodsDetailBean result) {
                        dismissDialog();
                        btn_exchange.setEnabled(true);
                        resetView(result);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        btn_exchange.setEnabled(false);
                    }
                });
    }

    /**
     * Builds a new full-screen, focusable popup on each call. The chosen quantity lives only in
     * the text of tv_pop_1_2, which each handler reads back.
     */
    private void showNumberPop() {
        final View view = LayoutInflater.from(this).inflate(R.layout.personal_credit_goods_detail_show_pop, null);

        final PopupWindow mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);

        tv_pop_1_2 = view.findViewById(R.id.tv_pop_1_2);
        // The quantity starts at 1 when anything is in stock, otherwise at 0.
        if(stockNumber>0){
            tv_pop_1_2.setText("1");
        }else{
            tv_pop_1_2.setText("0");
        }

        tv_pop_21 = view.findViewById(R.id.tv_pop_21);
        tv_pop_21.setText("花费"+PersonalConstant.CreditName);
        tv_pop_22 = view.findViewById(R.id.tv_pop_22);
        // Initial total; with stock 5 and price 200 this shows quantity "1" and total "200".
        int i = Integer.valueOf(tv_pop_1_2.getText().toString());

        tv_pop_22.setText((i*credit_price)+"");

        view.findViewById(R.id.iv_pop_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus button: lowers the quantity and the total together, stopping at 0.
                int i = Integer.valueOf(tv_pop_1_2.getText().toString());
                if(i>0){
                    tv_pop_1_2.setText((i-1)+"");
                    tv_pop_22.setText(((i-1)*credit_price)+"");
                }
            }
        });

        view.findViewById(R.id.iv_pop_1_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = Integer.valueOf(tv_pop_1_2.getText().toString());
                // Plus button: bounded by stockNumber. With stock 2 the count goes from 1 to 2,
                // and further taps are ignored.
                if(i<stockNumber){
                    tv_pop_1_2.setText((i+1)+"");
                    tv_pop_22.setText(((i+1)*credit_price)+"");
                }
            }
        });

        view.findViewById(R.id.tv_pop_31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_pop_32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero quantity is refused with a toast, and the popup stays open.
                if("0".equals(tv_pop_1_2.getText().toString())){
                    showToast("请选择数量");
                    return;
                }

                mShowDialog.dismiss();
                // The total is captured before the popup closes so it can go into the alert text.
                final String s = tv_pop_22.getText().toString();
                DialogHelper.showAlert(getActivity(), "确认使用"+s+PersonalConstant.CreditName+"兑换商品", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // The quantity text is read when the user confirms; the popup is already
                        // dismissed, so it can no longer change.
                        postHttpExchangeData(tv_pop_1_2.getText().toString());
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });


        // Anchored to the bottom of the activity's content view.
        mShowDialog.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the exchange for the current goods_ID with the quantity as a string; a loading dialog
     * covers the request.
     */
    private void postHttpExchangeData(String goods_num){
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).postCreditMallExchange(goods_ID,goods_num)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallExchangeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final CreditMallExchangeBean result) {
                        dismissDialog();
                        // On success, an alert offers to view the order, and confirming opens the
                        // order detail with the returned order_id; cancelling does nothing.
                        new XPopup.Builder(ActivityUtils.getTopActivity())
                                .asConfirm("提示", "兑换成功", "", "查看订单",
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                Intent intent = new Intent(getActivity(),PersonalCreditMallOrderDetailActivity.class);
                                                intent.putExtra("order_id",result.getOrder_id());
                                                startActivity(intent);
                                            }
                                        }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, true)
                                .show();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

}
