/*
 * Rider status codes: free 0, awaiting delivery 1, delivering 2.
 */
package com.bravovio.horseman.general;

public class DeliveryStatusEntry {
    public static int STATUS_FREE = 0;//骑手状态 空闲
    public static int STATUS_WAIT = 1;//骑手状态 待配送
    public static int STATUS_DELIVERYING = 2;//骑手状态 配送中
}
