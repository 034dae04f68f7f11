/*
 * Settings screen that checks the server for a newer app build, offers the upgrade, and signs the
 * user out. initFindView wires the rows and, when the network is up, posts the version check. The
 * check's reply replaces the shared version field, which onClick and showUpdateVersion later read
 * to choose between an upgrade dialog and a latest-version toast. Accepting the dialog leads to
 * updateAppVersion, which checks that the system downloads provider is enabled before passing the
 * URL to ApkUpdateUtils. Sign-out logs out of the chat SDK; only when that succeeds does it wipe
 * stored credentials and restart at the login screen in a fresh task.
 */
package com.meltalia;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.meltalia.bean.Status;
import com.meltalia.bean.Version;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.ApkUpdateUtils;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.Trace;
import com.meltalia.widget.DialogUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout clean_cache,sign_out,test_update;
    private TextView update_version_hint;
    /**
     * Holds the last version-check reply; the update row and the upgrade dialog both read it.
     */
    private Version version;
    /**
     * Upgrade prompt; showUpdateVersion builds a new one on each call, and both of its buttons
     * dismiss it.
     */
    private Dialog selectorDialog;

    /**
     * Loading dialog for the version request; it is created only when the network is available,
     * and both request callbacks close it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.setting_activity);
    }

    @Override
    protected void initFindView() {
        title.setText(getString(R.string.setting_title));
        // Starts as a blank Version, so tapping the update row before or without a server reply
        // reads its default needUpgrade instead of a null field.
        version = new Version();

        clean_cache = (LinearLayout) findViewById(R.id.clean_cache);
        sign_out = (LinearLayout) findViewById(R.id.sign_out);
        test_update = (LinearLayout) findViewById(R.id.test_update);
        update_version_hint = (TextView) findViewById(R.id.update_version_hint);
        setOnClickListeners();
        // Without a connection no request is sent, so version keeps the blank default.
        if(NetworkUtils. isNetworkAvailable(this)){
            mDialog = DialogUtils.createLoadingDialog(this,getString(R.string.loading));
            requestAppVersion();
        }else {
            ToastUtils.showShort(this, getString(R.string.network_not_connection));
        }
    }

    /**
     * 查询是否更新
     */
    private void requestAppVersion(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("appType","1");
        httpParams.put("appVersion",tools.get_app_version());

        // Posts appType "1" and the app version taken from tools; NO_CACHE makes every visit to
        // this screen ask the server again.
        OkGo.post("https://api.example:81/api/user/versionUpgrade")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only success == 1 counts; Gson then maps the body's "content" object
                        // onto Version.
                        Status status = JsonTools.getStatus("status",s);
                        if (status.getSuccess() == 1){
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject content = jsonObject.getJSONObject("content");
                                Gson gson = new Gson();
                                version = gson.fromJson(content.toString(),Version.class);
                                // Any non-zero needUpgrade shows the hint; INVISIBLE rather than
                                // GONE keeps the row's layout the same when no update is offered.
                                if(version.getNeedUpgrade() != 0){
                                    update_version_hint.setVisibility(View.VISIBLE);
                                }else {
                                    update_version_hint.setVisibility(View.INVISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(SettingActivity.this, R.string.request_failed);
                            }
                        }else{

                            // Server-side failures show the server's own msg text rather than a
                            // fixed string.
                            String msg = status.getMsg();
                            Toast.makeText(SettingActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                        // Reached after the success branch, the failure branch and a caught
                        // JSONException, so the loading dialog closes on every onSuccess path.
                        DialogUtils.closeDialog(mDialog);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport errors close the same dialog and show the generic
                        // request-failed toast; version keeps its previous value.
                        DialogUtils.closeDialog(mDialog);
                        ToastUtils.showShort(SettingActivity.this, R.string.request_failed);
                    }

                });
    }

    private void setOnClickListeners() {
        clean_cache.setOnClickListener(this);
        sign_out.setOnClickListener(this);
        test_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the sign-out and update rows are handled; any other id falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.sign_out:
                //退出
                signout();
                break;
            case R.id.test_update:
                //更新
                if(version.getNeedUpgrade() != 0){
                    showUpdateVersion();
                }else {
                    ToastUtils.showShort(this, getString(R.string.already_the_latest_version));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示版本更新提示框
     */
    private void showUpdateVersion() {

        View windowView = LayoutInflater.from(this).inflate(R.layout.update_app_version_d, null);
        selectorDialog = new Dialog(this, R.style.selectorDialog);
        selectorDialog.setContentView(windowView);

        Button update_btn = (Button) windowView.findViewById(R.id.update_btn);
        Button cancel_btn = (Button) windowView.findViewById(R.id.cancel_btn);
        TextView content = (TextView)windowView.findViewById(R.id.content);
        content.setText(version.getUpgradeContent());

        selectorDialog.show();
        selectorDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        // Starts the download flow and then dismisses, so the dialog closes even when
        // updateAppVersion only shows a toast.
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新版本
                updateAppVersion();
                selectorDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorDialog.dismiss();
            }
        });

    }

    /**
     * 退出
     */
    private void signout() {

        // Cleanup and navigation happen only inside onSuccess; on failure the code just logs, and
        // the user stays on this screen still signed in.
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Resets the role to 0 and blanks the stored chat credentials, login account and
                // password, session token and photo.
                tools.set_user_identity(0);
                tools.set_now_easemobId("");
                tools.set_now_easemobPwd("");
                tools.set_login_account("");
                tools.set_login_pwd("");
                tools.set_now_sessionToken("");
                tools.set_my_photo("");
                finish();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the
                // login screen cannot return to signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }

            @Override
            public void onError(int code, String message) {
                Trace.i("退出失败"+code+","+message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * @description 展示应用信息中的下载管理
     */
    private void showDownloadSetting() {
        // Targets the app-details page of the system downloads provider, where the user can enable
        // the service again.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // Starts the settings page only if some activity resolves the intent, which avoids an
        // ActivityNotFoundException; otherwise nothing happens.
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }

    /**
     * @description 判断intent是否可用
     */
    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 下载功能是否启用
     */
    private boolean canDownloadState() {
        try {
            // Throws IllegalArgumentException when the package does not exist; the catch turns
            // that, like any other exception, into false.
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // The three disabled states give false; DEFAULT and ENABLED fall through to true.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @description 进行更新、下载apk
     */
    private void updateAppVersion() {

        // When downloads are disabled, the user is told and sent to the settings page instead of
        // starting a download.
        if (!canDownloadState()) {
            Toast.makeText(this, "下载服务不用,请您启用", Toast.LENGTH_SHORT).show();
            showDownloadSetting();
        } else {
            String url = "";
            // A null or empty appUrl ends the flow with a toast; otherwise the URL and the app
            // name go to ApkUpdateUtils.
            if(TextUtils.isEmpty(version.getAppUrl())){
                Toast.makeText(this, "下载地址为空", Toast.LENGTH_SHORT).show();
                return;
            }else {
                url = version.getAppUrl();
            }
            ApkUpdateUtils.download(this, url, getResources().getString(R.string.app_name));
        }
    }
}
