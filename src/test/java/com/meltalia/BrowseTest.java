/*
 * Robolectric tests for browsing projects and investors against a local ApiServer that is started
 * fresh before each test and stopped after it. Each test first posts accounts and profiles
 * straight to the server through Phone. It then signs in a user and builds MainActivity or a
 * details screen, and waits until the lists or texts match what the posted data should give.
 * ZrTools sets the saved identity and token that decide which home list and search screen appear.
 * The system property meltalia.api.base redirects the app's requests, and one test switches it to
 * show how a failed page is handled.
 */
package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltalia.fragment.InvestorFragment;
import com.meltalia.fragment.ProjectFragment;
import com.meltalia.ui.ImageShower;
import com.meltalia.ui.MyImagePreviewActivity;
import com.meltalia.utils.ZrTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Stopped after each test; some tests also stop it early so that detail requests fail.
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

    /** A financier with a saved project; returns the token. */
    private String project(String phone, String name, String stage, String industries, String... more) throws Exception {
        String token = Phone.account(server, phone, 1);
        List<String> form = new ArrayList<>(java.util.Arrays.asList("sessionToken", token, "projectName", name,
                "summary", name + "简介", "financing_geer", stage, "industry", industries));
        form.addAll(java.util.Arrays.asList(more));
        Phone.post(server, "/api/project/saveInfomation", form.toArray(new String[0]));
        return token;
    }

    /** An investor with a saved profile; returns the token. */
    private String investor(String phone, String name, String position, String... more) throws Exception {
        String token = Phone.account(server, phone, 2);
        List<String> form = new ArrayList<>(java.util.Arrays.asList("sessionToken", token, "name", name, "position", position,
                "industries", "1", "financing_geer", "2", "company", name + "资本"));
        form.addAll(java.util.Arrays.asList(more));
        Phone.post(server, "/api/investors/saveInfomation", form.toArray(new String[0]));
        return token;
    }

    /**
     * Returns the first of MainActivity's fragments of the requested type, and fails the test if
     * there is none.
     */
    private static <T extends Fragment> T home(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Scrolling and then idling makes the list lay out the row, because
     * findViewHolderForAdapterPosition returns null for a row that has not been bound.
     */
    private static String rowText(View list, int position, int id) {
        android.support.v7.widget.RecyclerView rv = Phone.find(android.support.v7.widget.RecyclerView.class, list);
        rv.scrollToPosition(position);
        Phone.idle(0);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Each control that opens a popup replaces this latest window, so it is read again after every
     * tap.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Twelve projects load ten rows at first, with the newest, 项目12, at the top. Loading more
     * reaches twelve, and a further pull shows no_more. A refresh drops back to the first ten.
     * Tapping a row opens ProjectDetailsActivity when a token is saved and shows should_login when
     * it is not. A page that never answers shows loading with the spinner. When that page fails,
     * the spinner stops, and the next pull asks for the same page again and ends at twelve.
     */
    @Test
    public void projectsPageRefreshAndEndWithNoMore() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Numbers 13300000001 to 13300000012, one account and one project each.
            project("1330000" + String.format("%04d", i), "项目" + i, "2", "1");
        }
        Phone.register("13300009999", "secret");
        tools.set_user_identity(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = home(main, ProjectFragment.class).getView().findViewById(R.id.recyclerMagicView);
        Phone.waitFor(() -> Phone.rowCount(list) == 10);
        assertEquals("项目12", rowText(list, 0, R.id.name));
        // false asks for the next page, while true, further down, refreshes from the first page,
        // as the row counts 12 and then 10 show.
        Phone.pull(list, false);
        Phone.waitFor(() -> Phone.rowCount(list) == 12);
        Phone.pull(list, false);
        assertEquals(main.getString(R.string.no_more), Phone.text(main, R.id.loader_state));
        Phone.pull(list, true);
        Phone.waitFor(() -> Phone.rowCount(list) == 10);

        Phone.tapRow(list, 1);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        tools.set_now_sessionToken("");
        Phone.tapRow(list, 1);
        assertEquals(main.getString(R.string.should_login), ShadowToast.getTextOfLatestToast());

        // A bound port that accepts the connection but never replies, so the load stays in
        // progress until the socket is closed.
        java.net.ServerSocket silent = new java.net.ServerSocket(0); // takes the request, answers nothing
        System.setProperty("meltalia.api.base", "http://127.0.0.1:" + silent.getLocalPort());
        Phone.pull(list, false);
        assertEquals(main.getString(R.string.loading), Phone.text(main, R.id.loader_state));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loader_progressbar).getVisibility());
        silent.close(); // the page fails: the spinner stops, and the next pull asks for it again
        Phone.waitFor(() -> main.findViewById(R.id.loader_progressbar).getVisibility() != View.VISIBLE);
        // Pointing requests back at the real server shows that the failed page was not counted as
        // loaded, because the next pull brings the count to 12.
        System.setProperty("meltalia.api.base", server.baseUrl());
        Phone.pull(list, false);
        Phone.waitFor(() -> Phone.rowCount(list) == 12);
    }

    /**
     * Stage and industry filters combine. Stage index 1 keeps the two stage-2 projects. Adding
     * industry index 1 leaves only the stage-2 project that has industry 2; the seed project also
     * has industry 2 but is at stage 1. Industry selections toggle, so tapping index 1 again
     * removes it, and index 7 (industry 8) matches nothing, which shows the empty view. Cancel in
     * each popup clears its filter and brings back all three projects. A popup closed by an
     * outside touch opens again on the next tap.
     */
    @Test
    public void projectFiltersShowOnlyMatchingProjects() throws Exception {
        project("13300010001", "种子项目", "1", "1,2");
        project("13300010002", "天使医疗", "2", "2");
        project("13300010003", "天使教育", "2", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fragment = home(main, ProjectFragment.class).getView();
        View list = fragment.findViewById(R.id.recyclerMagicView);
        Phone.waitFor(() -> Phone.rowCount(list) == 3);

        Phone.tap(fragment.findViewById(R.id.stage_layout));
        // Grid positions are one less than the stage or industry code: position 1 here is code 2.
        Phone.tap((GridView) popup().getContentView().findViewById(R.id.stage_gird_view), 1); // 天使轮
        Phone.tap(popup().getContentView().findViewById(R.id.confirm_layout));
        Phone.waitFor(() -> Phone.rowCount(list) == 2);

        Phone.tap(fragment.findViewById(R.id.industry_layout));
        PopupWindow industries = popup();
        industries.dismiss(); // an outside touch
        Phone.tap(fragment.findViewById(R.id.industry_layout));
        assertTrue(popup().isShowing());
        Phone.tap((GridView) popup().getContentView().findViewById(R.id.industry_grid_view), 1); // 医疗健康
        Phone.tap(popup().getContentView().findViewById(R.id.confirm_layout));
        Phone.waitFor(() -> Phone.rowCount(list) == 1);
        assertEquals("天使医疗", rowText(list, 0, R.id.name));

        Phone.tap(fragment.findViewById(R.id.industry_layout));
        Phone.tap((GridView) popup().getContentView().findViewById(R.id.industry_grid_view), 1); // 医疗健康 off
        Phone.tap((GridView) popup().getContentView().findViewById(R.id.industry_grid_view), 7); // 智能硬件
        Phone.tap(popup().getContentView().findViewById(R.id.confirm_layout));
        Phone.waitFor(() -> fragment.findViewById(R.id.not_project_view).getVisibility() == View.VISIBLE);

        Phone.tap(fragment.findViewById(R.id.stage_layout));
        Phone.tap(popup().getContentView().findViewById(R.id.cancel_layout));
        Phone.tap(fragment.findViewById(R.id.industry_layout));
        Phone.tap(popup().getContentView().findViewById(R.id.cancel_layout));
        Phone.waitFor(() -> list.getVisibility() == View.VISIBLE && Phone.rowCount(list) == 3);
    }

    /**
     * Three investors at positions 1, 4 and 2 come newest first. The most-hot order puts first the
     * one the financier favourited, and the feedback order the one who read the delivered project.
     * The screen popup filters by position, where index 3 is code 4, and by stage, where index 0
     * is code 1 and matches nobody. Cancel restores all three, and tapping a row opens
     * InvestorDetailsActivity.
     */
    @Test
    public void investorsSortFilterAndOpen() throws Exception {
        String ann = investor("13300020001", "安", "1");
        investor("13300020002", "博", "4");
        investor("13300020003", "程", "2");
        // The greedy leading .* makes the regex capture the last recordId number in the reply.
        int annId = Integer.parseInt(Phone.get(server, "/api/investors/list?&page=1&keyword=安").replaceAll(".*\"recordId\":(\\d+).*", "$1"));
        // Relies on ids being handed out in creation order, so the second investor saved gets the
        // next id.
        int boId = annId + 1;
        String fin = project("13300020009", "外卖机器人", "2", "1");
        Phone.post(server, "/api/investors/investorFavorite", "sessionToken", fin, "investorId", String.valueOf(boId));
        Phone.post(server, "/api/project/deliveryProject", "sessionToken", fin, "investorsId", String.valueOf(annId));
        // annId + 3 is the financier's project, created after the three investors. Its id follows
        // theirs, so the test assumes projects and investors take ids from the same count. Reading
        // it as the first investor marks that investor as having responded.
        Phone.get(server, "/api/project/detail?&projectId=" + (annId + 3) + "&sessionToken=" + ann); // 安 reads it: replies

        // With no identity set, this user gets the investor list, matching the comment's
        // financier.
        Phone.register("13300029999", "secret"); // a financier: the investor list
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fragment = home(main, InvestorFragment.class).getView();
        View list = fragment.findViewById(R.id.recyclerMagicView);
        Phone.waitFor(() -> Phone.rowCount(list) == 3 && rowText(list, 0, R.id.name_tv).equals("程"));
        Phone.tap(fragment.findViewById(R.id.most_hot_layout));
        Phone.waitFor(() -> rowText(list, 0, R.id.name_tv).equals("博"));
        Phone.tap(fragment.findViewById(R.id.feedback_layout));
        Phone.waitFor(() -> rowText(list, 0, R.id.name_tv).equals("安"));

        Phone.tap(fragment.findViewById(R.id.screen_layout));
        popup().dismiss(); // an outside touch
        Phone.tap(fragment.findViewById(R.id.screen_layout));
        assertTrue(popup().isShowing());
        Phone.tap((GridView) popup().getContentView().findViewById(R.id.position_grid_view), 3); // 个人投资人
        Phone.tap(popup().getContentView().findViewById(R.id.confirm_layout));
        Phone.waitFor(() -> Phone.rowCount(list) == 1 && rowText(list, 0, R.id.name_tv).equals("博"));
        Phone.tap(fragment.findViewById(R.id.screen_layout));
        Phone.tap((GridView) popup().getContentView().findViewById(R.id.stage_grid_view), 0); // 种子轮: nobody
        Phone.tap(popup().getContentView().findViewById(R.id.confirm_layout));
        Phone.waitFor(() -> fragment.findViewById(R.id.not_investor_view).getVisibility() == View.VISIBLE);
        Phone.tap(fragment.findViewById(R.id.screen_layout));
        Phone.tap(popup().getContentView().findViewById(R.id.cancel_layout));
        Phone.waitFor(() -> Phone.rowCount(list) == 3);
        Phone.tapRow(list, 0);
        assertEquals(InvestorDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The search icon opens project search for identity 2 and investor search for identity 1.
     * Searching 猫 in projects finds only the project, not the investor whose name contains it.
     * Clearing the query empties the list without waiting for a reply, and a keyword with eleven
     * matches fills at least ten rows. Investor results have a header in row 0, so the match is
     * row 1, and its recordId is checked against the detail endpoint. Cancel finishes each search
     * screen.
     */
    @Test
    public void searchesOpenFromTheTitleBarAndFindByKeyword() throws Exception {
        project("13300030001", "猫咖连锁", "2", "5");
        project("13300030002", "宠物医院", "2", "2");
        investor("13300030003", "陈猫", "1");
        for (int i = 10; i <= 20; i++) { // 11 results each fill the screen
            // For example, i = 10 gives the numbers 13300030110 and 13300030210, so each account
            // stays at 11 digits.
            project("133000301" + i, "狗粮" + i, "2", "5");
            investor("133000302" + i, "狗" + i, "1");
        }
        Phone.register("13300039999", "secret");
        tools.set_user_identity(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.click(main, R.id.search_iv);
        Activity search = Phone.next(main);
        assertEquals(SearchProjectActivity.class, search.getClass());
        SearchView field = (SearchView) search.findViewById(R.id.searchView);
        View list = search.findViewById(R.id.recyclerMagicView);
        field.setQuery("猫", false);
        Phone.waitFor(() -> Phone.rowCount(list) == 1);
        assertEquals("猫咖连锁", rowText(list, 0, R.id.name));
        Phone.tapRow(list, 0);
        assertTrue(shadowOf(search).getNextStartedActivity().getIntExtra("projectId", 0) > 0);
        field.setQuery("", false);
        Phone.idle(0);
        assertEquals(0, Phone.rowCount(list));
        field.setQuery("狗", false);
        Phone.waitFor(() -> Phone.rowCount(list) >= 10);
        Phone.click(search, R.id.cancel);
        assertTrue(search.isFinishing());

        tools.set_user_identity(1);
        MainActivity financier = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.click(financier, R.id.search_iv);
        Activity investors = Phone.next(financier);
        assertEquals(SearchInvestorActivity.class, investors.getClass());
        View rows = investors.findViewById(R.id.recyclerMagicView);
        ((SearchView) investors.findViewById(R.id.searchView)).setQuery("猫", false);
        Phone.waitFor(() -> Phone.rowCount(rows) == 2); // the header and 陈猫
        Phone.tapRow(rows, 1);
        int id = shadowOf(investors).getNextStartedActivity().getIntExtra("recordId", 0);
        assertTrue(Phone.get(server, "/api/investors/detail?&investorId=" + id).contains("陈猫"));
        ((SearchView) investors.findViewById(R.id.searchView)).setQuery("狗", false);
        Phone.waitFor(() -> Phone.rowCount(rows) >= 10);
        Phone.click(investors, R.id.cancel);
        assertTrue(investors.isFinishing());
    }

    /**
     * The owner saves a full project, then posts ppt_path separately with two images. The details
     * screen then shows the name, summary, website, history header and round, tags and the expand
     * toggle. The logo opens ImageShower on a server /files/ path, the website is passed as
     * web_url, and the two plan pages open MyImagePreviewActivity. The WeChat share logs the
     * title, the share link and an image. When the details never arrive, request_failed is shown,
     * and none of the controls that need them start anything.
     */
    @Test
    public void projectDetailsShowEverythingAndShare() throws Exception {
        String owner = project("13300040001", "植物工厂", "4", "1,8", "financing_money", "800", "enterprise_url", "http://plant.example",
                "project_desc", "第一行\n第二行\n第三行\n第四行\n第五行\n第六行", "companyPeple", "30",
                "hisotryList", "[{\"content\":\"天使轮300万\",\"recordId\":0,\"fh_date\":\"2016-3-5\"}]",
                "experienceList", "[{\"content\":\"建成首个工厂\",\"recordId\":0,\"ex_date\":\"2017-1-1\"}]",
                "teamList", "[{\"name\":\"林一\",\"position\":\"CEO\",\"introduce\":\"农学博士\",\"recordId\":0}]",
                "picture_path", "iVBORw0KGgo=");
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", owner, "ppt_path", "http://plant.example/1.png,http://plant.example/2.png");
        // The greedy regex takes the last recordId in the first page, which here is the only
        // project.
        int id = Integer.parseInt(Phone.get(server, "/api/project/list?&page=1").replaceAll(".*\"recordId\":(\\d+).*", "$1"));
        Phone.register("13300049999", "secret");
        Activity details = Robolectric.buildActivity(ProjectDetailsActivity.class, new Intent().putExtra("projectId", id)).setup().get();
        Phone.waitFor(() -> Phone.text(details, R.id.project_name_tv).equals("植物工厂"));
        assertEquals("植物工厂简介", Phone.text(details, R.id.project_synopsis_tv));
        assertEquals("http://plant.example", Phone.text(details, R.id.official_website_tv));
        android.widget.ListView history = (android.widget.ListView) details.findViewById(R.id.history_lv);
        assertEquals(2, history.getAdapter().getCount()); // the stage and amount header, one round
        android.view.ViewGroup tags = (android.view.ViewGroup) ((android.view.ViewGroup) details.findViewById(R.id.field_lv)).getChildAt(0);
        assertEquals("智能硬件", ((TextView) tags.getChildAt(1).findViewById(R.id.row_first)).getText().toString());
        // Stage code 4 is shown as A轮 in the history header row.
        assertEquals("A轮", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.financing_stage_tv)).getText());

        // The same area toggles the control text between stop_text and open_text.
        Phone.click(details, R.id.content_layout);
        assertEquals(details.getString(R.string.stop_text), Phone.text(details, R.id.control_tv));
        Phone.click(details, R.id.content_layout);
        assertEquals(details.getString(R.string.open_text), Phone.text(details, R.id.control_tv));

        Phone.click(details, R.id.project_logo_iv);
        Intent logo = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageShower.class.getName(), logo.getComponent().getClassName());
        assertTrue(logo.getStringExtra("image_path").startsWith(server.baseUrl() + "/files/"));
        Phone.click(details, R.id.official_website_layout);
        assertEquals("http://plant.example", shadowOf(details).getNextStartedActivity().getStringExtra("web_url"));
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) details.findViewById(R.id.business_plan_view);
        assertEquals(2, pages.getAdapter().getCount());
        Phone.tap(pages.getChildAt(0));
        Intent preview = shadowOf(details).getNextStartedActivity();
        assertEquals(MyImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Building the preview from the captured intent checks that MyImagePreviewActivity can
        // start with the extras the details screen sends.
        Phone.build(preview);

        ShadowLog.clear();
        Phone.click(details, R.id.share_more);
        Phone.tap(popup().getContentView().findViewById(R.id.wechat_share));
        // The first UMShare log entry after the clear is the share that this tap produced.
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("WEIXIN title=植物工厂" + details.getString(R.string.de_business_plan))
                && shared.contains("url=" + server.baseUrl() + "/share/project/" + id) && shared.contains("/files/"));

        server.stop(); // details that never came: a message, and the controls that need them do nothing
        ShadowToast.reset();
        // Identity 2 shows the chat control as well, so its click is also checked to do nothing
        // without details.
        tools.set_user_identity(2); // an investor also has the chat button
        Activity empty = Robolectric.buildActivity(ProjectDetailsActivity.class, new Intent().putExtra("projectId", id)).setup().get();
        assertEquals(empty.getString(R.string.request_failed), Phone.awaitToast());
        for (int control : new int[] {R.id.project_logo_iv, R.id.official_website_layout, R.id.share_more, R.id.online_layout}) {
            Phone.click(empty, control);
        }
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /**
     * A position-1 investor shows the company, the city taken from after the comma in the place,
     * and the organisation section. The first past project has a link and opens it as web_url,
     * while the second has none and starts nothing. The photo opens ImageShower, the organisation
     * row opens the saved web_url, and the QQ share logs the investor's title. A position-4
     * investor, read at id + 1, has the organisation section GONE.
     */
    @Test
    public void investorDetailsShowEverythingAndShare() throws Exception {
        investor("13300050001", "孙一", "1", "company_peple", "9", "web_url", "http://sun.example", "place", "广东省,深圳市",
                "investmentProjects", "[{\"text\":\"小鹏\",\"link\":\"http://xp.example\",\"value\":0},{\"text\":\"未公开\",\"value\":0}]");
        investor("13300050002", "孙二", "4");
        int id = Integer.parseInt(Phone.get(server, "/api/investors/list?&page=1&keyword=孙一").replaceAll(".*\"recordId\":(\\d+).*", "$1"));
        Phone.register("13300059999", "secret");
        Activity details = Robolectric.buildActivity(InvestorDetailsActivity.class, new Intent().putExtra("recordId", id)).setup().get();
        Phone.waitFor(() -> Phone.text(details, R.id.investor_name_tv).equals("孙一"));
        assertEquals("孙一资本", Phone.text(details, R.id.investor_belong_company_tv));
        assertEquals("深圳市", Phone.text(details, R.id.investor_place_iv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.mechanism_view).getVisibility());
        android.widget.ListView projects = (android.widget.ListView) details.findViewById(R.id.project_lv);
        assertEquals(2, projects.getAdapter().getCount());
        projects.performItemClick(null, 0, 0);
        assertEquals("http://xp.example", shadowOf(details).getNextStartedActivity().getStringExtra("web_url"));
        // The second entry has no link, so clicking it must leave no started activity behind.
        projects.performItemClick(null, 1, 1);
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        Phone.click(details, R.id.investor_photo_iv);
        assertEquals(ImageShower.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        Phone.click(details, R.id.mechanism_layout);
        assertEquals("http://sun.example", shadowOf(details).getNextStartedActivity().getStringExtra("web_url"));
        ShadowLog.clear();
        Phone.click(details, R.id.share_more);
        Phone.tap(popup().getContentView().findViewById(R.id.qq_share));
        assertTrue(ShadowLog.getLogsForTag("UMShare").get(0).msg.startsWith("QQ title=孙一" + details.getString(R.string.investor_text)));

        // Relies on the second investor saved receiving the next id.
        Activity individual = Robolectric.buildActivity(InvestorDetailsActivity.class, new Intent().putExtra("recordId", id + 1)).setup().get();
        Phone.waitFor(() -> Phone.text(individual, R.id.investor_name_tv).equals("孙二"));
        assertEquals(View.GONE, individual.findViewById(R.id.mechanism_view).getVisibility());
    }
}
