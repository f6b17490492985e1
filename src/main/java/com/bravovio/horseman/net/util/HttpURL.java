/*
 * Defines the full request address for each backend endpoint the app uses, as public string
 * constants. Each constant is SERVER_ADDR followed by a service segment (horseman-service,
 * order-service, store-service, setting-service, report-service or nezha-service) and a method
 * path. SERVER_ADDR is read once from ServiceCofig.getBaseUrl() when the class initializes, and
 * every other field is built from it in that same step. Whatever the base URL is at that moment is
 * fixed into all the addresses for the life of the class. No field is ever reassigned and no
 * method is declared.
 */
package com.bravovio.horseman.net.util;

import com.bravovio.horseman.ServiceCofig;

/**
 * The class is only a holder for constants and has no instance state, so every use is a static
 * field read. The first read of any field runs the static initializer, which evaluates all the
 * fields below from top to bottom. Fields that share a path prefix are grouped near each other,
 * but callers depend only on the field names.
 */
public class HttpURL {

    /**
     * Evaluated once, during class initialization, by calling ServiceCofig.getBaseUrl(). Later
     * changes to what that method returns are not seen by any constant here. This field must stay
     * first: static fields initialize in textual order, and referring to it by simple name from an
     * earlier field would not compile. The initializer is a method call, so neither this field nor
     * anything built from it is a compile-time constant. Callers therefore read the values from
     * this class at runtime rather than inlining them. If the call returned null, concatenation
     * would put the text null at the start of every address. If it threw, class initialization
     * would fail.
     */
    public static final String SERVER_ADDR = ServiceCofig.getBaseUrl();

    //验证安装包版本号
    public static final String VALIDATE_VERSION = SERVER_ADDR
            + "horseman-service/app/validateVersion";
    //骑手登陆
    public static final String LOGIN = SERVER_ADDR + "horseman-service/app/login";
    //骑手登出
    public static final String LOGOUT = SERVER_ADDR + "horseman-service/app/logout";
    //骑手重置密码
    public static final String CHANGE_PASSWORD = SERVER_ADDR
            + "horseman-service/app/changePassword";
    //更新骑手工作状态
    public static final String UPDATE_WORK_STATUS = SERVER_ADDR
            + "horseman-service/app/updateWorkStatusV8";
    //接受订单
    public static final String RECEIVE_ORDER = SERVER_ADDR + "order-service/app/receiveOrder";
    //拒绝订单
    public static final String REJECT_ORDER = SERVER_ADDR + "order-service/app/rejectOrder";
    //查看订单
    public static final String QUERY_ORDER = SERVER_ADDR + "order-service/app/queryOrder";
    //骑手到店
    public static final String REACH_STORE = SERVER_ADDR + "order-service/app/reachStore";
    //离店
    public static final String DEPART_ORDER = SERVER_ADDR + "order-service/app/departOrder";
    //送达
    public static final String DELIVERY_COMPLETE = SERVER_ADDR + "order-service/app/deliveryComplete";
    /**
     * Concatenation inserts no separator. For this path and every other path written without a
     * leading slash, a well-formed address depends on SERVER_ADDR ending in a slash. This constant
     * reaches getOrderInfo. GET_EXTORDER_INFO just below reaches a different method,
     * getOrderDetail.
     */
    public static final String GET_ORDER_INFO = SERVER_ADDR + "order-service/app/getOrderInfo";
    //获取小票信息
    public static final String GET_EXTORDER_INFO = SERVER_ADDR + "order-service/app/getOrderDetail";
    //结算
    public static final String SETTLE_ACCOUNTS = SERVER_ADDR + "report-service/app/settleAccounts";

    /**
     * Store data for this constant comes from horseman-service. The store lists further down, such
     * as GET_STORE_LIST, come from store-service.
     */
    public static final String STORE_LIST = SERVER_ADDR
            + "horseman-service/app/getHorsemanStoreData";

    /**
     * Reaches the report-service method horsemanStoreOrderList. It is a different endpoint from
     * the order-service list behind ORDER_ASSIGN_LIST.
     */
    public static final String ORDER_QUERY = SERVER_ADDR
            + "report-service/app/horsemanStoreOrderList";

    /**
     * Lives under store-service/app, as do the paged store list and store group constants that
     * follow.
     */
    public static final String GET_AREA_LIST = SERVER_ADDR + "store-service/app/getAreaList";

    /**
     * Points at the paged listing method getStorePageList. STORE_LIST above goes to a
     * horseman-service method instead.
     */
    public static final String GET_STORE_LIST = SERVER_ADDR
            + "store-service/app/getStorePageList";

    /**
     * Group lookup on store-service, next to the other store-service read endpoints.
     */
    public static final String GET_STORE_GROUP = SERVER_ADDR
            + "store-service/app/getStoreGroup";
    /**
     * Points at the V2 vehicle list method of setting-service. SAVE_VEHICLE below and
     * GET_VEHICLE_BY_ID further down also use V2 methods on that same service.
     */
    public static final String GET_VEHICLE_LIST = SERVER_ADDR
            + "setting-service/app/getVehicleListV2";
    /**
     * Write counterpart of GET_VEHICLE_LIST, using the V2 save method on setting-service.
     */
    public static final String SAVE_VEHICLE = SERVER_ADDR
            + "setting-service/app/saveVehicleV2";
    /**
     * Paged listing from horseman-service. GET_HORSEMAN_INFO, SAVE_HORSEMAN and DELETE_HORSEMAN
     * below share the same service prefix.
     */
    public static final String GET_HORSEMAN_LIST = SERVER_ADDR
            + "horseman-service/app/pageListHorseman";

