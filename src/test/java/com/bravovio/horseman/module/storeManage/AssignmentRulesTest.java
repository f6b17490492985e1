/*
 * Edits store 101's assignment rules as manager 2 and checks what the server keeps. The cases are
 * splitting the general rules with a new time, refused times, the merge-limit cap, and adding and
 * deleting special per-weekday rules. The default zone is set to Asia/Shanghai before each test
 * and restored after, and the store record copied at construction is put back by Screens.restore.
 * overview and generalRules open the screens and wait for their lists, and at turns a time of day
 * into the millisecond value on DAY that rules are stored with.
 */
package com.bravovio.horseman.module.storeManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInRunner.class)
public class AssignmentRulesTest {
    /** 2000-01-01 00:00 in China time, the day the rule times are kept on. */
    private static final long DAY = 946656000000L;
    private final JsonObject before = Screens.store(101);
    /**
     * The zone in force before signIn replaces it, kept for restore.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void signIn() {
        // Rule times are epoch values on DAY, so the hours shown and picked depend on the default
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Host.signIn(2);
    }

    @After
    public void restore() {
        Screens.restore(before);
        TimeZone.setDefault(zone);
    }

    /**
     * For example, at(15, 59) = DAY + 959 * 60000 = DAY + 57,540,000 ms.
     */
    private static long at(int hour, int minute) {
        return DAY + (hour * 60 + minute) * 60000L;
    }

    private static StoreAssignmentRulesActivity overview() {
        // Opens the overview for store 101 directly through a storeId extra; the await needs more
        // than one general row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreAssignmentRulesActivity.class).putExtra("storeId", 101);
        StoreAssignmentRulesActivity overview = Robolectric.buildActivity(StoreAssignmentRulesActivity.class, intent).setup().get();
        RecyclerView general = overview.findViewById(R.id.rv_general);
        Host.await(() -> general.getAdapter().getItemCount() > 1);
        return overview;
    }

    private static AssignmentRulesActivity generalRules(StoreAssignmentRulesActivity overview) {
        overview.findViewById(R.id.btn_edit_general).performClick();
        AssignmentRulesActivity edit = Screens.open(overview, AssignmentRulesActivity.class);
        RecyclerView rules = edit.findViewById(R.id.recyclerview);
        // The general rules screen starts with four rows.
        Host.await(() -> rules.getAdapter().getItemCount() == 4);
        return edit;
    }

