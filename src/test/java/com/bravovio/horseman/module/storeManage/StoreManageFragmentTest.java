/*
 * Checks the store list opened from the main navigation drawer, its paging and reload, and the
 * area and name filters. storesInDrawer signs in, lets the first page settle, clicks the store
 * entry and waits for the fragment tagged storeListFragment to have a view; names reads the store
 * names from the adapter rows after the spacer row. The paging test adds 20 stores to the server's
 * stores table and renames one store, and its finally block removes those stores and puts the old
 * name back, so other tests see the original data. Every change to the server state is made while
 * holding the state object's lock.
 */
package com.bravovio.horseman.module.storeManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StandInRunner.class)
public class StoreManageFragmentTest {

    private MainNavigationActivity storesInDrawer() {
        Host.signIn(2);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // The first page (personal centre) loads before the user opens the drawer entry.
        Host.settle();
        main.findViewById(R.id.btn_store_manage).performClick();
        Host.await(() -> fragment(main) != null && fragment(main).getView() != null);
        return main;
    }

    /**
     * Returns null until the drawer click has added the fragment, which is why the wait in
     * storesInDrawer checks for null before asking for its view.
     */
    private static Fragment fragment(MainNavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("storeListFragment");
    }

    /** The store names a list shows (its first row is a spacer). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with a null convertView, so the name comes from
            // the adapter's data and not from which rows are on screen.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_store_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void listPagesAndReloadsAfterAStoreIsVisited() {
        List<JsonObject> extra = new ArrayList<>();
        synchronized (Host.server().state()) {
            // The added stores get ids 9001 to 9020 with areaId 2 and tokenId 10; each object is
            // also kept in extra so finally removes exactly these.
            for (int i = 1; i <= 20; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("storeId", 9000 + i);
                s.addProperty("storeName", "测试门店" + i);
                s.addProperty("areaId", 2);
                s.addProperty("tokenId", 10);
                Host.server().state().table("stores").add(s);
                extra.add(s);
            }
        }
        try {
            MainNavigationActivity main = storesInDrawer();
            ListView list = fragment(main).getView().findViewById(R.id.lv);
            // 21 rows are the spacer plus a first page of 20 stores; after the pull-up, 24 rows
            // hold all 23 stores, the 3 present before plus the 20 added, with the last added at
            // name index 22.
            Host.await(() -> list.getAdapter().getCount() == 21);
            assertEquals("徐汇旗舰店", names(list).get(0));

            // Selecting row 20 scrolls to the end of the list before the pull-up on the spring
            // view asks for the next page.
            list.setSelection(20);
            Screens.pullUp(fragment(main).getView().findViewById(R.id.spring_view));
            Host.await(() -> list.getAdapter().getCount() == 24);
            assertEquals("测试门店20", names(list).get(22));

            // Position 2 is the second store after the spacer row.
            list.performItemClick(list.getChildAt(0), 2, 2);
            Activity detail = Screens.open(main, StoreDetailActivity.class);
            synchronized (Host.server().state()) {
                // The rename is made while the detail screen is open, so the new name can only
                // show if the list fetches again once that screen returns.
                Host.server().state().find("stores", "storeId", 102).addProperty("storeName", "徐家汇新店");
            }
            detail.findViewById(R.id.btn_back).performClick();
            // The two activities are built separately, so the detail screen's result is handed to
            // the main activity with receiveResult; the list must then fall back to its first page
            // of 21 rows and show the new name.
            shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
            Host.await(() -> list.getAdapter().getCount() == 21 && names(list).contains("徐家汇新店"));
        } finally {
            synchronized (Host.server().state()) {
                // Puts back the name store 102 had before the rename, even when an assertion above
                // has failed.
                Host.server().state().find("stores", "storeId", 102).addProperty("storeName", "徐家汇店");
                for (JsonObject s : extra) {
                    Host.server().state().table("stores").remove(s);
                }
            }
        }
    }

    @Test
    public void areaAndNameFiltersListTheirStores() {
        MainNavigationActivity main = storesInDrawer();
        main.findViewById(R.id.filtrate).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.area).performClick();
        Host.await(() -> ((View) main.findViewById(android.R.id.content)).findViewById(R.id.btn_ok) != null);
        int xuhui;
        synchronized (Host.server().state()) {
            // The area picker lists the areas whose tokenId is 10 in server order, so the position
            // of area 1 in that list is the row to pick.
            xuhui = Host.server().state().where("areas", a -> a.get("tokenId").getAsInt() == 10)
                    .indexOf(Host.server().state().find("areas", "areaId", 1));
        }
        Screens.pick(main, xuhui);
        FiltrateResultActivity byArea = Screens.open(main, FiltrateResultActivity.class);
        ListView list = byArea.findViewById(R.id.lv);
        Host.await(() -> list.getAdapter().getCount() > 1);
        assertEquals(List.of("徐汇旗舰店", "徐家汇店"), names(list));

        main.findViewById(R.id.filtrate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_content)).setText("静安");
        search.findViewById(R.id.btn_ok).performClick();
        FiltrateResultActivity byName = Screens.open(main, FiltrateResultActivity.class);
        ListView named = byName.findViewById(R.id.lv);
        Host.await(() -> named.getAdapter().getCount() > 1);
        assertEquals(List.of("静安寺店"), names(named));
        assertTrue(((TextView) byName.findViewById(R.id.text_title)).getText().toString().startsWith("静安"));
    }
}
