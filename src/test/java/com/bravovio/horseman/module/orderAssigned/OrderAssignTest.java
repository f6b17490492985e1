/*
 * Drives the dispatcher's order-assignment pages on the main screen as account 3: it acts on tab
 * rows, the header's operate popup, dialogs and the activities the app starts, and checks both the
 * lists and the server tables. save clears LocalBroadcastManager's shared instance, deep-copies
 * four tables, signs in, builds the main activity, and waits until order 8001 is listed. restore
 * destroys that activity and refills each table in place from its copy. Helpers read ids and bound
 * row views from the adapter of the tab on show, and hand the results of started activities back
 * to main by hand, since Robolectric does not deliver them itself.
 */
package com.bravovio.horseman.module.orderAssigned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.adapter.OrderAssignAdapter;
import com.bravovio.horseman.bean.OrderAssignBean.OrderAssignData.OrderAssignList;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.DistributionCompanyDialog;
import com.bravovio.horseman.dialog.ForceCompleteDialog;
import com.bravovio.horseman.dialog.StorePickerDialog;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.horsemanManage.RiderScreens;
import com.bravovio.horseman.module.orderDetail.OrderDetailNewActivity;
import com.bravovio.horseman.service.AssignOrderService;
import com.bravovio.horseman.view.MyAssignTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kyleduo.switchbutton.SwitchButton;

import horseman.server.State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order assignment as the dispatcher (hId 3) runs it from the main screen's default page. */
@RunWith(StandInRunner.class)
public class OrderAssignTest {
    /**
     * The order matters: saved copies are stored and restored by position in this array.
     */
    private static final String[] TABLES = {"orders", "newOrders", "stores", "riders"};
    private final List<JsonArray> saved = new ArrayList<>();
    private ActivityController<MainNavigationActivity> screen;
    private MainNavigationActivity main;
    /**
     * Holds the tab layout and, as child fragment, the list of the selected tab.
     */
    private OrderAssignWrapperFragment wrapper;

    @Before
    public void save() throws Exception {
        // Receivers of screens earlier tests left open would still hear this test's broadcasts.
        Field shared = LocalBroadcastManager.class.getDeclaredField("mInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        synchronized (state()) {
            for (String t : TABLES) {
                saved.add(state().table(t).deepCopy());
            }
        }
        Host.signIn(3);
        screen = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        main = screen.get();
        wrapper = (OrderAssignWrapperFragment) main.getSupportFragmentManager().findFragmentByTag("mOrderAssignFragment");
        // Order 8001 being listed shows that the default tab's first load has finished.
        Host.await(() -> ids().contains(8001));
    }

    @After
    public void restore() {
        // Its fragments unregister their receivers from the process-wide LocalBroadcastManager.
        screen.pause().stop().destroy();
        synchronized (state()) {
            for (int i = 0; i < TABLES.length; i++) {
                JsonArray table = state().table(TABLES[i]);
                // Emptied and refilled in place, so the server's reference to this JsonArray stays
                // valid.
                while (table.size() > 0) {
                    table.remove(0);
                }
                table.addAll(saved.get(i));
            }
        }
    }

    private static State state() {
        return Host.server().state();
    }

    private static JsonObject record(String table, String key, int id) {
        synchronized (state()) {
            // Returns a copy, so assertions read a snapshot without holding the lock.
            return state().find(table, key, id).deepCopy();
        }
    }

