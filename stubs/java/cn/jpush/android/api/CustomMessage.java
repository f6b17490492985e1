/*
 * Stand-in for JPush's custom (pass-through) message, as JPushMessageReceiver hands it to the
 * app: the message text the sender pushed. See JPushInterface for why JPush is a stand-in.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "'}";
    }
}
