package com.bravovio.horseman;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.bravovio.horseman.bean.LoginDataBean;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import horseman.server.Riders;
import horseman.server.StandInServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests do in the host's place: wait for the app's requests, sign a seeded rider in. */
public final class Host {
    private Host() {
    }

    public static StandInServer server() {
        return StandInServer.shared();
    }

    /** Runs the main looper until done holds (loopj hands replies to it), for at most 60 s (a loaded machine). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            step();
        }
    }

    /** Lets the app's pending requests come back and be handled. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * Idles the main looper, then lets 20 ms pass on the app's clock and on the wall's alike (Robolectric's
     * SystemClock.sleep only moves the app's clock, which alone would run the app's timers, and the requests
     * they send, as fast as the loop spins).
     */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores the rider's session the way a successful login does (PassCodeActivity.loginSuccess):
     * the operator and delivery type, then AccountInfoManager.initValue with the login reply.
     */
    public static LoginDataBean signIn(int hId) {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject rider;
        String json;
        synchronized (server().state()) {
            rider = server().state().find("riders", "hId", hId);
            json = Riders.loginData(server().state(), rider).toString();
        }
        LoginDataBean bean = new Gson().fromJson(json, LoginDataBean.class);
        PrefUtils.setInt(context, "operator_token_id", bean.tokenId);
        PrefUtils.setInt(context, "delivery_type", rider.get("deliveryType").getAsInt());
        AccountInfoManager.initValue(bean);
        return bean;
    }
}