    /**
     * Single-record read on horseman-service, next to the paged list above.
     */
    public static final String GET_HORSEMAN_INFO = SERVER_ADDR
            + "horseman-service/app/getHorsemanInfo";

    /**
     * The path names one method, saveOrUpdateV2, so a single constant covers both creating and
     * updating a record.
     */
    public static final String SAVE_HORSEMAN = SERVER_ADDR
            + "horseman-service/app/saveOrUpdateV2";

    /**
     * Delete endpoint on horseman-service. It carries no version suffix, unlike SAVE_HORSEMAN
     * above.
     */
    public static final String DELETE_HORSEMAN = SERVER_ADDR
            + "horseman-service/app/deleteHorseman";
    /**
     * Binding is addressed on horseman-service, not on the setting-service paths used by the
     * vehicle constants.
     */
    public static final String HORSEMANS_BIND_VEHICLES = SERVER_ADDR
            + "horseman-service/app/horsemansBindVehicles";

    /**
     * First of a run of report-service list endpoints. Several of them get an Email or send
     * counterpart further down.
     */
    public static final String HORSEMAN_SUMMARY_LIST = SERVER_ADDR
            + "report-service/app/horsemanSummaryList";

    /**
     * List method horsemanPunchCardList. SendPunchCardReportEmail further down uses the same name
     * with an Email suffix.
     */
    public static final String HORSEMAN_PUNCHCARD_LIST = SERVER_ADDR
            + "report-service/app/horsemanPunchCardList";

    /**
     * The path is getStoreDetailReportList on report-service. Match it to the server by that path,
     * not by the constant's name.
     */
    public static final String HORSEMAN_STORE_ACHIEVED_LIST = SERVER_ADDR
            + "report-service/app/getStoreDetailReportList";

    /**
     * The path is listHorsemanOrderSummary. SendRiderStandardReportEmail further down targets
     * sendHorsemanOrderSummaryEmail.
     */
    public static final String HORSEMAN_ACHIEVED_LIST = SERVER_ADDR
            + "report-service/app/listHorsemanOrderSummary";

    /**
     * List method horsemanStandardList. SendStandardReportEmail further down appends Email to the
     * same method name.
     */
    public static final String HORSEMAN_STANDARD_LIST = SERVER_ADDR
            + "report-service/app/horsemanStandardList";

    /**
     * One of the shortest paths in the class: the generic list method of order-service/app.
     */
    public static final String ORDER_ASSIGN_LIST = SERVER_ADDR + "order-service/app/list";
    /**
     * This one comes from horseman-service, unlike the order-service constants on either side.
     */
    public static final String GET_ASSIGN_LIST = SERVER_ADDR + "horseman-service/app/getAssignList";
    /**
     * Single-order assign method. BATCH_ASSIGNMENT, ASSIGN_BIG_ORDER and the external-company
     * variants further down each use separate paths.
     */
    public static final String ASSIGN_ORDER = SERVER_ADDR + "order-service/app/assignOrder";
    //骑手需要掉落的通知
    public static final String NOTIFICATION_CENTER = SERVER_ADDR
            + "order-service/app/notificationCenter";
    /**
     * Lower-camel name kept as is. It sits beside NOTIFICATION_CENTER under order-service/app.
     */
    public static final String androidPushCenter = SERVER_ADDR
            + "order-service/app/androidPushCenter";
    /**
     * The limit is read from horseman-service, while MARK_EXCEPTION below writes through
     * order-service.
     */
    public static final String EXCEPTION_LIMIT = SERVER_ADDR
            + "horseman-service/app/getHorsemanExceptionLimit";
    /**
     * Order-side exception marking. GET_MARKABNORM_SET and SET_MARKABNORM_SET further down read
     * and write the related store settings.
     */
    public static final String MARK_EXCEPTION = SERVER_ADDR
            + "order-service/app/markOrderException";
    /**
     * Single-store read by id. SET_STORE_INFO below writes through updateSetting on the same
     * service.
     */
    public static final String GET_STORE_DETAIL = SERVER_ADDR
            + "store-service/app/getById";
    /**
     * Write half of the store detail pair on store-service.
     */
    public static final String SET_STORE_INFO = SERVER_ADDR
            + "store-service/app/updateSetting";
    /**
     * Read half of the assign rule pair. SET_ASSIGN_RULE is the write half.
     */
    public static final String GET_ASSIGN_RULE = SERVER_ADDR
            + "store-service/app/getAssignRuleSettingById";
    /**
     * Writes through updateAssignRuleSetting. UPDATE_ASSIGN_RULES_SETTING further down uses the
     * same method name under an extra v2 segment, so the two addresses differ.
     */
    public static final String SET_ASSIGN_RULE = SERVER_ADDR
            + "store-service/app/updateAssignRuleSetting";
    /**
     * Nearest-store lookup on store-service. OBTAIN_ARRIVE_DISTANCE further down uses
     * getNearestStoreDistance on the same service.
     */
    public static final String GET_APP_CHECKER_DATA = SERVER_ADDR
            + "store-service/app/getNearestStoreInfo";