    private static int num(JsonObject o, String field) {
        // A missing field reads as 0; for example, an order with no horsemanId counts as
        // unassigned.
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    private SubAssignOrderListFragment shown() {
        // The child fragment in order_frame is the list of the tab on show, or null before one is
        // attached.
        return (SubAssignOrderListFragment) wrapper.getChildFragmentManager().findFragmentById(R.id.order_frame);
    }

    private OrderAssignAdapter adapter() {
        ListView lv = shown().getView().findViewById(R.id.lv);
        // The list has header views, so its adapter is a HeaderViewListAdapter wrapping the app's
        // OrderAssignAdapter.
        return (OrderAssignAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** The order ids (new order ids on the new-order tabs) the shown tab lists. */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        // Gives an empty list until the tab fragment and its view exist, so waits can start
        // polling before the first load.
        if (shown() != null && shown().getView() != null) {
            for (int i = 0; i < adapter().getCount(); i++) {
                OrderAssignList row = (OrderAssignList) adapter().getItem(i);
                // New-order rows carry orderId 0, so newOrderId is used: a row with orderId 0 and
                // newOrderId 9001 yields 9001.
                ids.add(row.orderId != 0 ? row.orderId : (int) row.newOrderId);
            }
        }
        return ids;
    }

    /** The bound row of an order in the shown tab. */
    private View row(int id) {
        // Callers wait for the id to be listed first, because indexOf returns -1 for an id the tab
        // does not hold.
        return adapter().getView(ids().indexOf(id), null, shown().getView().findViewById(R.id.lv));
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private MyAssignTabLayout tabs() {
        return wrapper.getView().findViewById(R.id.my_table_layout);
    }

    private void selectTab(int tag, int id) {
        // getIndex maps a tab tag to its position, which shifts when the new-order or exception
        // tab is present. Waiting for a known id shows the tab's list has loaded.
        tabs().getTabLayout().getTabAt(wrapper.getIndex(tag)).select();
        Host.await(() -> ids().contains(id));
    }

    /** The header's operate button, then an entry of its popup. */
    private void operate(int entry) {
        main.findViewById(R.id.filtrate).performClick();
        // The popup is found as the application's latest PopupWindow; settle lets the chosen
        // entry's work run.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        Host.settle();
    }

    /** The dialog of this type that the click brings up (once the app's reply is in). */
    private <T extends Dialog> T dialog(Class<T> type, Runnable click) {
        // Remembering the previous dialog keeps an older dialog of the same type from being taken
        // for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        Host.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != before);
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Confirms the app's CustomDialog that the click brings up. */
    private void confirm(Runnable click) {
        // Settling after the positive button lets the confirmed request finish before the caller
        // checks anything.
        dialog(CustomDialog.class, click).findViewById(R.id.positiveButton).performClick();
        Host.settle();
    }

    private Runnable tap(View view) {
        // Lets a view's click be passed to dialog() or confirm() as the action that raises the
        // dialog.
        return view::performClick;
    }

    /** Starts the activity the app asked for, as Android would. */
    private <T extends Activity> T next(Class<T> type) {
        // This consumes the next started intent, so each expected start must be read once and in
        // order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    /** Picks a rider in OrderSpecificAssignActivity and confirms; hands its result back to the list. */
    private void assignTo(String rider, int result) {
        // Peeked, not taken, so next() can still consume it; the same intent is used afterwards to
        // route the result back to main.
        Intent request = shadowOf(main).peekNextStartedActivity();
        OrderSpecificAssignActivity assign = next(OrderSpecificAssignActivity.class);
        ListView lv = assign.findViewById(R.id.lv);
        Host.await(() -> lv.getAdapter().getCount() > 0);
        // Every row is scanned, and each row whose name matches is confirmed through its
        // CustomDialog.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text(lv.getAdapter().getView(i, null, lv), R.id.tv_name).equals(rider)) {
                int position = i;
                confirm(() -> lv.performItemClick(null, position, position));
            }
        }
        Host.await(assign::isFinishing);
        // The result code is checked first and then delivered to main by hand, after which the
        // tests read the list and tables.
        assertEquals(result, shadowOf(assign).getResultCode());
        shadowOf(main).receiveResult(request, result, null);
        Host.settle();
    }

    @Test
    public void tabsListTheirOrdersWithTheirCounts() {
        assertTrue(ids().containsAll(List.of(8001, 8002, 8003, 8011)));
        // 8004 is listed on the assigned tab, not the default one.
        assertFalse(ids().contains(8004));
        // New orders first (switched on for this dispatcher), then unallocated, assigned, follow-up, ended.
        assertEquals(5, tabs().getTabLayout().getTabCount());
        // Tab 1 is the unallocated tab because the new-order tab takes position 0; its badge must
        // show the stored count.
        int unallocated = tabs().getmNumList().get(1);
        assertEquals(String.valueOf(unallocated), text(tabs().getTabLayout().getTabAt(1).getCustomView(), R.id.tab_item_num));
        assertEquals(View.VISIBLE, row(8001).findViewById(R.id.btn_assign).getVisibility());
        assertEquals(View.GONE, row(8001).findViewById(R.id.btn_reassign).getVisibility());

        selectTab(OrderAssignWrapperFragment.ASSIGNED_TAG, 8004);
        assertEquals("孙七", text(row(8004), R.id.tv_deliveryman));
        // On the assigned tab the assign button is relabelled for changing the rider.
        assertEquals("更换骑手", text(row(8004), R.id.btn_assign));
        selectTab(OrderAssignWrapperFragment.FOLLOW_UP_MANUALLY_TAG, 8006);
        assertTrue(ids().containsAll(List.of(8007, 8010)));
        assertEquals("强制完成", text(row(8006), R.id.btn_left));
        assertEquals("重新指派", text(row(8007), R.id.btn_reassign));
        selectTab(OrderAssignWrapperFragment.END_DELIVERY_TAG, 8008);
        assertTrue(ids().contains(8009));
        // Ended orders get no assign button.
        assertEquals(View.GONE, row(8008).findViewById(R.id.btn_assign).getVisibility());
    }

    @Test
    public void searchByNumberOpensTheTabHoldingTheOrder() {
        // The search box comes from the operate popup's search entry.
        Dialog input = dialog(StoreSearchDialog.class, () -> operate(R.id.search));
        ((EditText) input.findViewById(R.id.et_content)).setText("A06");
        input.findViewById(R.id.btn_ok).performClick();
        // Serial A06 belongs to order 8006, so the list holds 8006 alone and the view switches to
        // the follow-up tab.
        Host.await(() -> ids().equals(List.of(8006)));
        assertEquals(wrapper.getIndex(OrderAssignWrapperFragment.FOLLOW_UP_MANUALLY_TAG), tabs().getTabLayout().getSelectedTabPosition());
    }

    /** A search made with a second page on screen lists the found order alone. */
    @Test
    public void searchAfterASecondPageListsTheFoundOrderAlone() {
        synchronized (state()) {
            // Sixteen unassigned orders, 8100 to 8115, at store 101 give the unallocated list more
            // than its first page.
            for (int i = 0; i < 16; i++) {
                state().table("orders").add(JsonParser.parseString("{\"orderId\":" + (8100 + i) + ",\"serialNumber\":\"B" + i
                        + "\",\"storeId\":101,\"orderStatus\":2,\"horsemanId\":0,\"receiverAddress\":\"上海\"}"));
            }
        }
        int firstPage = ids().size();
        ListView lv = shown().getView().findViewById(R.id.lv);
        // The list is scrolled to its last row before the pull-up, so the spring view loads the
        // next page.
        lv.setSelection(lv.getCount() - 1);
        RiderScreens.pullUp(shown().getView().findViewById(R.id.spring_view));
        Host.await(() -> ids().size() > firstPage);
        Dialog input = dialog(StoreSearchDialog.class, () -> operate(R.id.search));
        ((EditText) input.findViewById(R.id.et_content)).setText("A01");
        input.findViewById(R.id.btn_ok).performClick();
        // After paging, the search result must replace the whole list instead of being appended to
        // the loaded pages.
        Host.await(() -> ids().equals(List.of(8001)));
    }

    @Test
    public void storeFilterNarrowsTheList() {
        Dialog picker = dialog(StorePickerDialog.class, () -> operate(R.id.area));
        EditText query = picker.findViewById(R.id.edt_query_store);
        query.setText("徐家汇");
        RecyclerView rv = picker.findViewById(R.id.rv);
        // The RecyclerView is measured and laid out by hand so that its view holders exist;
        // position 0 is the first store matching the query.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing the store drops 8001 from the list, keeps 8003, and puts the store's name in
        // the title bar.
        Host.await(() -> !ids().contains(8001));
        assertTrue(ids().contains(8003));
        assertEquals("徐家汇店", ((TextView) main.findViewById(R.id.titleBar_title)).getText().toString());
    }

    @Test
    public void assignOrderServiceRefreshesTheTabWhoseCountChanged() throws Exception {
        int unallocated = tabs().getmNumList().get(1);
        // The main screen started AssignOrderService on creation; its intent is read from the
        // application's started services.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AssignOrderService.class.getName(), started.getComponent().getClassName());
        ServiceController<AssignOrderService> controller =
                Robolectric.buildService(AssignOrderService.class, started).create().startCommand(0, 1);
        synchronized (state()) {
            state().table("orders").add(JsonParser.parseString("{\"orderId\":8099,\"orderNo\":\"ZY8099\",\"serialNumber\":\"A99\","
                    + "\"storeId\":101,\"orderStatus\":2,\"horsemanId\":0,\"receiverAddress\":\"上海\"}"));
        }
        // The timer task is taken out by reflection and run directly, so the poll happens now
        // rather than on the timer's schedule.
        Field task = AssignOrderService.class.getDeclaredField("mHttpPosOrdersTask");
        task.setAccessible(true);
        ((TimerTask) task.get(controller.get())).run();
        Host.await(() -> ids().contains(8099));
        // The unallocated badge rises by exactly one for the added order 8099.
        assertEquals(unallocated + 1, (int) tabs().getmNumList().get(1));
        controller.destroy();
    }

    @Test
    public void assignOneOrderToARider() {
        // A copy of the counts, so updates to the live list do not change the baseline.
        List<Integer> counts = new ArrayList<>(tabs().getmNumList());
        row(8001).findViewById(R.id.btn_assign).performClick();
        assignTo("孙七", Activity.RESULT_OK);
        // Assigning to that rider writes horsemanId 5 and orderStatus 1 to order 8001.
        assertEquals(5, num(record("orders", "orderId", 8001), "horsemanId"));
        assertEquals(1, num(record("orders", "orderId", 8001), "orderStatus"));
        Host.await(() -> !ids().contains(8001));
        // The order moves from the unallocated count to the assigned count: tab 1 drops by one and
        // tab 2 rises by one.
        assertEquals(counts.get(1) - 1, (int) tabs().getmNumList().get(1));
        assertEquals(counts.get(2) + 1, (int) tabs().getmNumList().get(2));
    }

    @Test
    public void batchAssignSendsTheSelectionAndEndsBatchMode() {
        operate(R.id.batch_assignment);
        View bar = shown().getView().findViewById(R.id.batch_assignment_rl);
        // The batch bar belongs to the shown tab's page and is visible only in batch mode.
        assertEquals(View.VISIBLE, bar.getVisibility());
        row(8001).findViewById(R.id.batch_assignment_rl).performClick();
        row(8002).findViewById(R.id.batch_assignment_rl).performClick();
        // Two rows are picked, so the selection counter reads 2.
        assertEquals("2", text(shown().getView(), R.id.select_count));
        shown().getView().findViewById(R.id.assign).performClick();
        // A batch assignment ends with RESULT_BATCH_ASSIGNED instead of RESULT_OK.
        assignTo("张三", OrderSpecificAssignActivity.RESULT_BATCH_ASSIGNED);
        assertEquals(1, num(record("orders", "orderId", 8001), "horsemanId"));
        assertEquals(1, num(record("orders", "orderId", 8002), "horsemanId"));
        assertEquals(View.GONE, bar.getVisibility());
        // Leaving batch mode hides the bar and restores the operate button's label.
        assertEquals("操作", text(main.getWindow().getDecorView(), R.id.filtrate));
    }

    @Test
    public void batchModeOnlyOnTheUnallocatedTab() {
        selectTab(OrderAssignWrapperFragment.ASSIGNED_TAG, 8004);
        operate(R.id.batch_assignment);
        // On the assigned tab the batch entry only shows a toast.
        assertEquals("批量派单只适用于待指派页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batchSelectionKeepsToOneStoreAndTwentyOrders() {
        List<OrderAssignList> rows = new ArrayList<>();
        // A standalone adapter over 22 rows: row 0 is at store 102 and rows 1 to 21 are at store
        // 101.
        OrderAssignAdapter batch = new OrderAssignAdapter(main, rows, OrderAssignWrapperFragment.UNALLOCATED_TAG, R.layout.item_order_assign);
        for (int i = 0; i < 22; i++) {
            rows.add(new Gson().fromJson("{orderId:" + (7000 + i) + ",storeId:" + (i == 0 ? 102 : 101)
                    + ",storeName:'门店',receiverAddress:'上海'}", OrderAssignList.class));
        }
        batch.setBatchAssignment(true);
        // Rows 1 to 21 are clicked, 21 picks in all. The last one is turned down, leaving 20 and a
        // toast.
        for (int i = 1; i < 22; i++) {
            batch.getView(i, null, null).findViewById(R.id.batch_assignment_rl).performClick();
        }
        assertEquals(20, batch.getKeepList().size());
        assertEquals("批量派单最多选择20单", ShadowToast.getTextOfLatestToast());
        View other = batch.getView(0, null, null);
        // Row 0 belongs to another store, so its select marker is hidden and clicking it adds
        // nothing to the selection.
        assertEquals(View.GONE, other.findViewById(R.id.select).getVisibility());
        other.findViewById(R.id.batch_assignment_rl).performClick();
        assertFalse(batch.getKeepList().contains(rows.get(0)));
    }

    @Test
    public void reassignAndRecall() {
        selectTab(OrderAssignWrapperFragment.ASSIGNED_TAG, 8004);
        confirm(tap(row(8004).findViewById(R.id.btn_reassign)));
        Host.await(() -> !ids().contains(8004));
        // Recalling 8004 clears its horsemanId to 0 and removes it from the assigned tab.
        assertEquals(0, num(record("orders", "orderId", 8004), "horsemanId"));

        CustomDialog ask = dialog(CustomDialog.class, tap(row(8005).findViewById(R.id.btn_reassign)));
        // For 8005 the confirm brings up a second CustomDialog that refuses, and horsemanId stays
        // 5.
        CustomDialog refused = dialog(CustomDialog.class, tap(ask.findViewById(R.id.positiveButton)));
        assertEquals(main.getString(R.string.exception_delivery_noexception), text(refused.getWindow().getDecorView(), R.id.message));
        assertEquals(5, num(record("orders", "orderId", 8005), "horsemanId"));

        selectTab(OrderAssignWrapperFragment.FOLLOW_UP_MANUALLY_TAG, 8007);
        confirm(tap(row(8007).findViewById(R.id.btn_reassign)));
        Host.await(() -> !ids().contains(8007));
        // Reassigning 8007 from the follow-up tab clears its isException flag.
        assertEquals(0, num(record("orders", "orderId", 8007), "isException"));
    }

    @Test
    public void completeAnExceptionOrder() {
        selectTab(OrderAssignWrapperFragment.FOLLOW_UP_MANUALLY_TAG, 8006);
        Dialog reasons = dialog(ForceCompleteDialog.class, tap(row(8006).findViewById(R.id.btn_left)));
        ((RadioButton) reasons.findViewById(1)).setChecked(true);
        reasons.findViewById(R.id.btn_ok).performClick();
        Host.await(() -> !ids().contains(8006));
        // Forced completion writes orderStatus 100.
        assertEquals(100, num(record("orders", "orderId", 8006), "orderStatus"));
    }

    @Test
    public void transferToAThirdPartyCompanyOneOrSeveral() {
        ListView companies = dialog(DistributionCompanyDialog.class, tap(row(8001).findViewById(R.id.btn_left))).findViewById(R.id.lv_items);
        // Two companies are offered; item 1 records extCompanyId MD1002 on the order.
        assertEquals(2, companies.getAdapter().getCount());
        companies.performItemClick(null, 1, 1);
        Host.await(() -> !ids().contains(8001));
        assertEquals("MD1002", record("orders", "orderId", 8001).get("extCompanyId").getAsString());

        operate(R.id.batch_assignment);
        row(8002).findViewById(R.id.batch_assignment_rl).performClick();
        ((ListView) dialog(DistributionCompanyDialog.class, tap(shown().getView().findViewById(R.id.transfer)))
                .findViewById(R.id.lv_items)).performItemClick(null, 0, 0);
        Host.await(() -> !ids().contains(8002));
        assertEquals(-113, num(record("orders", "orderId", 8002), "orderStatus"));
    }

    @Test
    public void acceptOrRefuseANewOrderInItsTab() {
        selectTab(OrderAssignWrapperFragment.NEW_ORDER_TAG, 9001);
        row(9001).findViewById(R.id.btn_receiver).performClick();
        Host.await(() -> !ids().contains(9001));
        // Accepting 9001 creates an order, which the new order's orderId points to; that order has
        // orderStatus 2.
        int orderId = num(record("newOrders", "newOrderId", 9001), "orderId");
        assertEquals(2, num(record("orders", "orderId", orderId), "orderStatus"));

        row(9002).findViewById(R.id.btn_refuse).performClick();
        // The refusal's btn_ok is found through main's findViewById, so the test waits until it is
        // attached there.
        Host.await(() -> main.findViewById(R.id.btn_ok) != null);
        main.findViewById(R.id.btn_ok).performClick();
        Host.await(() -> !ids().contains(9002));
        JsonObject refused = record("newOrders", "newOrderId", 9002);
        assertEquals(-1, num(refused, "orderStatus"));
        // The refused new order stores orderStatus -1 and its cancel reason.
        assertEquals("商品售罄", refused.get("cancelReasonTwo").getAsString());
    }

    @Test
    public void acceptANewOrderFromItsDetail() {
        selectTab(OrderAssignWrapperFragment.NEW_ORDER_TAG, 9002);
        row(9002).performClick();
        OrderDetailNewActivity detail = next(OrderDetailNewActivity.class);
        // btn_contactless exists only once the detail screen has loaded.
        Host.await(() -> detail.findViewById(R.id.btn_contactless) != null);
        detail.findViewById(R.id.btn_contactless).performClick();
        Host.await(detail::isFinishing);
        // Accepting from the detail screen writes orderStatus 1 on the new order.
        assertEquals(1, num(record("newOrders", "newOrderId", 9002), "orderStatus"));
        Host.await(() -> !ids().contains(9002));
    }

    @Test
    public void assignSettingsAddTheExceptionTab() {
        operate(R.id.assign_setting);
        AssignSettingActivity settings = next(AssignSettingActivity.class);
        ((SwitchButton) settings.findViewById(R.id.switch_button)).setChecked(true);
        // Turning the switch on stores newOrderExceptionPageSwitch 1 for the dispatcher and adds a
        // sixth tab.
        Host.await(() -> tabs().getTabLayout().getTabCount() == 6);
        assertEquals(1, num(record("riders", "hId", 3), "newOrderExceptionPageSwitch"));
        selectTab(OrderAssignWrapperFragment.EXCEPTION_TAG, 9003);
        assertEquals(List.of(9003), ids());
        // The exception tab lists only 9003, and its reason title ends with the stored reason.
        assertTrue(text(row(9003), R.id.tv_reason_title).endsWith("地址超出配送范围"));
    }

    @Test
    public void storeQtIsListedAndChanged() {
        operate(R.id.store_qt);
        StoreQtActivity qt = next(StoreQtActivity.class);
        ListView lv = qt.findViewById(R.id.lv);
        // The store QT list has three rows; item 0 is store 101.
        Host.await(() -> lv.getAdapter().getCount() == 3);
        AlertDialog edit = dialog(AlertDialog.class, () -> lv.performItemClick(null, 0, 0));
        ((EditText) shadowOf(edit).getView()).setText("45");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> text(lv.getAdapter().getView(0, null, lv), R.id.tv_qt).contains("45"));
        // Both the list row and stores record 101 must show the new value 45.
        assertEquals(45, num(record("stores", "storeId", 101), "qt"));
    }
}
