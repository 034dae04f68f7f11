/*
 * Tests the My tab of MainActivity against an API server started and stopped around each test: the
 * login prompt, the profile summary, where each row leads for both roles, switching identity, and
 * the certification dialog as the server's review changes. Users are registered through the
 * register screen, which stores their session token in ZrTools. Tests then write data straight to
 * the server with Phone.post and resume the fragments so the tab reloads. A new registrant counts
 * as a financier until identity 2 is set.
 */
package com.meltalia;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.meltalia.fragment.InvestorFragment;
import com.meltalia.fragment.ProjectFragment;
import com.meltalia.utils.ZrTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    private ApiServer server;
    /**
     * Reads and writes the stored token and identity. Setting identity here changes which screens
     * the rows open, with no server call.
     */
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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Picks the home list: InvestorFragment while the user is a financier, ProjectFragment while
     * they are an investor; null if neither is attached.
     */
    private static Fragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InvestorFragment || f instanceof ProjectFragment) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void loggedOutTheLoginPromptOpensTheLoginScreen() {
        MainActivity main = Phone.myPage();
        // Logged out, my_view is hidden and the login prompt is what the tab shows.
        assertEquals(View.GONE, main.findViewById(R.id.my_view).getVisibility());
        Phone.click(main, R.id.please_login_btn);
        assertEquals(LoginActivity.class, Phone.next(main).getClass());
    }

    @Test
    public void aScreenRestoredAfterAConflictStillResumes() {
        // The My tab is opened before recreate() with isConflict set. The tab must still be on
        // screen after the restore.
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        Phone.click(main.get(), R.id.my_tab);
        main.get().isConflict = true;
        main.recreate();
        assertTrue(main.get().findViewById(R.id.my_tab).isShown());
    }

    @Test
    public void summaryComesFromTheServer() throws Exception {
        Phone.register("13700000001", "secret1");
        // The name and project are written straight to the server under the token stored by
        // registration, so the summary can only show them by loading them back.
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", tools.get_now_sessionToken(),
                "name", "王五", "projectName", "智慧农场", "summary", "种菜");
        MainActivity main = Phone.myPage();
        assertEquals("13700000001", text(main, R.id.my_acount));
        assertEquals("王五", text(main, R.id.my_name));
        assertEquals(main.getString(R.string.financing_status), text(main, R.id.identity_tv));
        assertEquals(main.getString(R.string.delivery_times), text(main, R.id.count_tv));
        // 3 of 16 is 18.75 and is shown as 18, so the percentage is cut down, not rounded.
        assertEquals("18", text(main, R.id.perfect_degree_tv)); // 3 of the financier's 16 fields
    }

    @Test
    public void eachRowOpensTheScreenOfTheRole() {
        Phone.register("13700000002", "secret2");
        MainActivity main = Phone.myPage();
        int[] rows = {R.id.count_layout, R.id.my_collection_layout, R.id.fill_information_layout,
                R.id.setting_layout, R.id.feedback_layout};
        Class<?>[] financier = {DeliveredInvestorActivity.class, MyCollectionInvestorActivity.class,
                FinancingInfoActivity.class, SettingActivity.class, FeedbackActivity.class};
        Class<?>[] investor = {ReceivedProjectActivity.class, MyCollectionProjectActivity.class,
                InvestorInfoActivity.class, SettingActivity.class, FeedbackActivity.class};
        // getNextStartedActivity consumes each intent, so every assertion sees only the row just
        // tapped. rows[i] must open financier[i] before the switch and investor[i] after it.
        for (int i = 0; i < rows.length; i++) {
            Phone.tap(main.findViewById(rows[i]));
            assertEquals(financier[i].getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tools.set_user_identity(2);
        for (int i = 0; i < rows.length; i++) {
            Phone.tap(main.findViewById(rows[i]));
            assertEquals(investor[i].getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchingIdentityChangesTheRoleTheLabelsAndTheHomeList() {
        Phone.register("13700000003", "secret3");
        MainActivity main = Phone.myPage();
        // A new registrant's home list is the investor list.
        assertTrue(home(main) instanceof InvestorFragment);
        Phone.click(main, R.id.identity_switch_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming without choosing another role changes nothing and shows the 当前身份没有改变 toast.
        Phone.tap(dialog.findViewById(R.id.confirm_d_btn));
        assertEquals("当前身份没有改变", ShadowToast.getTextOfLatestToast());

        Phone.click(main, R.id.identity_switch_layout);
        dialog = ShadowDialog.getLatestDialog();
        Phone.tap(dialog.findViewById(R.id.investor_id_layout));
        Phone.tap(dialog.findViewById(R.id.confirm_d_btn));
        // The switch goes through the server; the wait ends once the app stores identity 2. The
        // labels, the home list and the chat client's current user (the stored easemob id) must
        // then all follow.
        Phone.waitFor(() -> tools.get_user_identity() == 2);
        Phone.idle(0);
        assertEquals(main.getString(R.string.investor_status), text(main, R.id.identity_tv));
        assertEquals(main.getString(R.string.items_received), text(main, R.id.count_tv));
        assertTrue(home(main) instanceof ProjectFragment);
        assertEquals(tools.get_now_easemobId(), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void certificationNeedsACompleteProfileAndFollowsTheReview() throws Exception {
        Phone.register("13700000004", "secret4");
        MainActivity main = Phone.myPage();
        Phone.click(main, R.id.authentication_layout);
        // With nothing filled in, the certification dialog shows a completion of 0.
        assertEquals("0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.d_completion_tv)).getText().toString());

        String token = tools.get_now_sessionToken();
        // This save fills every financier field, with the list fields sent as JSON arrays. The
        // next save sends ppt_path alone, and the completion still reaches 100, so that save kept
        // the other fields.
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", token, "imagePath", "iVBORw0KGgo=",
                "name", "赵六", "projectName", "云仓", "picture_path", "iVBORw0KGgo=", "financing_geer", "2",
                "industry", "1,6", "summary", "仓储", "project_desc", "智能仓储", "experienceList", "[{\"content\":\"创立\",\"recordId\":0,\"ex_date\":\"2016-3-5\"}]",
                "teamList", "[{\"name\":\"赵六\",\"position\":\"CEO\",\"introduce\":\"十年\",\"recordId\":0}]",
                "hisotryList", "[{\"content\":\"天使轮\",\"recordId\":0,\"fh_date\":\"2017-1-1\"}]",
                "companyPeple", "20", "enterprise_url", "http://example.com", "financing_money", "500",
                "businessCard", "iVBORw0KGgo=");
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", token, "ppt_path", "http://example.com/1.png");
        // Resuming the fragments by hand makes them reload the summary from the server.
        main.getSupportFragmentManager().getFragments().forEach(Fragment::onResume);
        Phone.waitFor(() -> text(main, R.id.perfect_degree_tv).equals("100"));

        Phone.click(main, R.id.authentication_layout);
        // Confirming submits the application. A review with result 2 and a message rejects it and
        // shows that message; again_btn resubmits, and result 1 shows the approval message.
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.d_confirm_layout));
        awaitDialog(main, "认证申请已提交，请耐心等待审核");

        Phone.post(server, "/stand-in/review", "loginId", "13700000004", "result", "2", "message", "资料不清晰");
        awaitDialog(main, "资料不清晰");
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.again_btn));
        awaitDialog(main, "认证申请已提交，请耐心等待审核");
        Phone.post(server, "/stand-in/review", "loginId", "13700000004", "result", "1", "message", "认证通过");
        awaitDialog(main, "认证通过");
    }

    /** Reopens the tab and taps the certification row until its dialog shows the text. */
    private static void awaitDialog(MainActivity main, String text) {
        // Each round resumes the fragments, lets 100 ms pass on the looper, then taps the row so a
        // new dialog shows the current status. content is null when the latest dialog has no such
        // view.
        Phone.waitFor(() -> {
            main.getSupportFragmentManager().getFragments().forEach(Fragment::onResume);
            Phone.idle(100);
            Phone.click(main, R.id.authentication_layout);
            TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
            return content != null && text.equals(content.getText().toString());
        });
    }
}
