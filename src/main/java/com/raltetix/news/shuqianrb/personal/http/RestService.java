/*
 * Wraps three user-centre calls as blocking POSTs. Each builds a parameter map, adds a sign from
 * MD5HashUtil, and parses the JSON reply with Gson into the type its TypeToken names. Every call
 * goes through post, which joins the path to Constant.IP and passes timeouts of 15000 and 20000.
 * post yields null when the reply is empty or does not parse. The request runs on the calling
 * thread.
 */
package com.raltetix.news.shuqianrb.personal.http;

import com.google.gson.reflect.TypeToken;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.common.model.BaseModel;
import com.raltetix.news.shuqianrb.personal.model.PayPasswordModel;
import com.raltetix.news.shuqianrb.subway.util.JSONUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.HttpClientPost;
import com.raltetix.news.shuqianrb.util.MD5HashUtil;

import java.util.HashMap;

/** The older version's user-centre service. */
public class RestService {

    public static BaseModel changeNickName(String uid, String pwd, String name) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("uid", uid);
        // The password goes out through MD5HashUtil.hashCode, while the sign is computed from uid
        // alone.
        p.put("pwd", MD5HashUtil.hashCode(pwd));
        p.put("nickname", name);
        p.put("sign", MD5HashUtil.sign(uid));
        return post("ucenter/user/changenickname", p, new TypeToken<BaseModel>() {
        });
    }

    public static BaseModel getMobileCode(String mobile) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("mobile", mobile);
        p.put("sign", MD5HashUtil.sign(mobile));
        return post("ucenter/user/getmobilecode", p, new TypeToken<BaseModel>() {
        });
    }

    public static BaseDataModel<PayPasswordModel> getPayPasswordState() {
        HashMap<String, String> p = new HashMap<String, String>();
        // Uses the signed-in id from Constant, which Constant.signIn sets to 0 on logout.
        p.put("uid", String.valueOf(Constant.userId));
        p.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        return post("ucenter/paypassword/state", p, new TypeToken<BaseDataModel<PayPasswordModel>>() {
        });
    }

    private static <T> T post(String path, HashMap<String, String> p, TypeToken<T> type) {
        return JSONUtils.fromJson(HttpClientPost.executePost(Constant.IP + path, p, 15000, 20000), type);
    }
}
