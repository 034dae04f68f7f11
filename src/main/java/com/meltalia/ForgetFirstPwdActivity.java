/*
 * First step of password recovery: the user enters a phone number, and the request-code button is
 * enabled only while the field has text. On tap, onValidateFp trims the number and checks it with
 * RegexUtils.isMobileExact. If the number is valid and the network is available, it is posted with
 * forgetFlag "1" to the getSmsCode endpoint. A success status of 1 opens ForgetSecondPwdActivity
 * with the number as the "loginId" extra. Other statuses show the server's message, and request
 * errors show a generic failure toast.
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.bean.Status;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.RegexUtils;
import com.meltalia.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetFirstPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText fp_phone_edit;
    /**
     * Holds the trimmed number from the last onValidateFp call. The success callback reads it
     * later to pass to the next screen, so it must be set before the request is sent.
     */
    private String phoneEdit = "";
    private Button get_validate_code;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.forget_first_pwd_activity);
    }

    @Override
    protected void initFindView() {
        title.setText(R.string.forget_pwd_title);
        fp_phone_edit = (EditText) findViewById(R.id.fp_phone_edit);
        get_validate_code = (Button) findViewById(R.id.get_validate_code);
        fp_phone_edit.addTextChangedListener(new EditChangedListener());
        // The button starts disabled because the field starts empty; EditChangedListener enables
        // it once text is typed.
        get_validate_code.setEnabled(false);
        get_validate_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.get_validate_code:
                if (onValidateFp()) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        HttpParams params = new HttpParams();
                        params.put("loginId", phoneEdit);
                        params.put("forgetFlag", "1");
                        // NO_CACHE makes each tap go to the server instead of reading a stored
                        // reply.
                        OkGo.post("https://api.example:81/api/user/getSmsCode").tag(this).cacheKey("cacheKey")
                                .cacheMode(CacheMode.NO_CACHE).params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        Status status = JsonTools.getStatus("status", body);
                                        if (status.getSuccess() == 1) {
                                            ToastUtils.showShort(ForgetFirstPwdActivity.this, R.string.sms_send_success);
                                            Intent intent = new Intent();
                                            intent.setClass(ForgetFirstPwdActivity.this, ForgetSecondPwdActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginId", phoneEdit);
                                            intent.putExtras(bundle);
                                            // This activity is not finished, so pressing back on
                                            // the next screen returns here with the number still
                                            // filled in.
                                            startActivity(intent);
                                        } else {
                                            String msg = status.getMsg();
                                            Toast.makeText(ForgetFirstPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtils.showShort(ForgetFirstPwdActivity.this, R.string.request_failed);
                                    }
                                });
                    } else {
                        ToastUtils.showShort(this, getString(R.string.network_not_connection));
                    }
                }
                break;
        }
    }

    private boolean onValidateFp() {
        boolean flag = true;
        phoneEdit = fp_phone_edit.getText().toString().trim();
        // Emptiness is checked before format, so an empty field gets the not-null hint rather than
        // the format hint. Only the first failing rule shows a toast.
        if ("".equals(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_not_null);
        } else if (!RegexUtils.isMobileExact(phoneEdit)) {
            flag = false;
            ToastUtils.showShort(this, R.string.phone_wrongful);
        }
        return flag;
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The button state depends only on whether the field is empty; the number's format is
            // checked on tap by onValidateFp. The background, text colour and enabled state change
            // together so the look matches whether the button works.
            if (fp_phone_edit.length() != 0) {
                get_validate_code.setBackgroundResource(R.drawable.fp_validate_on_btn_shape);
                get_validate_code.setTextColor(getResources().getColor(R.color.color_blue));
                get_validate_code.setEnabled(true);
            } else {
                get_validate_code.setBackgroundResource(R.drawable.fp_validate_off_btn_shape);
                get_validate_code.setTextColor(getResources().getColor(R.color.gray));
                get_validate_code.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