    /**
     * The version appears as a trailing /v2 path segment, not as a V2 suffix on the method name as
     * in most other constants.
     */
    public static final String GET_RIDER_LOCATION = SERVER_ADDR
            + "horseman-service/app/listHorsemanLocation/v2";
    /**
     * Paged monitor listing on horseman-service. GET_RIDER_LOCATION above uses the same service.
     */
    public static final String GET_STORE_RIDER_LIST = SERVER_ADDR
            + "horseman-service/app/pageListHorsemanMonitor";
    /**
     * Off-duty action on horseman-service. FORCE_OFF_DUTY at the end of the class uses a separate
     * method under the ext sub-path.
     */
    public static final String OPERATE_OFF_WORK = SERVER_ADDR
            + "horseman-service/app/offDuty";
    /**
     * One of three separate arrive endpoints: arriveStore here, horsemanArriveStore behind
     * RIDER_ARRIVE_STORE, and order-service reachStore behind REACH_STORE.
     */
    public static final String OPERATE_ARRIVE_STORE = SERVER_ADDR
            + "horseman-service/app/arriveStore";
    /**
     * Read from setting-service, not from horseman-service.
     */
    public static final String RECEIVE_ORDER_STATUS_INFO = SERVER_ADDR
            + "setting-service/app/getReceiveOrderStatusInfo";
    /**
     * The method is exceptionDeliveryComplete, an endpoint distinct from DELIVERY_COMPLETE and
     * DELIVERY_COMPLETE_v2.
     */
    public static final String TIMEOUT_DELIVERY_COMPLETE = SERVER_ADDR
            + "order-service/app/exceptionDeliveryComplete";
    //骑手需要掉落的通知（门店维度）
    public static final String NOTIFICATION_CENTER_STORE = SERVER_ADDR
            + "order-service/app/notificationCenterStoreList";

    //set Merge Times, 获取 + 设置, updateOrderCombinationData
    public static final String GET_MERGE_TIMES = SERVER_ADDR
            + "store-service/app/getOrderCombinationDataById";
    /**
     * Write half of the pair with GET_MERGE_TIMES. Both address OrderCombinationData methods on
     * store-service.
     */
    public static final String SET_MERGE_TIMES = SERVER_ADDR
            + "store-service/app/updateOrderCombinationData";
    //上传push token
    public static final String UPLOADING_TOKEN = SERVER_ADDR
            + "horseman-service/app/pushTokenBindForAndroid";
    /**
     * Name update on horseman-service. UPDATE_HORSEMAN_PHONE further down is a separate method on
     * the same service.
     */
    public static final String UPDATE_RIDER_NAME = SERVER_ADDR
            + "horseman-service/app/updateHorsemanName";
    //设置骑手权限
    public static final String UPDATE_CANDELIVERY = SERVER_ADDR
            + "horseman-service/app/updateCanDelivery";
    //设置标记异常时间
    //获取 + 设置
    public static final String GET_MARKABNORM_SET = SERVER_ADDR
            + "store-service/app/getMarkExceptionOrderData";
    /**
     * Write half of the pair with GET_MARKABNORM_SET. Both use MarkExceptionOrderData methods on
     * store-service.
     */
    public static final String SET_MARKABNORM_SET = SERVER_ADDR
            + "store-service/app/updateMarkExceptionOrderData";

    //转单
    public static final String TRANSFER_ORDER = SERVER_ADDR
            + "order-service/app/forwardOrder";

    /**
     * Reaches getOrderSplitCount on report-service, a different method from the one behind
     * SETTLE_ACCOUNTS.
     */
    public static final String JSS_SETTLE_ACCOUNTS = SERVER_ADDR
            + "report-service/app/getOrderSplitCount";

    //获取车辆信息
    public static final String GET_VEHICLE_BY_ID = SERVER_ADDR
            + "setting-service/app/getVehicleByIdV2";
    //项目所需物料上报
    public static final String REPORT_MATERIAL = SERVER_ADDR
            + "report-service/report/materialApplicationDetailList";
    //物料申请列表
    public static final String LIST_MATERIAL  = SERVER_ADDR
            + "horseman-service/app/listMaterialApplication";
    //单个申请详情
    public static final String MATERIAL_APPLY_DETAIL = SERVER_ADDR
            + "horseman-service/app/getMaterialApplicationDetail";
    //单个物料审核
    public static final String MATERIAL_AUDIT = SERVER_ADDR
            + "horseman-service/app/updateMaterialApplication";
    //物料申请
    public static final String MATERIAL_APPLY_REQ = SERVER_ADDR
            + "horseman-service/app/saveMaterialApplication";
    //物料审批人
    public static final String GET_APPROVER_LIST = SERVER_ADDR
            + "horseman-service/app/listApprover";
    //项目物料库存
    public static final String GET_Material_LIST = SERVER_ADDR
            + "horseman-service/app/listMaterialStock";

    /**
     * Reads the material overview. SEND_MATERIAL_OVERVIEW below targets the same method name
     * prefixed with send.
     */
    public static final String GET_MATERIAL_OVERVIEW = SERVER_ADDR
            + "report-service/app/materialOverviewList";

    /**
     * Send counterpart of GET_MATERIAL_OVERVIEW.
     */
    public static final String SEND_MATERIAL_OVERVIEW = SERVER_ADDR
            + "report-service/app/sendMaterialOverviewList";

    /**
     * Same method name as REPORT_MATERIAL, but under report-service/app instead of
     * report-service/report, so the two constants hold different addresses.
     */
    public static final String GET_MATERIAL_APPLY_DETAIL = SERVER_ADDR
            + "report-service/app/materialApplicationDetailList";

    /**
     * Send counterpart of GET_MATERIAL_APPLY_DETAIL, formed by prefixing send to the same method
     * name.
     */
    public static final String SEND_MATERIAL_APPLY_DETAIL = SERVER_ADDR
            + "report-service/app/sendMaterialApplicationDetailList";

