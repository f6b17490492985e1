package com.bravovio.horseman.general;

/**
 * Process-wide state shared between screens and services: the rider's last position, the last
 * position reported to the server, screen/ring flags and the assignment list counts.
 */
public class GlobalVariable {

    /** 通知渠道：消息通知 / 前台服务 */
    public static final String NEWS_NOTIFICATION_CHANNEL_NAME = "horseman_news";
    public static final String SERVICE_NOTIFICATION_CHANNEL_NAME = "horseman_service";

    /** 货币符号 */
    public static String currencyUom = "¥";

    /** 分页条数 */
    public static int pageSize = 20;

    /** 当前定位（融合定位），0 表示尚未定位 */
    public static double lat;
    public static double lng;
    /** 纯GPS定位结果 */
    public static double latGps;
    public static double lngGps;
    /** 最后一次上报给服务器的位置 */
    public static double UPLOADED_LAT;
    public static double UPLOADED_LNG;

    /** 订单分配/转单的时间筛选：0 今天，1 两天内 */
    public static int QUERY_TIME_TYPE = 0;
    public static int TURN_TIME_TYPE = 0;

    /** 主界面是否在前台 */
    public static boolean isAppResume;
    /** 新的取消单是否已查看 */
    public static boolean isSeeCancelOder;
    /** 新订单是否已处理（为 false 时新单铃声在通话结束后恢复） */
    public static boolean isHandleOrder = true;
    /** 通话中收到了推送 */
    public static boolean pushInCalling;
    /** 本次启动不再提示更新 */
    public static boolean shieldUpdatePrompt;
    /** 订单服务已启动 */
    public static boolean pendingOrderServiceOpen;

    /** 订单分配各列表数量 */
    public static int newOrderCount;
    public static int unallocatedCount;
    public static int assignedCount;
    public static int followUpManuallyCount;
    public static int endDeliveryCount;
    public static int exceptionCount;
}
