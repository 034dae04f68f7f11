/*
 * Exercises the investor profile form end to end under Robolectric, against an API server started
 * and stopped around each test. Each test registers its own phone number through the register
 * screen, gives that user role 2 both on the server and in local storage, then opens
 * InvestorInfoActivity and waits for its load to finish. Fields are changed through Phone.edit and
 * choose, which open a row's editor for a result, fill it in, confirm it and hand the result back,
 * so the form's text views can be read afterwards. Pictures come from Phone.DeviceMediaStore,
 * which lists only what Phone.offer last set.
 */
package com.meltalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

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
public class InvestorProfileTest {
    /**
     * Created in setUp and stopped in tearDown; one test also stops it partway through so that
     * requests fail on the network.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also points the app's requests at this server, so it has to run before any
        // activity is built.
        server = Phone.startServer();
        // Sends MediaStore queries to Phone.DeviceMediaStore, whose rows are the offered files;
        // the logo and business-card pickers fill their grids from it.
        Robolectric.setupContentProvider(Phone.DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The investor form of a new user who switched to the investor role, loaded. */
    private Activity form(String phone) throws Exception {
        // Registration stores the new session token in ZrTools, and the setUserRole post below
        // reads it, so this call has to come first. The role is then set twice: on the server for
        // saving, and locally through set_user_identity for the screens.
        Phone.register(phone, "secret");
        ZrTools tools = new ZrTools(RuntimeEnvironment.getApplication());
        Phone.post(server, "/api/user/setUserRole", "sessionToken", tools.get_now_sessionToken(), "roleId", "2");
        tools.set_user_identity(2);
        return reopen();
    }

