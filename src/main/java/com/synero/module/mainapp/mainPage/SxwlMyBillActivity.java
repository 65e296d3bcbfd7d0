/*
 * Shows the signed-in user's bills as a list that loads more pages as the user scrolls, with a
 * popup grid that restarts the list from page one. onCreate builds the title bar and footer, then
 * findView wires the views, popup and adapter, and initview starts the first request; this order
 * matters because getBillList touches the list view and adapter that findView creates. getBillList
 * asks BillApi for one page and rewrites each bill for display. It turns the amount from
 * hundredths into a signed two-decimal string and the creation timestamp, in seconds, into a month
 * header, a day label and a time label. mPagination holds the shared list, the next page number
 * and the end flag.
 */
package com.synero.module.mainapp.mainPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.raltetix.news.shuqianrb.R;
import com.synero.module.framework.bean.ListData;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.mainapp.adapter.SxwBillAdapter;
import com.synero.module.mainapp.bean.SxwBillBean;
import com.synero.module.mainapp.http.BillApi;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshListView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SxwlMyBillActivity extends BaseWiseActivity {
    private PullToRefreshListView pullToRefreshListView;
    private ListView mListView;
    private SxwBillAdapter mAdapter;
    private CommonTitle mCommonTitle;
    private PopupWindow m_pwSelectors;
    private GridView m_gvGridView; // pop列表
    private View mFootView;

    private HttpPersonalService service = new HttpPersonalService();

    /**
     * Its list object is handed straight to the adapter in findView, so bills added here appear
     * once notifyDataSetChanged runs; page and end steer viewLoadMore.
     */
    private Pagination<SxwBillBean> mPagination = new Pagination<>();
    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before findView, which inflates the popup and builds the adapter with this
        // context.
        mContext = this;
        setContentView(R.layout.personal_mybill_activity);

        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // The label stays "收起" while the popup is open; the dismiss listener set in
                // findView switches it back to "分类".
                mCommonTitle.setRightText("收起");
                showPopup();
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        mCommonTitle.setTitleText("我的账单");
        setTitleView(mCommonTitle);
        // Inflated before findView because findView attaches this footer to the list before
        // setting the adapter.
        mFootView = LayoutInflater.from(this).inflate(R.layout.personal_more_footer, null);
        findView();
        initview();
    }

    private void initview() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A footer added with addFooterView(view) has null item data, so a tap on the
                // loading footer yields null and is ignored.
                SxwBillBean billBean = (SxwBillBean) parent.getItemAtPosition(position);
                if (null != billBean) {
                    Intent intent = new Intent(SxwlMyBillActivity.this,PersonalSxwBillDetailActivity.class);
                    intent.putExtra("billBean", billBean);
                    startActivity(intent);
                }
            }
        });

        //进来默认加载第一页
        getBillList(1);
    }

    /**
     * Requests one page with the fixed extra arguments 20 and 3 on a new thread, then handles the
     * result on the main thread. On success the page counter advances; on error it does not, so
     * the next viewLoadMore asks for the same page again.
     */
    private void getBillList(final int page) {
        HttpFactory.INSTANCE.getService(BillApi.class)
                .getorderlist( page,20, 3).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListData<SxwBillBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ListData<SxwBillBean> orderlist) {
                        // With no pages the empty view is shown. Once the requested page reaches
                        // total_page, paging is marked ended and the footer removed. For example,
                        // with total_page 3, loading page 3 stops further loads.
                        if (orderlist.total_page == 0) {
                            pullToRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(com.synero.module.pay.R.layout.common_empty, null)) ;
                        } else if(page >= orderlist.total_page){
                            mPagination.end();
                            mListView.removeFooterView(mFootView);
                        }
                        //账单头部日期栏
                        String currentYear = getYear();
                        String currentMonth = getYearMonth();
                        String currentToday = getToday();
                        String yesterdayDate = getYestoryDate();
                        if (orderlist.getList()!=null){
                            for(int i=0;i<orderlist.getList().size();i++){
                                SxwBillBean billBean = orderlist.getList().get(i);
                                try {
                                    //账单金额
                                    if (billBean.pay_amount != null){
                                        // The server amount is in hundredths: "1234" becomes
                                        // "12.34" and "-500" becomes "-5.00"; a missing amount
                                        // becomes "0.00".
                                        billBean.pay_amount = new DecimalFormat("#0.00")
                                                .format(Double.parseDouble(billBean.pay_amount)/100);
                                    }else {
                                        billBean.pay_amount = "0.00";
                                    }
                                    // Amounts without a sign are shown as spending, so "12.34"
                                    // becomes "-12.34", while "-5.00" is left unchanged.
                                    if (!billBean.pay_amount.startsWith("-") && !billBean.pay_amount.startsWith("+")){
                                        billBean.pay_amount="-"+billBean.pay_amount;
                                    }
                                    // created_at is a seconds timestamp; the default time label is
                                    // HH:mm and is replaced below for bills older than yesterday.
                                    billBean.time = getTime(Long.parseLong(billBean.getCreated_at()));
                                    String currentCreateTime = formatDate(Long.parseLong(billBean.getCreated_at()));
                                    // The date is yyyy-MM-dd, so matching the current yyyy-MM
                                    // tells whether the bill falls in this month.
                                    if(currentCreateTime.contains(currentMonth)){
                                        billBean.headtitle="本月账单";
                                    }else {
                                        // For an earlier month of this year, the "yyyy-" prefix is
                                        // removed, leaving "MM账单". A bill from another year keeps
                                        // "yyyy-MM", because its year does not match currentYear.
                                        String replace = getYearMonth(Long.parseLong(billBean.getCreated_at())).replace(currentYear + "-", "");
                                        billBean.headtitle = replace+"账单";
                                    }
                                    //显示逻辑 |月日| 星期| 时间
                                    if (currentCreateTime.contains(currentToday)) {
                                        //当天
                                        billBean.day = "今天";
                                    } else if (currentCreateTime.contains(yesterdayDate)) {
                                        billBean.day = "昨天";
                                    } else {
                                        // Older bills show the weekday as the day label and MM-dd
                                        // instead of the clock time.
                                        billBean.day = getWeek(Long.parseLong(billBean.getCreated_at()));
                                        billBean.time = getMonthToday(Long.parseLong(billBean.getCreated_at()));
                                    }
                                } catch (Exception e) {
                                    // A non-numeric amount or timestamp lands here and leaves the
                                    // fields set so far. The bean is still added below, so one bad
                                    // record does not drop the rest of the page.
                                    e.printStackTrace();
                                }
                                mPagination.add(billBean);
                            }
                        }
                        // The page number is advanced only after the rows are added. Both
                        // completion calls stop the loading indicator, whichever mode started it.
                        mAdapter.notifyDataSetChanged();
                        mPagination.pageAdd();
                        pullToRefreshListView.onLoadingMoreComplete();
                        pullToRefreshListView.onRefreshComplete();
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        pullToRefreshListView.onLoadingMoreComplete();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    private void findView() {
        // The popup content is built from its own layout, and only the grid inside it is wired.
        View popview = LayoutInflater.from(mContext).inflate(R.layout.personal_popup, null);
        RelativeLayout popwlayout = (RelativeLayout) popview.findViewById(R.id.popupLayout);
        m_gvGridView = (GridView) popview.findViewById(R.id.popupLayout_gv);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.bill_more_list);
        mListView = pullToRefreshListView.getRefreshableView();
        // Pull-down refresh is off, so new requests come only from reaching the last item or from
        // the popup grid.
        pullToRefreshListView.setPullToRefreshEnabled(false);
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        m_gvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting any grid cell restarts from page one. The footer is removed and then
                // re-added so the list holds exactly one footer, including after paging had ended
                // and removed it.
                mPagination.clear();
                mPagination.reset();
                mListView.removeFooterView(mFootView);
                mListView.addFooterView(mFootView);
                // Clears an empty view left from a previous zero-page result before reloading.
                mListView.setEmptyView(null);
                getBillList(1);
                m_pwSelectors.dismiss();
            }
        });
        // The third argument makes the popup focusable, so it takes touches and the back key until
        // it is dismissed.
        m_pwSelectors = new PopupWindow(popwlayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        m_pwSelectors.setAnimationStyle(0);
        m_pwSelectors.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCommonTitle.setRightText("分类");
            }
        });
        // 需要设置一下此参数，点击外边可消失
        m_pwSelectors.setBackgroundDrawable(new BitmapDrawable());
        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        mListView.addFooterView(mFootView);
        mAdapter = new SxwBillAdapter(mContext, mPagination.list);
        mListView.setAdapter(mAdapter);
    }

    private void showPopup() {
        // Drops the popup directly below the title bar with no offset.
        m_pwSelectors.showAsDropDown(mCommonTitle, 0, 0);
    }


    @Override
    public void viewRefresh() {
        // Reloads from whatever page number reset leaves in mPagination.page.
        mPagination.reset();
        getBillList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Skips the request once getBillList has marked the last page loaded, so repeated
        // last-item callbacks do not fetch past the end.
        if (!mPagination.end)
            getBillList(mPagination.page);
    }

    public static long getUnixStamp(){
        // The current time in whole seconds, the same unit the bill timestamps use.
        return System.currentTimeMillis()/1000;
    }

    /**
     * 获得昨天日期
     */
    public static String getYestoryDate() {
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls back across month and year boundaries, so the first day of a month
        // gives the last day of the previous month.
        cal.add(Calendar.DATE, -1);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = format1.format(cal.getTime());
        return endDate;
    }

    /**
     * 获得前天日期
     */
    public static String getBeforeYestoryDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -2);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = format1.format(cal.getTime());
        return endDate;
    }

    /**
     * 获得今天日期
     */
    public static String getTodayDate() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = format1.format(new Date());
        return endDate;
    }

    /**
     * 时间戳转正常日期格式
     */
    public static String timeStampToStr(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp helpers below all take seconds and multiply by 1000 for Date's
        // milliseconds, and all format in the device's default time zone.
        String res = format.format(new Date(time*1000));
        return res;
    }

    /**
     * 时间戳转正常日期格式
     */
    public static String formatDate(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String res = format.format(new Date(time*1000));
        return res;
    }

    /**
     * 时间戳转时分格式
     */
    public static String getTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String res = format.format(new Date(time*1000));
        return res;
    }

    /**
     * 获得今天日期
     */
    public static String getToday() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = format1.format(new Date(System.currentTimeMillis()));
        return endDate;
    }

    /**
     * Used for bills older than yesterday, for example "03-15".
     */
    public static String getMonthToday(long time) {
        SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
        String endDate = format1.format(new Date(time*1000));
        return endDate;
    }
    /**
     * 获得当前年
     */
    public static String getYear() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
        String endDate = format1.format(new Date(System.currentTimeMillis()));
        return endDate;
    }

    /**
     * 获得当前月份
     */
    public static String getYearMonth() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
        String endDate = format1.format(new Date(System.currentTimeMillis()));
        return endDate;
    }

    /**
     * 时间戳转年月格式
     */
    public static String getYearMonth(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String res = format.format(new Date(time*1000));
        return res;
    }


    /**
     * Picks a relative label from the seconds elapsed. For example, 7200 seconds gives "2小时前", and
     * 100 days (8,640,000 seconds) gives 100/30 = "3个月前". Months count as 30 days and years as 360
     * days. A future time gives a negative difference, which falls through to "刚刚".
     */
    public static String convertTimeToFormat(long time) {
        String format;
        long currentTime = System.currentTimeMillis()/1000;
        long difference = currentTime - time;

        if (difference < 60 && difference >= 0) {
            format = "刚刚";
        } else if (difference >= 60 && difference < 60 * 60) {
            format = difference / 60 + "分钟前";
        } else if (difference >= 60 * 60 && difference < 60 * 60 * 24) {
            format = difference / 60 / 60 + "小时前";
        } else if (difference >= 60 * 60 * 24 && difference < 60 * 60 * 24 * 30) {
            format = difference / 60 / 60 / 24 + "天前";
        } else if (difference >= 60 * 60 * 24 * 30 && difference < 60 * 60 * 24 * 30 * 12) {
            format = difference / 60 / 60 / 24 / 30 + "个月前";
        } else if (difference >= 60 * 60 * 24 * 30 * 12) {
            format = difference / 60 / 60 / 24 / 30 / 12 + "年前";
        } else {
            format = "刚刚";
        }
        return format;
    }

    /**
     * Returns whole minutes elapsed as a string, so 600 seconds ago gives "10".
     */
    public static String timeStampToFormat(long time){
        long currentTime = System.currentTimeMillis()/1000;
        return ""+(currentTime-time)/60;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value matches one
     * label.
     */
    private static String getWeek(long time){
        String Week = "";
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time*1000));
        int wek=c.get(Calendar.DAY_OF_WEEK);
        if (wek == 1) {
            Week += "周日";
        }
        if (wek == 2) {
            Week += "周一";
        }
        if (wek == 3) {
            Week += "周二";
        }
        if (wek == 4) {
            Week += "周三";
        }
        if (wek == 5) {
            Week += "周四";
        }
        if (wek == 6) {
            Week += "周五";
        }
        if (wek == 7) {
            Week += "周六";
        }
        return Week;
    }
}
