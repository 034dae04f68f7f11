/*
 * Launch splash that, after a short delay, sends the user to the guide, the main screen or the
 * login screen. The delayed runnable compares the installed version code with the one saved in
 * ZrTools; a newer build goes to the guide, and otherwise saved credentials trigger an automatic
 * login. A successful login stores the role, session token and photo, opens MainActivity and loads
 * chat groups and conversations. A rejected login logs out of the chat SDK and clears the saved
 * credentials before showing the login screen.
 */
package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.meltalia.utils.DemoHelper;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.Trace;
import com.meltalia.utils.Utils;
import com.meltalia.utils.ZrTools;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity  extends Activity {
    private ZrTools tools;
    /**
     * Main-thread handler that owns the delayed routing runnable, so onDestroy can cancel it.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        tools = new ZrTools(this);
        // Runs after 1500 ms; for example, a saved code of 3 and an installed code of 4 shows the
        // guide once, and on later launches now equals old, so the saved credentials decide the
        // route.
        handler.postDelayed(new Runnable() {
            public void run() {
                int now = Utils.getVersionCode(WelcomeActivity.this);
                int old = tools.get_app_version();
                if(now > old){

                    //保存是否安装引导过（版本）
                    tools.set_app_version(Utils.getVersionCode(WelcomeActivity.this));
                    startActivity(new Intent(WelcomeActivity.this,GuideActivity.class));
                    finish();
                }else{
                    tools.set_app_version(Utils.getVersionCode(WelcomeActivity.this));
                    // Both account and password must be non-empty to try auto-login; if either is
                    // blank, the login screen opens directly.
                    if(!"".equals(tools.get_login_account()) && !"".equals(tools.get_login_pwd())){
                        //自动登陆
                        defaultLoginAction();
                    }else{
                        startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                        finish();
                    }
                }

            }
        }, 1500);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnable, so a splash closed within 1500 ms does not start another
        // screen afterwards.
        handler.removeCallbacksAndMessages(null);
    }
    private void defaultLoginAction() {
        if (NetworkUtils. isNetworkAvailable(this)) {

            HttpParams httpParams = new HttpParams();
            httpParams.put("loginId",tools.get_login_account());
            httpParams.put("plainPassword",tools.get_login_pwd());

            OkGo.post("https://api.example:81/api/user/doLogin")
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(httpParams)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Status status = JsonTools.getStatus("status",s);
                            // Only success == 1 is a valid login; any other status shows the
                            // server's msg.
                            if(status.getSuccess() == 1) {
                                loadData(s);
                            }else{
                                String msg = status.getMsg();
                                Toast.makeText(WelcomeActivity.this,msg,Toast.LENGTH_SHORT).show();
                                // signout is not awaited, so skipLogin clears the credentials and
                                // opens the login screen while the chat logout is still in
                                // progress.
                                signout();
                                skipLogin();
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Transport errors keep the saved credentials and just show the login
                            // screen, unlike a rejected login.
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
        }else {
            // Without a network no request is made; the login screen opens and the saved
            // credentials stay.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            ToastUtils.showShort(this, R.string.network_not_connection);
        }
    }
    private void loadData(String s){

        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject content = jsonObject.getJSONObject("content");
            Gson gson = new Gson();
            // Gson maps the body's "content" object onto LRContent, whose role, session token and
            // image path are saved before MainActivity opens.
            LRContent lrContent = gson.fromJson(content.toString(),LRContent.class);
            tools.set_user_identity(lrContent.getRole());
            tools.set_now_sessionToken(lrContent.getSessionToken());
            tools.set_my_photo(lrContent.getImage_path());
            startActivity(new Intent(this,MainActivity.class));
            finish();
            // Runs after MainActivity is started; groups and conversations are loaded only when
            // DemoHelper reports a logged-in chat session.
            loginIM();
        } catch (JSONException e) {
            // A malformed reply is only printed; no screen is started, so the splash stays open.
            e.printStackTrace();
        }
    }
    private void loginIM(){
        if (DemoHelper.getInstance().isLoggedIn()) {
            // 已登录时加载所有本地群和会话

            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
        }
    }
    private void signout() {

        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                Trace.i("退出成功");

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

    private void skipLogin() {
        tools.set_user_identity(0);
        tools.set_now_easemobId("");
        tools.set_now_easemobPwd("");
        tools.set_login_account("");
        tools.set_login_pwd("");
        tools.set_now_sessionToken("");
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clears the task, so Back from the login screen cannot reach this splash or any earlier
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