    /**
     * Half-hour summary list. Its email counterpart below uses a different naming pattern.
     */
    public static final String REPORT_DISTRIBUTION_DETAIL = SERVER_ADDR
            + "report-service/app/getStoreHalfhourSummaryList";

    /**
     * Drops the get prefix of the list method and appends Email, instead of prefixing send as the
     * material pairs above do.
     */
    public static final String SEND_DISTRIBUTION_REPORT_EMAIL = SERVER_ADDR
            + "report-service/app/storeHalfhourSummaryListEmail";

    //更改骑手电话号码
    public static final String UPDATE_HORSEMAN_PHONE = SERVER_ADDR
            + "horseman-service/app/updateHorsemanPhone";

    //获取骑手到店距离
    public static final String OBTAIN_ARRIVE_DISTANCE = SERVER_ADDR
            + "store-service/app/getNearestStoreDistance";

    //骑手到店
    public static final String RIDER_ARRIVE_STORE = SERVER_ADDR
            + "horseman-service/app/horsemanArriveStore";
    //骑手主动排队
    public static final String UPDATE_CAN_RECEIVE = SERVER_ADDR
            + "horseman-service/app/updateLastWaitForCompleteLastOrderAndCanReceive";

    //获取实时看板数据
    public static final String OBTAIN_PANDECT_DATA = SERVER_ADDR
            + "report-service/app/getStoreMonitorDetailByStoreId";
    //获取实时配送数据
    public static final String OBTAIN_REALTIME_DATA = SERVER_ADDR
            + "report-service/app/getStoreMonitorRealTimeDeliveryData";
    //获取图表对比数据
    public static final String OBTAIN_CHART_COMPARISON_DATA = SERVER_ADDR
            + "report-service/app/getStoreMonitorRateData";
    //获取机构列表
    public static final String OBTAIN_RIDER_SOURCE = SERVER_ADDR
            + "horseman-service/app/getSourceList";
    //获取转单列表
    public static final String OBTAIN_TURN_ORDER_LIST = SERVER_ADDR
            + "order-service/app/extOrderList";

    /**
     * One sub-path deeper than the other order-service/app methods. The full nested path is part
     * of the string.
     */
    public static final String TRANSFER_THIRD_ORDER_BY_RIDER = SERVER_ADDR
            + "order-service/app/starbucks/pageListTransferThirdOrderByRider";

    //第三方取换至骑手
    public static final String CANCEL_EXTORDER = SERVER_ADDR
            + "order-service/app/applyCancelExtOrder";

    //停车上报
    public static final String OPERATION_OF_PARKING = SERVER_ADDR
            + "order-service/app/stopCar";

    //获取超时未完成单间
    public static final String OBTAIN_TIMEOUT_ORDERS = SERVER_ADDR
            + "order-service/app/getTimeoutUnfinishedOrderList";
    //校验订单状态
    public static final String CHECK_ORDER_STATUS = SERVER_ADDR
            + "order-service/app/getOrderListStatus";
    //强制完成接口
    public static final String FORCE_COMPLETE_ORDERS = SERVER_ADDR
            + "order-service/app/setOrdersFinishV2";
    //获取门店骑手
    public static final String GET_STORE_RIDER = SERVER_ADDR
            + "horseman-service/app/getStoreAllHorsemanList";
    //配菜完毕
    public static final String TAKE_FOOD = SERVER_ADDR
            + "order-service/app/takeMeals";
    //外卖离店改版接口
    public static final String DEPART_ORDER_V2 = SERVER_ADDR
            + "order-service/app/departOrderV2";

    //非实时定位
    public static final String UPDATE_LOCATION = SERVER_ADDR
            + "horseman-service/app/updateLocationV2";

    //获取更新异常原因列表
    public static final String GET_EXCEPTION_REASON = SERVER_ADDR
            + "setting-service/app/exceptionReason/list/V2";
    //完成异常订单
    public static final String COMPLETE_EXCEPTION_ORDER = SERVER_ADDR
            + "order-service/app/completeExceptionOrder";
    //根据门店获取指定第三方平台接口
    public static final String GET_BIND_COMPANY = SERVER_ADDR
            + "setting-service/app/getShippingCompanyByStoreId";
    //分配订单给第三方
    public static final String ASSIGN_ORDER_EXTCOMPANY = SERVER_ADDR
            + "order-service/app/assignOrderExtCompany";

    /**
     * Places the version segment v2 before the method name, the same pattern as
     * DELIVERY_COMPLETE_v2.
     */
    public static final String HEART_BEAT_PACKET = SERVER_ADDR
            + "horseman-service/app/v2/heartBeat";
    //获取骑手自建订单列表
    public static final String GET_ORDERS = SERVER_ADDR
            + "horseman-service/app/getOrdersV3";
    //外卖加小费接口
    public static final String ADD_TIP = SERVER_ADDR
            + "order-service/app/extOrderAddTips";

    //高峰时段监控数据实时接口
    public static final String STORE_REAL_TIME = SERVER_ADDR
            + "report-service/app/store/monitor/getRealTimeData";

    /**
     * Differs from STORE_REAL_TIME only by the V2 suffix on the method. Both constants remain
     * defined and point at different endpoints.
     */
    public static final String STORE_REAL_TIME2 = SERVER_ADDR
            + "report-service/app/store/monitor/getRealTimeDataV2";

    //高峰时段监控数据变化趋势接口
    public static final String STORE_TREND = SERVER_ADDR
            + "report-service/app/store/monitor/trend/getStoreTrendData";

    //进入订单
    public static final String INCOME_ORDERS = SERVER_ADDR
            + "report-service/app/store/monitor/trend/getIncomeOrders";

