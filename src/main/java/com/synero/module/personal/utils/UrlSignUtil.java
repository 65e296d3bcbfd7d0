/*
 * Adds a signature query to absolute URLs that have no query string yet and returns any other URL
 * unchanged. signatureQuary makes a nonce and a timestamp and reads the access token and secret
 * from the AppCenter config. It passes these four values through mapSort so they come out in key
 * order, joins them as key=value pairs with "&", and hashes the result with
 * StringEncrypt.EncryptSHA256. The token, nonce, timestamp and that hash are then appended to the
 * URL, while the secret appears only inside the hashed string.
 */
package com.synero.module.personal.utils;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlSignUtil {

    public  static  String signatureQuary(String pathUrl){
        // Only URLs that start with "http" and contain no "?" are signed. Relative paths and URLs
        // that already carry a query string skip this block and are returned exactly as passed.
        if(pathUrl.startsWith("http")&&!pathUrl.contains("?")){//有一些接口前面前面会加上域名比如：http://。。。。。。这就需要自己上签名
            LogUtils.d("Retrofit加签","外部传入url: "+pathUrl);
            // The timestamp is whole seconds, so the milliseconds are cut off; for example,
            // 1234567 ms becomes "1234".
            String time=""+System.currentTimeMillis()/1000;
            // nextInt(900000) yields 0 to 899999, so the nonce is always a six-digit number from
            // 100000 to 999999.
            String nonce=String.valueOf(100000+new SecureRandom().nextInt(900000));
            StringBuilder strUrl=new StringBuilder(pathUrl+"?access_token="+ AppCenter.INSTANCE.appConfig().getAccessToken()
                    +"&nonce="+nonce+"&timestamp="+time);
            HashMap<String,String> params=new HashMap<>();

            params.put("nonce",nonce);
            params.put("timestamp",time);
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            // The secret is part of the hashed string but is never appended to the URL itself.
            params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());

            // Sorting by key gives the fixed order access_token, access_token_secret, nonce,
            // timestamp, because a shorter key that is a prefix of a longer one sorts first.
            List<Map.Entry<String, String>> infoIds = mapSort(params);

            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> stringStringEntry : infoIds) {
                if (stringStringEntry.getKey() != null && stringStringEntry.getKey().length() > 0) {
                    sb.append(stringStringEntry.getKey() + "=" + stringStringEntry.getValue());
                    sb.append("&");
                }
            }
            // Removes the trailing "&" left by the loop.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            LogUtils.d("Retrofit加签","加签结果: "+StringEncrypt.EncryptSHA256(sb.toString()));
            strUrl.append("&signature=" + StringEncrypt.EncryptSHA256(sb.toString()));
            pathUrl=strUrl.toString();

        }
        return  pathUrl;
    }

    /**
     * Copies the map's entries into a list and sorts them by the natural String order of their
     * keys. The map itself is left unchanged.
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map){

        ArrayList<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {

            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {

                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        return infoIds;
    }
}
