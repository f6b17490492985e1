/*
 * Stand-in for JPush's unregistration callback. See JPushInterface for why JPush is a stand-in.
 */
package cn.jpush.android.ups;

public interface UPSUnRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
