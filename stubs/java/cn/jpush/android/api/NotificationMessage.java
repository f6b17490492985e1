/*
 * Stand-in for JPush's notification message type, needed only as the parameter of the receiver
 * callbacks the app overrides; this stand-in shows no JPush notifications. See JPushInterface.
 */
package cn.jpush.android.api;

public class NotificationMessage {
}
