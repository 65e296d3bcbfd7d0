/*
 * Builds a bottom popup from the caller's share fields and flags. The two public constructors
 * differ only in the kind of listener and in whether the flags come as text or as booleans, and
 * both lead into the private one, which stores the fields and wires every button. Each button
 * dismisses the popup before it acts, so the dismiss listener has already restored the window
 * alpha. Shares go through the shared UMShareUtil instance, report opens the report route through
 * Dispatcher, and every outcome passes through report(HashMap) to whichever listener is set.
 */
package com.synero.module.shortvideo.shareandreport.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.share.UMShareUtil;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.shareandreport.bean.ReportBean;
import com.synero.module.shortvideo.shareandreport.util.ShareAndReportCallBack;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Share-and-report popup (layout sv_share_report_pop): share platforms (those named in
 * share_platform, a comma list of wxsession, wxtimeline, qq, sina; all four when it is empty or
 * "all"), a collect toggle, a report button when isReport is set, and cancel.
 * Each outcome is reported with "type": share {type, platform, code "200"} once the share SDK
 * answers; collect {type, isCollect "1"/"0" = the new state}; report {type} after the report
 * screen is opened (the report screen answers the caller itself). A Dispatcher listener gets these
 * values as the JSON text "response" (the JS bridge hands it to the page), a ShareAndReportCallBack
 * gets them as its map.
 */
public class ShareAndReportPop extends PopupWindow {

    /**
     * Order matters: initPlatforms pairs entry i with ids[i], so this list and that id array must
     * stay in the same order.
     */
    private static final List<String> ALL_PLATFORMS = Arrays.asList("wxsession", "wxtimeline", "qq", "sina");

    private final Context mContext;
    private final String title;
    private final String content;
    private final String url;
    private final String img;
    private final String appId;
    private final String objectName;
    private final String objectEntityId;
    /**
     * Starts from isCollect and is flipped on each collect tap.
     */
    private boolean collected;
    /**
     * Each public constructor sets only one of these two listeners, so the other stays null and
     * report(HashMap) reaches just one of them.
     */
    private Dispatcher.OnBackListener backListener;
    private ShareAndReportCallBack shareAndReportCallBack;

    public ShareAndReportPop(Context context, String share_platform, String share_title, String share_content,
                             String share_url, String share_img, String appId, String object_name,
                             String object_entity_id, String isCollect, String isReport,
                             Dispatcher.OnBackListener callback) {
        this(context, share_platform, share_title, share_content, share_url, share_img, appId, object_name,
                object_entity_id, isTrue(isCollect), isTrue(isReport));
        // Set after this(...) returns; that is fine because the private constructor only wires
        // clicks and none of them can run during construction.
        this.backListener = callback;
    }

    public ShareAndReportPop(Context context, String share_platform, String share_title, String share_content,
                             String share_url, String share_img, String appId, String object_name,
                             String object_entity_id, boolean isCollect, boolean isReport,
                             ShareAndReportCallBack callback) {
        this(context, share_platform, share_title, share_content, share_url, share_img, appId, object_name,
                object_entity_id, isCollect, isReport);
        this.shareAndReportCallBack = callback;
    }

