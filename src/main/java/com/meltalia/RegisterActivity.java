/*
 * Registers a new account with a phone number, an SMS code and a password typed twice, then signs
 * the user in. A single TextWatcher type, attached to all four fields, enables the confirm button
 * only while every field is non-empty. The code button validates the phone and posts for an SMS
 * code. On success it starts a 60-second countdown that keeps the button disabled until it ends.
 * Confirm validates every field and posts the phone, the MD5 of the password and the code. On
 * success loadData stores the returned session and identity values through tools, clears the task
 * to open MainActivity, and logs into the chat server. onDestroy cancels the countdown.
 */
package com.meltalia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.bean.LRContent;
import com.meltalia.bean.Status;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.MD5Utils;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.RegexUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.Trace;
import com.meltalia.widget.DialogUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    // ------------------布局参数--------------
    private LinearLayout login_layout;
    /**
     * Shows the remaining seconds; visible only while a countdown is running.
     */
    private TextView verification_time_tv;
    private LinearLayout register_show_pwd;
    private EditText register_phone_edit;
    private EditText verification_edit;
    private EditText register_first_pwd_edit;
    private EditText register_second_pwd_edit;
    private Button verification_btn;
    private Button register_confirm;
    /**
     * Created once in initFindView and started again after each successful code request.
     */
    private TimeCount time;
    /**
     * Toggled on each tap of the show-password area; it affects only the first password field.
     */
    private boolean showPwd = false;
    private ImageView eye;
    private Dialog mDialog;

    /**
     * 60000 ms gives a 60-second countdown at the 1000 ms tick set in initFindView.
     */
    final private int mCodeTimeCount = 60000;

    // -----------------注册参数------------------
    private String phoneEdit = "";
    private String smsEdit = "";
    private String firstPwdEdit = "";
    private String secondPwdEdit = "";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.register_activity);
    }

    @Override
    protected void initFindView() {
        time = new TimeCount(mCodeTimeCount, 1000);
        title.setVisibility(View.GONE);
        verification_time_tv = (TextView) findViewById(R.id.verification_time_tv);
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        register_show_pwd = (LinearLayout) findViewById(R.id.register_show_pwd);
        register_phone_edit = (EditText) findViewById(R.id.register_phone_edit);
        verification_edit = (EditText) findViewById(R.id.verification_edit);
        register_first_pwd_edit = (EditText) findViewById(R.id.register_first_pwd_edit);
        register_second_pwd_edit = (EditText) findViewById(R.id.register_second_pwd_edit);
        verification_btn = (Button) findViewById(R.id.verification_btn);
        register_confirm = (Button) findViewById(R.id.register_confirm);
        eye = (ImageView) findViewById(R.id.eye);
        // Each field gets its own watcher instance, but every instance checks all four fields, so
        // a change to any one of them re-evaluates the button.
        register_phone_edit.addTextChangedListener(new EditChangedListener());
        verification_edit.addTextChangedListener(new EditChangedListener());
        register_first_pwd_edit.addTextChangedListener(new EditChangedListener());
        register_second_pwd_edit.addTextChangedListener(new EditChangedListener());
        // Starts disabled because all four fields are empty until the watcher sees input.
        register_confirm.setEnabled(false);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        login_layout.setOnClickListener(this);
        verification_btn.setOnClickListener(this);
        register_confirm.setOnClickListener(this);
        register_show_pwd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_layout:
                finish();
                break;
            case R.id.verification_btn:
                // onValidateSms also refreshes phoneEdit, which the request below sends.
                if (onValidateSms()) {
                    if (NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
                        mDialog = DialogUtils.createLoadingDialog(RegisterActivity.this,
                                getString(R.string.loading));
                        String url = "https://www.app-service.example:81/api/user/getSmsCode";
                        HttpParams params = new HttpParams();
                        // Only the phone number is sent to request a code.
                        params.put("loginId", phoneEdit);
                        OkGo.<String>post(url).tag(this)
                                .cacheKey("cacheKey")
                                .cacheMode(CacheMode.NO_CACHE)
                                .params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        Status status = JsonTools.getStatus("status", s);
                                        if (status.getSuccess() == 1) {
                                            ToastUtils.showShort(RegisterActivity.this,
                                                    R.string.sms_send_success);
                                            // The countdown starts only after the server confirms
                                            // the code was sent; the first onTick disables the
                                            // button.
                                            time.start();
                                            verification_btn.setTextColor(getResources().getColor(R.color.font_color_white));
                                            verification_btn.setBackgroundResource(R.drawable.register_gray_button_shape);
                                            verification_time_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            String msg = status.getMsg();
                                            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                        // The dialog is closed for both success and error
                                        // statuses, and also in onError.
                                        DialogUtils.closeDialog(mDialog);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        DialogUtils.closeDialog(mDialog);
                                        ToastUtils.showShort(RegisterActivity.this, R.string.request_failed);
                                    }
                                });
                    } else {
                        ToastUtils.showShort(this, R.string.network_not_connection);
                    }
                }
                break;
            case R.id.register_show_pwd:
                // Each tap flips the state and switches the eye icon and the first field between
                // plain and masked text.
                showPwd = !showPwd;
                if (showPwd) {
                    eye.setImageResource(R.drawable.yanjing_two);
                    // HideReturnsTransformationMethod shows the typed characters;
                    // PasswordTransformationMethod masks them.
                    register_first_pwd_edit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    eye.setImageResource(R.drawable.yanjing_one);
                    register_first_pwd_edit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.register_confirm:
                // Registration goes ahead only if every check passes and a network is available.
                if (onValidateRegister()) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        mDialog = DialogUtils.createLoadingDialog(RegisterActivity.this,
                                getString(R.string.loading));
                        String url = "https://www.app-service.example:81/api/user/doRegister";
                        HttpParams params = new HttpParams();
                        params.put("loginId", phoneEdit);
                        // Once onValidateRegister passes, secondPwdEdit equals firstPwdEdit, and
                        // its MD5 value is what is sent as plainPassword.
                        params.put("plainPassword", MD5Utils.getMd5Value(secondPwdEdit));
                        params.put("smsCode", smsEdit);
                        OkGo.<String>post(url).tag(this)
                                .cacheKey("cacheKey")
                                .cacheMode(CacheMode.NO_CACHE)
                                .params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        Status status = JsonTools.getStatus("status", s);
                                        if (status.getSuccess() == 1) {
                                            // Only a status success of 1 reaches loadData;
                                            // otherwise the server's message is shown and the user
                                            // stays on this screen.
                                            loadData(s);
                                        } else {
                                            String msg = status.getMsg();
                                            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                        DialogUtils.closeDialog(mDialog);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        DialogUtils.closeDialog(mDialog);
                                        ToastUtils.showShort(RegisterActivity.this, R.string.request_failed);
                                    }
                                });
                    } else {
                        ToastUtils.showShort(this, R.string.network_not_connection);
                    }
                }
                break;
        }
    }

    /**
     * Maps the "content" object into LRContent with Gson and saves its role, session token, image
     * path and chat credentials, together with the phone and the MD5 password. A missing "content"
     * object throws JSONException, which is printed; then nothing is stored and no navigation
     * happens.
     */
    private void loadData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject content = json.getJSONObject("content");
            Gson gson = new Gson();
            final LRContent lrContent = gson.fromJson(content.toString(), LRContent.class);
            ToastUtils.showShort(this, R.string.register_success_hint);
            tools.set_user_identity(lrContent.getRole());
            tools.set_now_sessionToken(lrContent.getSessionToken());
            tools.set_login_account(phoneEdit);
            tools.set_login_pwd(MD5Utils.getMd5Value(secondPwdEdit));
            tools.set_my_photo(lrContent.getImage_path());
            tools.set_now_easemobId(lrContent.getEasemobId());
            tools.set_now_easemobPwd(lrContent.getEasemobPwd());
            Intent i = new Intent();
            // NEW_TASK together with CLEAR_TASK removes this and every earlier activity, so Back
            // from MainActivity does not return to registration.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setClass(this, MainActivity.class);
            startActivity(i);
            finish();
            // Still runs after finish(), because finish only schedules the activity's end; the
            // login itself is asynchronous.
            loginIMServer(lrContent.getEasemobId(), lrContent.getEasemobPwd());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录即时通讯服务器
     */
    private void loginIMServer(String id, String pwd) {
        // Signs into the chat service with the credentials the registration response returned.
        // Success loads groups and conversations, and either outcome is only logged.
        EMClient.getInstance().login(id, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // 加载所有群组和会话到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Trace.i("登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Trace.i("登录聊天服务器失败！");
            }
        });
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Reads the lengths of all four fields rather than the changed text. For example,
            // clearing just the code field turns the button gray and disables it.
            if (register_phone_edit.length() != 0 && verification_edit.length() != 0
                    && register_first_pwd_edit.length() != 0 && register_second_pwd_edit.length
                    () != 0) {
                register_confirm.setBackgroundResource(R.drawable.register_blue_button_shape);
                register_confirm.setEnabled(true);
            } else {
                register_confirm.setBackgroundResource(R.drawable.register_gray_button_shape);
                register_confirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 验证手机号
     */
    private boolean onValidateSms() {
        // Reads and trims the phone into phoneEdit. It returns false with a toast when the phone
        // is empty or fails RegexUtils.isMobileExact.
        boolean flag = true;
        phoneEdit = register_phone_edit.getText().toString().trim();
        if ("".equals(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_not_null);
        } else if (!RegexUtils.isMobileExact(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_wrongful);
        }
        return flag;
    }

    /**
     * 验证注册信息
     */
    private boolean onValidateRegister() {
        // Checks run in order and only the first failure is toasted. A code of "12345" has length
        // 5, not 6, and gets the code-format message. A password "abc" of length 3 falls outside
        // 6–16 and gets the password-format message. Lengths count after trimming, and both bounds
        // are inclusive.
        boolean flag = true;
        phoneEdit = register_phone_edit.getText().toString().trim();
        smsEdit = verification_edit.getText().toString().trim();
        firstPwdEdit = register_first_pwd_edit.getText().toString().trim();
        secondPwdEdit = register_second_pwd_edit.getText().toString().trim();

        if ("".equals(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_not_null);
        } else if (!RegexUtils.isMobileExact(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_wrongful);
        } else if ("".equals(smsEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.sms_validate_code_not_null);
        } else if (smsEdit.length() != 6) {
            flag = false;
            ToastUtils.showShort(this, R.string.sms_validate_code_wrongful);
        } else if ("".equals(firstPwdEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.pwd_not_null);
        } else if (firstPwdEdit.length() > 16 || firstPwdEdit.length() < 6) {
            flag = false;
            ToastUtils.showShort(this, R.string.pwd_wrongful);
        } else if ("".equals(secondPwdEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.pwd_not_null);
        } else if (secondPwdEdit.length() > 16 || secondPwdEdit.length() < 6) {
            flag = false;
            ToastUtils.showShort(this, R.string.pwd_wrongful);
        } else if (!firstPwdEdit.equals(secondPwdEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.pwd_difference);
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching this activity's views
        // after it is destroyed.
        time.cancel();
    }

    /**
     * 计时器
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button is enabled again, the seconds text is hidden,
            // and the button's original text and blue background come back.
            verification_btn.setEnabled(true);
            verification_time_tv.setVisibility(View.INVISIBLE);
            verification_btn.setText(R.string.register_get_validate_code);
            verification_btn.setTextColor(getResources().getColor(R.color.font_color_white));
            verification_btn.setBackgroundResource(R.drawable.register_blue_button_shape);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled on every tick. Integer division truncates the seconds, so
            // 45300 ms left shows "45s".
            verification_btn.setEnabled(false);
            verification_time_tv.setText(millisUntilFinished / 1000 + "s");
            verification_btn.setText(getString(R.string.register_retrieve_validate_code));
        }
    }


}
