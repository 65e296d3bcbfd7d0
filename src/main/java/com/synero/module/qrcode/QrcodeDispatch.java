/*
 * Routes a dispatcher request by its "act" value, compared without case, to the scan screen, image
 * recognition, a result screen or QR code generation with a logo. Results reach the
 * Dispatcher.OnBackListener either directly or through a callBackId that
 * Dispatcher.registerCallBack returns and the intent carries. Null params or a missing "act" do
 * nothing, and a null context becomes the application context.
 */
package com.synero.module.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.qrcode.activity.CustomScanMainActivity;
import com.synero.module.qrcode.activity.RecognitionShowResultActivity;
import com.synero.module.qrcode.utils.QrCodeUtil;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Single enum constant serves as the one dispatch handler instance.
 */
public enum QrcodeDispatch implements Dispatcher.OnDispatchListener{
	INSTANCE;

	private static final String TAG = "QrcodeDispatch";
	@Override
	public void onDispatch(HashMap<String, String> params, Context context,
			final Dispatcher.OnBackListener listener) {
		if(params==null)return;

		String act=params.get("act");

		if(!params.containsKey("act"))return;

		// That context is not an Activity, so the starts below add FLAG_ACTIVITY_NEW_TASK.
		if(context==null)context= PalauApplication.getContext();
		// Final copy lets the anonymous callbacks hand the resolved context back.
		final Context finalContext = context;
		if(act!=null && act.equalsIgnoreCase("index")){
			// "index" opens the scanner without a callBackId, so nothing is reported back.
			Intent intent = new Intent(context, CustomScanMainActivity.class);
			if(!(context instanceof Activity))intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else if(act!=null && act.equalsIgnoreCase("scan")){
			Intent intent = new Intent(context, CustomScanMainActivity.class);
			// The id is added only when a listener exists, so the scanner's result has somewhere
			// to go.
			if(listener!=null)intent.putExtra("callBackId",Dispatcher.registerCallBack(listener));
			if(!(context instanceof Activity))intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else if(act!=null && act.equalsIgnoreCase("recognition")){
			// Runs only with a listener. A context that is not an Activity gets a map with no "code" or "response".
			if(listener!=null && !(context instanceof Activity))listener.onBack(new HashMap<String, Object>(), finalContext);
			else if(listener!=null)QrCodeUtil.decodeImageUrl((Activity)context,params.get("imageurl"), new QrCodeUtil.OnFinishBackListener() {
				@Override
				public void onBack(String result) {
					// "code" "1" and the text are added only for a non-empty result; otherwise the
					// listener gets an empty map.
					HashMap<String, Object> back=new HashMap<String, Object>();
					if(!TextUtils.isEmpty(result)){
						back.put("code","1");
						back.put("response",result);
					}
					listener.onBack(back, finalContext);
				}
			});
		}else if (act!=null && act.equalsIgnoreCase("showresult")) {
			//显示扫描结果
			Intent intent = new Intent(context, RecognitionShowResultActivity.class);
			if(listener!=null)intent.putExtra("callBackId",Dispatcher.registerCallBack(listener));
			// The one-argument decode uses the platform default charset.
			intent.putExtra("text", URLDecoder.decode(params.get("text")));
			if(!(context instanceof Activity))intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else if(act!=null && act.equalsIgnoreCase("createQRCodeWithLogo")){

			try {
				// The link is decoded as UTF-8. If decoding or generation throws, the exception is
				// printed and the listener gets a map with no "code" or "response".
				QrCodeUtil.createQRCodeWithLogo(URLDecoder.decode(params.get("link"),"UTF-8"), 500,
						BitmapFactory.decodeResource(context.getResources(), R.drawable.icon), new QrCodeUtil.OnBitMapBackListener() {
							@Override
							public void onBack(Bitmap result) {
								HashMap<String, Object> back=new HashMap<String, Object>();
								// Same result shape as recognition: "code" and the Bitmap only
								// when one was produced.
								if(result!=null){
									back.put("code","1");
									back.put("response",result);
								}
								if(listener!=null)listener.onBack(back, finalContext);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				if(listener!=null)listener.onBack(new HashMap<String, Object>(), finalContext);
			}

		}
	}
}
