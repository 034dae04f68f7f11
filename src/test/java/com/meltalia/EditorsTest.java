/*
 * Drives EditContentActivity under Robolectric through its intent extras and its header button,
 * and checks JSON status parsing. Each editor test builds the activity with a type and initial
 * content, then presses done. It then reads the latest toast, the finishing flag and the result
 * intent. A refused value leaves the activity open; an accepted one finishes it with RESULT_OK.
 */
package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meltalia.bean.Status;
import com.meltalia.utils.JsonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    /**
     * setup() takes the activity through create, start and resume with the type and content
     * extras, so its views exist before any test touches them.
     */
    private EditContentActivity editor(int type, String content) {
        Intent intent = new Intent().putExtra("type", type).putExtra("content", content);
        return Robolectric.buildActivity(EditContentActivity.class, intent).setup().get();
    }

    /**
     * In these tests the header's head_more view serves as the editor's confirm action.
     */
    private void done(Activity activity) {
        Phone.tap(activity.findViewById(R.id.head_more));
    }

    @Test
    public void nameEditorRefusesEmptyAndReturnsTrimmedName() {
        EditContentActivity activity = editor(101, "");
        done(activity);
        assertEquals(activity.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.input_name_edit)).setText("  张三 ");
        done(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("张三", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void investorCountEditorRefusesZero() {
        EditContentActivity activity = editor(103, "0");
        done(activity);
        assertEquals(activity.getString(R.string.investor_count_not_zero), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void statusWithoutMsgIsAFailure() {
        // A status object without a msg key comes back with success 0 even though the JSON says 1,
        // while an empty msg keeps the 1.
        Status status = JsonTools.getStatus("status", "{\"status\":{\"success\":1}}");
        assertEquals(0, status.getSuccess());
        assertEquals(1, JsonTools.getStatus("status", "{\"status\":{\"msg\":\"\",\"success\":1}}").getSuccess());
    }
}
