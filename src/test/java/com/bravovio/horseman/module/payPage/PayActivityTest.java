/*
 * Signs in as rider 1 and starts PayActivity with order extras. It takes the URL the WebView was
 * last told to load, escapes it the way a WebView sends it, fetches it over HTTP and checks the
 * order under "data". It then checks that the WebView client answers an ad request itself while
 * letting the page's own URL load normally.
 */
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The order web page, started by its Intent: the order's page from the stand-in, with ad requests blocked. */
@RunWith(StandInRunner.class)
public class PayActivityTest {

    @Test
    public void orderPageLoadsWithAdsBlocked() throws Exception {
        Host.signIn(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderId", 1001L).putExtra("workStatus", 1).putExtra("hsOrderId", 7);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.paypage_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        StringBuilder sent = new StringBuilder(); // as a WebView sends it: quotes, spaces and non-ASCII escaped, braces kept
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed, so every non-ASCII UTF-8 byte is negative and is also caught
            // by b <= ' '. & 0xff turns it back into 0..255 for two upper-case hex digits; a space
            // becomes %20, and the byte 0xE6 becomes %E6.
            sent.append(b <= ' ' || "\"<>'".indexOf(b) >= 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        HttpURLConnection fetch = (HttpURLConnection) new URL(sent.toString()).openConnection();
        JsonObject order = JsonParser.parseString(new String(fetch.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("ZY1001", order.get("orderNo").getAsString());
        assertEquals("林一", order.get("receiverName").getAsString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A non-null WebResourceResponse replaces the request; null lets the WebView load the URL
        // itself.
        assertNotNull(client.shouldInterceptRequest(web, "https://googleads.g.doubleclick.net/pagead/ads?id=1"));
        assertNull(client.shouldInterceptRequest(web, url));
    }
}