    //准点率
    public static final String ONTIME_PROP = SERVER_ADDR
            + "report-service/app/store/monitor/overall/onTimeProp";

    //运力-骑手上线
    public static final String getOnlineHorsemanCount = SERVER_ADDR
            + "report-service/app/store/monitor/trend/getOnlineHorsemanCount";

    //时段准点趋势
    public static final String PUNCTUALITY_TREND = SERVER_ADDR
            + "report-service/app/store/monitor/overall/trend";

    //门店准点率排名
    public static final String STORE_RANKING = SERVER_ADDR
            + "report-service/app/store/monitor/overall/rank";

    //获取权限角色列表
    public static final String PERMISSION_ROLE_LIST = SERVER_ADDR
            + "horseman-service/app/role/pageList";

    //根据角色id获取菜单列表
    public static final String ROLE_PERMISSION = SERVER_ADDR
            + "horseman-service/app/role/listMenuByRoleId";

    //大订单检测可派送骑手
    public static final String SPLIT_ORDER_RIDERS = SERVER_ADDR
            + "horseman-service/app/getAssignHorsemanListBySplitOrder";

    //大订单转单
    public static final String ASSIGN_BIG_ORDER = SERVER_ADDR
            + "order-service/app/assignBigOrder";

    //骑手历史操作记录
    public static final String OPERATING_RECORD = SERVER_ADDR
            + "order-service/app/getOrderDeliveryRecord";
    //第三方订单骑手历史操作记录
    public static final String EXT_OPERATING_RECORD = SERVER_ADDR
            + "order-service/app/getOrderExtDeliveryRecord";
    //获取配货门店信息
    public static final String GET_DELIVERY_STORE_INFO = SERVER_ADDR
            + "store-service/app/getBindStoreAndShareStoreId";
    /**
     * Binding call on horseman-service. GET_DELIVERY_STORE_INFO just above reads the related store
     * ids from store-service.
     */
    public static final String UPLOAD_STOREID = SERVER_ADDR
            + "horseman-service/app/bindBackStoreByRider";

    /**
     * The star rule list comes from setting-service, while GET_STAR_LEVEL below reads from
     * report-service.
     */
    public static final String GET_STAR_RULE = SERVER_ADDR
            + "setting-service/app/getHorsemanStarSettingList";
    /**
     * Report-side star lookup that complements the settings read above.
     */
    public static final String GET_STAR_LEVEL = SERVER_ADDR
            + "report-service/app/getHorsemanStarInfo";

    /**
     * Save and update share one method under the horsemanHealthCard sub-path. Other health card
     * constants further down use that same sub-path.
     */
    public static final String UPLOAD_HEALTH_CERTIFICATE = SERVER_ADDR
            + "horseman-service/app/horsemanHealthCard/saveOrUpdate";

    /**
     * Check result read under the horsemanHealthCard sub-path.
     */
    public static final String GET_HEALTH_CERTIFICATE = SERVER_ADDR
            + "horseman-service/app/horsemanHealthCard/getCheckResult";

    /**
     * Settings read on store-service via getStoreCompleteOrderSettings.
     */
    public static final String GET_CLOSE_DISTANCE = SERVER_ADDR
            + "store-service/app/getStoreCompleteOrderSettings";

    /**
     * Differs from DELIVERY_COMPLETE by the inserted v2 segment before the method name. Both
     * remain separate endpoints.
     */
    public static final String DELIVERY_COMPLETE_v2 = SERVER_ADDR
            + "order-service/app/v2/deliveryComplete";

    /**
     * Write side of notifications, updating read status. GET_NOTICE below reads them.
     */
    public static final String NOTICE_READ = SERVER_ADDR
            + "report-service/app/updateNotificationReadStatus";

    /**
     * Read side of the notification pair on report-service.
     */
    public static final String GET_NOTICE = SERVER_ADDR
            + "report-service/app/getNotification";
    /**
     * Monitor read on report-service. Other store monitor constants use the longer store/monitor
     * sub-path.
     */
    public static final String STORE_DELIVERY_MONITORING = SERVER_ADDR
            + "report-service/app/getStoreMonitor";

