/*
 * Stand-in for the WeChat pay request: the fields the app fills from its server's payment info.
 * See com.tencent.mm.opensdk.openapi.WXAPIFactory for why WeChat is a stand-in.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
