/*
 * Tests FinancingInfoActivity, the financier profile form, together with the screens it opens for
 * results. These are the text editor, the industry and stage grids, the history, experience and
 * team lists, the image picker, and the business plan and card upload screens. Each test registers
 * a fresh user against a per-test ApiServer, builds the form and waits for its loading dialog to
 * close. It then edits fields through Phone helpers that open a child activity, act in it and hand
 * its result back. Outcomes are checked in the form's labels, in toasts and in the server's raw
 * JSON.
 */
package com.meltalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.meltalia.utils.ZrTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinancierProfileTest {
    /**
     * Started before and stopped after each test, so every test sees an empty user base.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.startServer();
        // Registers Phone.DeviceMediaStore under MediaStore's authority, so content queries to
        // that authority reach the test provider during the avatar and picker flows.
        Robolectric.setupContentProvider(Phone.DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The financier form of a newly registered user, loaded. */
    private Activity form(String phone) {
        Phone.register(phone, "secret");
        return reopen();
    }

    /**
     * The poll ends when no dialog was ever shown (getLatestDialog is null) or the latest one is
     * hidden, so the load has finished or failed before any assertion.
     */
    private Activity reopen() {
        Activity form = Robolectric.buildActivity(FinancingInfoActivity.class).setup().get();
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    @Test
    public void aNewUsersFormIsEmptyWithTheWholeDictionaries() {
        Activity form = form("13600000001");
        // For a new user the text fields are empty, and both upload labels read 未上传 (not
        // uploaded).
        assertEquals("", Phone.text(form, R.id.input_name_tv));
        assertEquals(Arrays.asList("", "", "", "", "未上传", "未上传"), Arrays.asList(Phone.text(form, R.id.input_projec_name_tv),
                Phone.text(form, R.id.industry_field_tv), Phone.text(form, R.id.now_financing_stage_tv), Phone.text(form, R.id.official_website_tv),
                Phone.text(form, R.id.input_business_plan_tv), Phone.text(form, R.id.business_card_tv)));
        Phone.click(form, R.id.industry_field_layout);
        // Phone.openForResult hands back the child activity the click started, so its grid can be
        // inspected directly.
        GridView industries = (GridView) Phone.openForResult(form).findViewById(R.id.industry_field_gird_view);
        // The industry dictionary here has eight entries, and each must be unselected for a new
        // user.
        assertEquals(8, industries.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(0, ((com.meltalia.bean.FinancierDetails.IndustriesBean) industries.getAdapter().getItem(i)).getSelected());
        }
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndTheLogoComesFromThePicker() throws Exception {
        Activity form = form("13600000002");
        // The returned picture file is reused below as the only image the logo picker offers.
        File gallery = Phone.avatarFromGalleryAndCamera(form);
        assertTrue(((com.meltalia.ui.CircleImageView) form.findViewById(R.id.financing_photo_iv)).getDrawable() instanceof BitmapDrawable);

        // The logo comes from ImageGridActivity. Tapping the first cell and then Phone.done
        // delivers the picker's result back to the form.
        Phone.offer(gallery);
        Phone.click(form, R.id.project_logo_layout);
        Activity picker = Phone.openForResult(form);
        assertEquals(ImageGridActivity.class, picker.getClass());
        Phone.tap(Phone.find(GridView.class, picker.getWindow().getDecorView()), 0);
        Phone.done(picker);

        // After saving, the server detail must hold both images as numbered .png files under the
        // local server's /files path, with imagePath appearing before picturePath.
        Phone.click(form, R.id.save_tv);
        Phone.waitFor(form::isFinishing);
        assertTrue(Phone.get(server, "/api/user/infomationDetail?sessionToken=" + new ZrTools(form).get_now_sessionToken())
                .matches(".*\"imagePath\":\"http://127\\.0\\.0\\.1:\\d+/files/\\d+\\.png\".*\"picturePath\":\"http://127.*"));
    }

    @Test
    public void textsGoThroughTheEditorWhichRefusesEmptyValues() {
        Activity form = form("13600000003");
        // Confirming an empty name keeps the editor open and toasts name_not_null. The editor is
        // then finished by hand so the next edit starts cleanly.
        Activity editor = Phone.edit(form, R.id.input_name_layout, e -> {});
        assertFalse(editor.isFinishing());
        assertEquals(form.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
        editor.finish();
        Phone.edit(form, R.id.input_name_layout, e -> Phone.type(e, R.id.input_name_edit, "李四"));
        Phone.edit(form, R.id.input_project_name_layout, e -> Phone.type(e, R.id.project_name_edit, "云端种植"));
        Phone.edit(form, R.id.input_project_synopsis_layout, e -> {
            // The counter shows characters left out of 40. It reads 0 once the 52-character text
            // hits the limit, and 40 − 5 = 35 after the five-character text replaces it.
            Phone.type(e, R.id.project_synopsis_edit, new String(new char[52]).replace('\0', '菜'));
            assertEquals("0/40", Phone.text(e, R.id.project_synopsis_tv));
            Phone.type(e, R.id.project_synopsis_edit, "用数据种菜");
            assertEquals("35/40", Phone.text(e, R.id.project_synopsis_tv));
        });
        Phone.edit(form, R.id.input_project_details_layout, e -> Phone.type(e, R.id.project_details_edit, "温室与传感器"));
        // Each editor's result lands in its own label on the form, which the four values are read
        // back from.
        assertEquals(Arrays.asList("李四", "云端种植", "用数据种菜", "温室与传感器"), Arrays.asList(Phone.text(form, R.id.input_name_tv),
                Phone.text(form, R.id.input_projec_name_tv), Phone.text(form, R.id.input_project_synopsis_tv), Phone.text(form, R.id.input_project_details_tv)));
    }

    @Test
    public void atMostThreeIndustriesAndExactlyOneStage() {
        Activity form = form("13600000004");
        Phone.edit(form, R.id.industry_field_layout, e -> {
            GridView grid = (GridView) e.findViewById(R.id.industry_field_gird_view);
            // The fourth tap exceeds the limit of three and toasts up_to_three. Tapping cell 0
            // again deselects it, leaving cells 1 and 2 joined by a comma.
            for (int i = 0; i < 4; i++) {
                Phone.tap(grid, i);
            }
            assertEquals(e.getString(R.string.up_to_three), ShadowToast.getTextOfLatestToast());
            Phone.tap(grid, 0); // off again
        });
        assertEquals("医疗健康,教育", Phone.text(form, R.id.industry_field_tv));
        // Stage is single-choice, so the later tap wins: here cell 3 gives A轮, while a later test
        // shows cell 1 alone gives 天使轮.
        Phone.edit(form, R.id.now_financing_stage_layout, e -> {
            GridView grid = (GridView) e.findViewById(R.id.financing_stage_gird_view);
            Phone.tap(grid, 1);
            Phone.tap(grid, 3);
        });
        assertEquals("A轮", Phone.text(form, R.id.now_financing_stage_tv));
    }

    @Test
    public void historyExperienceAndTeamRowsAreAddedDatedAndDeleted() {
        Activity form = form("13600000005");
        // Two rows are added, then both deletes leave one row because the list keeps its last row.
        // Phone.idle(0) lets the ListView lay out its children before getChildAt.
        Activity history = Phone.edit(form, R.id.input_financing_history_layout, e -> {
            Phone.click(e, R.id.add_layout);
            Phone.click(e, R.id.add_layout);
            Phone.idle(0);
            ListView rows = (ListView) e.findViewById(R.id.history_lv);
            Phone.tap(rows.getChildAt(1).findViewById(R.id.delete_iv));
            Phone.tap(rows.getChildAt(0).findViewById(R.id.delete_iv)); // the last row stays
            Phone.idle(0);
            assertEquals(1, rows.getAdapter().getCount());
            ((EditText) rows.getChildAt(0).findViewById(R.id.input_content_edit)).setText("天使轮500万");
            Phone.type(e, R.id.financing_amount, "500");
        });
        assertFalse(history.isFinishing()); // the date was never picked
        // The history editor refuses to finish while a row has no date and toasts
        // financing_history_time_not_null.
        assertEquals(form.getString(R.string.financing_history_time_not_null), ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) history.findViewById(R.id.history_lv);
        // date_layout opens a date dialog, and its positive button accepts the default date, after
        // which head_more confirms again.
        Phone.tap(rows.getChildAt(0).findViewById(R.id.date_layout));
        Phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Phone.idle(0);
        Phone.click(history, R.id.head_more);

        // Phone.done passes the finished history editor's result back so the form label updates.
        Phone.done(history);
        assertEquals("天使轮500万", Phone.text(form, R.id.input_financing_history_tv));

        // Content and date are both filled inside the lambda, so the experience text reaches the
        // form without a second pass.
        Phone.edit(form, R.id.input_project_experience_layout, e -> {
            Phone.click(e, R.id.add_layout);
            Phone.idle(0);
            ListView list = (ListView) e.findViewById(R.id.project_experience_lv);
            ((EditText) list.getChildAt(0).findViewById(R.id.input_content_edit)).setText("上线第一版");
            Phone.tap(list.getChildAt(0).findViewById(R.id.date_layout));
            Phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Phone.idle(0);
        });
        assertEquals("上线第一版", Phone.text(form, R.id.input_project_experience_tv));

        // A member with a name and position but no introduction is refused with
        // team_people_introduce_not_null, and the editor stays open for the missing field.
        Activity team = Phone.edit(form, R.id.input_team_introduce_layout, e -> {
            Phone.click(e, R.id.add_layout);
            Phone.idle(0);
            View row = ((ListView) e.findViewById(R.id.team_lv)).getChildAt(0);
            ((EditText) row.findViewById(R.id.name_tv)).setText("张三");
            ((EditText) row.findViewById(R.id.position_tv)).setText("CEO");
        });
        assertEquals(form.getString(R.string.team_people_introduce_not_null), ShadowToast.getTextOfLatestToast());
        View row = ((ListView) team.findViewById(R.id.team_lv)).getChildAt(0);
        ((EditText) row.findViewById(R.id.edit_content_tv)).setText("连续创业者");
        // With a team size of 20, the form label reads company_scale, then 20, then people_about,
        // rather than any member's details.
        Phone.type(team, R.id.team_count_edit, "20");
        Phone.click(team, R.id.head_more);
        Phone.done(team);
        assertEquals(form.getString(R.string.company_scale) + "20" + form.getString(R.string.people_about),
                Phone.text(form, R.id.input_team_introduce_tv));
    }

    @Test
    public void savedFormReopensWithEverythingAndTheProjectIsListed() throws Exception {
        Activity form = form("13600000006");
        Phone.edit(form, R.id.input_project_name_layout, e -> Phone.type(e, R.id.project_name_edit, "智能药盒"));
        Phone.edit(form, R.id.input_project_synopsis_layout, e -> Phone.type(e, R.id.project_synopsis_edit, "按时吃药"));
        // Cell 1 of each grid is what the reopened form later shows as 天使轮 and 医疗健康.
        Phone.edit(form, R.id.now_financing_stage_layout, e -> Phone.tap((GridView) e.findViewById(R.id.financing_stage_gird_view), 1));
        Phone.edit(form, R.id.industry_field_layout, e -> Phone.tap((GridView) e.findViewById(R.id.industry_field_gird_view), 1));
        Phone.edit(form, R.id.official_website_layout, e -> Phone.type(e, R.id.input_web_url, "http://pillbox.example"));
        // Old toasts are cleared so that awaitToast reports the save's own message.
        ShadowToast.reset();
        Phone.click(form, R.id.save_tv);
        assertEquals(form.getString(R.string.save_success), Phone.awaitToast());

        // Reopening reloads everything from the server, so matching labels prove that each field
        // was saved.
        Activity again = reopen();
        assertEquals(Arrays.asList("智能药盒", "按时吃药", "天使轮", "医疗健康", "http://pillbox.example"),
                Arrays.asList(Phone.text(again, R.id.input_projec_name_tv), Phone.text(again, R.id.input_project_synopsis_tv),
                        Phone.text(again, R.id.now_financing_stage_tv), Phone.text(again, R.id.industry_field_tv), Phone.text(again, R.id.official_website_tv)));
        String list = Phone.get(server, "/api/project/list?&page=1");
        assertTrue(list, list.contains("\"name\":\"智能药盒\"") && list.contains("\"industry\":\"医疗健康\""));
        // recordId of the first listed project is taken as this project's id, since this test's
        // user is the only one with a saved project on the fresh server.
        int id = new com.google.gson.JsonParser().parse(list).getAsJsonObject().getAsJsonArray("content").get(0)
                .getAsJsonObject().get("recordId").getAsInt();
        assertTrue(Phone.get(server, "/api/project/detail?&projectId=" + id).contains("\"enterprise_url\":\"http://pillbox.example\""));
    }

    @Test
    public void loadsAndSavesThatFailCloseTheDialogAndSaySo() throws Exception {
        Activity form = form("13600000008");
        ZrTools tools = new ZrTools(form);
        String token = tools.get_now_sessionToken();
        // An invalid token makes the load fail. Only the presence of a toast is checked, not its
        // text.
        tools.set_now_sessionToken("expired");
        ShadowToast.reset();
        reopen(); // waits for the dialog to close
        assertFalse(Phone.awaitToast().isEmpty());

        tools.set_now_sessionToken(token);
        // With the token restored but the server stopped, the load, the save and the plan upload
        // below must each toast request_failed, and the save must not leave its dialog showing.
        server.stop();
        ShadowToast.reset();
        reopen();
        assertEquals(form.getString(R.string.request_failed), Phone.awaitToast());
        ShadowToast.reset();
        Phone.click(form, R.id.save_tv);
        assertEquals(form.getString(R.string.request_failed), Phone.awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The plan screen is built directly rather than from the form, with type 302 and empty
        // content, so the upload fails on its own.
        Activity plan = Phone.build(new Intent(form, BusinessPlanActivity.class).putExtra("type", 302).putExtra("content", ""));
        Phone.offer(Phone.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png")));
        Phone.click(plan, R.id.upload_picture_layout);
        Activity picker = Phone.openForResult(plan);
        Phone.tap(Phone.find(GridView.class, picker.getWindow().getDecorView()), 0);
        // The grid's parent's first child is tapped to finish the picker selection, the same move
        // used in the upload test below.
        Phone.tap(((android.view.ViewGroup) Phone.find(GridView.class, picker.getWindow().getDecorView()).getParent()).getChildAt(0));
        Phone.done(picker);
        ShadowToast.reset();
        Phone.click(plan, R.id.save_tv);
        assertEquals(form.getString(R.string.request_failed), Phone.awaitToast());
    }

    @Test
    public void planAndCardUploadsKeepTheOtherFields() throws Exception {
        Activity form = form("13600000007");
        Phone.edit(form, R.id.input_project_name_layout, e -> Phone.type(e, R.id.project_name_edit, "共享仓库"));
        Phone.click(form, R.id.save_tv);
        Phone.waitFor(form::isFinishing);
        form = reopen();

        // Three pictures written to the cache directory become the images the picker offers.
        File[] pages = {Phone.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png")),
                Phone.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p2.png")),
                Phone.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p3.png"))};
        Phone.offer(pages);

        Phone.click(form, R.id.input_business_plan_layout);
        Activity plan = Phone.openForResult(form);
        Phone.click(plan, R.id.upload_picture_layout);
        Activity picker = Phone.openForResult(plan);
        GridView grid = Phone.find(GridView.class, picker.getWindow().getDecorView());
        Phone.tap(grid, 0);
        Phone.tap(grid, 1);
        Phone.tap(grid, 2);
        Phone.tap(((android.view.ViewGroup) grid.getParent()).getChildAt(0)); // done
        Phone.done(picker);
        android.support.v7.widget.RecyclerView thumbs = (android.support.v7.widget.RecyclerView) plan.findViewById(R.id.recyclerView);
        Phone.idle(0);
        assertEquals(4, thumbs.getAdapter().getItemCount()); // three pages and the add cell
        // Opening thumbnail 1 starts a preview. Going back from it returns the pages, now two, so
        // the adapter shrinks from 4 to 3 including the add cell.
        Phone.tap(thumbs.findViewHolderForAdapterPosition(1).itemView);
        Activity preview = Phone.openForResult(plan);
        Phone.tap(Phone.find(android.widget.Button.class, preview.getWindow().getDecorView())); // delete the shown page
        preview.onBackPressed();
        Phone.done(preview);
        assertEquals(3, thumbs.getAdapter().getItemCount());
        Phone.click(plan, R.id.save_tv);
        // The form label switches to see_bp only after the plan's result has been applied, which
        // is why it is polled.
        Phone.waitFor(plan::isFinishing);
        Phone.done(plan);
        Activity f = form;
        Phone.waitFor(() -> Phone.text(f, R.id.input_business_plan_tv).equals(f.getString(R.string.see_bp)));

        // The same pictures are offered again for the card upload, which takes only the first one.
        Phone.offer(pages);
        Phone.click(form, R.id.business_card_layout);
        Activity card = Phone.openForResult(form);
        Phone.click(card, R.id.upload_picture_layout);
        picker = Phone.openForResult(card);
        Phone.tap(Phone.find(GridView.class, picker.getWindow().getDecorView()), 0);
        Phone.done(picker);
        Phone.click(card, R.id.save_tv);
        Phone.waitFor(card::isFinishing);
        Phone.done(card);
        Phone.waitFor(() -> Phone.text(f, R.id.business_card_tv).equals(f.getString(R.string.already_uploaded)));

        // Reopening keeps the earlier project name. The server's ppt_path splits on commas into
        // two paths, the pages left after the delete.
        Activity again = reopen();
        assertEquals("共享仓库", Phone.text(again, R.id.input_projec_name_tv));
        String detail = Phone.get(server, "/api/user/infomationDetail?sessionToken=" + new ZrTools(form).get_now_sessionToken());
        assertEquals(2, detail.replaceAll(".*\"ppt_path\":\"([^\"]*)\".*", "$1").split(",").length);

        // Opened with existing paths, the plan screen shows bp_layout, and tapping upload first
        // shows the re_select_d_hint dialog.
        plan = Phone.build(new Intent(again, BusinessPlanActivity.class).putExtra("type", 302)
                .putExtra("content", detail.replaceAll(".*\"ppt_path\":\"([^\"]*)\".*", "$1")));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.bp_layout).getVisibility());
        Phone.click(plan, R.id.upload_picture_layout);
        assertEquals(plan.getString(R.string.re_select_d_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }
}