    //健康证
    public static final String HORSEMAN_HEALTH_CARD_BY_ID = SERVER_ADDR
            + "horseman-service/app/horsemanHealthCard/getByHorsemanId";
    /**
     * Method examineCard under horsemanHealthCard. check_NAT_OR_VACCINE_INFO further down uses a
     * method with the same name under a different report-service path.
     */
    public static final String HORSEMAN_HEALTH_CARD_EXAMINECARD = SERVER_ADDR
            + "horseman-service/app/horsemanHealthCard/examineCard";
    /**
     * Restriction read on horseman-service. SPLIT_ORDER_RIDERS above uses a related split-order
     * method.
     */
    public static final String GET_SPLIT_ORDER_ASSIGN_RESTRICT = SERVER_ADDR
            + "horseman-service/app/getSplitOrderAssignRestrict";
    //第三方平台登录
    public static final String HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER = SERVER_ADDR
            + "horseman-service/app/ext/getPlatformByPhoneNumber";
    /**
     * Second version of the lookup above, distinguished only by the V2 suffix.
     */
    public static final String HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER_V2 = SERVER_ADDR
            + "horseman-service/app/ext/getPlatformByPhoneNumberV2";
    /**
     * Part of the ext sub-path group with the platform lookups and the login below.
     */
    public static final String VALIDATE_OR_BIND_DEVICE_NUMBER = SERVER_ADDR
            + "horseman-service/app/ext/validateOrBindDeviceNumber";
    /**
     * Code request under the ext sub-path. HORSEMAN_LOGIN_V2 below is the login method on the same
     * sub-path.
     */
    public static final String HORSEMAN_GET_LOGIN_VERIFICATION_CODE = SERVER_ADDR
            + "horseman-service/app/ext/getLoginVerificationCode";
    /**
     * Login under the ext sub-path, an address separate from LOGIN at the top of the class.
     */
    public static final String HORSEMAN_LOGIN_V2 = SERVER_ADDR
            + "horseman-service/app/ext/login";
    //获取考勤异常数据
    public static final String UPLOAD_EXCEPTION_INFO = SERVER_ADDR
            + "report-service/app/unusualDetectionSum";
    /**
     * Configuration read on horseman-service.
     */
    public static final String HORSEMAN_CONFIG_INFO = SERVER_ADDR
            + "horseman-service/app/getConfigInfo";
    //获取骑手位置上报的门店
    public static final String GET_LINE_UP_STORES = SERVER_ADDR
            + "store-service/app/getStoreGpsSettings";
    //反算骑手到店时长
    public static final String GET_ARRIVE_STORE_TIME = SERVER_ADDR
            + "order-service/app/getOrderGoToStoreDuration";
    //骑手排队/骑手活动取消上传
    public static final String UPLOAD_LINE_UP_RECORD = SERVER_ADDR
            + "report-service/app/saveHorsemanOperatorRecord";
    /**
     * This path begins with a slash, unlike UPLOAD_LINE_UP_RECORD above. Concatenation appends
     * that slash directly after SERVER_ADDR's last character.
     */
    public static final String UPLOAD_CANCEL_RECORD = SERVER_ADDR
            + "/report-service/app/saveHorsemanOperatorRecordWithCancel";
    //修改规则
    public static final String UPDATE_ASSIGN_RULES_SETTING = SERVER_ADDR
            + "store-service/app/v2/updateAssignRuleSetting";
    //删除规则
    public static final String DEL_ASSIGN_RULES_SETTING = SERVER_ADDR
            + "store-service/app/delAssignRuleSetting";
    //派单生效时间
    public static final String UPDATE_ASSIGN_EFFECTIVE_TIME_RULE = SERVER_ADDR
            + "store-service/app/updateAssignEffectiveTimeRule";
    //解绑设备id
    public static final String UNBIND_HORSEMAN_DEVICE = SERVER_ADDR
            + "horseman-service/app/unbindHorsemanDevice";
    //回收重派
    public static final String REASSIGN_ORDER = SERVER_ADDR
            + "order-service/app/withdrawReassignOrder";
    //获取KPI
    public static final String GET_AVG_DELIVERY_KPI = SERVER_ADDR
            + "report-service/app/store/monitor/getAvgDeliveryKpi";
    /**
     * Differs from GET_AVG_DELIVERY_KPI only by the V2 suffix. Both stay defined.
     */
    public static final String GET_AVG_DELIVERY_KPI2 = SERVER_ADDR
            + "report-service/app/store/monitor/getAvgDeliveryKpiV2";
    //门店骑手排班信息
    public static final String ONE_WEEK_HORSEMAN = SERVER_ADDR
            + "/store-service/app/oneDayHorsemanShifts";
    /**
     * Moves the shift query from store-service (ONE_WEEK_HORSEMAN) to horseman-service, and the
     * path names a V2 method.
     */
    public static final String ONE_WEEK_HORSEMAN2 = SERVER_ADDR
            + "/horseman-service/app/oneDayHorsemanShiftsV2";
    /**
     * Shift data read on horseman-service. GET_HORSEMAN_SHIFTS_DATA2 below is its V2 variant.
     */
    public static final String GET_HORSEMAN_SHIFTS_DATA = SERVER_ADDR
            + "horseman-service/app/getHorsemanShiftsData";
    /**
     * V2 variant of GET_HORSEMAN_SHIFTS_DATA on the same service.
     */
    public static final String GET_HORSEMAN_SHIFTS_DATA2 = SERVER_ADDR
            + "horseman-service/app/getHorsemanShiftsDataV2";
    //获取骑手排班详情
    public static final String ONE_DAY_HORSEMAN_SHIFTS_V2_DETAIL = SERVER_ADDR
            + "horseman-service/app/oneDayHorsemanShiftsV2Detail";
    //第三方分配
    public static final String ASSIGN_ORDER_EXT_COMPANY = SERVER_ADDR
            + "order-service/app/starbucks/assignOrderExtCompany";
    //一键分配
    public static final String BATCH_ASSIGNMENT = SERVER_ADDR
            + "order-service/app/batch/assignOrder";
    //一键分配第三方分配
    public static final String ASSIGNMENT_ORDER_EXT_COMPANY = SERVER_ADDR
            + "order-service/app/batch/assignOrderExtCompany";
    //离店上传骑手行驶时间
    public static final String SAVE_DURATION_TIME = SERVER_ADDR
            + "order-service/app/saveHorsemanDurationCarTime";
    //QT所有门店数据
    public static final String STORE_QT_LIST = SERVER_ADDR
            + "report-service/app/getPagingList";
    //修改QT
    public static final String MODIFICATION_STORE_QT = SERVER_ADDR
            + "report-service/app/update";
    //查询骑手
    public static final String SELECT_RIDER_LIST = SERVER_ADDR
            + "report-service/app/selectHorsemanByName";

    /**
     * Method recallOrder, distinct from withdrawReassignOrder behind REASSIGN_ORDER. Both are on
     * order-service.
     */
    public static final String RECALL_ORDER = SERVER_ADDR
            + "order-service/app/recallOrder";

