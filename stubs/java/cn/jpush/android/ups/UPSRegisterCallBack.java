/*
 * Stand-in for JPush's registration callback. See JPushInterface for why JPush is a stand-in.
 */
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
