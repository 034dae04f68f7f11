/*
 * Robolectric tests that drive the account screens against a local ApiServer, started fresh before
 * each test and stopped after it. The screens covered are start-up auto-login, login,
 * registration, password reset, settings and feedback. ZrTools reads and writes the saved login
 * state, so tests can seed it and check it. Checks done on the device are read straight from the
 * latest toast. Results that need a server reply are awaited with Phone.awaitToast or
 * Phone.awaitNext, and ShadowToast is reset before each such click so that only the new toast
 * counts. Stopping the server partway through makes every later request fail.
 */
package com.meltalia;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.meltalia.utils.MD5Utils;
import com.meltalia.utils.ZrTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Replaced for each test. Several tests stop it early so that later requests fail.
     */
    private ApiServer server;
    private ZrTools tools;

    @Before
    public void setUp() throws Exception {
        server = Phone.startServer();
        tools = new ZrTools(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the login screen so callers can await the screen it opens, or call Phone.awaitToast
     * for the server's answer.
     */
    private Activity login(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Phone.type(login, R.id.login_phone_edit, phone);
        Phone.type(login, R.id.login_pwd_edit, password);
        ShadowToast.reset();
        Phone.click(login, R.id.login_confirm);
        return login;
    }

    /**
     * A first start with nothing saved goes to GuideActivity. After registration, a later start
     * signs in again by itself: it reaches MainActivity and saves a session token different from
     * the one registration saved. When the saved password hash no longer matches the server, the
     * start falls back to LoginActivity and clears both the saved account and the token to "".
     */
    @Test
    public void laterStartLogsInWithTheSavedLoginOrFallsBackToLogin() {
        Activity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idles 1500 ms so the welcome screen has time to move on before its next screen is read.
        Phone.idle(1500);
        assertEquals(GuideActivity.class, Phone.next(first).getClass()); // and the version is saved
        Phone.register("13900000001", "secret1");
        String token = tools.get_now_sessionToken();

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Phone.idle(1500);
        assertEquals(MainActivity.class, Phone.awaitNext(welcome).getClass());
        assertFalse(token.equals(tools.get_now_sessionToken()));

        // Stores the MD5 of a different password as the saved hash, so the server rejects the
        // automatic login.
        tools.set_login_pwd(MD5Utils.getMd5Value("changed elsewhere"));
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Phone.idle(1500);
        assertEquals(LoginActivity.class, Phone.awaitNext(welcome).getClass());
        assertEquals("", tools.get_login_account());
        assertEquals("", tools.get_now_sessionToken());
    }

    /**
     * Leaving the welcome screen with back, and destroying it, means no next screen is started
     * even after the wait. When a later start cannot reach the server, it goes to LoginActivity
     * but keeps the saved account, unlike the rejected-password case in the test above.
     */
    @Test
    public void aStartLeftOrOfflineKeepsTheSavedLogin() {
        org.robolectric.android.controller.ActivityController<WelcomeActivity> splash =
                Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity left = splash.get();
        left.onBackPressed();
        splash.pause().stop().destroy(); // as the system does once back finishes it
        Phone.idle(1500);
        assertNull(Phone.next(left));

        Phone.register("13900000007", "secret7");
        // Saving the current versionCode, as a first start does, makes this start a later start
        // rather than the first-run guide.
        tools.set_app_version(com.meltalia.utils.Utils.getVersionCode(left));
        server.stop();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Phone.idle(1500);
        assertEquals(LoginActivity.class, Phone.awaitNext(welcome).getClass());
        assertEquals("13900000007", tools.get_login_account());
    }

    /**
     * With the server stopped, every request path ends in the request_failed toast. Where a
     * loading dialog was shown, that dialog is no longer showing. The paths covered are the
     * settings load, both register buttons, both password-reset steps and feedback.
     */
    @Test
    public void requestsThatFailCloseTheirDialogAndSaySo() {
        Phone.register("13900000008", "secret8");
        server.stop();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.request_failed);
        ShadowToast.reset();
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(failed, Phone.awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Phone.type(register, R.id.register_phone_edit, "13900000009");
        // Each pass refills the code and both password fields and resets toasts, so the failure
        // seen belongs to that button alone.
        for (int button : new int[] {R.id.verification_btn, R.id.register_confirm}) {
            Phone.type(register, R.id.verification_edit, "123456");
            Phone.type(register, R.id.register_first_pwd_edit, "secret9");
            Phone.type(register, R.id.register_second_pwd_edit, "secret9");
            ShadowToast.reset();
            Phone.click(register, button);
            assertEquals(failed, Phone.awaitToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        Activity first = Robolectric.buildActivity(ForgetFirstPwdActivity.class).setup().get();
        Phone.type(first, R.id.fp_phone_edit, "13900000008");
        ShadowToast.reset();
        Phone.click(first, R.id.get_validate_code);
        assertEquals(failed, Phone.awaitToast());
        // The second reset step is opened directly with the "loginId" extra, because the first
        // step never got a reply to move on.
        Activity second = Robolectric.buildActivity(ForgetSecondPwdActivity.class,
                new android.content.Intent().putExtra("loginId", "13900000008")).setup().get();
        Phone.type(second, R.id.fp_validate_edit, "123456");
        Phone.type(second, R.id.fp_pwd_edit, "another");
        Phone.type(second, R.id.fp_confirm_pwd_edit, "another");
        ShadowToast.reset();
        Phone.click(second, R.id.forget_pwd_confirm);
        assertEquals(failed, Phone.awaitToast());

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Phone.type(feedback, R.id.feedback_content_edit, "希望增加消息提醒");
        ShadowToast.reset();
        Phone.click(feedback, R.id.submit_btn);
        assertEquals(failed, Phone.awaitToast());
    }

    /**
     * The confirm button enables only once both fields have text. The phone number and the
     * password length are then checked on the device, giving the phone_wrongful and pwd_wrongful
     * toasts without a request. The show-password control toggles masking. A wrong password brings
     * the server's error text. A correct login reaches MainActivity with a saved token, and the
     * chat client's current user equals the saved chat id. Skip goes straight to MainActivity.
     */
    @Test
    public void loginChecksItsFieldsThenSignsIn() {
        Phone.register("13900000002", "secret2");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View confirm = login.findViewById(R.id.login_confirm);
        Phone.type(login, R.id.login_phone_edit, "12345");
        assertFalse(confirm.isEnabled());
        Phone.type(login, R.id.login_pwd_edit, "secret2");
        assertTrue(confirm.isEnabled());
        Phone.click(login, R.id.login_confirm);
        assertEquals(login.getString(R.string.phone_wrongful), ShadowToast.getTextOfLatestToast());
        Phone.type(login, R.id.login_phone_edit, "13900000002");
        // "12345" is five characters and fails the local password check, while the seven-character
        // "secret2" passes it.
        Phone.type(login, R.id.login_pwd_edit, "12345");
        Phone.click(login, R.id.login_confirm);
        assertEquals(login.getString(R.string.pwd_wrongful), ShadowToast.getTextOfLatestToast());

        EditText pwd = (EditText) login.findViewById(R.id.login_pwd_edit);
        Phone.click(login, R.id.login_show_pwd);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        Phone.click(login, R.id.login_show_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        assertEquals("手机号或密码错误", loginToast("13900000002", "wrong22"));
        Activity main = Phone.awaitNext(login("13900000002", "secret2"));
        assertEquals(MainActivity.class, main.getClass());
        assertFalse(tools.get_now_sessionToken().isEmpty());
        assertEquals(tools.get_now_easemobId(), EMClient.getInstance().getCurrentUser());

        Activity skip = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Phone.click(skip, R.id.skip);
        assertEquals(MainActivity.class, Phone.next(skip).getClass());
    }

    /**
     * Tries a login and returns the toast that the server's answer produces.
     */
    private String loginToast(String phone, String password) {
        login(phone, password);
        return Phone.awaitToast();
    }

    /**
     * Requesting a code shows sms_send_success and the countdown, and the button stays disabled
     * 2000 ms later. Mismatched passwords are refused on the device. A wrong code is refused by
     * the server. The right code registers, opens MainActivity, signs the chat client in and saves
     * identity 1. A second registration of the same number is refused when the code is requested.
     */
    @Test
    public void registerWithTheTextedCodeOnce() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Phone.type(register, R.id.register_phone_edit, "13900000003");
        ShadowToast.reset();
        Phone.click(register, R.id.verification_btn);
        assertEquals(register.getString(R.string.sms_send_success), Phone.awaitToast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.verification_time_tv).getVisibility());
        Phone.idle(2000);
        assertFalse(register.findViewById(R.id.verification_btn).isEnabled());

        String code = Phone.smsCode("13900000003");
        // Flipping the first digit between 0 and 1 always gives a wrong code of the same length:
        // "483920" becomes "083920" and "012345" becomes "112345".
        Phone.type(register, R.id.verification_edit, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        Phone.type(register, R.id.register_first_pwd_edit, "secret3");
        Phone.type(register, R.id.register_second_pwd_edit, "secret4");
        Phone.click(register, R.id.register_confirm);
        assertEquals(register.getString(R.string.pwd_difference), ShadowToast.getTextOfLatestToast());
        Phone.type(register, R.id.register_second_pwd_edit, "secret3");
        ShadowToast.reset();
        Phone.click(register, R.id.register_confirm);
        assertEquals("验证码错误", Phone.awaitToast());

        Phone.type(register, R.id.verification_edit, code);
        Phone.click(register, R.id.register_confirm);
        assertEquals(MainActivity.class, Phone.awaitNext(register).getClass());
        assertEquals(EMClient.getInstance().getCurrentUser(), tools.get_now_easemobId());
        assertEquals(1, tools.get_user_identity());

        // A phone registers once.
        Activity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Phone.type(again, R.id.register_phone_edit, "13900000003");
        ShadowToast.reset();
        Phone.click(again, R.id.verification_btn);
        assertEquals("该手机号已注册", Phone.awaitToast());
    }

    /**
     * A texted code sets a new password and signs in to MainActivity. After that the old password
     * fails, the new one works, and the same code no longer works for a second reset.
     */
    @Test
    public void forgottenPasswordIsResetWithACodeThatIsThenSpent() {
        Phone.register("13900000004", "oldpass");
        Activity first = Robolectric.buildActivity(ForgetFirstPwdActivity.class).setup().get();
        Phone.type(first, R.id.fp_phone_edit, "13900000004");
        Phone.click(first, R.id.get_validate_code);
        Activity second = Phone.awaitNext(first);
        String code = Phone.smsCode("13900000004");
        Phone.type(second, R.id.fp_validate_edit, code);
        Phone.type(second, R.id.fp_pwd_edit, "newpass");
        Phone.type(second, R.id.fp_confirm_pwd_edit, "newpass");
        Phone.click(second, R.id.forget_pwd_confirm);
        assertEquals(MainActivity.class, Phone.awaitNext(second).getClass());
        assertEquals(EMClient.getInstance().getCurrentUser(), tools.get_now_easemobId());

        // The failed login with the old password shows the server's wrong-credentials text; it
        // shows no local check message.
        assertEquals("手机号或密码错误", loginToast("13900000004", "oldpass"));
        assertEquals(MainActivity.class, Phone.awaitNext(login("13900000004", "newpass")).getClass());

        Activity reuse = Robolectric.buildActivity(ForgetSecondPwdActivity.class,
                new android.content.Intent().putExtra("loginId", "13900000004")).setup().get();
        Phone.type(reuse, R.id.fp_validate_edit, code);
        Phone.type(reuse, R.id.fp_pwd_edit, "another");
        Phone.type(reuse, R.id.fp_confirm_pwd_edit, "another");
        ShadowToast.reset();
        Phone.click(reuse, R.id.forget_pwd_confirm);
        assertEquals("验证码错误", Phone.awaitToast());
    }

    /**
     * With version 1 saved and the server offering 2, settings shows the update hint. The update
     * dialog's button queues a DownloadManager request for the server's /download/app-2.apk. Sign
     * out then opens LoginActivity, leaves the chat client with no current user and clears the
     * saved token.
     */
    @Test
    public void settingsOfferTheUpdateAndSignOut() {
        Phone.register("13900000005", "secret5");
        tools.set_app_version(1);
        server.newestVersion(2);
        // Makes the downloads provider package appear installed before the update is tapped.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);

        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The hint appears only after the version reply arrives, so the test waits for it instead
        // of reading it at once.
        Phone.waitFor(() -> setting.findViewById(R.id.update_version_hint).getVisibility() == View.VISIBLE);
        Phone.click(setting, R.id.test_update);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Phone.tap(dialog.findViewById(R.id.update_btn));
        DownloadManager manager = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.baseUrl() + "/download/app-2.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());

        Phone.click(setting, R.id.sign_out);
        assertEquals(LoginActivity.class, Phone.next(setting).getClass());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", tools.get_now_sessionToken());
    }

    /**
     * Text of spaces alone is refused on the device with feedback_not_null, so the check ignores
     * whitespace. Real text is sent, shows submit_success and finishes the screen.
     */
    @Test
    public void feedbackRefusesEmptyTextAndSendsTheRest() {
        Phone.register("13900000006", "secret6");
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Phone.type(feedback, R.id.feedback_content_edit, "   ");
        Phone.click(feedback, R.id.submit_btn);
        assertEquals(feedback.getString(R.string.feedback_not_null), ShadowToast.getTextOfLatestToast());
        Phone.type(feedback, R.id.feedback_content_edit, "希望增加消息提醒");
        ShadowToast.reset();
        Phone.click(feedback, R.id.submit_btn);
        assertEquals(feedback.getString(R.string.submit_success), Phone.awaitToast());
        assertTrue(feedback.isFinishing());
    }
}
