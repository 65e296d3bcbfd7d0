package com.synero.module.framework.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synero.module.framework.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public enum BehaviorManager implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> data,
                           Context context,
                           Dispatcher.OnBackListener l) {
        LogUtils.d("BehaviorManager","onDispatch: BehaviorManager");
        // Without a "module" entry the request is ignored, so the listener is not called.
        if (data == null || !data.containsKey("module")){

            return;
        }

        String module = data.get("module");
        if(module.equalsIgnoreCase("back")){
            // Back only finishes an Activity context; any other context is ignored.
            if(context instanceof Activity) {
                ((Activity)context).finish();
            }
        }else if(module.equalsIgnoreCase("home")){
            // home 不做处理
        }else if(module.equalsIgnoreCase("modules")){

            Dispatcher.dispatch("native://homePage/?act=modules", context,l);

        }else if(module.equalsIgnoreCase("tel")){

            // Tel needs a "no" entry, otherwise nothing happens; the tel: URI is opened with
            // ACTION_VIEW.
            if(data.containsKey("no")) {
                String no = data.get("no");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel://" + no)));
            }

        }else if(module.equalsIgnoreCase("login")){
            try{
                String url;
                if(data.containsKey("cb")){
                    // cb is encoded so any '&' or '=' inside it stays in one query value;
                    // getParams decodes it back when the login URL is routed.
                    url = "native://login/?act=index&cb=" + URLEncoder.encode(data.get("cb"), "UTF-8");
                }else{
                    url = "native://login/?act=index";
                }
                Dispatcher.dispatch(url,context,l);
            }catch(Exception e){
                // An encoding failure is only logged, so the login page is not opened.
                LogUtils.d("BehaviorManager",e.getMessage(),e);
            }
        }else if(module.equalsIgnoreCase("logout")){
            try{
                String url;
                if(data.containsKey("cb")){

                    // Same encoding as the login branch, so the callback value survives as a
                    // single cb parameter.
                    url = "native://login/?act=logout" + "&cb=" + URLEncoder.encode(data.get("cb"), "UTF-8");
                }else{
                    url = "native://login/?act=logout";
                }
                Dispatcher.dispatch(url,context,l);
            }catch(Exception e){
                LogUtils.d("BehaviorManager",e.getMessage(),e);
            }
        } else if (module.equalsIgnoreCase("pay")) {
           // 支付
           Dispatcher.dispatch(data.get("url").replaceFirst("behavior","native"), context, l);
        } else if (module.equalsIgnoreCase("share")) {
           // 分享
            Dispatcher.dispatch(data.get("url").replaceFirst("behavior","native"), context, l);
        } else if (module.equalsIgnoreCase("imageViewer")) {
            // 图片预览
            Dispatcher.dispatch(data.get("url").replaceFirst("behavior","native"), context, l);
        }
    }
}
