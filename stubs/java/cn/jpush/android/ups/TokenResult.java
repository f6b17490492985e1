/*
 * Stand-in for JPush's token result: the registration token and a return code, 0 meaning the
 * call succeeded. See JPushInterface for why JPush is a stand-in.
 */
package cn.jpush.android.ups;

public class TokenResult {
    private final String token;
    private final int returnCode;

    TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public String getToken() {
        return token;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
