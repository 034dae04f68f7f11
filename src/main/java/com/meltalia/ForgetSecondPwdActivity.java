/*
 * Second step of password recovery: takes the "loginId" passed from the first step and collects
 * the SMS code and the new password twice. The confirm button is enabled only while all three
 * fields have text. On tap, onValidateForgetPwd checks the inputs in order. If they pass and the
 * network is available, the login id, code and processed password are posted to doForgetPassword.
 * On a success status of 1, loadData parses the "content" object into LRContent, stores session,
 * role, account and chat credentials through tools, opens MainActivity in a fresh task, then
 * starts the chat-server login.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.Trace;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetSecondPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the "loginId" extra. It is used both as the request's login id and as the stored
     * login account.
     */
    private String phone = "";
    private EditText fp_validate_edit, fp_pwd_edit, fp_confirm_pwd_edit;
    /**
     * Filled by onValidateForgetPwd on each tap. The request and loadData read secondPwdEdit,
     * which equals firstPwdEdit once validation has passed.
     */
    private String smsEdit = "", firstPwdEdit = "", secondPwdEdit = "";
    private Button forget_pwd_confirm;
    private LRContent lrContent;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.forget_second_pwd_activity);
    }

    @Override
    protected void initFindView() {
        title.setText(R.string.froget_pwd_set_pwd);
        phone = getIntent().getExtras().getString("loginId");
        fp_validate_edit = (EditText) findViewById(R.id.fp_validate_edit);
        fp_pwd_edit = (EditText) findViewById(R.id.fp_pwd_edit);
        fp_confirm_pwd_edit = (EditText) findViewById(R.id.fp_confirm_pwd_edit);
        forget_pwd_confirm = (Button) findViewById(R.id.forget_pwd_confirm);
        // A separate instance of the same watcher is attached to each field, and each instance
        // checks all three fields, so editing any one updates the button.
        fp_validate_edit.addTextChangedListener(new EditChangedListener());
        fp_confirm_pwd_edit.addTextChangedListener(new EditChangedListener());
        fp_pwd_edit.addTextChangedListener(new EditChangedListener());
        forget_pwd_confirm.setEnabled(false);
        forget_pwd_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.forget_pwd_confirm:
                if (onValidateForgetPwd()) {
                    // With no network, a tap does nothing: no request is sent and no toast is
                    // shown.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        HttpParams params = new HttpParams();
                        params.put("loginId", phone);
                        // The confirmed password is sent only after passing through
                        // MD5Utils.getMd5Value. loadData stores the same processed value as the
                        // login password.
                        params.put("plainPassword", MD5Utils.getMd5Value(secondPwdEdit));
                        params.put("smsCode", smsEdit);
                        OkGo.post("https://api.example:81/api/user/doForgetPassword").tag(this).cacheKey("cacheKey")
                                .cacheMode(CacheMode.NO_CACHE).params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        Status status = JsonTools.getStatus("status", body);
                                        if (status.getSuccess() == 1) {
                                            loadData(body);
                                        } else {
                                            String msg = status.getMsg();
                                            Toast.makeText(ForgetSecondPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtils.showShort(ForgetSecondPwdActivity.this, R.string.request_failed);
                                    }
                                });
                    }
                }
                break;
        }
    }

    private void loadData(String t) {
        try {
            JSONObject json = new JSONObject(t);
            // If "content" is missing, getJSONObject throws JSONException, which the catch turns
            // into the request-failed toast.
            JSONObject contentJson = json.getJSONObject("content");
            Gson gson = new Gson();
            lrContent = gson.fromJson(contentJson.toString(), LRContent.class);
            ToastUtils.showShort(ForgetSecondPwdActivity.this,
                    R.string.froget_pwd_success_hint);
            // The session, identity and chat credentials are all stored before MainActivity is
            // started.
            tools.set_user_identity(lrContent.getRole());
            tools.set_now_sessionToken(lrContent.getSessionToken());
            tools.set_login_account(phone);
            tools.set_login_pwd(MD5Utils.getMd5Value(secondPwdEdit));
            tools.set_my_photo(lrContent.getImage_path());
            tools.set_now_easemobId(lrContent.getEasemobId());
            tools.set_now_easemobPwd(lrContent.getEasemobPwd());
            Intent i = new Intent();
            // NEW_TASK combined with CLEAR_TASK clears the existing task, so the recovery screens
            // are removed and back from MainActivity does not return here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setClass(ForgetSecondPwdActivity.this, MainActivity.class);
            startActivity(i);
            finish();
            // The chat login runs after finish(). Its callbacks touch only EMClient and Trace,
            // never this activity's views.
            loginIMServer(lrContent.getEasemobId(), lrContent.getEasemobPwd());
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(ForgetSecondPwdActivity.this, R.string.request_failed);
        }
    }


    private void loginIMServer(String account, String pwd) {
        EMClient.getInstance().login(account, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // After a successful login, groups and conversations are loaded into the chat
                // client.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Trace.i("登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                // A failure is only logged; the user is already on MainActivity and sees no
                // message.
                Trace.i("登录聊天服务器失败！");
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: code
     * present, code exactly 6 characters, first password present and 6 to 16 characters, the same
     * two checks for the confirmation, then both passwords equal. Example: code 12345 fails the
     * length check even when both passwords are fine. Passwords abcdef and abcdeg pass every
     * length rule and fail only at the match.
     */
    private boolean onValidateForgetPwd() {
        boolean flag = true;
        smsEdit = fp_validate_edit.getText().toString().trim();
        firstPwdEdit = fp_pwd_edit.getText().toString().trim();
        secondPwdEdit = fp_confirm_pwd_edit.getText().toString().trim();
        if ("".equals(smsEdit)) {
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

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Enabling the button only needs all three fields to have text; lengths and matching
            // are checked on tap.
            if (fp_validate_edit.length() != 0 && fp_pwd_edit.length() != 0
                    && fp_confirm_pwd_edit.length() != 0) {
                forget_pwd_confirm.setBackgroundResource(R.drawable.fp_validate_on_btn_shape);
                forget_pwd_confirm.setTextColor(getResources().getColor(R.color.color_blue));
                forget_pwd_confirm.setEnabled(true);
            } else {
                forget_pwd_confirm.setBackgroundResource(R.drawable.fp_validate_off_btn_shape);
                forget_pwd_confirm.setTextColor(getResources().getColor(R.color.gray));
                forget_pwd_confirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
