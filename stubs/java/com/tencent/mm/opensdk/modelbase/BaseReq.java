/*
 * Stand-in for the WeChat open SDK's request base. See
 * com.tencent.mm.opensdk.openapi.WXAPIFactory for why WeChat is a stand-in.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
