/*
 * Tests the drawer's rider list as the manager hId 2: paging, search, and the status and store
 * filters, each read through the names the rows show. The first test inserts 22 extra riders into
 * store 102 so the list spans more than one page, and removes them in its finally block. The
 * second test changes fields on two riders before sign-in and restores both records afterwards.
 */
package com.bravovio.horseman.module.horsemanManage;

import static com.bravovio.horseman.module.horsemanManage.RiderScreens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The rider list of the drawer, as a manager (hId 2, stores 101, 102 and 201) sees it. */
@RunWith(StandInRunner.class)
public class HorsemanListFragmentTest {

    @Test
    public void listSearchesAndPages() {
        List<JsonObject> extra = new ArrayList<>();
        synchronized (Host.server().state()) {
            // Each extra rider is a copy of rider 21 with its own phone, name and number, placed
            // only in store 102; insert gives each one an hId.
            for (int i = 1; i <= 22; i++) {
                JsonObject r = RiderScreens.copy(21);
                r.addProperty("phone", "139000001" + (10 + i));
                r.addProperty("name", "测试骑手" + i);
                r.addProperty("no", "T9" + i);
                r.add("storeIds", new JsonArray());
                r.getAsJsonArray("storeIds").add(102);
                extra.add(Host.server().state().insert("riders", "hId", r));
            }
        }
        try {
            Host.signIn(2);
            MainNavigationActivity main = RiderScreens.riderList();
            ListView list = RiderScreens.list(main);
            // The signed-in manager's own row comes first, marked by is_self_flag.
            assertEquals("李四", names(list).get(0));
            assertEquals(View.VISIBLE, RiderScreens.row(list, 0).findViewById(R.id.is_self_flag).getVisibility());
            assertTrue(names(list).contains("孙七"));
            // The last extra rider is not on the first page, which is what makes the later pulls
            // load more.
            assertFalse(names(list).contains("测试骑手22"));

            // Scrolls to the end so the pull-up reaches the list's footer.
            list.setSelection(list.getAdapter().getCount() - 1);
            // A later page that fails (a record the server can't read) is asked for again on the next pull.
            synchronized (Host.server().state()) {
                // A tokenId the server cannot read makes the next page's request fail, so that
                // page's names stay out.
                extra.get(0).addProperty("tokenId", "x");
            }
            RiderScreens.pullUp(main.findViewById(R.id.spring_view));
            Dialog loading = ShadowDialog.getLatestDialog();
            Host.await(() -> !loading.isShowing());
            assertFalse(names(list).contains("测试骑手22"));
            synchronized (Host.server().state()) {
                // With a number back in tokenId, the next pull asks for the same page again and
                // succeeds.
                extra.get(0).addProperty("tokenId", 10);
            }
            RiderScreens.pullUp(main.findViewById(R.id.spring_view));
            Host.await(() -> names(list).contains("测试骑手22"));
            // The retried page adds no row twice.
            assertEquals(names(list).size(), new HashSet<>(names(list)).size());

            ((TextView) main.findViewById(R.id.edt_query_horseman)).setText("孙七");
            main.findViewById(R.id.btn_query).performClick();
            // A name search returns the manager's own row plus the one match.
            Host.await(() -> names(list).equals(List.of("李四", "孙七")));
            ((TextView) main.findViewById(R.id.edt_query_horseman)).setText("1380000000");
            main.findViewById(R.id.btn_query).performClick();
            Host.await(() -> names(list).containsAll(List.of("李四", "张三", "孙七", "周八"))
                    && names(list).stream().noneMatch(n -> n.startsWith("测试骑手")));
        } finally {
            synchronized (Host.server().state()) {
                extra.forEach(Host.server().state().table("riders")::remove);
            }
        }
    }

    /**
     * The status filters (HealthType's ids, NatVaccineStatus weights) and the store filter; a
     * rider with a passed health card, NAT and vaccination and all papers shows no warning.
     */
    @Test
    public void statusAndStoreFilters() {
        // Copied before the three changes below so the finally block can put both records back.
        JsonObject me = RiderScreens.copy(2);
        JsonObject sun = RiderScreens.copy(5);
        RiderScreens.set(2, "healthCardOn", 1);
        RiderScreens.set(2, "isAssignNat", 1);
        RiderScreens.set(5, "natStatus", 1);
        try {
            Host.signIn(2);
            MainNavigationActivity main = RiderScreens.riderList();
            ListView list = RiderScreens.list(main);
            int zhang = names(list).indexOf("张三");
            assertEquals(View.GONE, RiderScreens.row(list, zhang).findViewById(R.id.certificate_error).getVisibility());

            main.findViewById(R.id.item_health_select).performClick();
            // Row 1 of the health filter is shown as pending_review and leaves the own row plus
            // one rider.
            RiderScreens.pick(main, 1);
            Host.await(() -> names(list).equals(List.of("李四", "孙七")));
            assertEquals(main.getString(R.string.pending_review), ((TextView) main.findViewById(R.id.health_selected_value)).getText().toString());
            main.findViewById(R.id.item_health_select).performClick();
            RiderScreens.pick(main, 6);
            Host.await(() -> names(list).size() == 2 && names(list).get(1).equals("张三"));
            main.findViewById(R.id.item_hs_select).performClick();
            RiderScreens.pick(main, 2);
            Host.await(() -> names(list).equals(List.of("李四", "孙七")));
            main.findViewById(R.id.item_hs_select).performClick();
            RiderScreens.pick(main, 0);

            main.findViewById(R.id.item_filtrate_store).performClick();
            ChoiceCompilationActivity stores = RiderScreens.open(main, ChoiceCompilationActivity.class);
            // The store picker opens with all stores ticked; ll_all clears them so that only the
            // store ticked next is kept.
            Host.await(() -> ((CheckBox) stores.findViewById(R.id.cb_all)).isChecked());
            stores.findViewById(R.id.ll_all).performClick();
            RiderScreens.tickStores(stores, "静安寺店");
            RiderScreens.finishTo(stores, main);
            // The store filter leaves the own row plus the riders of that one store.
            Host.await(() -> names(list).equals(List.of("李四", "王五")));
            assertEquals("静安寺店", ((TextView) main.findViewById(R.id.store_value)).getText().toString());
        } finally {
            RiderScreens.restore(me);
            RiderScreens.restore(sun);
        }
    }
}
