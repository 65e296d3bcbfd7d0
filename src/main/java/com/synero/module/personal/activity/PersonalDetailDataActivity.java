/*
 * Loads the user's profile from the server into the form. From there the user can save the text
 * fields, upload an avatar picked from the device, and change or bind a mobile number or change
 * the password through dialogs built in code. Most server calls show a progress dialog first and
 * dismiss it in both callbacks, and errors show up as toasts. Two fields are shared state: mobile
 * decides the dialog title and whether a number is bound or changed, and changed is set by every
 * successful save and reported to the caller when the screen is destroyed.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.upload.bean.MediaUploadBean;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The user's own data (route user/?act=personalData): avatar, nickname, birthday, vocation and
 * inviter's code, and changing the mobile number or the login password. A caller's "callBackId"
 * is answered on close with {response:"1"} when something was changed, "0" otherwise.
 */
public class PersonalDetailDataActivity extends BaseWiseActivity {

    /**
     * Request code for the image picker; onActivityResult only handles results that carry it.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Longest side, in pixels, that readAvatar lets a picked image keep.
     */
    private static final int AVATAR_SIZE = 480;

    private ImageView ivAvatar;
    private EditText etNickname;
    private EditText etBirthday;
    private EditText etVocation;
    private EditText etFromInvite;
    private TextView tvPhone;
    /**
     * Current bound number, or "" when there is none; empty selects the bind flow in submitMobile
     * and the 绑定 title in changeMobile.
     */
    private String mobile = "";
    /**
     * Set by any successful profile save, avatar upload, number change or password change, and
     * reported in onDestroy.
     */
    private boolean changed;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private PersonalCountTime countTime;
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_data_activity);
        setTitleView("个人资料");
        ivAvatar = findViewById(R.id.iv_avatar);
        etNickname = findViewById(R.id.et_nickname);
        etBirthday = findViewById(R.id.et_birthday);
        etVocation = findViewById(R.id.et_vocation);
        etFromInvite = findViewById(R.id.et_from_invite);
        tvPhone = findViewById(R.id.tv_phone);
        findViewById(R.id.btn_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        findViewById(R.id.btn_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMobile();
            }
        });
        findViewById(R.id.btn_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        // Loads the profile once on open; the form stays empty until the server answers.
        getUserInfo();
    }

    private void getUserInfo() {
        showDialog();
        HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                dismissDialog();
                ImageUtil.getInstance().displayCircleImage(getContext(), ivAvatar, data.avatar, R.drawable.m_default_circle);
                etNickname.setText(data.nick_name);
                etBirthday.setText(data.birthday);
                etVocation.setText(data.vocation_id);
                etFromInvite.setText(data.from_invite_code);
                // null becomes "" so the TextUtils.isEmpty checks here and in changeMobile and
                // submitMobile treat the account as unbound.
                mobile = data.mobile == null ? "" : data.mobile;
                tvPhone.setText(TextUtils.isEmpty(mobile) ? "未绑定手机号" : "手机号：" + mobile);
                // Caches the server's nickname and avatar in UserUtils.
                UserUtils.INSTANCE.setNickName(data.nick_name);
                UserUtils.INSTANCE.setAvatar(data.avatar);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void saveProfile() {
        final String nickName = etNickname.getText().toString().trim();
        // Only the nickname is required; birthday, vocation and inviter's code are sent trimmed
        // and may be empty.
        if (TextUtils.isEmpty(nickName)) {
            showToast("昵称不能为空");
            return;
        }
        showDialog();
        service.updateProfile(TAG, nickName, etBirthday.getText().toString().trim(), etVocation.getText().toString().trim(),
                etFromInvite.getText().toString().trim(), new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        dismissDialog();
                        changed = true;
                        // The cached nickname is updated only after the server accepts the save.
                        UserUtils.INSTANCE.setNickName(nickName);
                        showToast("资料已保存");
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        dismissDialog();
                        showToast(errorMsg.msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a uri, is ignored without a message.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = readAvatar(data.getData());
            if (bitmap == null) {
                showToast("无法读取图片");
            } else {
                uploadAvatar(bitmap);
            }
        }
    }

    /**
     * The picked image, scaled down to at most AVATAR_SIZE pixels a side.
     */
    private Bitmap readAvatar(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // Scale is capped at 1 so small images are never enlarged. For example, 1920x1080
            // gives 480/1920 = 0.25 and a 480x270 bitmap, while 300x200 keeps scale 1 and its
            // size.
            float scale = Math.min(1f, (float) AVATAR_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure while opening or decoding the uri returns null, which onActivityResult
            // reports as an unreadable image.
            e.printStackTrace();
            return null;
        }
    }

    private void uploadAvatar(Bitmap bitmap) {
        showDialog("正在上传头像...");
        service.postAvatar(TAG, bitmap, new CallBack<MediaUploadBean>() {
            @Override
            public void onSuccess(MediaUploadBean result) {
                dismissDialog();
                changed = true;
                // With avatar review on, the new image is not shown yet. Otherwise getUserInfo
                // reloads, so the form and the UserUtils cache pick up the new avatar url.
                if (PersonalConstant.isNeedAvatarReview) {
                    showToast("头像已提交，审核通过后显示");
                } else {
                    getUserInfo();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private EditText field(LinearLayout box, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        box.addView(editText);
        return editText;
    }

    private LinearLayout box() {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2; the bottom gets no padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, 0);
        return box;
    }

    /**
     * A new number with its SMS code; an account without a number binds the new one instead.
     */
    private void changeMobile() {
        LinearLayout box = box();
        final EditText etMobile = field(box, "新手机号码", InputType.TYPE_CLASS_PHONE);
        final EditText etCode = field(box, "验证码", InputType.TYPE_CLASS_NUMBER);
        final Button btnCode = new Button(this);
        btnCode.setText("获取验证码");
        box.addView(btnCode);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when the button is pressed, so the code goes to whatever is
                // typed at that moment.
                sendCode(etMobile.getText().toString().trim(), btnCode);
            }
        });
        // The dialog closes on either button. Invalid input in submitMobile only shows a toast, so
        // the user must reopen the dialog to retry.
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(mobile) ? "绑定手机号" : "更换手机号")
                .setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitMobile(etMobile.getText().toString().trim(), etCode.getText().toString().trim());
                    }
                })
                .show();
    }

    private void sendCode(String newMobile, final Button btnCode) {
        if (!Util.isMobileValid(newMobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Disabled before the request so the code cannot be asked for twice. It is enabled again
        // on failure or a non-zero code; otherwise the countdown keeps it off.
        btnCode.setEnabled(false);
        service.sendCode(TAG, newMobile, "1", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result.getCode() == 0) {
                    // Runs for 60 s in 1 s steps: with 42 s left the button reads 42重试, and at the
                    // end it reads 重新获取 and is enabled again.
                    countTime = new PersonalCountTime(getContext(), 60 * 1000L, 1000L, btnCode, "重新获取", "重试", null, false);
                    countTime.start();
                } else {
                    btnCode.setEnabled(true);
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                btnCode.setEnabled(true);
                showToast(errorMsg.msg);
            }
        });
    }

    private void submitMobile(final String newMobile, String code) {
        // Both inputs are checked before any request; whether the code is correct is left to the
        // server.
        if (!Util.isMobileValid(newMobile) || TextUtils.isEmpty(code)) {
            showToast("请输入正确的手机号码和验证码");
            return;
        }
        // One callback serves both the bind call and the change call.
        CallBack<DataResult> callBack = new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                changed = true;
                // Updating mobile makes the next changeMobile dialog a change rather than a bind.
                mobile = newMobile;
                tvPhone.setText("手机号：" + newMobile);
                UserUtils.INSTANCE.setPhoneNumber(newMobile);
                UserUtils.INSTANCE.setMobileCheck("1");
                showToast("手机号已更新");
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        };
        showDialog();
        // With no current number the new one is bound; otherwise the old number is sent along with
        // the new one.
        if (TextUtils.isEmpty(mobile)) {
            service.bindMobile(TAG, newMobile, code, callBack);
        } else {
            service.changeMobile(TAG, mobile, newMobile, code, callBack);
        }
    }

    private void changePassword() {
        LinearLayout box = box();
        // All three inputs are masked.
        int pwd = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        final EditText etOld = field(box, "原密码", pwd);
        final EditText etNew = field(box, "新密码（6-16位字母或数字）", pwd);
        final EditText etAgain = field(box, "再次输入新密码", pwd);
        new AlertDialog.Builder(this)
                .setTitle("修改登录密码")
                .setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitPassword(etOld.getText().toString().trim(), etNew.getText().toString().trim(), etAgain.getText().toString().trim());
                    }
                })
                .show();
    }

    private void submitPassword(String oldPwd, String newPwd, String again) {
        // The old password only needs to be non-empty. The new one must pass Util.isPassword
        // before it is compared with the repeat.
        if (TextUtils.isEmpty(oldPwd) || !Util.isPassword(newPwd)) {
            showToast("请输入原密码和符合要求的新密码");
            return;
        }
        if (!newPwd.equals(again)) {
            showToast("两次密码输入不一致");
            return;
        }
        showDialog();
        // The repeat is sent to the server as well.
        service.changePsw(TAG, oldPwd, newPwd, again, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                changed = true;
                showToast("密码已修改");
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer ticks on the dialog's button after the screen is
        // gone.
        if (countTime != null) {
            countTime.cancel();
        }
        // The caller's callback, if any, is looked up by the callBackId extra. It gets "1" when
        // anything changed on this screen, otherwise "0".
        Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        if (callBack != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("response", changed ? "1" : "0");
            callBack.onBack(data, this);
        }
        super.onDestroy();
    }
}