    //核酸疫苗上传
    public static final String UPLOAD_NAT_OR_VACCINE_INFO = SERVER_ADDR
            + "report-service/report/app/riderNat/insertOrUpdate";
    //核酸疫苗检查
    public static final String check_NAT_OR_VACCINE_INFO = SERVER_ADDR
            + "report-service/report/app/riderNat/examineCard";
    //获取核酸疫苗
    public static final String GET_NAT_OR_VACCINE_INFO = SERVER_ADDR
            + "report-service/report/app/riderNat/getCard";
    //获取车辆列表
    public static final String GET_ALL_LIST = SERVER_ADDR
            + "/report-service/app/horsemanCarCertificate/getAllList";
    //获取车辆类型
    public static final String GET_CAR_TYPE = SERVER_ADDR
            + "/report-service/app/horsemanCarCertificate/getCarTypeV2";
    //车辆信息更新
    public static final String VEHICLE_UPDATE = SERVER_ADDR
            + "/report-service/app/horsemanCarCertificate/update";
    //车证信息审核
    public static final String AUDIT = SERVER_ADDR
            + "/report-service/app/horsemanCarCertificate/audit";
    //消息推送绑定
    public static final String BIND_BAIDU_PUSH = SERVER_ADDR
            + "/horsemanInfo/pushBindInfo";
    //强推打开松开
    public static final String UpdateStoreStatus = SERVER_ADDR
            + "/horsemanInfo/updateHorsemanStoreStatus";
    /**
     * 邮件高级配置-骑手绩效日报
     */
    public static final String SendHorsemanReportEmail = SERVER_ADDR
            + "/report-service/app/horsemanSummaryListEmail";
    /**
     * 邮件高级配置-骑手绩效日报详情配
     */
    public static final String SendStoreReportEmail = SERVER_ADDR
            + "/report-service/app/sendStoreDetailReportEmail";
    /**
     * 邮件高级配置-骑手打卡日报
     */
    public static final String SendPunchCardReportEmail = SERVER_ADDR
            + "/report-service/app/horsemanPunchCardListEmail";
    /**
     * 邮件高级配置-骑手准时骑士
     */
    public static final String SendStandardReportEmail = SERVER_ADDR
            + "/report-service/app/horsemanStandardListEmail";
    /**
     * 邮件高级配置-骑手订单配送明细
     */
    public static final String SendRiderStandardReportEmail = SERVER_ADDR
            + "/report-service/app/sendHorsemanOrderSummaryEmail";
    /**
     * 获取OSS STS token
     */
    public static final String getOssStsToken = SERVER_ADDR
            + "/order-service/oss/getOssStsToken";
    /**
     * 新增蓝牙设备列表
     */
    public static final String GetBlueToothStoreList = SERVER_ADDR
            + "/horseman-service/app/getStoreBluetoothInfo";
    /**
     * 获取指定门店和可用的地图区域
     */
    public static final String getPunchStoreAndArea = SERVER_ADDR
            + "/horseman-service/app/getPunchStoreAndArea";
    /**
     * 获取安全自测问卷信息
     */
    public static final String getSecurityTestExam = SERVER_ADDR
            + "/setting-service/app/getSecurityTestExam";
    /**
     * 修改安全自测问卷状态
     */
    public static final String syncExamSuccess = SERVER_ADDR
            + "/setting-service/app/syncHorsemanSecurityTestExamSuccess";
    /**
     *  获取第三方平台待抢订单列表
     */
    public static final String getThirdWaitOrders = SERVER_ADDR
            +"/nezha-service/app/order/temp/list";
    /**
     *  获取第三方平台归属订单列表
     */
    public static final String getThirdOrders = SERVER_ADDR
            + "/nezha-service/app/order/belong/list";
    /**
     *  第三方平台抢单接口
     */
    public static final String getGrabOrder = SERVER_ADDR
            + "/nezha-service/app/order/grab";


    /**
     *  第三方平台取餐，配送上报接口
     */
    public static final String takeMealsDynamic = SERVER_ADDR
            + "/nezha-service/app/order/dynamic";
    /**
     *  第三方平台详情接口
     */

    public static final String getThirdOrderDetail = SERVER_ADDR
            + "/nezha-service/app/order/detail";

    /**
     * 第三方平台 - 结算
     */
    public static final String SETTLE_THIRD_ACCOUNTS = SERVER_ADDR + "/nezha-service/app/order/settleAccounts";

    /**
     * 第三方平台 - 接单，干活，离店
     */
    public static final String THIRD_UPDATE_WORK_STATUS = SERVER_ADDR
            + "/nezha-service/app/horseman/updateWorkStatus";
    /**
     * 骑手上班前的检查,返回提示
     */
    public static final String checkBeforeGoWork = SERVER_ADDR
            + "/horseman-service/app/validHorsemanNatBeforeGoWorkV2";
    /**
     * 腾讯地图获取地理编码信息
     */
    public static final String geoTencent = SERVER_ADDR
            + "/horseman-service/app/map/tenCentMap/geo";


    /**
     *  获取转单区域信息
     */
    public static final String getTransferSettingByStoreId = SERVER_ADDR
            + "/setting-service/app/getTransferSettingByStoreId";
    /**
     *  获取转单区域地址
     */
    public static final String getTransferAreaSetting = SERVER_ADDR
            + "/setting-service/app/getTransferAreaSetting";

    /**
     * 保存转单区域
     */
    public static final String saveTransferAreaSettingByStoreId = SERVER_ADDR
            + "/setting-service/app/saveTransferAreaSettingByStoreId";

