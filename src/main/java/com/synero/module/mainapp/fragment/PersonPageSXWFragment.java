/*
 * Builds the personal-center screen: onCreate inflates the layout and wires each menu row to a
 * router dispatch or an activity start, and most of them run only when the inherited isLogin()
 * check passes. Each time the fragment resumes or is shown again, resetView switches between the
 * signed-in and signed-out groups. When signed in, it fetches user data and status into the
 * UserUtils singleton, and setViewData reads them back into the views. onResume also requests the
 * daily-login credit event and records an entry time in NativeStatVisitLogRefControl. onPause
 * records the exit time and dispatches a URL-encoded visit-log record built from both times, so
 * the two calls pair up per visit.
 */
package com.synero.module.mainapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.raltetix.news.shuqianrb.R;
import com.lihang.ShadowLayout;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mainapp.mainPage.SxwlMyBillActivity;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PersonPageSXWFragment extends BaseFragment {

    private TextView tv_nick_name, tv_signed_on, tv_invitation_code, tv_credit, tv_goto_sign;

    /**
     * Only one of these groups is visible at a time: resetView shows ll_home_nosign when nobody is
     * logged in and ll_home_sign otherwise.
     */
    private Group ll_home_nosign, ll_home_sign;

    private ConstraintLayout layout_bill, layout_fav, layout_comment, layout_notice, layout_wenba, layout_baoliao, layout_huodong, layout_fankui, layout_anquan, layout_setting, ll_yqm;

    private ShadowLayout layout_shop;

    private ImageView tv_head_defualt, personal_main_pic;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments back.
     */
    public static PersonPageSXWFragment newInstance() {
        PersonPageSXWFragment fragment = new PersonPageSXWFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and the views are looked up here in onCreate, so getContentView() must
        // return the inflated layout before findViewAndLinsten runs, or every findViewById would
        // return null.
        setContentView(R.layout.person_fragment_sxw_new);
        setTitleView("");
        hideHeader();
        findViewAndLinsten();
    }

    /**
     * Wires each row once per fragment creation. The avatar, invite code and every layout row
     * except settings dispatch only when isLogin() returns true. The sign-in button, credit label
     * and settings act unconditionally.
     */
    private void findViewAndLinsten() {

        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);

        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);

        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login route is dispatched with no login check.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });


        //头像修改
        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });


        //昵称
        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);


        //邀请码
        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(v -> {
            if (isLogin()) {
                Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
            }
        });

        // Opens the same mall page as layout_shop but skips the login check. The current time in
        // milliseconds is appended as the t parameter, so each tap produces a distinct URL.
        tv_credit.setOnClickListener(v -> {
            Dispatcher.dispatch(HostConstant.App_Host+"spa/integral-mall?t="+System.currentTimeMillis());
        });

        //我的订单
        layout_bill = getContentView().findViewById(R.id.layout_bill);
        layout_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    // Unlike the other rows, the bill row starts SxwlMyBillActivity directly
                    // instead of dispatching a route string.
                    Intent intent = new Intent(getActivity(), SxwlMyBillActivity.class);
                    startActivity(intent);
                }
            }
        });
        //我的收藏
        layout_fav = getContentView().findViewById(R.id.layout_fav);
        layout_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        //我的评论
        layout_comment = getContentView().findViewById(R.id.layout_comment);
        layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });


        //我的商城
        layout_shop = getContentView().findViewById(R.id.layout_shop);
        layout_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch(HostConstant.App_Host+"spa/integral-mall?t="+System.currentTimeMillis());
                }
            }
        });

        //消息
        layout_notice = getContentView().findViewById(R.id.layout_notice);
        layout_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });

        //我的问吧
        layout_wenba = getContentView().findViewById(R.id.layout_wenba);
        layout_wenba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    // The path is appended straight onto PersonPageHostConstant.WenBa_Host with no
                    // separator, so that constant must end with one for the URL to be well formed.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });


        //我的爆料
        layout_baoliao = getContentView().findViewById(R.id.layout_baoliao);
        layout_baoliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    if (isLogin()) {
                        Dispatcher.dispatch("native://321300001?act=my", getContext());
                    }
                }
            }
        });


        //我的活动
        layout_huodong = getContentView().findViewById(R.id.layout_huodong);
        layout_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });


        //意见反馈
        layout_fankui = getContentView().findViewById(R.id.layout_fankui);
        layout_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });


        //账号安全
        layout_anquan = getContentView().findViewById(R.id.layout_anquan);
        layout_anquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        //设置
        layout_setting = getContentView().findViewById(R.id.layout_setting);
        layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings opens whether or not the user is logged in.
                Dispatcher.dispatch("native://user/?act=setting", getContext());

            }
        });

    }

    /**
     * Starts two independent requests that neither wait on nor order each other, so their
     * callbacks can arrive in either order. Only getUserData shows the progress dialog.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // This dialog is dismissed on both success and failure of this request.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {

                // Copies the server fields into a new UserInfoBean, serialises it to JSON and
                // stores it through UserUtils.updateInfo. setViewData then reads nick name, avatar
                // and invite code back from UserUtils, so updateInfo must run before it.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickName(userData.getNick_name());
                userInfoBean.setAvatar(userData.getAvatar());
                userInfoBean.setBirthday(userData.getBirthday());
                userInfoBean.setGender(userData.getGender());
                // String concatenation turns the id into text, e.g. 12 becomes "12".
                userInfoBean.setVocation_id("" + userData.getVocation_id());
                userInfoBean.setRealname(userData.getReal_name());
                userInfoBean.setIdcard(userData.getIdcard());
                userInfoBean.setInvite_code(userData.getInvite_code());
                userInfoBean.setFrom_invite_code(userData.getFrom_invite_code());

                userInfoBean.setHas_group(userData.has_group);
                userInfoBean.setGroups(userData.groups);

                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(userInfoBean));
                setViewData();

                // Credit is not stored in UserUtils; it goes straight to tv_credit with a unit
                // suffix, e.g. 120 shows as "120 积分".
                setText(tv_credit,userData.getCredit()+" 积分");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only an ischeck of exactly 1 stores the phone number and sets the check flag to
                // "1". Any other value sets "0" and leaves the stored phone number as it was.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the stored mobile-check flag keeps its previous value.
                dismissDialog();
            }
        });
    }


    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing noavatar_default shows the bundled drawable without loading
        // anything. Any other value, including null, goes to displayCircleImage with that same
        // drawable as its fallback.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayCircleImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Called from onResume and onHiddenChanged, so every return to the screen while logged in
     * fetches user data and status again.
     */
    private void resetView() {
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        } else {
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resetView();
        // This route is dispatched on every resume, whether or not the user is logged in.
        Dispatcher.dispatch("native://nanjingbank/?act=gosign", getContext());

        if (UserUtils.INSTANCE.isLogin()) {
            // The daily-login credit event is requested on every resume while logged in. A popup
            // appears only when the returned score is non-zero.
            addCredit();
        }

        // The entry time is keyed by TAG so that onPause can compute the stay time for the same
        // key.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();

        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        String logRouter = "native://nativestat/?act=visitlog";
        // Builds the visit record from unique_id, the fixed page code, the in, out and stay times,
        // and the referring and current dispatch routes. It is then serialised to JSON and
        // URL-encoded so it can travel as the detail query parameter. Each value becomes text
        // through + "", so a null from a getter is sent as the text null.
        String detail = URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                unique_id + "",
                "21400",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                "0",
                "个人中心",
                "",
                "",
                "",
                "",
                ""
        )));
        logRouter += "&detail=" + detail;
        Dispatcher.dispatch(logRouter);
        // The current dispatch is cleared only after the record has read it, so this call must
        // stay after the log dispatch.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }


    //登陆后添加每日积分
    private void addCredit() {
        // The uid is sent as obj_id. The callback receives a map whose response entry must be a
        // Map holding score and note.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> hashMap, Context context) {
                try {
                    // The casts require response to be a Map and score a Double. A missing key, a
                    // null or another type throws, and the catch below swallows it, so no popup
                    // appears. Example: score 5.0 becomes credit 5 and shows the popup, while 0.0
                    // or 0.7 truncates to 0 and shows nothing.
                    Double creditDouble = (Double) ((Map) hashMap.get("response")).get("score");
                    String note = (String) ((Map) hashMap.get("response")).get("note");
                    int credit = Double.valueOf(creditDouble).intValue();
                    if (credit != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(credit));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragment show and hide switches do not trigger onResume, so resetView also runs here
        // when the fragment becomes visible. Hiding does nothing.
        if (!hidden) {
            resetView();
        }
    }


}
