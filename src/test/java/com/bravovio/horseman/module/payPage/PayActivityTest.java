package com.bravovio.horseman.module.payPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The order web page, started by its Intent: the order's page, with ad requests blocked. */
@RunWith(StandInRunner.class)
public class PayActivityTest {

    @Test
    public void orderPageLoadsWithAdsBlocked() {
        Host.signIn(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderId", 1001L).putExtra("workStatus", 1).putExtra("hsOrderId", 7);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.paypage_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = HttpURL.GET_ORDER_INFO + "?data=";
        assertEquals(prefix, url.substring(0, prefix.length()));
        JsonObject request = JsonParser.parseString(url.substring(prefix.length())).getAsJsonObject();
        assertEquals(AccountInfoManager.getToken(), request.get("token").getAsString());
        assertEquals("{\"orderId\":1001,\"workStatus\":1,\"hsOrderId\":7}", request.get("params").toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertNotNull(client.shouldInterceptRequest(web, "https://googleads.g.doubleclick.net/pagead/ads?id=1"));
        assertNull(client.shouldInterceptRequest(web, url));
    }
}
