/*
 * Signs in as account 2 and opens the platform-authorisation fragment from the drawer. It narrows
 * the store list with the header's search box and opens store 101's authorisation screen.
 * Authorising yields the authPage URL with operateType=1, which WebActivity loads. Unbinding
 * yields operateType=2 and removes that platform from the store's authPlatforms in the server
 * state.
 */
package com.bravovio.horseman.module.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Platform authorisation from the manager's drawer: stores and their platforms, authorise and unbind. */
@RunWith(StandInRunner.class)
public class PlatformAuthTest {

    /**
     * RecyclerView only creates view holders for laid-out positions, so the list is measured and
     * laid out at 1000 by 2000 first; otherwise findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The store's authPlatforms as JSON text, so comparing it checks both the entries and their
     * order.
     */
    private static String platforms(int storeId) {
        synchronized (Host.server().state()) {
            return Host.server().state().find("stores", "storeId", storeId).get("authPlatforms").toString();
        }
    }

    @Test
    public void storesAreFilteredAndTheirPlatformsAuthorisedOrUnbound() {
        Host.signIn(2);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_delivery_auth).performClick();
        // Runs pending main-looper work so that the fragment the click added can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stores = main.getSupportFragmentManager().findFragmentByTag("platformAuth").getView().findViewById(R.id.rcv);
        Host.await(() -> stores.getAdapter().getItemCount() == 3);

        // The header's search box filters by the platform's store id, or by name.
        EditText search = main.getSearchView().findViewById(R.id.edt_query);
        search.setText("SH10");
        // Filtering takes effect as soon as the text is set, so the count is asserted without
        // waiting.
        assertEquals(2, stores.getAdapter().getItemCount());
        search.setText("徐汇");
        assertEquals(1, stores.getAdapter().getItemCount());
        assertEquals("餐道门店ID：SH101", text(row(stores, 0), R.id.candao_storeId));
        row(stores, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The row click only records the started Intent, so the authorisation screen is built from
        // it.
        StoreAuthActivity auth = Robolectric.buildActivity(StoreAuthActivity.class, intent).setup().get();

        RecyclerView rows = auth.findViewById(R.id.auth_rcv);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(text(row(rows, i), R.id.tv_channel_name) + " " + text(row(rows, i), R.id.tv_status_name));
        }
        // Each row pairs a platform name with the action its button offers.
        assertEquals(List.of("美团 解绑", "饿了么 授权", "饿百零售 绑定"), shown);

        // Authorising opens the platform's page, and the platform waits there for the store's consent.
        row(rows, 1).findViewById(R.id.ll_bnt).performClick();
        // The page Intent appears only after the request behind the button is answered, so the
        // test waits for it.
        Host.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent page = shadowOf(auth).getNextStartedActivity();
        String url = Host.server().url() + "/store-service/app/authPage?storeId=101&authPlatform=ele&operateType=1";
        assertEquals(url, page.getStringExtra("web_url"));
        assertEquals("[{\"authPlatform\":\"mtdp\",\"authStatus\":1},{\"authPlatform\":\"eb\",\"authStatus\":5},"
                + "{\"authPlatform\":\"ele\",\"authStatus\":0}]", platforms(101));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // An authorised platform is unbound.
        row(rows, 0).findViewById(R.id.ll_bnt).performClick();
        Host.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        assertEquals(Host.server().url() + "/store-service/app/authPage?storeId=101&authPlatform=mtdp&operateType=2",
                shadowOf(auth).getNextStartedActivity().getStringExtra("web_url"));
        // After unbinding, the mtdp entry is gone, and eb and ele keep their statuses.
        assertEquals("[{\"authPlatform\":\"eb\",\"authStatus\":5},{\"authPlatform\":\"ele\",\"authStatus\":0}]", platforms(101));
    }
}
