/*
 * Handles phone-and-password sign-in, plus links to register, password recovery and skipping to
 * MainActivity. The login button is enabled only while both fields hold text. Tapping it validates
 * the input, checks the network, and posts the phone number and an MD5 hash of the password with
 * OkGo. A response whose "status" reports success is parsed by loadData into LRContent with Gson,
 * and the role, session token, phone, password hash and photo path are stored through tools. It
 * then starts the chat-server login with the returned credentials and opens MainActivity without
 * waiting for that login to finish.
 */
package com.meltalia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout register, login_show_pwd, skip;
    private Button login_confirm;
    private EditText login_phone_edit, login_pwd_edit;
    private ImageView login_qq, login_wechat, login_weibo, eye;
    private TextView login_forget_pwd;
    /**
     * Flipped on each tap of login_show_pwd; true shows the password as plain text with the
     * yanjing_two icon, false masks it with yanjing_one.
     */
    private boolean showPwd = false;
    /**
     * Filled with trimmed text by onValidateLogin on each login tap; the request and loadData both
     * read these captured values.
     */
    private String phoneEdit = "";
    private String pwdEdit = "";
    /**
     * Set from the server response in loadData just before loginIMServer reads them.
     */
    private String easemobId = "";
    private String easemobPwd = "";
    /**
     * Created on each login tap and closed in both the success and the error callback.
     */
    private Dialog mDialog;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_activity);
    }

    @Override
    protected void initFindView() {
        title.setVisibility(View.GONE);
        skip = (LinearLayout) findViewById(R.id.skip);
        skip.setVisibility(View.VISIBLE);
        register = (LinearLayout) findViewById(R.id.register_layout);
        login_show_pwd = (LinearLayout) findViewById(R.id.login_show_pwd);
        login_confirm = (Button) findViewById(R.id.login_confirm);
        login_phone_edit = (EditText) findViewById(R.id.login_phone_edit);
        login_pwd_edit = (EditText) findViewById(R.id.login_pwd_edit);
        login_qq = (ImageView) findViewById(R.id.login_qq);
        login_wechat = (ImageView) findViewById(R.id.login_wechat);
        login_weibo = (ImageView) findViewById(R.id.login_weibo);
        eye = (ImageView) findViewById(R.id.eye);
        login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
        // Each watcher checks both fields, so editing either one re-evaluates the button state.
        login_phone_edit.addTextChangedListener(new EditChangedListener());
        login_pwd_edit.addTextChangedListener(new EditChangedListener());
        // Starts disabled; EditChangedListener enables it once both fields are non-empty.
        login_confirm.setEnabled(false);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        register.setOnClickListener(this);
        login_show_pwd.setOnClickListener(this);
        login_confirm.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_wechat.setOnClickListener(this);
        login_weibo.setOnClickListener(this);
        login_forget_pwd.setOnClickListener(this);
        skip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.register_layout:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_show_pwd:
                showPwd = !showPwd;
                if (showPwd) {
                    eye.setImageResource(R.drawable.yanjing_two);
                    // HideReturnsTransformationMethod shows the typed characters;
                    // PasswordTransformationMethod below masks them again.
                    login_pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eye.setImageResource(R.drawable.yanjing_one);
                    login_pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.login_forget_pwd:
                startActivity(new Intent(this, ForgetFirstPwdActivity.class));
                break;
            case R.id.login_confirm:
                // Validation runs before the network check, and a request is sent only when both
                // pass.
                if (onValidateLogin()) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        mDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading));
                        HttpParams params = new HttpParams();
                        params.put("loginId", phoneEdit);
                        // The server receives the MD5 hash from MD5Utils under the key
                        // plainPassword, not the typed text.
                        params.put("plainPassword", MD5Utils.getMd5Value(pwdEdit));
                        OkGo.post("https://www.app.example:81/api/user/doLogin")
                                .tag(this)
                                .cacheKey("cacheKey")
                                .cacheMode(CacheMode.NO_CACHE)
                                .params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // JsonTools extracts the "status" object; only a success
                                        // value of 1 leads to loadData, and any other value shows
                                        // the server's msg.
                                        Status status = JsonTools.getStatus("status", s);
                                        if (status.getSuccess() == 1) {
                                            loadData(s);
                                        } else {
                                            String msg = status.getMsg();
                                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                        // Runs after loadData, which may already have started
                                        // MainActivity and finished this activity.
                                        DialogUtils.closeDialog(mDialog);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        // On a failed request, the error path only closes the
                                        // dialog and shows no message.
                                        super.onError(call, response, e);
                                        DialogUtils.closeDialog(mDialog);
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
     * Expects a "content" object in the response. A JSONException is only printed, so the user
     * stays on this screen with no message while the caller still closes the dialog.
     */
    private void loadData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject object = jsonObject.getJSONObject("content");
            Gson gson = new Gson();
            LRContent lrContent = gson.fromJson(object.toString(), LRContent.class);
            tools.set_user_identity(lrContent.getRole());           // 用户身份
            tools.set_now_sessionToken(lrContent.getSessionToken());// 用户的的SessionToke（令牌）
            tools.set_login_account(phoneEdit);                     // 记录用户登录的手机号
            // Stores the same MD5 value that was sent as plainPassword.
            tools.set_login_pwd(MD5Utils.getMd5Value(pwdEdit));     // 记录用户登录密码
            tools.set_my_photo(lrContent.getImage_path());

            easemobId = lrContent.getEasemobId();
            easemobPwd = lrContent.getEasemobPwd();
            // The chat login runs asynchronously; MainActivity starts straight away, and the chat
            // credentials are saved only if that later callback succeeds.
            loginIMServer();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description 登录聊天服务器
     */
    private void loginIMServer() {
        // Logs in with the chat id and password issued by the server in the login response.
        EMClient.getInstance().login(easemobId, easemobPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // 加载所有的群组到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                // 加载所有的会话到内存
                EMClient.getInstance().chatManager().loadAllConversations();
                Trace.i("登录聊天服务器成功！");
                // Saved only on success; on failure nothing is stored and only a trace line is
                // written.
                tools.set_now_easemobId(easemobId);   // 保存登录聊天服务器的EasemobId
                tools.set_now_easemobPwd(easemobPwd); // 保存登录聊天服务器的EasemobPwd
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

    /**
     * @Description 实现TextWatcher接口
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Checks raw, untrimmed lengths, so a field holding only spaces enables the button,
            // but onValidateLogin trims it and then rejects it with phone_not_null or
            // pwd_not_null.
            if (login_phone_edit.length() != 0 && login_pwd_edit.length() != 0) {
                login_confirm.setBackgroundResource(R.drawable.login_on_btn_shape);
                login_confirm.setEnabled(true);
            } else {
                login_confirm.setBackgroundResource(R.drawable.login_off_btn_shape);
                login_confirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast: empty phone, a phone rejected
     * by RegexUtils.isMobileExact, empty password, then password length. Example: a 5- or
     * 17-character password gets pwd_wrongful, while 6 to 16 characters pass.
     */
    private boolean onValidateLogin() {
        boolean flag = true;

        phoneEdit = login_phone_edit.getText().toString().trim();
        pwdEdit = login_pwd_edit.getText().toString().trim();

        if ("".equals(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_not_null);
        } else if (!RegexUtils.isMobileExact(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_wrongful);
        } else if ("".equals(pwdEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.pwd_not_null);
        } else if (pwdEdit.length() > 16 || pwdEdit.length() < 6) {
            flag = false;
            ToastUtils.showShort(this, R.string.pwd_wrongful);
        }
        return flag;
    }
}
