/*
 * Signing helpers. createSignature gathers form fields and query parameters into one map and hands
 * it to HttpSignUtil. createNonce builds random strings, and mapSort orders map entries by key.
 */
package com.synero.module.retrofit2;

import com.synero.module.retrofit.util.HttpSignUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SignUtil {
    /**
     * Query parameters are put after form fields, so a name present in both keeps the query value.
     * Within one source, a repeated name keeps its last value. Form values come from name/value,
     * so they are the decoded forms, not the encoded ones.
     */
    public static String createSignature(Request oldReq) {
        HashMap<String, String> signaturParams = new HashMap<>();
        if (oldReq.body() != null) {
            //提交的是表单
            if (oldReq.body() instanceof FormBody) {
                FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) oldReq.body();
                for (int i = 0; i < oldFormBody.size(); i++) {
                    newFormBodyBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
                }
                for (int i = 0; i < oldFormBody.size(); i++) {
                    signaturParams.put(oldFormBody.name(i),oldFormBody.value(i));
                }
            }
        }
        if(oldReq.url().querySize() > 0){
            for (int i = 0; i <oldReq.url().querySize() ; i++) {
                signaturParams.put(oldReq.url().queryParameterName(i),oldReq.url().queryParameterValue(i));
            }
        }
        return HttpSignUtil.createSignature(signaturParams);

    }

    /**
     * Each of the length characters is picked from the 62-character string by an index from 0 to
     * 61. A length of 0 or less returns an empty string.
     */
    public static String createNonce(int length) {
        //产生随机数
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String nonce = "";
        for (int i = 0; i < length; i++) {
            //随机产生62以下的数字。
            int number = random.nextInt(62);
            //将产生的数字通过length次承载到sb中
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcedfghijklmnopqrstuvwxyz1234567890".charAt(number));
            //将承载的字符转换成字符串
            nonce = sb.toString();
        }
        return nonce;
    }

    /**
     * Entries are ordered by String.compareTo on keys, which is case-sensitive, so "B" sorts
     * before "a". Keys must be Strings for the cast in compare to succeed.
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map) {
        List<Map.Entry<String, String>> mapKeyList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //按照键值的升序排序
         Collections.sort(mapKeyList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return mapKeyList;
    }


}
