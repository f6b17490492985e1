/*
 * Stand-in for the WeChat open SDK's response base: errCode 0 means the request succeeded.
 * See com.tencent.mm.opensdk.openapi.WXAPIFactory for why WeChat is a stand-in.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
