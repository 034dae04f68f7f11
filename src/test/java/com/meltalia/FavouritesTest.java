/*
 * Runs end-to-end tests of the favourite, delivery and received-project screens against a local
 * ApiServer that is started before each test and stopped after it. Helpers create other users'
 * accounts through the server's HTTP API: financiers with a saved project and investors with a
 * saved profile. The app's own user is registered through Phone.register, after which ZrTools
 * supplies its session token. Each test builds a screen with Robolectric and waits on its
 * asynchronous loads with Phone.waitFor. It drives taps and long presses, then checks the outcome
 * both in the views and by querying the server directly.
 */
package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.meltalia.utils.ZrTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * A fresh server per test keeps ids and favourites from carrying over between tests, and
     * stopping it inside a test makes every later request fail at the connection.
     */
    private ApiServer server;
    /**
     * Reads and overwrites the app's stored session token and user identity, which is how tests
     * switch roles or inject an invalid token.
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

    /** A financier with a saved project; returns its id (= the user's). */
    private int project(String phone, String name) throws Exception {
        // The project is saved with this new account's token, so the project belongs to that user,
        // and the method returns that user's detail id.
        String token = Phone.account(server, phone, 1);
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", token, "projectName", name, "summary", name,
                "financing_geer", "2", "industry", "1");
        // The id is read back from the server rather than assumed, because the server assigns it.
        return id(token);
    }

    /** An investor with a saved profile; returns its id (= the user's). */
    private int investor(String phone, String name) throws Exception {
        String token = Phone.account(server, phone, 2);
        Phone.post(server, "/api/investors/saveInfomation", "sessionToken", token, "name", name, "position", "1");
        return id(token);
    }

    /**
     * The leading .* is greedy, so the regex captures the digits of the last "detailId" in the
     * body. If the key is absent, the whole body reaches parseInt, which throws
     * NumberFormatException.
     */
    private int id(String token) throws Exception {
        return Integer.parseInt(Phone.get(server, "/api/user/infomationDetail?sessionToken=" + token)
                .replaceAll(".*\"detailId\":(\\d+).*", "$1"));
    }

    /** The app's user, logged in through the app, in the role. */
    private void me(String phone, int role) throws Exception {
        // Registering through the app makes the token read on the next line the one the app itself
        // stored.
        Phone.register(phone, "secret");
        // The server learns the role through setUserRole and the app through set_user_identity;
        // both are set so the two sides agree.
        Phone.post(server, "/api/user/setUserRole", "sessionToken", tools.get_now_sessionToken(), "roleId", String.valueOf(role));
        tools.set_user_identity(role);
    }

    /**
     * Robolectric records the most recent PopupWindow shown in the application, so this returns
     * the menu opened by the latest share_more click.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void listsThatFailOrAreRefusedCloseTheDialogAndSaySo() throws Exception {
        // With an invalid token the screen must show some toast and then close its loading dialog.
        // The close is polled for because the reply arrives asynchronously.
        me("13800090001", 1);
        tools.set_now_sessionToken("expired");
        ShadowToast.reset();
        Robolectric.buildActivity(ReceivedProjectActivity.class).setup();
        assertFalse(Phone.awaitToast().isEmpty());
        Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Once the server is down, each of the four list screens must show exactly request_failed
        // and leave no dialog showing.
        server.stop();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MyCollectionInvestorActivity.class,
                MyCollectionProjectActivity.class, ReceivedProjectActivity.class, DeliveredInvestorActivity.class)) {
            ShadowToast.reset();
            Activity list = Robolectric.buildActivity(screen).setup().get();
            // The screen's simple name is the assertion message, so a failure names the screen
            // that misbehaved.
            assertEquals(screen.getSimpleName(), list.getString(R.string.request_failed), Phone.awaitToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void favouritesToggleOnBothDetailScreens() throws Exception {
        int investor = investor("13200000001", "钱一");
        int project = project("13200000002", "无人超市");
        me("13200000003", 1);
        // The controller is kept so that pause().resume() can later simulate returning to this
        // screen and trigger its reload.
        ActivityController<InvestorDetailsActivity> controller = Robolectric.buildActivity(InvestorDetailsActivity.class,
                new Intent().putExtra("recordId", investor)).setup();
        Activity details = controller.get();
        Phone.waitFor(() -> Phone.text(details, R.id.investor_name_tv).equals("钱一"));
        // The checks below show that investor_interview_rate_tv mirrors the server's favoriteFlag,
        // which is 0 before any toggle.
        assertEquals("0", Phone.text(details, R.id.investor_interview_rate_tv));
        for (String expected : new String[]{"1", "0"}) { // a second toggle restores
            Phone.click(details, R.id.share_more);
            Phone.tap(popup().getContentView().findViewById(R.id.collection_layout));
            // The server flag is polled first, so the following resume reloads a value that is
            // known to have already changed.
            Phone.waitFor(() -> Phone.get(server, "/api/investors/detail?&investorId=" + investor + "&sessionToken="
                    + tools.get_now_sessionToken()).contains("\"favoriteFlag\":" + expected));
            // The displayed value only follows once the reload started by resume has finished,
            // hence the poll after it.
            controller.pause().resume();
            Phone.waitFor(() -> Phone.text(details, R.id.investor_interview_rate_tv).equals(expected));
            Phone.click(details, R.id.share_more);
            // Reopening the menu checks that its icon tracks the state: the_collection when the
            // flag is 1, not_collection when it is 0.
            assertEquals(expected.equals("1") ? R.drawable.the_collection : R.drawable.not_collection,
                    Phone.drawable(popup().getContentView().findViewById(R.id.collection_iv)));
            popup().dismiss();
        }

        // Only the app's stored identity changes here; the server role of this user stays 1.
        tools.set_user_identity(2);
        Activity projectDetails = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("projectId", project)).setup().get();
        Phone.waitFor(() -> Phone.text(projectDetails, R.id.project_name_tv).equals("无人超市"));
        // On this screen the favourite control sits on the page itself rather than in a popup, and
        // each click flips the icon.
        Phone.click(projectDetails, R.id.collection_layout);
        Phone.waitFor(() -> Phone.drawable(projectDetails.findViewById(R.id.collection_iv)) == R.drawable.the_collection);
        Phone.click(projectDetails, R.id.collection_layout);
        Phone.waitFor(() -> Phone.drawable(projectDetails.findViewById(R.id.collection_iv)) == R.drawable.not_collection);
    }

    @Test
    public void favouriteListsPageOpenAndForgetOnALongPress() throws Exception {
        me("13200010000", 2);
        String token = tools.get_now_sessionToken();
        // Twelve favourites, two more than the ten rows the first page shows, force a second page.
        // String.format pads i to two digits so each account's phone is distinct.
        for (int i = 1; i <= 12; i++) {
            int p = project("132000100" + String.format("%02d", i), "收藏项目" + i);
            Phone.post(server, "/api/project/projectFavorite", "sessionToken", token, "projectId", String.valueOf(p));
        }
        ActivityController<MyCollectionProjectActivity> controller = Robolectric.buildActivity(MyCollectionProjectActivity.class).setup();
        Activity list = controller.get();
        View rows = list.findViewById(R.id.recyclerMagicView);
        Phone.waitFor(() -> Phone.rowCount(rows) == 10);
        // The row count reaches 12 only if this pull appends the second page's two rows.
        Phone.pull(rows, false);
        Phone.waitFor(() -> Phone.rowCount(rows) == 12);
        // The tap is checked through the recorded start intent, so the details activity never
        // actually runs.
        Phone.tapRow(rows, 0);
        assertEquals(ProjectDetailsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume(); // back from the details: no row twice
        Phone.idle(1000);
        // Resume reloads from page one, so 10 rows rather than 12 or 22 shows that the old rows
        // were replaced and not appended to.
        Phone.waitFor(() -> Phone.rowCount(rows) == 10);

        // A long press must offer removal instead of navigating, which is why no activity may have
        // been started.
        Phone.longPress(Phone.row(rows, 0));
        assertNull(shadowOf(list).getNextStartedActivity());
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_layout));
        // Confirming drops the count from 10 to 9. Both server pages are checked for the last
        // project favourited, which row 0 is expected to hold.
        Phone.waitFor(() -> Phone.rowCount(rows) == 9);
        assertFalse(Phone.get(server, "/api/project/list?&page=1&favoriteFlag=1&sessionToken=" + token).contains("收藏项目12"));
        assertFalse(Phone.get(server, "/api/project/list?&page=2&favoriteFlag=1&sessionToken=" + token).contains("收藏项目12"));

        // A second app user, now in role 1, repeats the long-press removal on the investor
        // favourites list, which must end with zero rows.
        me("13200010099", 1);
        int investor = investor("13200010098", "李收藏");
        Phone.post(server, "/api/investors/investorFavorite", "sessionToken", tools.get_now_sessionToken(), "investorId", String.valueOf(investor));
        Activity investors = Robolectric.buildActivity(MyCollectionInvestorActivity.class).setup().get();
        View investorRows = investors.findViewById(R.id.recyclerMagicView);
        Phone.waitFor(() -> Phone.rowCount(investorRows) == 1);
        Phone.longPress(Phone.row(investorRows, 0));
        assertNull(shadowOf(investors).getNextStartedActivity());
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_layout));
        Phone.waitFor(() -> Phone.rowCount(investorRows) == 0);
    }

    @Test
    public void deliveringNeedsAProjectAndHappensOnce() throws Exception {
        int investor = investor("13200020001", "赵投");
        me("13200020002", 1);
        ActivityController<InvestorDetailsActivity> controller = Robolectric.buildActivity(InvestorDetailsActivity.class,
                new Intent().putExtra("recordId", investor)).setup();
        Activity details = controller.get();
        Phone.waitFor(() -> Phone.text(details, R.id.investor_name_tv).equals("赵投"));
        // Without a project, delivering shows a prompt instead. Its cancel_tv leads to
        // FinancingInfoActivity, which is checked through the next started intent.
        Phone.click(details, R.id.delivery_project_layout);
        assertEquals("请先完善项目信息再投递", Phone.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.perfect_hint_tv));
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv));
        assertEquals(FinancingInfoActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // Once a project exists on the server, resume lets the screen reload the user's project
        // state before the next delivery attempt.
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", tools.get_now_sessionToken(), "projectName", "智能门锁");
        controller.pause().resume();
        Phone.idle(500);
        // The same confirmation runs twice. The first delivery must succeed, and the second must
        // report that the project was already delivered to this investor.
        for (String toast : new String[]{details.getString(R.string.delivery_project_success), "已投递给该投资人"}) {
            // The click is retried inside the poll, clearing recorded dialogs each time, until the
            // dialog that appears shows delivery_hint rather than the missing-project prompt.
            Phone.waitFor(() -> {
                ShadowDialog.reset();
                Phone.click(details, R.id.delivery_project_layout);
                return ShadowDialog.getLatestDialog().findViewById(R.id.delivery_hint).getVisibility() == View.VISIBLE;
            });
            ShadowToast.reset();
            Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
            assertEquals(toast, Phone.awaitToast());
        }
    }

    @Test
    public void receivedProjectsAreReadAndDeletedOnBothSides() throws Exception {
        // The app user becomes the receiving investor, and their own detail id is the investorsId
        // that both financiers deliver to.
        me("13200030000", 2);
        String me = tools.get_now_sessionToken();
        Phone.post(server, "/api/investors/saveInfomation", "sessionToken", me, "name", "收件人", "position", "1");
        int investor = id(me);
        // Two financiers each save a project and deliver it, so the received list must hold two
        // rows.
        String[] financiers = {Phone.account(server, "13200030001", 1), Phone.account(server, "13200030002", 1)};
        for (int i = 0; i < 2; i++) {
            Phone.post(server, "/api/project/saveInfomation", "sessionToken", financiers[i], "projectName", "投递项目" + i);
            Phone.post(server, "/api/project/deliveryProject", "sessionToken", financiers[i], "investorsId", String.valueOf(investor));
        }
        ActivityController<ReceivedProjectActivity> controller = Robolectric.buildActivity(ReceivedProjectActivity.class).setup();
        Activity received = controller.get();
        View rows = received.findViewById(R.id.recyclerMagicView);
        Phone.waitFor(() -> Phone.rowCount(rows) == 2);
        // The delivery date is rendered as yyyy-MM-dd in the device's default time zone and must
        // equal today.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                Phone.text(Phone.row(rows, 0), R.id.received_project_date));
        // Row 0 is the newest delivery, the second financier's project 1, and starts unread.
        // Opening it must show consulting after resume and isread 1 in that financier's delivered
        // list.
        assertEquals(R.drawable.not_consulted, Phone.drawable(Phone.row(rows, 0).findViewById(R.id.read_status_iv)));
        Phone.tapRow(rows, 0);
        Activity details = Phone.next(received);
        Phone.waitFor(() -> Phone.text(details, R.id.project_name_tv).equals("投递项目1"));
        controller.pause().resume();
        Phone.waitFor(() -> Phone.drawable(Phone.row(rows, 0).findViewById(R.id.read_status_iv)) == R.drawable.consulting);
        assertTrue(Phone.get(server, "/api/investors/list?&page=1&deliveryFlag=1&sessionToken=" + financiers[1]).contains("\"isread\":1"));

        // Deleting a received row also clears it on the sender's side: the second financier's
        // delivered list must come back as an empty content array.
        Phone.longPress(Phone.row(rows, 0));
        assertNull(shadowOf(received).getNextStartedActivity());
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_layout));
        Phone.waitFor(() -> Phone.rowCount(rows) == 1);
        assertTrue(Phone.get(server, "/api/investors/list?&page=1&deliveryFlag=1&sessionToken=" + financiers[1]).contains("\"content\":[]"));
    }

    @Test
    public void deliveredInvestorsShowTheirCountsAndReadState() throws Exception {
        // Two investors with profiles each receive the app user's project, with their ids looked
        // up through their own tokens.
        String[] investors = {Phone.account(server, "13200040001", 2), Phone.account(server, "13200040002", 2)};
        me("13200040000", 1);
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", tools.get_now_sessionToken(), "projectName", "我的项目");
        int mine = id(tools.get_now_sessionToken());
        for (int i = 0; i < 2; i++) {
            Phone.post(server, "/api/investors/saveInfomation", "sessionToken", investors[i], "name", "投资人" + i, "position", "1");
            Phone.post(server, "/api/project/deliveryProject", "sessionToken", tools.get_now_sessionToken(), "investorsId", String.valueOf(id(investors[i])));
        }
        // Fetching the project detail as the first investor is what the assertions below expect to
        // mark that delivery as read, giving one consulted row and one not_consulted row.
        Phone.get(server, "/api/project/detail?&projectId=" + mine + "&sessionToken=" + investors[0]);
        Activity delivered = Robolectric.buildActivity(DeliveredInvestorActivity.class).setup().get();
        View rows = delivered.findViewById(R.id.recyclerMagicView);
        Phone.waitFor(() -> Phone.rowCount(rows) == 2);
        View first = Phone.row(rows, 1); // newest first: 投资人0 is second
        assertEquals("投资人0", Phone.text(first, R.id.name_tv));
        assertEquals(R.drawable.consulted, Phone.drawable(first.findViewById(R.id.read_status_iv)));
        // One delivery went to each investor, so the count shown for this row is 1.
        assertEquals("1", Phone.text(first, R.id.project_count_tv));
        assertEquals(R.drawable.not_consulted, Phone.drawable(Phone.row(rows, 0).findViewById(R.id.read_status_iv)));
        Phone.tapRow(rows, 0);
        assertEquals(InvestorDetailsActivity.class.getName(), shadowOf(delivered).getNextStartedActivity().getComponent().getClassName());
    }
}