    private ShareAndReportPop(Context context, String share_platform, String share_title, String share_content,
                              String share_url, String share_img, String appId, String object_name,
                              String object_entity_id, boolean isCollect, boolean isReport) {
        super(LayoutInflater.from(context).inflate(R.layout.sv_share_report_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mContext = context;
        this.title = share_title;
        this.content = share_content;
        this.url = share_url;
        this.img = share_img;
        this.appId = appId;
        this.objectName = object_name;
        this.objectEntityId = object_entity_id;
        this.collected = isCollect;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        initPlatforms(share_platform);
        initCollect();
        View report = find(R.id.sv_share_report_report);
        // When report is off the button is hidden, but it still gets its click listener.
        report.setVisibility(isReport ? View.VISIBLE : View.GONE);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                report();
            }
        });
        find(R.id.sv_share_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static boolean isTrue(String flag) {
        // True only for "1" or "true" in any case: "TRUE" gives true, while "yes", "0" or null
        // give false.
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    private View find(int id) {
        return getContentView().findViewById(id);
    }

    private void initPlatforms(String sharePlatform) {
        List<String> shown = ALL_PLATFORMS;
        // For example "qq, sina" becomes [qq, sina] once spaces are removed and the text is split
        // on commas. Matching is case-sensitive, so "QQ" shows no button, and unknown names are
        // ignored.
        if (!TextUtils.isEmpty(sharePlatform) && !"all".equalsIgnoreCase(sharePlatform)) {
            shown = Arrays.asList(sharePlatform.replace(" ", "").split(","));
        }
        int[] ids = {R.id.sv_share_report_wechat, R.id.sv_share_report_wxcircle, R.id.sv_share_report_qq,
                R.id.sv_share_report_sina};
        boolean any = false;
        for (int i = 0; i < ids.length; i++) {
            // The captured name comes from ALL_PLATFORMS, not from the caller's text, so share
            // always gets one of the four known names.
            final String platform = ALL_PLATFORMS.get(i);
            View button = find(ids[i]);
            boolean show = shown.contains(platform);
            // Stays false when no name matched; the whole platform row is then hidden, not shown
            // empty.
            any |= show;
            button.setVisibility(show ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    share(platform);
                }
            });
        }
        find(R.id.sv_share_report_platforms).setVisibility(any ? View.VISIBLE : View.GONE);
    }

    private void initCollect() {
        final TextView collect = (TextView) find(R.id.sv_share_report_collect);
        collect.setText(collected ? "取消收藏" : "收藏");
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the result is built, so isCollect reports the new state, e.g.
                // collected true → tap → "0".
                collected = !collected;
                dismiss();
                HashMap<String, String> result = new HashMap<>();
                result.put("type", "collect");
                result.put("isCollect", collected ? "1" : "0");
                report(result);
            }
        });
    }

    private void share(String platform) {
        UMShareUtil shareUtil = UMShareUtil.getInstance();
        // setCallback on the shared instance replaces any listener set before, for example by
        // ShareDispatch. Values are passed through String.valueOf, so a missing key arrives as the
        // text "null".
        shareUtil.setCallback(new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> params, Context context) {
                if (params == null) {
                    return;
                }
                HashMap<String, String> result = new HashMap<>();
                result.put("type", "share");
                result.put("platform", String.valueOf(params.get("platform")));
                result.put("code", String.valueOf(params.get("code")));
                report(result);
            }
        });
        // Note the argument order of shareWeb: url comes before content.
        shareUtil.shareWeb(mContext, platform, title, url, content, img);
    }

    private void report() {
        // The report target is sent as JSON and URL-encoded, so its quotes and braces stay inside
        // the single detail query parameter.
        String detail = JSONUtils.toJson(new ReportBean(appId, objectName, objectEntityId));
        try {
            Dispatcher.dispatch("native://report?act=index&detail=" + URLEncoder.encode(detail, "UTF-8"), mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding or dispatching throws, nothing is reported, so the caller gets no
            // "report" result.
            return;
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("type", "report");
        report(result);
    }

    /**
     * A ShareAndReportCallBack gets the map as it is; a Dispatcher listener gets code "200" plus
     * the same map as JSON text under "response".
     */
    private void report(HashMap<String, String> result) {
        if (shareAndReportCallBack != null) {
            shareAndReportCallBack.callback(result, mContext);
        }
        if (backListener != null) {
            HashMap<String, Object> back = new HashMap<>();
            back.put("code", "200");
            back.put("response", JSONUtils.toJson(result));
            backListener.onBack(back, mContext);
        }
    }

    /**
     * Dims (alpha below 1) or restores the window of the Activity the popup covers.
     */
    public void backgroundAlpha(float alpha) {
        // With a non-Activity context there is no window to change, so this does nothing.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }
}
