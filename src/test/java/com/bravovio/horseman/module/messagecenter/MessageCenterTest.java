/*
 * Checks the required-notice dialog shown over the main screen and the message centre's three tabs
 * against the server state that Host exposes. save deep-copies the notices and riders tables
 * before each test. restore first pauses, stops and destroys every activity built through open,
 * then empties and refills both tables from the copies, holding the state object's monitor as
 * every table access here does. Helpers wait for a NoticeDialog, wait for a list to reach a row
 * count net of its header views, build a data row's view, and read a notice's readBy field.
 */
package com.bravovio.horseman.module.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.dialog.NoticeDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.presenter.CheckNoticePresenter;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Required notices over the main screen, and the message centre's three tabs. */
@RunWith(StandInRunner.class)
public class MessageCenterTest {
    /**
     * Fetched once and used as the lock around every read and write of the server tables in this
     * class.
     */
    private static final Object STATE = Host.server().state();
    /**
     * Deep copies, so edits made during a test to the live tables do not reach the saved rows.
     */
    private JsonArray notices, riders;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void save() {
        synchronized (STATE) {
            notices = Host.server().state().table("notices").deepCopy();
            riders = Host.server().state().table("riders").deepCopy();
        }
    }

    @After
    public void restore() {
        // Screens built by open are torn down before the tables are refilled, including those a
        // failed test left open.
        opened.forEach(c -> c.pause().stop().destroy());
        synchronized (STATE) {
            for (String name : new String[]{"notices", "riders"}) {
                JsonArray table = Host.server().state().table(name);
                // The table is emptied in place rather than replaced, so anything holding this
                // JsonArray sees the restored rows.
                while (table.size() > 0) {
                    table.remove(0);
                }
                // The copy is chosen by table name: the notices copy for "notices", otherwise the
                // riders copy.
                table.addAll(name.equals("notices") ? notices : riders);
            }
        }
    }

    @Test
    public void aRequiredNoticeStaysUntilRead() {
        Host.signIn(31);
        // Signing in as rider 31 and opening the main screen is all it takes for the required
        // notice to appear.
        open(MainNavigationActivity.class, null);
        Dialog notice = notice();
        assertEquals("午间高温时段请注意防暑，每单配送后及时补水。", ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.tv_title)).getText().toString().startsWith("夏季高温配送须知\n"));
        notice.findViewById(R.id.btn_action).performClick();
        Host.await(() -> !notice.isShowing());
        // Pressing the action button records the reader: notice 1's readBy becomes the JSON text
        // [31].
        assertEquals("[31]", readBy(1));

        // Asking again for required notices and settling must not raise a new dialog, so notice()
        // still returns the same dialog.
        new CheckNoticePresenter().getRequiredNotice(RuntimeEnvironment.getApplication());
        Host.settle();
        assertEquals(notice, notice()); // read: no new one
    }

    @Test
    public void theMessageCentreListsNotificationsAndNotices() {
        synchronized (STATE) {
            Host.server().state().find("riders", "hId", 31).addProperty("horsemanRole", 1); // sees the store tab too
        }
        Host.signIn(31);
        MainNavigationActivity main = open(MainNavigationActivity.class, null);
        main.findViewById(R.id.notification_center).performClick();
        // The main screen's request to start the message centre is taken from its shadow and used
        // to build the centre.
        MessageCenterActivity centre = open(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity());

        // One data row on the first page, not counting the list's header.
        ListView mine = awaitRows(centre, R.id.msg_content, 1);
        assertEquals("您有一笔订单已被催单，请尽快配送", ((TextView) row(mine, 0).findViewById(R.id.tv_content)).getText().toString());
        mine.performItemClick(row(mine, 0), 1, 0); // past the list's header
        ShadowActivity.IntentForResult detail = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The order id 3101 travels as the orderId extra, and the request code lets the centre
        // recognise the detail screen's return.
        assertEquals(3101, detail.intent.getIntExtra("orderId", 0));
        assertEquals(MessageCenterActivity.itemHorsemanRequestCode, detail.requestCode);

        centre.findViewById(R.id.item_2).performClick();
        // The store tab's fragment is added under the tag msgMonitor and must exist before its
        // view can be searched.
        Host.await(() -> centre.getSupportFragmentManager().findFragmentByTag("msgMonitor") != null);
        ListView stores = awaitRows(centre.getSupportFragmentManager().findFragmentByTag("msgMonitor").getView(), 1);
        row(stores, 0).findViewById(R.id.tv_call).performClick();
        // The call button starts an intent whose data is a tel: URI for the store.
        assertEquals("tel:13700000032", shadowOf(centre).getNextStartedActivity().getDataString());

        centre.findViewById(R.id.item_3).performClick();
        ListView list = centre.findViewById(R.id.lv_notice);
        // Two notices; index 1 is the older one, still flagged unread.
        Host.await(() -> list.getAdapter().getCount() == 2);
        View older = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, older.findViewById(R.id.notice_unread).getVisibility());
        list.performItemClick(older, 1, 1);
        Intent shown = shadowOf(centre).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("六月起周末早班提前半小时开始，请留意排班表。", shown.getStringExtra(NoticeActivity.MESSAGE));
        // Each poll builds the row again, because the view built earlier keeps its old flag; the
        // flag clears only once the adapter's data shows the notice as read.
        Host.await(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.notice_unread).getVisibility() != View.VISIBLE);
        // Opening notice 2 adds rider 31 to its readBy.
        assertEquals("[31]", readBy(2));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Each controller is recorded before setup, so restore can tear down even a screen whose
        // setup failed partway.
        opened.add(controller);
        T activity = controller.setup().get();
        Host.settle();
        return activity;
    }

    private static Dialog notice() {
        // A one-element array gives the lambda a slot to write into, since it cannot assign a
        // local variable.
        Dialog[] found = new Dialog[1];
        Host.await(() -> {
            // Every shown dialog is scanned and the last NoticeDialog found is kept, so a later
            // one replaces an earlier one.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof NoticeDialog) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ListView awaitRows(MessageCenterActivity centre, int container, int rows) {
        return awaitRows(centre.findViewById(container), rows);
    }

    private static ListView awaitRows(View page, int rows) {
        ListView list = page.findViewById(R.id.lv);
        // Only data rows count: an adapter count of 2 with 1 header view matches rows = 1.
        Host.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == rows);
        return list;
    }

    /** A data row's view, built by the list's own adapter. */
    private static View row(ListView list, int index) {
        // The header count is added so that index 0 is the first data row. A null convertView
        // makes the adapter build a new view.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    private static String readBy(int id) {
        synchronized (STATE) {
            // toString gives the element's JSON text, which is why the tests compare with "[31]".
            return Host.server().state().find("notices", "id", id).get("readBy").toString();
        }
    }
}