    /**
     * Keeps the rules of a fresh store copy whose weekly field equals the argument; the tests use
     * 1 and 6.
     */
    private static JsonArray special(int weekly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Screens.store(101).getAsJsonArray("specialAssignRules")) {
            if (Screens.num(e, "weekly") == weekly) {
                out.add(e);
            }
        }
        return out;
    }

    @Test
    public void generalRulesAreSplitAndSavedWithTheEffectiveTimeChoice() {
        // Reaches the overview through the store detail screen, then reads the last general row's
        // span and the first special row's weekday label.
        StoreDetailActivity detail = StoreDetailActivityTest.detail(101);
        detail.findViewById(R.id.item_assign_rule).performClick();
        StoreAssignmentRulesActivity overview = Screens.open(detail, StoreAssignmentRulesActivity.class);
        RecyclerView general = overview.findViewById(R.id.rv_general);
        Host.await(() -> general.getAdapter().getItemCount() == 4);
        assertEquals("14:00~23:59", ((TextView) Screens.row(general, 3).findViewById(R.id.time)).getText().toString());
        RecyclerView special = overview.findViewById(R.id.rv_special);
        assertEquals("星期六", ((TextView) Screens.row(special, 0).findViewById(R.id.tv_week)).getText().toString());

        AssignmentRulesActivity edit = generalRules(overview);
        RecyclerView rules = edit.findViewById(R.id.recyclerview);
        // Adding at row 3 and picking 16:00 splits the last span into five rows; clicking rb_1
        // picks the effective-time choice, and the screen then finishes.
        Screens.row(rules, 3).findViewById(R.id.btn_add).performClick();
        Screens.pick(edit, 16, 0);
        assertEquals(5, rules.getAdapter().getItemCount());
        edit.findViewById(R.id.rb_1).performClick();
        Host.await(edit::isFinishing);

        // The server keeps four rules, not five: the third ends at 15:59 and the fourth starts at
        // 16:00, one minute later, with assignRule 1.
        JsonObject saved = Screens.store(101);
        assertEquals(1, Screens.num(saved, "effectiveTimeRule"));
        JsonArray list = saved.getAsJsonArray("assignRules");
        assertEquals(4, list.size());
        assertEquals(at(15, 59), list.get(2).getAsJsonObject().get("endTime").getAsLong());
        assertEquals(at(16, 0), list.get(3).getAsJsonObject().get("startTime").getAsLong());
        assertEquals(1, Screens.num(list.get(3), "assignRule"));
    }

    @Test
    public void aNewTimeOnAnEdgeOrAMinuteAfterAStartIsRefused() {
        AssignmentRulesActivity edit = generalRules(overview());
        RecyclerView rules = edit.findViewById(R.id.recyclerview);
        Screens.row(rules, 3).findViewById(R.id.btn_add).performClick();
        // 14:00 is an existing edge and 11:01 is a minute after a start, so both are refused with
        // their toasts and the count stays at four.
        Screens.pick(edit, 14, 0);
        assertEquals("14:00" + edit.getString(R.string.the_time_already_exists), ShadowToast.getTextOfLatestToast());
        Screens.pick(edit, 11, 1);
        assertEquals("11:01" + edit.getString(R.string.this_time_is_not_optional), ShadowToast.getTextOfLatestToast());
        assertEquals(4, rules.getAdapter().getItemCount());
    }

    @Test
    public void aMergeLimitAboveTheMostIsSavedAsTheMost() {
        AssignmentRulesActivity edit = generalRules(overview());
        RecyclerView rules = edit.findViewById(R.id.recyclerview);
        // The text is set between requestFocus and clearFocus, so the field loses focus holding
        // 2500; the saved limit is then 2000.
        EditText merge = Screens.row(rules, 2).findViewById(R.id.et_merge);
        merge.requestFocus();
        merge.setText("2500");
        merge.clearFocus();
        edit.findViewById(R.id.btn_keep).performClick();
        Host.await(edit::isFinishing);
        assertEquals(2000, Screens.num(Screens.store(101).getAsJsonArray("assignRules").get(2), "exactlyMergeOrderLimit"));
    }

    @Test
    public void specialRulesAreAddedCheckedForOverlapAndDeleted() {
        StoreAssignmentRulesActivity overview = overview();
        RecyclerView special = overview.findViewById(R.id.rv_special);
        // Picks the week dialog's first row and agrees, which opens the special rules screen for
        // that day.
        Screens.row(special, 1).findViewById(R.id.btn_add).performClick();
        Dialog weeks = ShadowDialog.getLatestDialog();
        Screens.row(weeks.findViewById(R.id.recyclerview), 0).performClick();
        weeks.findViewById(R.id.btb_agree).performClick();
        SpecialAssignmentRulesActivity add = Screens.open(overview, SpecialAssignmentRulesActivity.class);
        RecyclerView rules = add.findViewById(R.id.recyclerview);
        // A second rule row overlaps, so saving shows a dialog and nothing is stored for weekly 1.
        Screens.row(rules, 1).findViewById(R.id.btn_add).performClick();
        add.findViewById(R.id.btn_keep).performClick();
        Dialog overlap = ShadowDialog.getLatestDialog();
        assertTrue(overlap.isShowing());
        Host.settle();
        assertEquals(0, special(1).size());
        // Once that row is deleted the save goes through, and the stored rule starts at 00:00 on
        // DAY.
        Screens.row(rules, 1).findViewById(R.id.delete).performClick();
        add.findViewById(R.id.btn_keep).performClick();
        Host.await(add::isFinishing);
        assertEquals(at(0, 0), special(1).get(0).getAsJsonObject().get("startTime").getAsLong());

        // A new overview must show three special rows; deleting the only rule of row 1 clears
        // weekly 6 and leaves the weekly 1 rule in place.
        StoreAssignmentRulesActivity again = overview();
        RecyclerView days = again.findViewById(R.id.rv_special);
        Host.await(() -> days.getAdapter().getItemCount() == 3);
        Screens.row(days, 1).findViewById(R.id.btn_edit).performClick();
        SpecialAssignmentRulesActivity saturday = Screens.open(again, SpecialAssignmentRulesActivity.class);
        Screens.row(saturday.findViewById(R.id.recyclerview), 0).findViewById(R.id.delete).performClick();
        saturday.findViewById(R.id.btn_keep).performClick();
        Host.await(saturday::isFinishing);
        assertEquals(0, special(6).size());
        assertFalse(special(1).size() == 0);
    }
}
