/*
 * Wraps one backend's account, login, profile, password, address, wallet, credit, group, message,
 * feedback and invite endpoints as asynchronous calls that report to a CallBack. The URL fields
 * are built once, when the class is initialized, by appending fixed paths to the Api host read
 * from AppCenter's host config. Each request method fills a fresh MyParams map, often with the
 * stored access token, and sends it through a signed GET, POST or DELETE in NetworkUtils. A
 * PalauCallback then turns the parsed DataResult into callBack.onSuccess or an ErrorMsg. Code 0
 * means success, a null result becomes code -1, and most transport failures become ERROR.PARSE for
 * JSON syntax errors or ERROR.NET otherwise.
 */
package com.synero.module.personal.http;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.MyParams;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.bean.BalanceDetailBean;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.bean.CardDetailBean;
import com.synero.module.personal.bean.CardListData;
import com.synero.module.personal.bean.CreditHomeData;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.bean.FeedbackTalkBean;
import com.synero.module.personal.bean.GetAddressDetailBean;
import com.synero.module.personal.bean.GroupBean;
import com.synero.module.personal.bean.GroupSelectBean;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.MessageItemBean;
import com.synero.module.personal.bean.MyBillBean;
import com.synero.module.personal.bean.NewAddressBean;
import com.synero.module.personal.bean.PassportBean;
import com.synero.module.personal.bean.PaySn;
import com.synero.module.personal.bean.RecommendInviteBean;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.upload.bean.MediaUploadBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户个人信息服务
 */
public class HttpPersonalService {
    /**
     * Read once during class initialization from the "map" entry of AppCenter's host config, key
     * "Api", so a later change to that config does not move any URL below. If either lookup
     * returns null, toString throws inside the static initializer and the class cannot be loaded.
     * Every path is appended to this value with no separator added, so the configured value must
     * already end with whatever separator the paths need.
     */
    private static String BASE_URL = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("Api").toString();
    /**
     * LOGIN_URL and LOGOUT_URL are the same address. login reaches it with a signed GET and
     * logoutUser with a signed DELETE, so the HTTP method alone tells the two calls apart.
     */
    private static String LOGIN_URL = BASE_URL + "v4/oauth/token";          //使用手机注册登录
    private static String LOGOUT_URL = BASE_URL + "v4/oauth/token";         //退出登录

    private static String REFRESH_URL = BASE_URL + "v4/oauth/refreshtoken";          //更新token
    /**
     * LOGIN_THREE_URL and REGISTER_THREE_URL share one path. loginThree sends a GET to it and
     * registerThree a POST.
     */
    private static String LOGIN_THREE_URL = BASE_URL + "v4/oauth/thirdtoken";       //使用第三方注册登录
    private static String REGISTER_THREE_URL = BASE_URL + "v4/oauth/thirdtoken";    //使用第三方注册
    private static String SEND_CODE_URL = BASE_URL + "v4/sendcode";                 //发送验证码
    private static String VERIFY_CODE_URL = BASE_URL + "v4/verifycode";             //验证码
    private static String REGISTER_URL = BASE_URL + "v4/users";                     //注册
    /**
     * Used by checkUserNameCanUse, which sends only passport_name and no access token, so it can
     * run before the user has an account.
     */
    private static String checkUserNameCanUse_URL = BASE_URL + "v4/users/passport/check";           //检测用户名是否被占用
    private static String DELETE_ACCOUNT_URL = BASE_URL + "v4/users/deleteaccount";           //删除账号

    private static String UESR_STATUS = BASE_URL + "v4/users/status";               //检测用户是否登录及状态
    /**
     * UESR_DATA and USER_PROFILE below point at the same path. getUserInfo reads the profile with
     * GET and updateProfile writes it with POST.
     */
    private static String UESR_DATA = BASE_URL + "v4/users/profile";                //获取用户身份及信息
    private static String BIND_MOBILE = BASE_URL + "v4/users/bindmobile";           //用户第三方登录后绑定的手机号码
    private static String USER_PROFILE = BASE_URL + "v4/users/profile";             //修改用户信息
    private static String CHANGE_MOBILE = BASE_URL + "v4/users/changemobile";       //修改手机号
    private static String CHANGE_PSW = BASE_URL + "v4/users/changepassword";        //修改密码
    /**
     * RECOVERY_PSW and RESET_PSW are the same address. recoveryPsw posts a token, mobile, code and
     * one confirm password, while resetPsw posts new and confirm passwords with no token, so the
     * server must tell the two apart by their fields.
     */
    private static String RECOVERY_PSW = BASE_URL + "v4/users/recoverypassword";    //修改手机登录密码
    private static String PAY_PSW = BASE_URL + "v4/users/paypassword";              //设置支付密码
    private static String CHANGE_PAY_PSW = BASE_URL + "v4/users/changepaypassword"; //修改支付密码
    private static String RESET_PAY_PSW = BASE_URL + "v4/users/resetpaypassword";   //忘记支付密码
    private static String RESET_PSW = BASE_URL + "v4/users/recoverypassword";       //忘记密码
    private static String SECRET_QA = BASE_URL + "v4/users/secretqa";               //获取系统密保问题
    private static String VERIFY_SECRET_QA = BASE_URL + "v4/users/verifysecretqa";  //验证系统密保问题
    private static String USER_AVATAR = BASE_URL + "v4/users/avatar";               //上传头像

    private static String GET_ORDERLIST = BASE_URL + "v4/pay/order/getorderlist";   //订单列表
    private static String GET_CARDLIST = BASE_URL + "v4/cards";                     //卡券列表

    private static String GET_CARD_DETAIL = BASE_URL + "v4/cards/users/detail";     //卡券详情

    /**
     * Used by getRecharge, which posts the amount and the device id and expects a PaySn back.
     */
    private static String GET_RECHARGE = BASE_URL + "v4/balance/recharge";          //充值
    private static String GET_USER_BALANCE = BASE_URL + "v4/balance/user_balance";  //余额
    private static String GET_USER_BALANCE_LOG = BASE_URL + "v4/balance/log";       //余额记录

    /**
     * USER_FEEDBACK and the public GET_FEEDBACK constant share this path. putFeedBack posts to it
     * and getFeedBackMessage reads from it.
     */
    private static String USER_FEEDBACK = BASE_URL + "v4/feedback";                 //意见反馈

    private static String GET_FAQ = BASE_URL + "v4/faq";