    private Activity reopen() {
        // setup() takes the activity through resume, which starts the profile load. The wait ends
        // when the latest dialog is gone or hidden, whether the load succeeded or failed, so later
        // reads see the loaded values.
        Activity form = Robolectric.buildActivity(InvestorInfoActivity.class).setup().get();
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /**
     * Taps the grid positions in the order given before the editor is confirmed. The order matters
     * where a picker keeps one choice (the last tap wins) or caps at three (the fourth tap is
     * refused).
     */
    private static Activity choose(Activity form, int row, int grid, int... positions) {
        return Phone.edit(form, row, e -> {
            for (int p : positions) {
                Phone.tap((GridView) e.findViewById(grid), p);
            }
        });
    }

    @Test
    public void aNewUsersFormIsEmptyWithTheWholeDictionaries() throws Exception {
        Activity form = form("13500000001");
        // A fresh investor has five empty texts, and the business card row reads 未上传.
        assertEquals(Arrays.asList("", "", "", "", "", "未上传"), Arrays.asList(Phone.text(form, R.id.input_name_tv),
                Phone.text(form, R.id.input_city_tv), Phone.text(form, R.id.input_position_tv),
                Phone.text(form, R.id.investment_field_tv), Phone.text(form, R.id.investment_stage_tv),
                Phone.text(form, R.id.business_card_tv)));
        // Each triple is {row to click, grid in the picker, expected item count}, for example 4
        // positions, 8 fields and 6 stages, so each picker shows its whole dictionary.
        int[][] pickers = {{R.id.input_position_layout, R.id.position_gird_view, 4},
                {R.id.investment_field_layout, R.id.field_gird_view, 8}, {R.id.investment_stage_layout, R.id.stage_gird_view, 6}};
        for (int[] picker : pickers) {
            Phone.click(form, picker[0]);
            Activity select = Phone.openForResult(form);
            assertEquals(picker[2], ((GridView) select.findViewById(picker[1])).getAdapter().getCount());
            // Finished without done(), so no result reaches the form before the next picker opens.
            select.finish();
        }
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndTheLogoComesFromThePicker() throws Exception {
        Activity form = form("13500000002");
        // The avatar is set twice, from the gallery and then from the camera, each time through
        // the crop screen; a BitmapDrawable shows the cropped picture reached the avatar view.
        File gallery = Phone.avatarFromGalleryAndCamera(form);
        assertTrue(((ImageView) form.findViewById(R.id.investor_photo_iv)).getDrawable() instanceof BitmapDrawable);

        // The logo picker lists what the media store offers, so the gallery file becomes grid
        // position 0 and is tapped there.
        Phone.offer(gallery);
        Phone.click(form, R.id.mechanism_logo_layout);
        Activity picker = Phone.openForResult(form);
        Phone.tap(Phone.find(GridView.class, picker.getWindow().getDecorView()), 0);
        Phone.done(picker);
        assertTrue(((ImageView) form.findViewById(R.id.mechanism_logo_iv)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void nameInstitutionAndInvestorCountGoThroughTheEditor() throws Exception {
        Activity form = form("13500000003");
        Phone.edit(form, R.id.input_name_layout, e -> Phone.type(e, R.id.input_name_edit, "周七"));
        Phone.edit(form, R.id.institution_layout, e -> {
            Phone.type(e, R.id.institution_edit, "远山资本");
            Phone.type(e, R.id.institution_web_url, "http://yuanshan.example");
        });
        // A count of 0 is refused: the editor stays open and shows the investor_count_not_zero
        // toast, and edit() skips done() because the editor isn't finishing.
        Activity count = Phone.edit(form, R.id.investor_count_layout, e -> Phone.type(e, R.id.investor_count_edit, "0"));
        assertFalse(count.isFinishing());
        assertEquals(form.getString(R.string.investor_count_not_zero), ShadowToast.getTextOfLatestToast());
        // Closed by hand so that the next edit opens a fresh editor.
        count.finish();
        Phone.edit(form, R.id.investor_count_layout, e -> Phone.type(e, R.id.investor_count_edit, "12"));
        // The typed web address is not checked. The count row shows the number followed by
        // people_txt, for example "12" plus that string.
        assertEquals(Arrays.asList("周七", "远山资本", "12" + form.getString(R.string.people_txt)), Arrays.asList(
                Phone.text(form, R.id.input_name_tv), Phone.text(form, R.id.institution_tv), Phone.text(form, R.id.investor_count_tv)));
    }

    @Test
    public void cityComesFromTheCityPicker() throws Exception {
        Activity form = form("13500000004");
        Phone.click(form, R.id.input_city_layout);
        // The city row opens an AlertDialog with two NumberPickers side by side; the city picker
        // is the second child of the province picker's parent.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker provinces = Phone.find(NumberPicker.class, picker.getWindow().getDecorView());
        NumberPicker cities = (NumberPicker) ((android.view.ViewGroup) provinces.getParent()).getChildAt(1);
        // The default selection is 广州市. Moving the city picker to index 1 and confirming writes
        // the province and the city joined by a comma.
        assertEquals("广州市", cities.getDisplayedValues()[cities.getValue()]);
        cities.setValue(1);
        Phone.tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        // Runs the tasks the positive button posted before the text is read.
        Phone.idle(0);
        assertEquals("广东省,深圳市", Phone.text(form, R.id.input_city_tv));
    }

    @Test
    public void positionDecidesTheInstitutionBlockAndFieldsAndStagesStopAtThree() throws Exception {
        Activity form = form("13500000005");
        // Tapping 0 and then 3 leaves only 3 (个人投资人) chosen, which hides position_switch_view;
        // choosing position 1 shows that block again.
        choose(form, R.id.input_position_layout, R.id.position_gird_view, 0, 3);
        assertEquals("个人投资人", Phone.text(form, R.id.input_position_tv));
        assertEquals(View.GONE, form.findViewById(R.id.position_switch_view).getVisibility());
        choose(form, R.id.input_position_layout, R.id.position_gird_view, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.position_switch_view).getVisibility());

        // Fields 0 to 3 are tapped in turn; the fourth tap is refused with the up_to_three toast,
        // and the text lists the first three joined by commas.
        choose(form, R.id.investment_field_layout, R.id.field_gird_view, 0, 1, 2, 3);
        assertEquals(form.getString(R.string.up_to_three), ShadowToast.getTextOfLatestToast());
        assertEquals("互联网,医疗健康,教育", Phone.text(form, R.id.investment_field_tv));
        // Stages are tapped as 5, 4, 3, 2, so the cap refuses 2. The three that are kept are shown
        // in grid order, not tap order.
        choose(form, R.id.investment_stage_layout, R.id.stage_gird_view, 5, 4, 3, 2);
        assertEquals("A轮,B轮,C轮及以后", Phone.text(form, R.id.investment_stage_tv));
    }

    @Test
    public void investedProjectsAreAddedTypedAndDeleted() throws Exception {
        Activity form = form("13500000006");
        Phone.click(form, R.id.already_invested_project_layout);
        Activity projects = Phone.openForResult(form);
        // Two taps add two rows. Only the first row gets content, so saving is refused with
        // invested_project_content_not_null while the second row is empty.
        Phone.click(projects, R.id.add_layout);
        Phone.click(projects, R.id.add_layout);
        Phone.idle(0);
        ListView rows = (ListView) projects.findViewById(R.id.invested_project_lv);
        ((EditText) rows.getChildAt(0).findViewById(R.id.input_content_edit)).setText("小红书");
        Phone.click(projects, R.id.save_tv);
        assertEquals(form.getString(R.string.invested_project_content_not_null), ShadowToast.getTextOfLatestToast());
        Phone.tap(rows.getChildAt(1).findViewById(R.id.delete_iv));
        Phone.idle(0);
        Phone.tap(rows.getChildAt(0).findViewById(R.id.delete_iv)); // the last row stays
        Phone.idle(0);
        // Two deletes leave one row, so deleting the only remaining row has no effect.
        assertEquals(1, rows.getAdapter().getCount());
        Phone.click(projects, R.id.save_tv);
        // save_tv sets the result and finishes; done() delivers that result so the form shows the
        // project's content.
        Phone.done(projects);
        assertEquals("小红书", Phone.text(form, R.id.already_invested_project_tv));
    }

    @Test
    public void loadsAndSavesThatFailCloseTheDialogAndSaySo() throws Exception {
        Activity form = form("13500000010");
        ZrTools tools = new ZrTools(form);
        String token = tools.get_now_sessionToken();
        // Stored through ZrTools, so the activity reopened next sends this unknown token and its
        // load fails.
        tools.set_now_sessionToken("expired");
        ShadowToast.reset();
        reopen(); // waits for the dialog to close
        // The text of the failure toast is not fixed here; only that one appears after the dialog
        // closes.
        assertFalse(Phone.awaitToast().isEmpty());

        // The valid token is put back so that the name edit and the later save are sent as this
        // user.
        tools.set_now_sessionToken(token);
        Phone.edit(form, R.id.input_name_layout, e -> Phone.type(e, R.id.input_name_edit, "郑九"));
        // With the server stopped, both the reload and the head_more save fail on the network.
        // Each must toast request_failed and leave no dialog showing.
        server.stop();
        ShadowToast.reset();
        reopen();
        assertEquals(form.getString(R.string.request_failed), Phone.awaitToast());
        ShadowToast.reset();
        Phone.click(form, R.id.head_more);
        assertEquals(form.getString(R.string.request_failed), Phone.awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedFormReopensWithEverythingAndTheInvestorIsListed() throws Exception {
        Activity form = form("13500000007");
        Phone.edit(form, R.id.input_name_layout, e -> Phone.type(e, R.id.input_name_edit, "吴八"));
        Phone.edit(form, R.id.institution_layout, e -> Phone.type(e, R.id.institution_edit, "青松基金"));
        choose(form, R.id.input_position_layout, R.id.position_gird_view, 0);
        choose(form, R.id.investment_field_layout, R.id.field_gird_view, 3);
        choose(form, R.id.investment_stage_layout, R.id.stage_gird_view, 1);
        Phone.edit(form, R.id.investor_count_layout, e -> Phone.type(e, R.id.investor_count_edit, "8"));
        ShadowToast.reset();
        // head_more sends every field to the server; the save_success toast confirms that it was
        // accepted.
        Phone.click(form, R.id.head_more);
        assertEquals(form.getString(R.string.save_success), Phone.awaitToast());

        Activity again = reopen();
        // Every field on the reopened form is loaded back from the server: position 0 reads 合伙人,
        // field 3 reads 金融 and stage 1 reads 天使轮.
        assertEquals(Arrays.asList("吴八", "青松基金", "合伙人", "金融", "天使轮", "8" + form.getString(R.string.people_txt)),
                Arrays.asList(Phone.text(again, R.id.input_name_tv), Phone.text(again, R.id.institution_tv),
                        Phone.text(again, R.id.input_position_tv), Phone.text(again, R.id.investment_field_tv),
                        Phone.text(again, R.id.investment_stage_tv), Phone.text(again, R.id.investor_count_tv)));
        // The public list, newest first, must contain the saved name and position.
        String list = Phone.get(server, "/api/investors/list?&page=1&orderBy=mostNew");
        assertTrue(list, list.contains("\"realName\":\"吴八\"") && list.contains("\"position\":\"合伙人\""));
        // content[0] is taken as this investor, relying on the mostNew order; its recordId then
        // fetches the detail, which carries the institution as company.
        int id = new com.google.gson.JsonParser().parse(list).getAsJsonObject().getAsJsonArray("content").get(0)
                .getAsJsonObject().get("recordId").getAsInt();
        assertTrue(Phone.get(server, "/api/investors/detail?&investorId=" + id).contains("\"company\":\"青松基金\""));
    }

    @Test
    public void businessCardUploadKeepsTheOtherFields() throws Exception {
        Activity form = form("13500000008");
        Phone.edit(form, R.id.input_name_layout, e -> Phone.type(e, R.id.input_name_edit, "郑九"));
        // Saving with head_more finishes the form, so the card upload below runs on a freshly
        // loaded form.
        Phone.click(form, R.id.head_more);
        Phone.waitFor(form::isFinishing);
        form = reopen();
        // card.png is the only picture offered, so the card's picture picker shows it at grid
        // position 0.
        Phone.offer(Phone.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png")));
        Phone.click(form, R.id.business_card_layout);
        Activity card = Phone.openForResult(form);
        Phone.click(card, R.id.upload_picture_layout);
        Activity picker = Phone.openForResult(card);
        Phone.tap(Phone.find(GridView.class, picker.getWindow().getDecorView()), 0);
        Phone.done(picker);
        Phone.click(card, R.id.save_tv);
        // The card screen finishes itself only after its upload is answered; done() must wait
        // until then to hand back its result.
        Phone.waitFor(card::isFinishing);
        Phone.done(card);
        // f is an effectively final copy of form for the lambda, because form was reassigned
        // above.
        Activity f = form;
        Phone.waitFor(() -> Phone.text(f, R.id.business_card_tv).equals(f.getString(R.string.already_uploaded)));
        // Reopening shows that the card upload left the saved name in place.
        assertEquals("郑九", Phone.text(reopen(), R.id.input_name_tv));
    }

    @Test
    public void backShowsTheSaveReminderOnce() throws Exception {
        Activity form = form("13500000009");
        // The first back press shows the back_remind_save dialog. After that dialog is confirmed,
        // a second press shows no dialog at all.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(form.getString(R.string.back_remind_save),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.d_confirm_layout));
        // Clears the recorded dialogs, so getLatestDialog stays null unless a new dialog appears.
        ShadowDialog.reset();
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
