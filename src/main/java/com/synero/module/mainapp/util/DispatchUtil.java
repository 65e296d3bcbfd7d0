/*
 * Builds one lookup table from string keys to each feature module's singleton dispatch listener,
 * then hands the whole table to Dispatcher in a single registration call. The keys fall into two
 * groups: main-app routes such as homePage, login and web, and sub-module routes. A few keys are
 * numeric strings rather than words. One listener can sit under more than one key. Nothing is
 * registered until registerDispatch is invoked, which MyApplication does at the start of its
 * onCreate.
 */
package com.synero.module.mainapp.util;

import com.symetor.companybank.base.CCBDispatch;
import com.synero.module.PushDispatch;
import com.synero.module.citycenter.CityCenterDispatch;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.upload.UploadDispatch;
import com.synero.module.group.GroupDispatch;
import com.synero.module.imageviewer.ImageviewerDispatch;
import com.synero.module.information.InformationDispatch;
import com.synero.module.livenews.LiveNewsDispatch;
import com.synero.module.mainapp.mainPage.DDYMDispatch;
import com.synero.module.mainapp.mainPage.LaunchDispatch;
import com.synero.module.mainapp.mainPage.MainDispatch;
import com.synero.module.mobileedit.MobileEditDispatch;
import com.synero.module.nativestat.NativeStatDispatch;
import com.synero.module.pay.PayDispatch;
import com.synero.module.payali.PayAliDispatch;
import com.synero.module.payweixin.PayWeiXinDispatch;
import com.synero.module.personal.LoginDispatch;
import com.synero.module.personal.UserDispatch;
import com.synero.module.phonenumbermaster.PhoneNumberDispatch;
import com.synero.module.qrcode.QrcodeDispatch;
import com.synero.module.question.QuickAskDispatch;
import com.synero.module.report.ReportDispatcher;
import com.synero.module.saasactivity.ActivityDispatch;
import com.synero.module.shaibar.ShaiBarDispatch;
import com.synero.module.rnframework.reactnative.RnBaseActivityDispatch;
import com.synero.module.share.ShareDispatch;
import com.synero.module.share.activity.util.SharePosterDispatch;
import com.synero.module.shortvideo.shareandreport.util.ShareAndReportDispatcher;
import com.synero.module.shortvideo.ShortVideoDispatch;
import com.synero.module.weather.WeatherDispatch;
import com.synero.module.web.WebDispatch;

import java.util.HashMap;

public class DispatchUtil {

    /**
     * Each call builds and passes a fresh map, so calling it twice hands Dispatcher two separate
     * maps with equal contents.
     */
    public static void registerDispatch(){
        // A HashMap keeps one value per key, so a repeated put with an existing key would silently
        // replace the earlier listener. The keys below must therefore stay unique.
        HashMap<String, Dispatcher.OnDispatchListener> dispatchMaps = new HashMap<>();
        //main & other
        dispatchMaps.put("homePage", MainDispatch.INSTANCE);        // 首页
        dispatchMaps.put("login", LoginDispatch.INSTANCE);          // 登陆
        dispatchMaps.put("user", UserDispatch.INSTANCE);            // 个人中心
        dispatchMaps.put("share", ShareDispatch.INSTANCE);
        dispatchMaps.put("imageViewer", ImageviewerDispatch.INSTANCE); // 查看大图
        dispatchMaps.put("launch", LaunchDispatch.INSTANCE);
        dispatchMaps.put("web", WebDispatch.INSTANCE);              // 通用 Web 页面
        dispatchMaps.put("qrcode", QrcodeDispatch.INSTANCE);        // 二维码

        //子模块
        dispatchMaps.put("mysuqian", CityCenterDispatch.INSTANCE);
        dispatchMaps.put("news", InformationDispatch.INSTANCE);         //资讯
        dispatchMaps.put("weather", WeatherDispatch.INSTANCE);           //天气
        dispatchMaps.put("push", PushDispatch.INSTANCE);                 //推送
        dispatchMaps.put("user_group", GroupDispatch.INSTANCE);
        dispatchMaps.put("livenews", LiveNewsDispatch.INSTANCE);          //直播
        dispatchMaps.put("ddym", DDYMDispatch.INSTANCE);
        dispatchMaps.put("phonenumber", PhoneNumberDispatch.INSTANCE);           //拨打电话
        dispatchMaps.put("activity", ActivityDispatch.INSTANCE);           //活动
        // Keys are compared as exact strings, so a lookup with "041300" or with an int would not
        // find this entry.
        dispatchMaps.put("41300", ShaiBarDispatch.INSTANCE);              //晒吧
        dispatchMaps.put("nativestat", NativeStatDispatch.INSTANCE);        //统计
        dispatchMaps.put("42600", ShortVideoDispatch.INSTANCE);            //小视频
        dispatchMaps.put("report", ReportDispatcher.INSTANCE);            //上报
        dispatchMaps.put("ccb", CCBDispatch.INSTANCE);                   //CCB

        dispatchMaps.put("321300001", QuickAskDispatch.INSTANCE);        // 及时答
        dispatchMaps.put("pay", PayDispatch.INSTANCE);                  // 支付
        dispatchMaps.put("payali",PayAliDispatch.INSTANCE);           // 支付宝
        dispatchMaps.put("payweixin",PayWeiXinDispatch.INSTANCE);        // 微信
        dispatchMaps.put("mobileedit",MobileEditDispatch.INSTANCE);        // 媒资编辑
        // This key and mobileedit map to the same MobileEditDispatch singleton, so both routes
        // reach one listener.
        dispatchMaps.put("mediaUpload",MobileEditDispatch.INSTANCE);        // 媒资上传
        // Despite the shared comment above, this key goes to UploadDispatch, not
        // MobileEditDispatch.
        dispatchMaps.put("upload",UploadDispatch.INSTANCE);        // 媒资上传
        dispatchMaps.put("sharePoster", SharePosterDispatch.INSTANCE);
        dispatchMaps.put("sharereport", ShareAndReportDispatcher.INSTANCE);
        dispatchMaps.put("react", RnBaseActivityDispatch.INSTANCE);

        // The map is passed only after every entry has been added, so Dispatcher receives the full
        // table in one call.
        Dispatcher.registerDispatch(dispatchMaps);
    }
}
