package app.report.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.StandInRunner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import horseman.server.StandInServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

/** The report uploader: a report is saved, checked against the upload interval and posted to the server. */
@RunWith(StandInRunner.class)
public class ReportHelperTest {
    private final StandInServer server = Host.server();

    @Before
    public void setUp() throws Exception {
        // a new reporter, as in a new process (its statics outlive a test), on a phone up for a while
        Field instance = TaskExecutor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // This is the same 11-minute step that withinTheIntervalReportsWaitForTheNextUpload uses
        // to let a held report go out.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
    }

    @After
    public void tearDown() {
        System.setProperty("horseman.server", server.url());
    }

    @Test
    public void aReportReachesTheServer() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", "1024");
        Map<String, String> extra = new HashMap<>();
        // Extra values are expected back Base64-encoded from their UTF-8 bytes, while params
        // entries arrive as given.
        extra.put("B44", "接单");
        ReportHelper.report("order", 1, 0, "accepted", params, extra, true);

        JsonObject data = awaitReport("order");
        assertEquals("1024", data.get("orderId").getAsString());
        // B7 carries the third argument (0) and B8 the fourth ("accepted").
        assertEquals("0", data.get("B7").getAsString());
        assertEquals("accepted", data.get("B8").getAsString());
        assertEquals(Base64.getEncoder().encodeToString("接单".getBytes(StandardCharsets.UTF_8)), data.get("B44").getAsString());
    }

    @Test
    public void withinTheIntervalReportsWaitForTheNextUpload() throws Exception {
        ReportHelper.report("first", 1, 0, "", null, null, false);
        awaitReport("first");
        ReportHelper.report("second", 1, 0, "", null, null, false);
        // drain makes the null check meaningful: the report and any upload it started have run, so
        // "second" is held rather than merely late.
        drain();
        assertNull(report("second"));

        // Once the clock has moved on, the next report's upload carries both "third" and the held
        // "second".
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        ReportHelper.report("third", 1, 0, "", null, null, false);
        awaitReport("third");
        awaitReport("second");
    }

    @Test
    public void anUnreachableServerGivesMinus3AndTheReportIsRetried() throws Exception {
        String dead;
        // Port 0 takes a free port. Closing the socket leaves nothing listening there, so
        // connections to this address are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        System.setProperty("horseman.server", dead);
        ReportHelper.report("ping", 1, 0, "timeout", null, null, true);
        drain();

        // the failed upload is retried after the retry interval (1 min), well before the upload interval
        System.setProperty("horseman.server", server.url());
        // 61 s is just past the 1-minute retry interval. The "next" report only gives the uploader
        // a reason to run its check.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        ReportHelper.report("next", 1, 0, "", null, null, false);
        JsonObject data = awaitReport("ping");
        // The failed report is rewritten before it is resent: B7 becomes -3 and B8 becomes
        // "<module> failed, <message>", here "ping failed, timeout".
        assertEquals("-3", data.get("B7").getAsString());
        assertEquals("ping failed, timeout", data.get("B8").getAsString());
    }

    /** Waits until the reports posted so far are handled, and their checks and uploads have run. */
    private static void drain() throws InterruptedException {
        CountDownLatch reported = new CountDownLatch(1);
        // A runnable posted now runs after the messages already queued on the app's handler, so
        // the count-down means earlier report calls have been handled.
        AppContext.getHandler().post(reported::countDown);
        reported.await(20, TimeUnit.SECONDS);
        // Each pass queues a marker on the executor and waits up to 20 s for it. A timed-out await
        // returns false and is ignored, so drain never fails by itself.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().getExecutor().execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
        }
    }

    private JsonObject report(String module) {
        synchronized (server.state()) {
            for (JsonElement e : server.state().table("cloudReports")) {
                // The first entry with this module wins, so a second upload of the same module is
                // never seen.
                if (module.equals(e.getAsJsonObject().get("module").getAsString())) {
                    return e.getAsJsonObject().getAsJsonObject("data");
                }
            }
        }
        return null;
    }

    private JsonObject awaitReport(String module) {
        long end = System.currentTimeMillis() + 60000;
        JsonObject data;
        while ((data = report(module)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no upload of " + module + " reached the server");
            }
            // Idling the main looper runs the app's pending main-thread callbacks, which the test
            // thread would otherwise never run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return data;
    }
}
