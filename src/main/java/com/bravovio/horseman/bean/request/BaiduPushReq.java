/*
 * Holds push registration IDs and a rider ID; type starts as 3 unless it is reassigned.
 */
package com.bravovio.horseman.bean.request;

public class BaiduPushReq{

    /**
     * 骑手端为2
     */
    public int type = 3;

    /**
     * 百度返回的用户ID
     */
    public String pushUserId;

    /**
     * 百度返回的设备ID
     */
    public String pushChannelId;

    /**
     * 骑手ID
     */
    public int h_id;
}
