/*
 * Stand-in for JPush (Jiguang push; Maven Central serves only its server-side REST client, not the
 * Android client): push is a vendor cloud service that can't be had here. Only the debug switch
 * the app sets.
 */
package cn.jpush.android.api;

public class JPushInterface {
    /** Accepted; the stand-in has no SDK log to switch. */
    public static void setDebugMode(boolean debug) {
    }
}