    /**
     * GET_PASSPORTS and POST_PASSPORTS share a path. GET lists the third-party bindings, POST
     * changes one of them.
     */
    private static String GET_PASSPORTS = BASE_URL + "v4/users/passports";      //用户的第三方登录绑定情况
    private static String POST_PASSPORTS = BASE_URL + "v4/users/passports";     //改变用户的第三方登录绑定

    /**
     * The list path is shared with ADD_ADDRESS (GET lists, POST adds). The detail path is shared
     * by GET_ADDRESS_DETAIL, CHAGE_ADDRESS_DETAIL and DELETE_ADDRESS, which differ only by GET,
     * POST and DELETE.
     */
    private static String GET_NEW_ADDRESS = BASE_URL + "v4/users/address";      //获取用户地址列表
    private static String GET_ADDRESS_DETAIL = BASE_URL + "v4/users/address/detail"; //用户地址详情
    private static String ADD_ADDRESS = BASE_URL + "v4/users/address";              //添加用户地址
    private static String CHAGE_ADDRESS_DETAIL = BASE_URL + "v4/users/address/detail";//修改用户地址
    private static String DELETE_ADDRESS = BASE_URL + "v4/users/address/detail";         //删除用户地址

    private static String GET_MY_CREDIT = BASE_URL + "v4/credit/mine";          //获取用户积分
    private static String GET_CREDIT_LOG = BASE_URL + "v4/credit/details/page";  //获取积分记录

    private static String RECOMMEND_INVITATION = BASE_URL + "v4/users/invitation";      //获取推荐用户分享内容
    private static String GET_GROUPS = BASE_URL + "v4/groups";                          //获取兴趣分组
    /**
     * GET_GROUPS_RELATION and POST_GROUPS_RELATION share a path. The messages path is likewise
     * shared by getMessageList (GET) and deleteMessage (DELETE), while marking read uses its own
     * path with a GET.
     */
    private static String GET_GROUPS_RELATION = BASE_URL + "v4/groups/relation";        //获取用户关注
    private static String POST_GROUPS_RELATION = BASE_URL + "v4/groups/relation";       //关注分组
    private static String GET_USER_MESSAGE = BASE_URL + "v4/users/messages";            //获取系统消息
    private static String GET_READ_MESSAGE = BASE_URL + "v4/users/readmessages";        //标记为已读 消息列表
    private static String DELETE_MESSAGE = BASE_URL + "v4/users/messages";              //删除指定消息

    /**
     * These three URLs are public and final, so code outside this class can read them and none can
     * be reassigned. Every other URL field here is private and not final.
     */
    public static final String GET_INVITECODE = BASE_URL + "v4/invitecodes/sp/record"; //获取邀请码
    public static final String BIND_INVITECODE = BASE_URL + "v4/invitecodes/sp/bind"; //绑定邀请码
    public static final String GET_FEEDBACK = BASE_URL + "v4/feedback"; //获取反馈消息

