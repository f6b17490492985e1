/*
 * Request for an app update check, carrying the current version id and a boxed token id;
 * versionArea is a final field fixed at 0.
 */
package com.bravovio.horseman.bean.request;

public class UpdateReqBean {
    /**
     * 当前app的版本区域，1大陆版
     */
    public final int versionArea = 0;

    /**
     * 当前app版本id
     */
    public int curAppVersionId;

    /**
     * 令牌id，大于0表示使用token认证
     */
    public Integer tokenId;

}