    /**
     * 修改外卖距离送达时间
     */
    public static final String updateExpectFinishTime = SERVER_ADDR
            + "/order-service/app/updateExpectFinishTime";
    /**
     * 批量获取门店可转单区域
     */
    public static final String getStoreListAndAuthInfo = SERVER_ADDR
            + "/store-service/app/getStoreListAndAuthInfo";
    /**
     * 根据门店id获取可转单区域
     */
    public static final String getStoreAuthAddress = SERVER_ADDR
            + "/store-service/app/getStoreAuthAddress";

    //获取异常订单
    public static final String getExceptionNewOrder = SERVER_ADDR
            + "/order-service/app/newOrder/list";

    /**
     * Detail read in the newOrder group. List, detail, cancel reasons, hand accept and cancel all
     * sit under /order-service/app/newOrder.
     */
    public static final String getNewOrderDetail = SERVER_ADDR
            + "/order-service/app/newOrder/detail";

    //第三方平台向骑手下发的设置接口
    public static final String newOrderHorsemanSetting = SERVER_ADDR
            + "/horseman-service/app/newOrder/newOrderHorsemanSetting";
    //第三方接口取消订单原因接口
    public static final String getCancelReasonList = SERVER_ADDR
            + "/order-service/app/newOrder/getCancelReasonList";

    /**
     * Accept action in the newOrder group. cancelNewOrder below is the matching cancel on the same
     * sub-path.
     */
    public static final String handAcceptNewOrder = SERVER_ADDR
            + "/order-service/app/newOrder/handAccept";
    //取消异常单
    public static final String cancelNewOrder = SERVER_ADDR
            + "/order-service/app/newOrder/cancel";
    //骑手送单配送费明细
    public static final String orderDeliveryFeeReport = SERVER_ADDR
            + "/report-service/app/orderDeliveryFeeReport";
    //检测是否可以修改排班状态
    public static final String checkScheduleDelay = SERVER_ADDR
            + "/horseman-service/app/checkScheduleDelay";
    /**
     * Schedule action on horseman-service, following the checkScheduleDelay check endpoint just
     * above.
     */
    public static final String goWorkSchedule = SERVER_ADDR
            + "/horseman-service/app/goWorkSchedule";
    /**
     * Off-work schedule action, the counterpart of goWorkSchedule above on the same service.
     */
    public static final String offWorkWithEarlyLeaveSchedule = SERVER_ADDR
            + "/horseman-service/app/offWorkWithEarlyLeaveSchedule";
    //忙时休息
    public static final String UPDATE_HORSEMAN_RETURN_TIME = SERVER_ADDR
            + "/horseman-service/app/horsemanReturnDelivery";
    //物料审批人
    public static final String GET_APPROVER_LIST_NEW = SERVER_ADDR
            + "horseman-service/app/listOwnerApprover";
    //订单信息修改
    public static final String UPDATE_ORDER_INFO = SERVER_ADDR
            + "order-service/app/updateOrderInfo";
    //检测骑手已派单数量
    public static final String checkRidersAssignOrderNum = SERVER_ADDR
            + "horseman-service/app/checkRidersAssignOrderNum";
    //笑脸计划检测
    public static final String CHECK_SMILE_PLAN = SERVER_ADDR
            + "horseman-service/app/smilePlan/checkSmilePlan";
    //笑脸引擎注册
    public static final String REGISTER_FACE_INFO = SERVER_ADDR
            + "horseman-service/app/smilePlan/registerFaceInfo";
    //人脸对比
    public static final String FACE_COMPARE = SERVER_ADDR
            + "horseman-service/app/smilePlan/faceContrast";
    //笑脸照传
    public static final String UPLOAD_SMILE_PLAN_IMAGES = SERVER_ADDR
            + "horseman-service/app/smilePlan/uploadImageLinkList";
    //骑手工作中笑脸上传
    public static final String WORK_UPLOAD_SMILE_PLAN_IMAGES = SERVER_ADDR
            + "horseman-service/app/smilePlan/workOnUploadImageLinkList";
    //笑脸照获取
    public static final String GET_SMILE_PLAN_IMAGES = SERVER_ADDR
            + "horseman-service/app/smilePlan/getImageListById";
    //今日待笑脸巡检接口
    public static final String GET_TODAY_SMILE_PLAN = SERVER_ADDR
            + "horseman-service/app/smilePlan/getTodaySmilePlanList";
    //笑脸pop点击
    public static final String SURE_SMILE_PLAN_POP = SERVER_ADDR
            + "horseman-service/app/smilePlan/makeSureSmilePlanPop";

    /**
     * Payment info read on horseman-service, the first of three payment and insurance constants.
     */
    public static final String GET_PAYMENT_INFO = SERVER_ADDR
            + "horseman-service/app/getPaymentInfo";

    /**
     * Mixed-case name kept as is. It reads getIsPayInsurance on horseman-service.
     */
    public static final String get_IsPay_Insurance = SERVER_ADDR
            + "horseman-service/app/getIsPayInsurance";

    /**
     * Amount read that complements getIsPayInsurance on the same service.
     */
    public static final String getPayInsuranceAmount = SERVER_ADDR
            + "horseman-service/app/getPayInsuranceAmount";

    /**
     * Sits under the ext sub-path with the alternate login endpoints, an address separate from
     * OPERATE_OFF_WORK's offDuty.
     */
    public static final String FORCE_OFF_DUTY = SERVER_ADDR
            + "horseman-service/app/ext/forceOffDuty";
}
