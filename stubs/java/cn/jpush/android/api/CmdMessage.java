/*
 * Stand-in for JPush's command result type, needed only as the parameter of
 * JPushMessageReceiver.onCommandResult. See JPushInterface for why JPush is a stand-in.
 */
package cn.jpush.android.api;

public class CmdMessage {
}