    /**
     * 使用手机注册登录
     *
     * @param password
     * @param callBack
     */
    public void login(final String tag, final String account, final String password, final CallBack<DataResult<LoginData>> callBack) {
        // Builds the password-login request. Unlike most methods here, it carries device, app and
        // coordinate fields and is pruned with removeNullEntry before sending, because several of
        // those values can be empty.
        MyParams params = new MyParams();
        params.put("passport_name", account);
        // The configured city id picks the passport type. An exact match with this literal sends
        // 99, and any other id, including null, sends 10. Calling equals on the literal means a
        // null city id does not throw.
        if ("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            params.put("passport_type", "99");
        } else {
            params.put("passport_type", "10");
        }
        // The password goes out twice, once in the PasswordUtil form and once in the AESUtils
        // form. The PasswordUtil form is also what onSuccess stores with the account, so the
        // stored value and the sent value agree.
        params.put("password", PasswordUtil.encrypt(password));
        params.put("password_encode", AESUtils.encrypt(password));
        // Device fields are read from DeviceUtils.deviceInfo() on every call, so they reflect the
        // moment of login rather than a cached snapshot. The framework version and coord_type are
        // fixed strings.
        params.put("system_ver", DeviceUtils.deviceInfo().getOsVersion());
        params.put("app_bulid_ver", AppCenter.INSTANCE.appBuild() + "");
        params.put("app_framework_ver", "1.4");
        // app_alias and idfa are put as empty strings, which removeNullEntry then strips, so
        // neither key reaches the server.
        params.put("app_alias", "");
        params.put("network_type", DeviceUtils.deviceInfo().getConnectionType());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("coord_type", "1");
        // Both coordinate pairs are turned into text by concatenation. The Constant.lng/lat pair
        // goes under coord_ keys and the native_ pair under plain lon/lat.
        params.put("coord_lon", Constant.lng + "");
        params.put("coord_lat", Constant.lat + "");
        params.put("lon", Constant.native_lng + "");
        params.put("lat", Constant.native_lat + "");
        params.put("idfa", "");

        // Pruning runs after every put, so it catches every field set above. For example,
        // app_alias "" and idfa "" are dropped, and so is a device field that is null or only
        // spaces. Only login and logoutUser prune their parameters this way.
        removeNullEntry(params);
        // Signed GET, parsed as DataResult<LoginData>. The existing comment in onSuccess explains
        // why the caller must check the code itself.
        NetworkUtils.GETSignature(tag, LOGIN_URL, params, new PalauCallback<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                try {
                    // Any non-null result counts as success here, whatever its code, so the caller
                    // must check the code itself. Only a login the caller accepts (code 0, no
                    // message) is saved, in the PasswordUtil form, not the text the user typed.
                    if (result != null) {
                        if (result.getCode() == 0 && TextUtils.isEmpty(result.getMessage())) {
                            UserUtils.INSTANCE.saveAccountAndPwd(account, PasswordUtil.encrypt(password));
                        }
                        callBack.onSuccess(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                // Transport failures carry code -1. A JsonSyntaxException from parsing maps to
                // ERROR.PARSE and anything else to ERROR.NET. respond is dereferenced without a
                // null check, so NetworkUtils must never pass null here.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    /**
     * 退出登录
     */
    public static void logoutUser(final String tag) {
        // Fire-and-forget logout. It sends the current access token plus the same device and
        // coordinate fields as login, but no credentials, and it can be called statically without
        // an instance.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("system_ver", DeviceUtils.deviceInfo().getOsVersion());
        params.put("app_bulid_ver", AppCenter.INSTANCE.appBuild() + "");
        params.put("app_framework_ver", "1.4");
        params.put("app_alias", "");
        params.put("network_type", DeviceUtils.deviceInfo().getConnectionType());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("coord_type", "1");
        params.put("coord_lon", Constant.lng + "");
        params.put("coord_lat", Constant.lat + "");
        params.put("lon", Constant.native_lng + "");
        params.put("lat", Constant.native_lat + "");
        params.put("idfa", "");

        // Pruned for the same reason as in login, so the empty app_alias and idfa are dropped here
        // too.
        removeNullEntry(params);
        // Signed DELETE on the login address. Both callbacks are empty, so the caller gets no
        // result or error, and nothing in this method clears the stored token or saved account.
        NetworkUtils.DELETESignature(tag, LOGOUT_URL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
            }

            @Override
            public void onFailure(RespondBean respond) {
            }
        });
    }

    /**
     * 移除键或值为空的条目
     */
    public static void removeNullEntry(Map map) {
        // Keys are pruned before values. For example, {"a":"1", "":"x", "b":" "} loses the ""
        // entry in the first pass and "b" in the second, leaving {"a":"1"}. Entries are removed in
        // place, so the map the caller passed is changed.
        removeNullKey(map);
        removeNullValue(map);
    }

    public static void removeNullKey(Map map) {
        // Entries are removed through the key-set iterator, which drops the whole entry from the
        // map. Calling map.remove inside this loop would instead throw
        // ConcurrentModificationException on standard maps such as HashMap.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object s = iterator.next();
            remove(s, iterator);
        }
    }

    public static void removeNullValue(Map map) {
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object s = iterator.next();
            // The loop variable is switched from the key to its value, so remove judges the value.
            // A key whose value is null or blank loses its entry.
            s = map.get(s);
            remove(s, iterator);
        }
    }

    /**
     * Decides emptiness by type. A String counts as empty when blank after trim, a Collection or
     * Map when it has no elements, an Object[] when its length is 0, and anything null is removed.
     * Other types are kept whatever they hold; for example, an Integer 0 or an empty int[] stays,
     * because int[] is not an Object[].
     */
    private static void remove(Object s, Iterator iterator) {
        if (s instanceof String) {
            String sr = (String) s;
            // trim strips leading and trailing characters up to and including space, so "  " is
            // removed while "0" or " x " is kept unchanged.
            if (sr == null || sr.trim().isEmpty()) {
                iterator.remove();
            }
        } else if (s instanceof Collection) {
            if (s == null || ((Collection) s).isEmpty()) {
                iterator.remove();
            }
        } else if (s instanceof Map) {
            if (s == null || ((Map) s).isEmpty()) {
                iterator.remove();
            }
        } else if (s instanceof Object[]) {
            if (s == null || ((Object[]) s).length <= 0) {
                iterator.remove();
            }
        } else if (s == null) {
            iterator.remove();
        }

    }

    /**
     * 检测用户名是否被占用
     *
     * @param tag
     * @param username
     * @param callBack
     */
    public void checkUserNameCanUse(String tag, final String username, final CallBack<DataResult> callBack) {
        // Sends only passport_name and no token. Code 0 hands the whole DataResult to the caller;
        // any other code becomes an ErrorMsg carrying the server's own code and message.
        MyParams params = new MyParams();
        params.put("passport_name", username);
        NetworkUtils.GETSignature(tag, checkUserNameCanUse_URL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // If callBack.onSuccess itself throws inside this try, the catch only logs it and
                // control falls through to the ERROR.DATA failure below, so the same caller can
                // receive both onSuccess and onFailure. The other try-wrapped handlers in this
                // class behave the same way.
                try {
                    if (result != null) {
                        if (result.getCode() == 0) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    /**
     * 注册
     *
     * @param username
     * @param mobile
     * @param password
     * @param nickName
     * @param verifycode
     * @param inviteCode
     * @param callBack
     */
    public void registerUser(String tag, final String username, final String mobile, final String password, String nickName, String verifycode, String inviteCode, final CallBack<LoginData> callBack) {
        // Registers with a mobile, password, nickname and verification code. Parameters are not
        // pruned, so null arguments go into MyParams as they are.
        MyParams params = new MyParams();
        params.put("passport_name", username);

        // Same city-id test as login, but here a match sends passport type 13 instead of 99; any
        // other id, including null, sends 10.
        if ("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            params.put("passport_type", "13");
            params.remove("openid");
        } else {
            params.put("passport_type", "10");
        }


        params.put("nick_name", nickName);
        // password and confirm_password are both derived from the one password argument, so they
        // always match; the confirm check is left to the server. password_encode adds the AESUtils
        // form, as in login.
        params.put("password", PasswordUtil.encrypt(password));
        params.put("confirm_password", PasswordUtil.encrypt(password));
        params.put("password_encode", AESUtils.encrypt(password));
        params.put("mobile", mobile);
        params.put("verify_code", verifycode);
        // A null invite code becomes an empty string, so the invite_code key is always put, unlike
        // verifyCode, which omits an empty code.
        params.put("invite_code", inviteCode == null ? "" : inviteCode);
        NetworkUtils.POSTSignature(tag, REGISTER_URL, params, new PalauCallback<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                try {
                    if (result != null) {
                        // Success needs code 0 and non-null data. Code 0 with null data still
                        // fails, with code "0" and the server message. On success, the username
                        // and the PasswordUtil form are saved just as login saves them, and the
                        // caller gets only the LoginData.
                        if (result.getCode() == 0 && result.getData() != null) {
                            UserUtils.INSTANCE.saveAccountAndPwd(username, PasswordUtil.encrypt(password));
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 删除账号
     *
     * @param tag
     * @param mobile
     * @param verifyCode
     * @param callBack
     */
    public void deleteAccount(String tag, final String mobile, String verifyCode, final CallBack<DataResult> callBack) {
        // Account deletion needs the mobile, its verification code and the current access token,
        // plus three device fields sent without pruning.
        MyParams params = new MyParams();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("system_ver", DeviceUtils.deviceInfo().getOsVersion());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        NetworkUtils.POSTSignature(tag, DELETE_ACCOUNT_URL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                try {
                    if (result != null) {
                        // Code 0 passes the whole DataResult through; any other code becomes an
                        // ErrorMsg with the server's code and message.
                        if (result.getCode() == 0) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });

    }

    /**
     * 使用第三方注册
     *
     * @param thirdOpenid
     * @param thirdToken
     * @param mobile
     * @param verifyCode
     * @param nickName
     * @param type
     * @param callBack
     */
    public void registerThree(String tag, String thirdOpenid, String thirdToken, String mobile, String verifyCode, String nickName, int type, final CallBack<LoginData> callBack) {
        // Registers a third-party identity together with a mobile and verification code. The
        // type-to-passport mapping below is the same as in loginThree: Sina 1, QQ 7, Weixin 6.
        MyParams params = new MyParams();
        params.put("third_openid", thirdOpenid);
        params.put("third_access_token", thirdToken);
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("nick_name", nickName);
        // Only the Sina, Weixin and QQ types set passport_type. Any other value sends the request with no
        // passport_type at all.
        if (type == Constant.LOGIN_TYPE_SINA) {
            params.put("passport_type", "1");
        } else if (type == Constant.LOGIN_TYPE_QQ) {
            params.put("passport_type", "7");
        } else if (type == Constant.LOGIN_TYPE_WEIXIN) {
            params.put("passport_type", "6");
        }
        NetworkUtils.POSTSignature(tag, REGISTER_THREE_URL, params, new PalauCallback<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                try {
                    if (result != null) {
                        // Success requires code 0 and non-null data. The server message is shown
                        // as a short toast before the caller receives the LoginData, so the toast
                        // appears even when the message is empty or null.
                        if (result.getCode() == 0 && result.getData() != null) {
                            ToastUtils.showShort(result.getMessage());
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 更新token
     *
     * @param tag
     * @param refreshToken
     * @param callBack
     */
    public void refreshToken(String tag, String refreshToken, final CallBack<DataResult<UserInfo>> callBack) {
        // Uses the refresh token given by the caller, not one read from AppCenter, and adds no
        // access token.
        MyParams params = new MyParams();
        params.put("refresh_token", refreshToken);
        NetworkUtils.GETSignature(tag, REFRESH_URL, params, new PalauCallback<DataResult<UserInfo>>() {
            @Override
            public void onSuccess(DataResult<UserInfo> result) {
                try {
                    // No code check is made here. Any non-null result, including one with an error
                    // code, reaches onSuccess, so the caller must inspect the code and data
                    // itself.
                    if (result != null) {
                        callBack.onSuccess(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 使用第三方登录
     *
     * @param tag
     * @param thirdOpenid
     * @param token
     * @param type
     * @param callBack
     */
    public void loginThree(String tag, String thirdOpenid, String token, int type, final CallBack<DataResult<LoginData>> callBack) {
        // Unlike the other methods, passport_type is put first. An unmatched type leaves it out
        // entirely, and the request still goes out with just the openid and third-party token.
        MyParams params = new MyParams();
        if (type == Constant.LOGIN_TYPE_SINA) {
            params.put("passport_type", "1");
        } else if (type == Constant.LOGIN_TYPE_QQ) {
            params.put("passport_type", "7");
        } else if (type == Constant.LOGIN_TYPE_WEIXIN) {
            params.put("passport_type", "6");
        }
        params.put("third_openid", thirdOpenid);
        params.put("third_access_token", token);
        NetworkUtils.GETSignature(tag, LOGIN_THREE_URL, params, new PalauCallback<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> result) {
                try {
                    // As in refreshToken, any non-null result is forwarded whatever its code, so
                    // the caller decides whether the third-party login succeeded.
                    if (result != null) {
                        callBack.onSuccess(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    /**
     * 通过token获取用户信息
     *
     * @param tag
     * @param callBack
     */
    public static void getUserInfo(String tag, final CallBack<UserData> callBack) {
        // Static, so callers need no instance. It reads the profile with the stored access token.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, UESR_DATA, params, new PalauCallback<DataResult<UserData>>() {
            @Override
            public void onSuccess(DataResult<UserData> result) {
                try {
                    if (result != null) {
                        // Code 0 with non-null data yields the UserData. A non-zero code, or code
                        // 0 with missing data, becomes an ErrorMsg with the server's code and
                        // message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    // Unlike most handlers in this class, a non-parse failure keeps respond's own
                    // message when it is non-empty, and falls back to ERROR.NET only when it is
                    // null or "".
                    callBack.onFailure(new ErrorMsg("-1", TextUtils.isEmpty(respond.getMessage()) ? ERROR.NET.value() : respond.getMessage()));
                }
            }
        });
    }

    /**
     * 发送手机验证码
     *
     * @param tag
     * @param mobile
     * @param type
     * @param callBack
     */
    public void sendCode(String tag, String mobile, String type, final CallBack<DataResult> callBack) {
        // The type string is passed through untouched; which values the server accepts is not
        // checked here.
        MyParams params = new MyParams();
        params.put("mobile", mobile);
        params.put("type", type);
        NetworkUtils.GETSignature(tag, SEND_CODE_URL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                try {
                    if (result != null) {
                        // Any non-null result is forwarded whatever its code, so a refused send
                        // reaches the caller's onSuccess with a non-zero code.
                        callBack.onSuccess(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 验证验证码
     *
     * @param tag
     * @param mobile     手机号码
     * @param verifyCode 验证码
     * @param inviteCode 邀请码
     * @param callBack
     */
    public void verifyCode(String tag, String mobile, String verifyCode, String inviteCode, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        // The invite code is sent only when non-empty. TextUtils.isEmpty treats null and "" alike,
        // while a code of spaces is still sent.
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invite_code", inviteCode);
        }
        NetworkUtils.GETSignature(tag, VERIFY_CODE_URL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                try {
                    if (result != null) {
                        // As with sendCode, the result is forwarded without a code check.
                        callBack.onSuccess(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 检测用户是否登录及状态
     *
     * @param tag
     * @param callBack
     */
    public void getUserStatus(String tag, final CallBack<UserStatus> callBack) {
        // Queries login status with the stored token. An empty or expired token is sent as it is,
        // and the server's answer decides the result.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, UESR_STATUS, params, new PalauCallback<DataResult<UserStatus>>() {
            @Override
            public void onSuccess(DataResult<UserStatus> result) {
                // This handler has no try/catch, so an exception thrown by the caller's callback
                // propagates out of onSuccess to NetworkUtils instead of turning into an
                // ERROR.DATA failure.
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 更换头像
     *
     * @param tag
     * @param bit
     * @param callBack
     */
    public void postAvatar(String tag, Bitmap bit, final CallBack<MediaUploadBean> callBack) {
        // The avatar is uploaded inline as Base64 JPEG text in the "file" field of a signed POST,
        // not as a multipart file.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // A null bitmap makes bitmapToBase64 return null, so the request is sent with a null file
        // value rather than failing here.
        params.put("file", bitmapToBase64(bit));
        NetworkUtils.POSTSignature(tag, USER_AVATAR, params, new PalauCallback<DataResult<MediaUploadBean>>() {
            @Override
            public void onSuccess(DataResult<MediaUploadBean> result) {
                if (result != null) {
                    // Code 0 forwards getData() even when it is null, so the caller must handle a
                    // null MediaUploadBean.
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null when the bitmap is null or the stream throws an IOException; otherwise it
        // returns the Base64 text of the compressed image.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps as much detail as JPEG allows, but JPEG has no alpha
                // channel, so any transparency in the bitmap is lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Flushing and closing a ByteArrayOutputStream have no effect, which is why
                // toByteArray still returns the bytes after close and why the second close in
                // finally does no harm.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT pads the output and inserts line breaks into long output, so the
                // text sent as "file" contains newlines.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 用户第三方登录后绑定的手机号码
     *
     * @param tag
     * @param mobile
     * @param verifyCode
     * @param callBack
     */
    public void bindMobile(String tag, String mobile, String verifyCode, final CallBack<DataResult> callBack) {
        // Binds a mobile to the logged-in account, needing the token and a verification code. Code
        // 0 returns the whole DataResult.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        NetworkUtils.POSTSignature(tag, BIND_MOBILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 修改用户信息
     *
     * @param tag
     * @param nickName
     * @param birthday
     * @param vocation
     * @param fromInviteCode
     * @param callBack
     */
    public void updateProfile(String tag, String nickName, String birthday, String vocation, String fromInviteCode, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Nickname, birthday and vocation are sent as given, with no pruning, so passing null for
        // one of them does not mean "leave unchanged" here.
        params.put("nick_name", nickName);
        params.put("birthday", birthday);
        params.put("vocation", vocation);
        // A null or empty inviter code is normalized to "", so the key is always present.
        params.put("from_invite_code", TextUtils.isEmpty(fromInviteCode) ? "" : fromInviteCode);
        NetworkUtils.POSTSignature(tag, USER_PROFILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 修改用户手机号
     *
     * @param tag
     * @param oldMobile
     * @param newMobile
     * @param verifyCode
     * @param callBack
     */
    public void changeMobile(String tag, String oldMobile, String newMobile, String verifyCode, final CallBack<DataResult> callBack) {
        // Changes the mobile: both old and new numbers plus a verification code, authorized by the
        // stored token.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("old_mobile", oldMobile);
        params.put("new_mobile", newMobile);
        params.put("verify_code", verifyCode);
        NetworkUtils.POSTSignature(tag, CHANGE_MOBILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 修改用户密码
     *
     * @param tag
     * @param oldPassword
     * @param newPassword
     * @param confirmPassword
     * @param callBack
     */
    public void changePsw(String tag, String oldPassword, String newPassword, String confirmPassword, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // These three plain-text puts are replaced by the puts under the same keys just below, so
        // only the PasswordUtil forms leave the device.
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        params.put("confirm_password", confirmPassword);

        params.put("old_password", PasswordUtil.encrypt(oldPassword));
        params.put("new_password", PasswordUtil.encrypt(newPassword));
        params.put("confirm_password", PasswordUtil.encrypt(confirmPassword));
        // The AESUtils forms are added for the old and new passwords only; confirm_password is
        // sent solely in its PasswordUtil form.
        params.put("old_password_encode", AESUtils.encrypt(oldPassword));
        params.put("new_password_encode", AESUtils.encrypt(newPassword));
        NetworkUtils.POSTSignature(tag, CHANGE_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 修改手机登录密码
     *
     * @param tag
     * @param mobile
     * @param verifyCode
     * @param confirmPassword
     * @param callBack
     */
    public void recoveryPsw(String tag, String mobile, String verifyCode, String confirmPassword, final CallBack<DataResult> callBack) {
        // Only confirm_password is sent, in the PasswordUtil form, with the mobile and
        // verification code; no new_password or AESUtils field is added here.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("confirm_password", PasswordUtil.encrypt(confirmPassword));
        NetworkUtils.POSTSignature(tag, RECOVERY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 设置支付密码
     *
     * @param tag
     * @param paypassword
     * @param confirmPaypassword
     * @param q1
     * @param a1
     * @param q2
     * @param a2
     * @param q3
     * @param a3
     * @param callBack
     */
    public void setPayPsw(String tag, String paypassword, String confirmPaypassword, String q1, String a1, String q2, String a2, String q3, String a3, final CallBack<DataResult> callBack) {
        // Both pay passwords go in the PasswordUtil form. The three security questions and answers
        // are sent exactly as passed in.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("paypassword", PasswordUtil.encrypt(paypassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirmPaypassword));
        params.put("q1", q1);
        params.put("a1", a1);
        params.put("q2", q2);
        params.put("a2", a2);
        params.put("q3", q3);
        params.put("a3", a3);
        NetworkUtils.POSTSignature(tag, PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 修改支付密码
     *
     * @param tag
     * @param oldPaypassword
     * @param newPaypassword
     * @param confirmPaypassword
     * @param mobile
     * @param verifyCode
     * @param callBack
     */
    public void changePayPsw(String tag, String oldPaypassword, String newPaypassword, String confirmPaypassword, String mobile, String verifyCode, final CallBack<DataResult> callBack) {
        // Changing the pay password needs the old pay password and also a mobile with its
        // verification code. All three passwords are sent in the PasswordUtil form.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("old_paypassword", PasswordUtil.encrypt(oldPaypassword));
        params.put("new_paypassword", PasswordUtil.encrypt(newPaypassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirmPaypassword));
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        NetworkUtils.POSTSignature(tag, CHANGE_PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 忘记登录密码
     *
     * @param tag
     * @param newPaypassword
     * @param confirmPaypassword
     * @param mobile
     * @param verifyCode
     * @param callBack
     */
    public void resetPsw(String tag, String newPaypassword, String confirmPaypassword, String mobile, String verifyCode, final CallBack<DataResult> callBack) {
        // No access token is sent, since this resets a forgotten login password. Despite their
        // names, the pay-password parameters fill the login password fields, and password_encode
        // carries the AESUtils form of the new one.
        MyParams params = new MyParams();
        params.put("new_password", PasswordUtil.encrypt(newPaypassword));
        params.put("confirm_password", PasswordUtil.encrypt(confirmPaypassword));
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("password_encode", AESUtils.encrypt(newPaypassword));
        NetworkUtils.POSTSignature(tag, RESET_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 忘记支付密码
     *
     * @param tag
     * @param newPaypassword
     * @param confirmPaypassword
     * @param mobile
     * @param verifyCode
     * @param q1
     * @param a1
     * @param q2
     * @param a2
     * @param q3
     * @param a3
     * @param callBack
     */
    public void resetPayPsw(String tag, String newPaypassword, String confirmPaypassword, String mobile, String verifyCode, String q1, String a1, String q2, String a2, String q3, String a3, final CallBack<DataResult> callBack) {
        // Resets the pay password with the token, a mobile verification code and all three
        // security answers. The passwords are sent in the PasswordUtil form and the answers as
        // given.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("new_paypassword", PasswordUtil.encrypt(newPaypassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirmPaypassword));
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("q1", q1);
        params.put("a1", a1);
        params.put("q2", q2);
        params.put("a2", a2);
        params.put("q3", q3);
        params.put("a3", a3);
        NetworkUtils.POSTSignature(tag, RESET_PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 验证系统密保问题
     *
     * @param tag
     * @param q1
     * @param a1
     * @param q2
     * @param a2
     * @param q3
     * @param a3
     * @param callBack
     */
    public void verifySecretQa(String tag, String q1, String a1, String q2, String a2, String q3, String a3, final CallBack<DataResult> callBack) {
        // Checks the three question/answer pairs against the account named by the stored token;
        // code 0 means they matched.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("q1", q1);
        params.put("a1", a1);
        params.put("q2", q2);
        params.put("a2", a2);
        params.put("q3", q3);
        params.put("a3", a3);
        NetworkUtils.POSTSignature(tag, VERIFY_SECRET_QA, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取系统密保问题
     *
     * @param tag
     * @param type
     * @param callBack
     */
    public void getSecretQa(String tag, String type, final CallBack<SecretQaData> callBack) {
        MyParams params = new MyParams();
        // Only type "1" adds the access token; any other value sends an empty request. A null type
        // throws a NullPointerException here, before any request is made.
        if (type.equals("1")) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(tag, SECRET_QA, params, new PalauCallback<DataResult<SecretQaData>>() {
            @Override
            public void onSuccess(DataResult<SecretQaData> result) {
                if (result != null) {
                    // Code 0 forwards getData() even when null; no data check is made.
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 我的卡券
     *
     * @param tag
     * @param page
     * @param type
     * @param callBack
     */
    public void getMyDiscount(String tag, int page, String type, final CallBack<CardListData<CardBean>> callBack) {
        MyParams params = new MyParams();
        // The page size is fixed at 20. type + "" turns a null type into the text "null" rather
        // than omitting the key.
        params.put("page", page + "");
        params.put("page_size", "20");
        params.put("type", type + "");
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_CARDLIST, params, new PalauCallback<DataResult<CardListData<CardBean>>>() {
            @Override
            public void onSuccess(DataResult responseInfo) {
                try {
                    // The handler takes a raw DataResult, so getData() is cast to
                    // CardListData<CardBean> without a check. Code 0 forwards it, possibly null.
                    if (responseInfo != null) {
                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            callBack.onSuccess((CardListData<CardBean>) responseInfo.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 卡券详情
     *
     * @param tag
     * @param id
     * @param callBack
     */
    public void getCardDetail(String tag, String id, final CallBack<CardDetailBean> callBack) {
        // Fetches one card by id with the stored token; code 0 forwards the data cast to
        // CardDetailBean, which may be null.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_CARD_DETAIL, params, new PalauCallback<DataResult<CardDetailBean>>() {
            @Override
            public void onSuccess(DataResult responseInfo) {
                try {
                    if (responseInfo != null) {
                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            callBack.onSuccess((CardDetailBean) responseInfo.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 历史订单列表
     *
     * @param tag
     * @param page
     * @param callBack
     */
    public void getorderlist(String tag, int page, final CallBack<ListData<MyBillBean>> callBack) {
        MyParams params = new MyParams();
        // Only page and token are sent; unlike getMyDiscount, no page size is given, so the server
        // default applies.
        params.put("page", page + "");
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_ORDERLIST, params, new PalauCallback<DataResult<ListData<MyBillBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<MyBillBean>> responseInfo) {
                try {
                    if (responseInfo != null) {
                        ListData listData = responseInfo.getData();
                        // The code checked here is the inner ListData's, not the outer
                        // DataResult's. When data is null, the else branch calls a method on null,
                        // which throws; the catch swallows it and control reaches the ERROR.DATA
                        // failure below.
                        if (listData != null && listData.getCode() == 0) {
                            callBack.onSuccess(listData);
                        } else {
                            callBack.onFailure(new ErrorMsg(listData.getCode() + "", listData.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 充值
     *
     * @param tag
     * @param amount
     * @param callBack
     */
    public void getRecharge(String tag, String amount, final CallBack<PaySn> callBack) {
        MyParams params = new MyParams();
        // The amount string is sent as given, with no format or range check, and the device id
        // comes from DeviceUtils.getDeviceId().
        params.put("amount", amount);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.POSTSignature(tag, GET_RECHARGE, params, new PalauCallback<DataResult<PaySn>>() {
            @Override
            public void onSuccess(DataResult<PaySn> responseInfo) {
                try {
                    if (responseInfo != null) {
                        // Success needs code 0 and a non-null PaySn. Code 0 with no data fails
                        // with code "0" and the server message.
                        if (responseInfo != null && responseInfo.getCode() == 0 && responseInfo.getData() != null) {
                            callBack.onSuccess(responseInfo.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 余额
     *
     * @param tag
     * @param callBack
     */
    public void getUserBalance(String tag, final CallBack<BalanceBean> callBack) {
        MyParams params = new MyParams();
        // Reads the balance for the stored token; success needs code 0 and non-null data.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_USER_BALANCE, params, new PalauCallback<DataResult<BalanceBean>>() {
            @Override
            public void onSuccess(DataResult<BalanceBean> responseInfo) {
                try {
                    if (responseInfo != null) {
                        if (responseInfo != null && responseInfo.getCode() == 0 && responseInfo.getData() != null) {
                            callBack.onSuccess(responseInfo.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 余额记录
     *
     * @param tag
     * @param page
     * @param callBack
     */
    public void getUserBalanceLog(String tag, String page, final CallBack<ListData<BalanceDetailBean>> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // page is a String here, unlike the int page in getorderlist, and is sent as given.
        params.put("page", page);
        NetworkUtils.GETSignature(tag, GET_USER_BALANCE_LOG, params, new PalauCallback<DataResult<ListData<BalanceDetailBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<BalanceDetailBean>> result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 意见反馈
     *
     * @param tag
     * @param mobile 联系方式
     * @param content
     * @param callBack
     */
    public void putFeedBack(String tag, String mobile, String content, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        // The token is added only when logged in, so anonymous feedback is possible. The mobile is
        // added only when non-empty, and the OS version is always included.
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        params.put("os_ver", DeviceUtils.deviceInfo().getOsVersion());
        params.put("content", content);
        NetworkUtils.POSTSignature(tag, USER_FEEDBACK, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                try {
                    if (result != null) {
                        // Success requires non-null data even though the caller receives the whole
                        // DataResult, so code 0 with null data is reported as a failure with code
                        // "0".
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取常见问题
     *
     * @param tag
     * @param callBack
     */
    public void getfaq(String tag, final CallBack<ArrayList<FaqBean>> callBack) {
        // No parameters and no token; the FAQ list is returned on code 0 with non-null data.
        MyParams params = new MyParams();
        NetworkUtils.GETSignature(tag, GET_FAQ, params, new PalauCallback<DataResult<ArrayList<FaqBean>>>() {
            @Override
            public void onSuccess(DataResult<ArrayList<FaqBean>> result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 用户的第三方登录绑定情况
     *
     * @param tag
     * @param callBack
     */
    public void getPassports(String tag, final CallBack<ArrayList<PassportBean>> callBack) {
        MyParams params = new MyParams();
        // The token is added only when logged in; otherwise the request goes out without it and
        // the server decides the response.
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(tag, GET_PASSPORTS, params, new PalauCallback<DataResult<ArrayList<PassportBean>>>() {
            @Override
            public void onSuccess(DataResult<ArrayList<PassportBean>> result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 改变用户的第三方登录绑定
     *
     * @param tag
     * @param type
     * @param thirdOpenid
     * @param passportType
     * @param callBack
     */
    public void postPassports(String tag, String type, String thirdOpenid, String passportType, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        // type and passportType are sent as given; which values bind and which unbind is left to
        // the server. Code 0 returns the whole DataResult.
        params.put("third_openid", thirdOpenid);
        params.put("passport_type", passportType);
        params.put("type", type);
        NetworkUtils.POSTSignature(tag, POST_PASSPORTS, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取用户地址列表
     *
     * @param tag
     * @param page
     * @param callBack
     */
    public void getAddress(final String tag, String page, final CallBack<ListData<NewAddressBean>> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Page is passed as a String; success needs code 0 and a non-null ListData.
        params.put("page", page);
        NetworkUtils.GETSignature(tag, GET_NEW_ADDRESS, params, new PalauCallback<DataResult<ListData<NewAddressBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<NewAddressBean>> result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 用户地址详情
     *
     * @param tag
     * @param id
     * @param callBack
     */
    public void getAddressDetail(String tag, String id, final CallBack<GetAddressDetailBean> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Fetches one address by id; success needs code 0 and non-null data.
        params.put("id", id);
        NetworkUtils.GETSignature(tag, GET_ADDRESS_DETAIL, params, new PalauCallback<DataResult<GetAddressDetailBean>>() {
            @Override
            public void onSuccess(DataResult<GetAddressDetailBean> result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 添加用户地址
     *
     * @param tag
     * @param name
     * @param phone
     * @param zip
     * @param provinceId
     * @param cityId
     * @param countryId
     * @param provinceName
     * @param cityName
     * @param countryName
     * @param address
     * @param isDefault
     * @param callBack
     */
    public void addAddress(final String tag, String name, String phone, String zip, String provinceId, String cityId, String countryId, String provinceName, String cityName, String countryName, String address, String isDefault, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Every field is put as given, with no pruning or validation; isDefault is a String, so
        // its accepted values are up to the server.
        params.put("name", name);
        params.put("phone", phone);
        params.put("zip", zip);
        params.put("province_id", provinceId);  //省份
        params.put("city_id", cityId);  //城Id
        params.put("country_id", countryId);  //区Id
        params.put("province_name", provinceName);  //省份
        params.put("city_name", cityName);  //城市
        params.put("country_name", countryName);  //区
        params.put("address", address);
        params.put("is_default", isDefault);
        NetworkUtils.POSTSignature(tag, ADD_ADDRESS, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 修改用户地址
     *
     * @param tag
     * @param id
     * @param name
     * @param phone
     * @param zip
     * @param provinceId
     * @param cityId
     * @param countryId
     * @param provinceName
     * @param cityName
     * @param countryName
     * @param address
     * @param isDefault
     * @param callBack
     */
    public void changeAddress(String tag, String id, String name, String phone, String zip, String provinceId, String cityId, String countryId, String provinceName, String cityName, String countryName, String address, String isDefault, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Same keys as addAddress plus the id of the address being changed, posted to the detail
        // path.
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("zip", zip);
        params.put("province_id", provinceId);  //省份
        params.put("city_id", cityId);  //城Id
        params.put("country_id", countryId);  //区Id
        params.put("province_name", provinceName);  //省份
        params.put("city_name", cityName);  //城市
        params.put("country_name", countryName);  //区
        params.put("address", address);
        params.put("is_default", isDefault);
        NetworkUtils.POSTSignature(tag, CHAGE_ADDRESS_DETAIL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 删除用户地址
     *
     * @param tag
     * @param id
     * @param callBack
     */
    public void deleteAddress(String tag, String id, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("id", id);
        // Signed DELETE on the detail path, identified by id and token; code 0 returns the whole
        // DataResult.
        NetworkUtils.DELETESignature(tag, DELETE_ADDRESS, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取用户积分
     *
     * @param tag
     * @param callBack
     */
    public void getCredit(String tag, final CallBack<CreditHomeData> callBack) {
        MyParams params = new MyParams();
        // Reads the user's credit summary with the stored token; success needs code 0 and non-null
        // data.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_MY_CREDIT, params, new PalauCallback<DataResult<CreditHomeData>>() {
            @Override
            public void onSuccess(DataResult<CreditHomeData> result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取积分记录
     *
     * @param tag
     * @param type     积分获取来源
     * @param page
     * @param callBack
     */
    public void getCreditLog(String tag, String type, String page, final CallBack<CreditLogData<CreditLogBean, CreditLogMonthBean>> callBack) {
        MyParams params = new MyParams();
        // Page and type are Strings sent as given; the result pairs log entries with monthly
        // summaries in one CreditLogData.
        params.put("page", page);
        params.put("type", type);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_CREDIT_LOG, params, new PalauCallback<DataResult<CreditLogData<CreditLogBean, CreditLogMonthBean>>>() {
            @Override
            public void onSuccess(DataResult<CreditLogData<CreditLogBean, CreditLogMonthBean>> result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取推荐用户分享内容
     *
     * @param tag
     * @param callBack
     */
    public static void getRecommendInvitation(String tag, final CallBack<RecommendInviteBean> callBack) {
        MyParams params = new MyParams();
        // Static, and the token is added only when logged in, so the share content can be fetched
        // logged out.
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(tag, RECOMMEND_INVITATION, params, new PalauCallback<DataResult<RecommendInviteBean>>() {
            @Override
            public void onSuccess(DataResult<RecommendInviteBean> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取兴趣分组
     *
     * @param tag
     * @param type
     * @param callBack
     */
    public static void getGroups(String tag, String type, final CallBack<List<GroupSelectBean>> callBack) {
        MyParams params = new MyParams();
        // type is always sent, while the token is added only when logged in.
        params.put("type", type);
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(tag, GET_GROUPS, params, new PalauCallback<DataResult<ListData<GroupSelectBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<GroupSelectBean>> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        // Only the data is null-checked, so getList() may still hand the caller
                        // null on code 0.
                        callBack.onSuccess(result.getData().getList());
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取用户关注
     *
     * @param tag
     * @param type
     * @param callBack
     */
    public static void getGroupsRelation(String tag, String type, final CallBack<List<GroupBean>> callBack) {
        MyParams params = new MyParams();
        params.put("type", type);
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(tag, GET_GROUPS_RELATION, params, new PalauCallback<DataResult<ListData<GroupBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<GroupBean>> result) {
                if (result != null) {
                    // Unlike getGroups, a null list also counts as failure. For example, code 0
                    // with an empty data object becomes an ErrorMsg with code "0" and the server
                    // message.
                    if (result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                        callBack.onSuccess(result.getData().getList());
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 关注分组
     *
     * @param tag
     * @param gid      分组id
     * @param callBack
     */
    public static void postGroupsRelation(String tag, String gid, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        // Follows the group gid. If the user is not logged in, no token is sent and the server's
        // answer decides the outcome.
        params.put("gid", gid);
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.POSTSignature(tag, POST_GROUPS_RELATION, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                    return;
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取系统消息
     *
     * @param tag
     * @param page
     * @param sysMsg
     * @param callBack
     */
    public static void getMessageList(String tag, int page, String sysMsg, final CallBack<ListData<MessageItemBean>> callBack) {
        MyParams params = new MyParams();
        // The int page is turned into text, and sys_msg is passed through as given.
        params.put("page", page + "");
        params.put("sys_msg", sysMsg);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_USER_MESSAGE, params, new PalauCallback<DataResult<ListData<MessageItemBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<MessageItemBean>> responseInfo) {
                try {
                    if (responseInfo != null) {
                        // Code 0 forwards getData() even when null, so the caller must handle a
                        // missing list.
                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            callBack.onSuccess(responseInfo.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 标记为已读
     *
     * @param tag
     * @param id
     * @param callBack
     */
    public static void getReadMessage(String tag, String id, final CallBack<String> callBack) {
        MyParams params = new MyParams();
        // Marks the message with this id as read through a GET, and forwards the server's String
        // data on code 0.
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_READ_MESSAGE, params, new PalauCallback<DataResult<String>>() {
            @Override
            public void onSuccess(DataResult<String> responseInfo) {
                try {
                    if (responseInfo != null) {
                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            callBack.onSuccess(responseInfo.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 删除指定消息
     *
     * @param tag
     * @param id       消息id
     * @param callBack
     */
    public static void deleteMessage(String tag, String id, final CallBack<String> callBack) {
        MyParams params = new MyParams();
        // Deletes the message with this id using a signed DELETE.
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.DELETESignature(tag, DELETE_MESSAGE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult responseInfo) {
                try {
                    if (responseInfo != null) {
                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            // On code 0 the caller receives the literal "1", not any server data.
                            callBack.onSuccess("1");
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取邀请码
     */
    public static void getInviteCode(String tag, final CallBack<InviteCodeBean> callBack) {
        MyParams params = new MyParams();
        // Sends no parameters at all, not even a token.
        NetworkUtils.GETSignature(tag, GET_INVITECODE, params, new PalauCallback<DataResult<InviteCodeBean>>() {
            @Override
            public void onSuccess(DataResult<InviteCodeBean> mResult) {
                // A null result and any non-zero code both collapse to code "-1" with a fixed
                // literal message. For example, a server code of 5 reaches the caller as "-1", and
                // the server's message is discarded.
                if (mResult == null || mResult.getCode() != 0) {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else {
                    callBack.onSuccess(mResult.getData());
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                // These three invite and feedback methods use fixed literal messages here instead
                // of the ERROR values used elsewhere in the class.
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * 绑定邀请码
     */
    public static void bindInviteCode(String tag, String origin, String code, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("origin", origin);//分配码
        params.put("code", code);   //获取到的邀请码
        // The device field is "Android;" followed by Build.MODEL; no token is sent.
        params.put("device", "Android;" + Build.MODEL);
        NetworkUtils.POSTSignature(tag, BIND_INVITECODE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult mResult) {
                if (mResult == null) {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else if (mResult.getCode() != 0 || mResult.getData() == null) {
                    callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                } else {
                    callBack.onSuccess(mResult);
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * 获取反馈消息
     *
     * @param tag
     * @param page
     * @param callBack
     */
    public static void getFeedBackMessage(String tag, String page, final CallBack<ListData<FeedbackTalkBean>> callBack) {
        MyParams params = new MyParams();
        // The token is added only when logged in, and page is always sent as given.
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        params.put("page", page);
        NetworkUtils.GETSignature(tag, GET_FEEDBACK, params, new PalauCallback<DataResult<ListData<FeedbackTalkBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<FeedbackTalkBean>> mResult) {
                if (mResult == null) {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else if (mResult.getCode() != 0 || mResult.getData() == null) {
                    callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                } else {
                    callBack.onSuccess(mResult.getData());
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

}
