/*
 * Keeps the logged-in rider's account data, feature switches, permission flags, order counters and
 * cached coordinates as key/value entries in one private SharedPreferences file. Each static
 * getter/setter pair goes through the nested SharedPreUtil helper, which commits every write
 * synchronously. After login, initValue copies a LoginDataBean into those entries in a fixed
 * order: it turns integer flags into booleans, resets counters and hands the permission code list
 * to setPermissionCode, which rewrites every permission flag. It also resets rider queue data
 * through LineUpInfoSPUtils, tags crash reports with the rider id and stores the bean's function
 * modules through the DAO session. clear reverses a login by clearing reminders, wiping the
 * preference file, emptying several DAO tables and dropping pending handler messages; because some
 * keys and side effects depend on the stored rider id, sethId must run before them.
 */
package com.bravovio.horseman.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravovio.horseman.bean.LoginDataBean;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.HorseManUpdateReturnTimeUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every value lives in SharedPreferences files, so values survive process
 * restarts and each getter reads the file again on every call.
 */
public class AccountInfoManager {
    /**
     * Name of a separate preferences file used only by clearReminder; SharedPreUtil.clear works on
     * the "info_prefer" file and does not touch this one.
     */
    public static final String REMINDER_TIME = "reminder_time";
    /**
     * 账号相关信息保存
     * @param bean
     */
    public static void initValue(LoginDataBean bean) {
        // The id is stored first because later steps read it back through gethId: the queue resets
        // below, setPermissionLineUp(false) inside setPermissionCode, and the id-suffixed keys of
        // setIsOpenAssignExceptionTab and setIsOpenAssignNewOrderTab. Moving this call lower would
        // make those steps use the previous account's id, or -1 when none is stored.
        sethId(bean.hId);
        setDeliveryStatus(bean.deliveryStatus);//0正常 2 配送异常 3离职
        //离职时，重置排队信息
        if(bean.deliveryStatus == 3){
            // Uses bean.hId directly, so the queue data removed belongs to the account now logging
            // in; a delivery status of 3 wipes all of it before any other queue step below runs.
            LineUpInfoSPUtils.clearAllLineUpInfo(bean.hId);
        }
        setPhone(bean.phone);
        setRejectNote(bean.rejectNote);//临时拒单选项列表
        setQuestionNote(bean.questionNote);//问题反馈列表
        setTokenId(bean.tokenId);//骑士端类型() 9=第三方 10=自营
        // When workStatus is 0, the next block resets the queue state and the last-order list for
        // the id stored above. The canDelivery == 1 block further down makes the same two calls,
        // so either condition, or both, leaves the rider out of the queue.
        setStatus(bean.workStatus);
        //当工作状态变为下班 0
        if(bean.workStatus == 0){
            //重置排队状态
            LineUpInfoSPUtils.setRiderQueueState(gethId(),false);
            //清空最后交易订单清单
            LineUpInfoSPUtils.clearLastOrderInfo(gethId());
        }
        // A null token removes the key, because saveString passes null to putString; getToken then
        // returns its null default.
        setToken(bean.token);
        setNo(bean.no);
        setTokenCode(bean.tokenCode);//自营校验码
        setName(bean.name);
        //是否允许骑士申请物料
        setAllowHorsemanApplyMaterial(bean.allowHorsemanApplyMaterial);
        //骑士身份 =1 正式骑士 =2 实习骑士
        setHorsemanRole(bean.horsemanRole);


        //接单，配送中, 已完成 ，已取消（未完成总数）,exceptionNumber
        setWaitOrderNumber(0);
        // These counters are written as zero on every login, so values saved for the previous
        // account are not shown before new counts are stored; the third-party counters further
        // down in this class are not reset here and keep their stored values.
        setDeliverOrderNumber(0);
        setCancelOrderNumber(0);
        setExceptionalNumber(0);

        //待处理，已处理未反馈
        setWaitExceptionalNumber(0);
        setDeliverExceptionalNumber(0);

        //自动更新订单排序规则
        setAppOrderSort(bean.appOrderSort);
        //骑手当前可否配送 1：可配送
        setCanDelivery(bean.canDelivery);
        //骑手当前可否配送 1：可配送
        if(bean.canDelivery == 1){
            //重置排队状态
            LineUpInfoSPUtils.setRiderQueueState(gethId(),false);
            //清空最后交易订单清单
            LineUpInfoSPUtils.clearLastOrderInfo(gethId());
        }
        //骑士来源（1.自营，2.第三方）
        setHorsemanSource(bean.horsemanSource);
        //是否开启了停车就餐 0：未开启，1：开启
        setOpenStopCar(bean.openStopCar);
        //是否开启了到店取餐 0：未开启，1：开启
        setOpenTakeMeal(bean.openTakeMeal);
        //是否有权限列表 true 有  false 没有
        setHasRole(bean.hasRole);
        //开启健康证查询开关
        setHealthCardOn(bean.healthCardOn == 1);
        //账号的状态(1=正常 0=离职)
        setAccountStatus(bean.status);
        //骑士身份标识(1=正式骑士 2=实习骑士 3=兼职骑士)
        setHorsemanType(bean.horsemanRole);
        //身份证开关
        setIdCardOn(bean.idCardOn == 1);
        //身份证照片
        setIdCardFrontUrl(bean.idCardFrontUrl);
        setIdCardReverseUrl(bean.idCardReverseUrl);
        //骑士考试时间是否到店
        setToWordInExam(bean.toWordInExam == 1);
        //智能分单 1 开启 2 关闭
        setIsAssignNat(bean.isAssignNat == 1);

        //地图sdk 辅助系统
        if(!StringUtils.isBlank(bean.mapKey)){
            //地图类型 1 百度 2 高德
            setMapType(bean.mapType);
            // Map type and key are written only when mapKey is non-blank. A login whose key is
            // blank keeps the type and key stored by an earlier login, or the defaults 0 and ""
            // after clear().
            setMapKey(bean.mapKey);
        }
        //是否开启GPS定位（0关闭定位，1开启定位）
        setIsOpenGpsLocation(bean.horsemanOpenGpsLocationFlag);

        // A null error code is stored as "", so after login getHealthCardErrorCode returns ""
        // rather than its null default; passing null to saveString would instead remove the key.
        setHealthCardErrorCode(bean.healthCardErrorCode == null ? "" : bean.healthCardErrorCode);

        //设置骑士是否参加配送
        if (!TextUtils.isEmpty(bean.showDeliveryReceiveTokenIds)) {
            // Becomes true only when the account's tokenId, written as a decimal string, equals
            // one of the comma-separated entries exactly. Example: "9,10" with tokenId 10 splits
            // into "9" and "10", the second matches, and the flag is true; "9, 10" yields " 10",
            // which does not match because spaces are not trimmed.
            boolean tagHasDeliveryReceive = false;
            // String.split drops trailing empty strings, so "10," splits into the single entry
            // "10".
            String deliveryReceivers[] = bean.showDeliveryReceiveTokenIds.split(",");
            if (deliveryReceivers != null && deliveryReceivers.length > 0) {
                for (String tokenId : deliveryReceivers) {
                    // TextUtils.equals treats two nulls as equal and null against a non-null as
                    // different, so the comparison cannot throw on a null entry.
                    if (TextUtils.equals(tokenId, String.valueOf(bean.tokenId))) {
                        tagHasDeliveryReceive = true;
                        break;
                    }
                }
            }
            setDeliveryReceiveSet(tagHasDeliveryReceive);
        } else {
            // A null or empty token id list turns the flag off instead of leaving the earlier
            // account's value in place.
            setDeliveryReceiveSet(false);
        }
        //去店时长
        setGoStoreTime(bean.goStoreTime);
        //去店超时时长
        setGoStoreWarningTime(bean.goStoreWarningTime);
        //是否展示异常界面 1: 展示 2: 不展示
        setExceptionTabVisible(bean.appExceptionOrderDisplay);
        //设置可以运单拆分
        setSelectDeliveryStore(bean.onHorsemanDeliveryStore);
        //是否显示转单的按钮
        setTurnVisible(bean.displayAssign);
        //骑士申请时长
        setOpenDurationTimeForApp(bean.openDurationTimeForApp);

        //处理权限校验码
        //是否车辆检验码
        setPermissionVehicleCheck(bean.carCertificateEnable == 1);
        //蓝牙打印
        setBluetoothCheckFlag(bean.bluetoothCheckFlag);
        //是否开启展示在线骑手数量开关,0不展示，1展示
        setOnlineRiderNumSwitch(bean.onlineHorsemanCountSwitch == 1);
        //超时配送限制时间
        setOrderOverTimeLimitSeconds(bean.orderOverTimeLimitSeconds);
        //是否是需要提醒确认付款的商家
        setNeedConfirmPayType(bean.bounced);
        //是否开启分单异常Tab
        setIsOpenAssignExceptionTab(bean.newOrderExceptionPageSwitch == 1);

        //是否开启分单新单Tab
        setIsOpenAssignNewOrderTab(bean.newOrderReceiveType == 1);
        //地址转换通知开关
        setAddressConvertSwitch(bean.addrConvertSwitch == 1);
        //微笑计划开关
        setSmilePlanSwitch(bean.smilePlanApolloFlag);
        //是否有保险
        setHasPayInsurance(bean.hasPayInsurance);
        //支付保险开关
        setPayInsuranceSwitch(bean.openPayInsurance);
        //微笑计划保证配送时长（秒）超过显示未上传
        setSmilePlanExpireSeconds(bean.smilePlanUnUploadInvalidDelaySeconds);
        //logo url
        setLogoUrl(bean.logoUrl);
        //处理权限管理
        if (bean.hasRole) {
            // Permission flags are rewritten only when hasRole is true; otherwise the flags saved
            // by an earlier login stay as they were, unless clear() ran first.
            setPermissionCode(bean.permissionCode);
        }
        //记录当前 骑士ID
        CrashReport.setUserId(bean.hId+"");
        //初始骑士 未到店 骑士转单
        setArriveStore(false);
        //骑士账号变更，需要重新请求订单列表
        setIsInitOrderNum(false);
        //登录取消所有提醒，清除缓存
        clearReminder(bean.tokenId);

        // insertOrReplaceInTx writes all modules in one transaction, replacing rows that share a
        // key; when modules is null the existing table contents stay.
        if(bean.modules != null){
            HorseManApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(bean.modules);
        }
        // Runs last, after every account value above has been committed to preferences.
        HorseManUpdateReturnTimeUtils.getInstance().initReturnTime();
    }

    /**
     * Only tokenId 10 has its reminder file cleared; any other token type returns without touching
     * it.
     */
    private static void clearReminder(int tokenId){
        //仅自营骑士端（tokenId 10）有提醒缓存
        if (tokenId == 10) {
            //获取提醒列表
            SharedPreferences sharedPreferences = HorseManApplication.getContext().getSharedPreferences(REMINDER_TIME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // clear() followed by commit() empties the whole reminder file synchronously on the
            // calling thread; the boolean that commit returns is not checked.
            editor.clear();
            editor.commit();//提交修改
        }

    }
    /**
     * 转成权限code
     *
     * code	权限名字
     * 1032	第三方转单权限
     * 1001	本部二次分单
     * 1002	加小费
     * 1003	到店标记
     * 1004	标记异常
     * 1005	转单
     * 1006	异常费用录入
     * 1008	车辆修改
     * 1013	重新指派
     * 1014	来源管理编辑权限
     * 1015	配送点管理编辑权限
     * 1016	人员启用禁用权限
     * 1017	客户增加骑手
     * 1019	骑士信息重新编辑
     * 1020	健康证查询（修改后的「健康模块」）
     * 1022	学习
     * 1023	考试
     * 1024	分单通知
     * 1025	配送时间管理
     * 1026	生日证管理
     * 1027	集合点排队接单软件控制权限
     * 1028	重新指派接单软件控制权限
     * 1029	分单控制权限
     * 1030	控制修改骑士手机号权限
     * 1034	控制越南国家开放疫苗打卡功能权限
     *
     *  1501    车辆识别码权限
     *
     * @param permissionCodes
     */

    public static void setPermissionCode(List<String> permissionCodes) {

        // Each flag starts false and becomes true only when its code string appears in the list,
        // so any code missing from the list switches that permission off when the setters at the
        // end run.
        boolean isTransferToThirdParty = false;//以下为厂商员工APP权限：
       boolean hasAssignExtCompanyAuth = false;//本部二次分单
       boolean hasTipAuth = false;//加小费
       boolean  hasMarkArriveAuth = false;//到店标记
       boolean  hasMarkExceptionAuth = false;//标记异常:查
       boolean hasForwardAuth = false;//转单
       boolean  hasCompleteExceptionOrderAuth = false;//异常费用
       boolean hasVehicleModificationAuth = false;//车辆信息修改

       boolean  hasRedeployAuth = false;//重新指派
       boolean hasStoreCenterAuth = false;//来源
       boolean  hasDeliveryPointCenterAuth = false;//配送点
       boolean hasOnlineCenterAuth = false;//人员上线管理

      boolean hasAddRiderAuth = false;//增加骑士
      boolean hasEditRiderInfoAuth = false;//骑士资料修改：
      boolean hasHealthCertSearchAuth  = false;//健康证查询
      boolean hasLearnAuth = false;//学习页

      boolean hasExamAuth = false;//考试页：

      boolean hasAssignNoticeAuth = false;//分单通知
      boolean hasDeliveryTimeAuth = false;//配送时间
      boolean hasBirthdayAuth = false;//生日
      boolean hasQueueAuth = false;//排队Tab

      boolean hasChangeQueueAuth = false;//重新指派

      boolean hasOrderingAuth = false; //分单控制
      boolean hasChangeQueueRiderAuth = false ; //控制修改骑手手机号
      boolean hasPermissionStoreQt = false;
      boolean hasVaccineEn = false; //越南疫苗打卡

      boolean hasVehicleCheck = false; //是否开启车辆识别码权限
      boolean hasPermissionRiderMonitorOffWorkCheck = false;//下班权限
      boolean hasPermissionAssignSettingCheck = false;//系统配置权限

        // A null or empty list skips every check and leaves all flags false, which revokes every
        // permission this method controls.
        if (permissionCodes != null && !permissionCodes.isEmpty()) {
            // List.contains compares with equals, so codes must match exactly: "1032" matches, but
            // " 1032" or "01032" do not. A duplicated code has the same effect as a single one.
            if (permissionCodes.contains("1032")) {
                isTransferToThirdParty = true;
            }
            if (permissionCodes.contains("1001")) {
                hasAssignExtCompanyAuth = true;
            }
            if (permissionCodes.contains("1002")) {
                hasTipAuth = true;
            }

            if (permissionCodes.contains("1003")) {
                hasMarkArriveAuth = true;
            }
            if (permissionCodes.contains("1004")) {
                hasMarkExceptionAuth = true;
            }

            if (permissionCodes.contains("1005")) {
                hasForwardAuth = true;
            }
            if (permissionCodes.contains("1006")) {
                hasCompleteExceptionOrderAuth = true;
            }
            if (permissionCodes.contains("1008")) {
                hasVehicleModificationAuth = true;
            }

            if (permissionCodes.contains("1013")) {
                hasRedeployAuth = true;
            }
            if (permissionCodes.contains("1014")) {
                hasStoreCenterAuth = true;
            }
            if (permissionCodes.contains("1015")) {
                hasDeliveryPointCenterAuth = true;
            }

            if (permissionCodes.contains("1016")) {
                hasOnlineCenterAuth = true;
            }

            if (permissionCodes.contains("1017")) {
                hasAddRiderAuth = true;
            }
            if (permissionCodes.contains("1019")) {
                hasEditRiderInfoAuth = true;
            }
            if (permissionCodes.contains("1020")) {
                hasHealthCertSearchAuth = true;
            }

            if (permissionCodes.contains("1022")) {
                hasLearnAuth = true;
            }
            if (permissionCodes.contains("1023")) {
                hasExamAuth = true;
            }
            if (permissionCodes.contains("1024")) {
                hasAssignNoticeAuth = true;
            }

            if (permissionCodes.contains("1025")) {
                hasDeliveryTimeAuth = true;
            }
            if (permissionCodes.contains("1026")) {
                hasBirthdayAuth = true;
            }
            if (permissionCodes.contains("1027")) {
                hasQueueAuth = true;
            }
            if (permissionCodes.contains("1028")) {
                hasChangeQueueAuth = true;
            }
            if (permissionCodes.contains("1029")) {
                hasOrderingAuth = true;
            }
            if (permissionCodes.contains("1030")) {
                hasChangeQueueRiderAuth = true;
            }
            // Code 1033 sets the flag saved under "permissionStoreQt".
            if (permissionCodes.contains("1033")) {
                hasPermissionStoreQt = true;
            }
            if (permissionCodes.contains("1034")) {
                hasVaccineEn = true;
            }
            if (permissionCodes.contains("1501")) {
                hasVehicleCheck = true;
            }
            // Codes 1201 and 1202 map to the off-work and assign-setting flags; 1202 also gates
            // the two assign tab getters, which return false without it.
            if (permissionCodes.contains("1201")) {
                hasPermissionRiderMonitorOffWorkCheck = true;
            }
            if (permissionCodes.contains("1202")) {
                hasPermissionAssignSettingCheck = true;
            }
        }

       // Every setter below runs whatever the list held, so each call fully replaces the
       // previously stored permission set instead of merging with it.
       setTransferThirdPermissions(isTransferToThirdParty);
        setAssignExtCompany(hasAssignExtCompanyAuth);

        setTipPermissions(hasTipAuth);
        // The arrive-button permission is stored as an int, 1 when code 1003 is present and 0
        // otherwise, not as a boolean.
        setArriveBtnVisable(hasMarkArriveAuth ? 1 : 0);
        setCanMarkException(hasMarkExceptionAuth);

        setForwardOrder(hasForwardAuth);
        setCompleteExceptionOrder(hasCompleteExceptionOrderAuth);
        setVehicleEditor(hasVehicleModificationAuth);

        setRedeployEditor(hasRedeployAuth);
        setManageSource(hasStoreCenterAuth);
        setManageDelivery(hasDeliveryPointCenterAuth);
        setManageEnabled(hasOnlineCenterAuth);
        setManageAddRider(hasAddRiderAuth);
        setCanEditHorseman(hasEditRiderInfoAuth);

        setLearn(hasLearnAuth);
        setExam(hasExamAuth);
        setHealthCheck(hasHealthCertSearchAuth);

        setAssignNotice(hasAssignNoticeAuth);
        setDeliveryOperate(hasDeliveryTimeAuth);

        setVacationetteOperate(hasBirthdayAuth);
        // Passing false here also clears all queue info for the stored rider id, so a list without
        // code 1027 drops any local queue state at once.
        setPermissionLineUp(hasQueueAuth);
        setPermissionReassign(hasChangeQueueAuth);
        setPermissionAssign(hasOrderingAuth);
        setPermissionChangeRider(hasChangeQueueRiderAuth);
        setPermissionStoreQt(hasPermissionStoreQt);
        setPermissionNatVaccineCheck(hasVaccineEn);
        setVehicleCheck(hasVehicleCheck);
        setPermissionRiderMonitorOffWorkCheck(hasPermissionRiderMonitorOffWorkCheck);
        setPermissionAssignSettingCheck(hasPermissionAssignSettingCheck);

    }

    /**
     * 是否是车辆校验权限
     */
    public static void setPermissionVehicleCheck(boolean isPermission){
        // Saved under "isPermissionVehicleCheck" and set by initValue from carCertificateEnable.
        // This is a different key from "VehicleCheck", which setVehicleCheck fills from permission
        // code 1501.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"isPermissionVehicleCheck",isPermission);
    }
    public static boolean getPermissionVehicleCheck() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "isPermissionVehicleCheck", false);
    }

    /**
     * 是否开启了智能分单
     */
    public static boolean getIsAssignNat() {
        // initValue stores isAssignNat == 1, so any other server value, including 2, reads back
        // false; false is also returned when nothing is stored.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "isAssignNat", false);
    }

    public static void setIsAssignNat(boolean isAssignNat) {
       SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "isAssignNat", isAssignNat);
    }

    /**
     * 骑士申请时长
     * @return
     */
    public static int getOpenDurationTimeForApp() {
        // Returns -1 when no value has been stored, so an unset duration can be told apart from a
        // stored zero.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "openDurationTimeForApp", -1);
    }

    public static void setOpenDurationTimeForApp(int openDurationTimeForApp) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "openDurationTimeForApp", openDurationTimeForApp);
    }

        public static int gethId() {
        // The key is the lowercase "hid". -1 is returned before the first login and after clear(),
        // and id-suffixed keys built while no id is stored end in "-1".
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "hid", -1);
    }

    public static void sethId(int hId) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "hid", hId);
    }
    //DeliveryStatus
    public static int getDeliveryStatus() {
        // -1 means no delivery status has been stored yet.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "deliveryStatus", -1);
    }

    public static void setDeliveryStatus(int status) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "deliveryStatus", status);
    }

    //phone
    public static String getPhone() {
        // Returns "" rather than null when no phone is stored; storing a null phone removes the
        // key, so this default is returned then too.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "phone", "");
    }

    public static void setPhone(String phone) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "phone", phone);
    }
    //setRejectNote
    public static List<String> getRejectNote() {
        // Rebuilt from the indexed entries on each call, so callers get a new list; it is empty,
        // not null, when no size entry is stored.
        return SharedPreUtil.getStrListValue(HorseManApplication.getContext(), "rejectNote");
    }

    public static void setRejectNote(List<String> note) {
        // A null list makes saveStrList return without changes, so the reasons stored by the
        // previous login remain.
        SharedPreUtil.saveStrList(HorseManApplication.getContext(), "rejectNote", note);
    }

    public static List<String> getQuestionNote() {
        return SharedPreUtil.getStrListValue(HorseManApplication.getContext(), "questionNote");
    }

    public static void setQuestionNote(List<String> feedback) {
        SharedPreUtil.saveStrList(HorseManApplication.getContext(), "questionNote", feedback);
    }
    //tokenId
    public static int getTokenId() {
        // -1 when unset; clear() reads this before wiping the file to decide whether the reminder
        // file is cleared.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "tokenId", -1);
    }

    public static void setTokenId(int tokenId) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "tokenId", tokenId);
    }
    //status
    public static int getStatus() {
        // Holds the work status; initValue resets queue data when the incoming value is 0.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "status", -1);
    }

    public static void setStatus(int status) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "status", status);
    }

    public static void setPermissionNatVaccineCheck(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionNatVaccineCheck", value);
    }

    public static boolean hasPermissionNatVaccineCheck() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionNatVaccineCheck", false);
    }

    public static void setVehicleCheck(boolean value) {
        // Saved under "VehicleCheck" and filled from permission code 1501.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "VehicleCheck", value);
    }

    public static boolean hasVehicleCheck() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "VehicleCheck", false);
    }
    //Token
    public static String getToken() {
        // Unlike getPhone, the default here is null, so callers must handle a missing token.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "token", null);
    }

    public static void setToken(String token) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "token", token);
    }
    //no
    public static String getNo() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "no", null);
    }

    public static void setNo(String no) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "no", no);
    }
    //tokenCode
    public static String getTokenCode() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "tokenCode", null);
    }

    public static void setTokenCode(String tokenCode) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "tokenCode", tokenCode);
    }
    //name
    public static String getName() {
        // null when no name is stored, and also after a login that passed a null name, since that
        // removes the key.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "name", null);
    }

    public static void setName(String name) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "name", name);
    }

    //开启GPS定位
    public static int getIsOpenGpsLocation() {
        // Stored as the raw int; 0 is returned when nothing is stored.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanOpenGpsLocationFlag", 0);
    }

    public static void setIsOpenGpsLocation(int isOpenGpsLocation) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanOpenGpsLocationFlag", isOpenGpsLocation);
    }


    //骑士身份 =1 正式骑士 =2 实习骑士
    public static int getHorsemanRole() {
        // initValue writes the same bean value under this key and under "horsemanType", so after
        // login getHorsemanRole and getHorsemanType return equal values.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanRole", 0);
    }

    public static void setHorsemanRole(int name) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanRole", name);
    }

    public static boolean getAllowAppPunchCard() {
        // false is returned until setAllowAppPunchCard stores a value; initValue does not write
        // this key.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "allowAppPunchCard", false);
    }

    public static void setAllowAppPunchCard(boolean name) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "allowAppPunchCard", name);
    }
    //待接单
    public static int getWaitOrderNumber() {
        // Defaults to 0, and initValue writes 0 on each login.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "waitOrderNumber", 0);
    }

    public static void setWaitOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "waitOrderNumber", number);
    }
    //配送中
    public static int getDeliverOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "deliverOrderNumber", 0);
    }

    public static void setDeliverOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "deliverOrderNumber", number);
    }
    //cancelNumber 已取消
    public static int getCancelOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "cancelOrderNumber", 0);
    }

    public static void setCancelOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "cancelOrderNumber", number);
    }

    public static int getExceptionalNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "exceptionalNumber", 0);
    }

    public static void setExceptionalNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "exceptionalNumber", number);
    }

    //待处理
    public static int getWaitExceptionalNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "waitExceptionalNumber", 0);
    }

    public static void setWaitExceptionalNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "waitExceptionalNumber", number);
    }
    //待反馈
    public static int getDeliverExceptionalNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "deliverExceptionalNumber", 0);
    }

    public static void setDeliverExceptionalNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "deliverExceptionalNumber", number);
    }



    //第三方 云仓  接单，配送中, 已完成 ，已取消（未完成总数）,exceptionNumber
    public static int getThirdWaitReceiveOrderNumber() {
        // The third-party counters are not reset by initValue; they keep their last stored values
        // until they are set again or clear() removes them.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "ThirdWaitReceiveOrderNumber", 0);
    }

    public static void setThirdWaitReceiveOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "ThirdWaitReceiveOrderNumber", number);
    }


    public static int getThirdWaitOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "ThirdWaitOrderNumber", 0);
    }

    public static void setThirdWaitOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "ThirdWaitOrderNumber", number);
    }

    //配送中
    public static int getThirdDeliverOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "ThirdDeliverOrderNumber", 0);
    }

    public static void setThirdDeliverOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "ThirdDeliverOrderNumber", number);
    }


    //已完成
    public static int getThirdCompleteOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "ThirdCompleteOrderNumber", 0);
    }

    public static void setThirdCompleteOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "ThirdCompleteOrderNumber", number);
    }


    //已取消
    public static int getThirdCancelOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "ThirdCancelOrderNumber", 0);
    }

    public static void setThirdCancelOrderNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "ThirdCancelOrderNumber", number);
    }

    public static int getThirdExceptionalNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "ThirdExceptionalNumber", 0);
    }

    public static void setThirdExceptionalNumber(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "ThirdExceptionalNumber", number);
    }




    //骑士来源（1.自营，2.第三方）
    public static int getHorsemanSource() {
        // Stored as the raw int; 0, returned when nothing is stored, matches neither listed source
        // value.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanSource", 0);
    }

    public static void setHorsemanSource(int horsemanSource) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanSource", horsemanSource);
    }


    // 是否开启了停车就餐 0：未开启，1：开启
    public static int getOpenStopCar() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "openStopCar", 0);
    }

    public static void setOpenStopCar(int openStopCar) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "openStopCar", openStopCar);
    }

    //是否开启了到店取餐 0：未开启，1：开启
    public static int getOpenTakeMeal() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "openTakeMeal", 0);
    }

    public static void setOpenTakeMeal(int name) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "openTakeMeal", name);
    }


     public static boolean getAssignExtCompany() {
        // Saved under "assignExtCompany" and set from permission code 1001.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"assignExtCompany",false);
    }

    public static void setAssignExtCompany(boolean hasExcAssignRiderAuth) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"assignExtCompany",hasExcAssignRiderAuth);
    }


    public static boolean getTransferThirdPermissions() {
        // Saved under "transferToAThird" and set from permission code 1032.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"transferToAThird",false);
    }

    public static void setTransferThirdPermissions(boolean hasTransferToAThirdAuth) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"transferToAThird",hasTransferToAThirdAuth);
    }


    public static boolean getTipPermissions() {
        // Saved under "tipPermissions" and set from permission code 1002.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"tipPermissions",false);
    }

    public static void setTipPermissions(boolean hasTipAuth) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"tipPermissions",hasTipAuth);
    }


    public static boolean isInitOrderNum() {
        // initValue stores false on every login; true is stored only when a caller passes it to
        // setIsInitOrderNum.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"isInitOrderNum",false);
    }

    public static void setIsInitOrderNum(boolean isInitOrderNum) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"isInitOrderNum",isInitOrderNum);
    }

    //是否有权限列表
    public static boolean isHasRole() {
        // initValue decides whether to rewrite permissions from the bean's hasRole field, not from
        // this stored value.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"hasRole",false);
    }

    public static void setHasRole(boolean hasRole) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"hasRole",hasRole);
    }

//是否可以去店
    public static boolean isSelectDeliveryStore() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"selectDeliveryStore",false);
    }
    /**
     * 可以选择去店的运单
     *
     * @param value
     */
    public static void setSelectDeliveryStore(boolean value) {
        // initValue stores bean.onHorsemanDeliveryStore here on every login.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"selectDeliveryStore",value);
    }




    public static boolean isCanMarkException() {
        // Saved under "canMarkException" and set from permission code 1004.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"canMarkException",false);
    }

    public static void setCanMarkException(boolean canMarkException) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"canMarkException",canMarkException);
    }


    public static boolean isForwardOrder() {
        // Set from permission code 1005.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"forwardOrder",false);
    }

    public static void setForwardOrder(boolean forwardOrder) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"forwardOrder",forwardOrder);
    }


    public static boolean isCompleteExceptionOrder() {
        // Set from permission code 1006.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"completeExceptionOrder",false);
    }

    public static void setCompleteExceptionOrder(boolean completeExceptionOrder) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"completeExceptionOrder",completeExceptionOrder);
    }

    public static boolean isVehicleEditor() {
        // Set from permission code 1008.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"vehicleEditor",false);
    }

    public static void setVehicleEditor(boolean vehicleEditor) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"vehicleEditor",vehicleEditor);
    }

    public static boolean isRedeployEditor() {
        // Set from permission code 1013.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"redeployEditor",false);
    }

    public static void setRedeployEditor(boolean redeployEditor) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"redeployEditor",redeployEditor);
    }

    public static void setManageSource(boolean value) {
        // The manage flags below are set from codes 1014, 1015, 1016 and 1017, in that order of
        // methods.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"manageSource",value);
    }

    public static boolean hasManageSource() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"manageSource",false);
    }

    public static void setManageDelivery(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"manageDelivery",value);
    }

    public static boolean hasManageDelivery() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"manageDelivery",false);
    }

    public static void setManageEnabled(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"manageEnabled",value);
    }

    public static boolean hasManageEnabled() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"manageEnabled",false);
    }

    public static void setManageAddRider(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"manageAddRider",value);
    }

    public static boolean hasManageAddRider() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"manageAddRider",false);
    }

    public static void setCanEditHorseman(boolean value) {
        // Set from permission code 1019.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"canEditHorseman",value);
    }

    public static boolean hasCanEditHorseman() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"canEditHorseman",false);
    }

    public static void setLearn(boolean value) {
        // The learn, exam and health-check flags are set from codes 1022, 1023 and 1020.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"learn",value);
    }

    public static boolean hasLearn() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"learn",false);
    }

    public static void setExam(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"exam",value);
    }

    public static boolean hasExam() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"exam",false);
    }

    public static void setHealthCheck(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"healthCheck",value);
    }

    public static boolean hasHealthCheck() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"healthCheck",false);
    }

    public static void setAssignNotice(boolean value) {
        // Set from permission code 1024; the delivery-operate and vacationette flags below come
        // from 1025 and 1026.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"assignNotice",value);
    }

    public static boolean hasAssignNotice() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"assignNotice",false);
    }

    public static void setDeliveryOperate(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"deliveryOperate",value);
    }

    public static boolean hasDeliveryOperate() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"deliveryOperate",false);
    }

    public static void setVacationetteOperate(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(),"vacationetteOperate",value);
    }

    public static boolean hasVacationetteOperate() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(),"vacationetteOperate",false);
    }

    public static void setPermissionLineUp(boolean value) {
        // The flag is committed before the queue clear, so the stored permission already reads
        // false when LineUpInfoSPUtils runs.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionLineUp", value);
        // Only the false case has a side effect; granting the permission leaves existing queue
        // info untouched. The clear uses gethId, so sethId must have run first.
        if(!value){
            //在取消权限后，清除本地排队状态
            LineUpInfoSPUtils.clearAllLineUpInfo(gethId());
        }
    }

    public static boolean hasPermissionLineUp() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionLineUp", false);
    }

    public static void setPermissionReassign(boolean value) {
        // Set from permission code 1028.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionReassign", value);
    }

    public static boolean hasPermissionReassign() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionReassign", false);
    }

    public static void setPermissionAssign(boolean value) {
        // Set from permission code 1029.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionAssign", value);
    }

    public static boolean hasPermissionAssign() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionAssign", false);
    }

    public static void setPermissionChangeRider(boolean value) {
        // Set from permission code 1030.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionChangeRider", value);
    }

    public static boolean hasPermissionChangeRider() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionChangeRider", false);
    }

    public static void setPermissionStoreQt(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionStoreQt", value);
    }

    public static boolean hasPermissionStoreQt() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionStoreQt", false);
    }

//设置是否参与配送

    public static boolean hasDeliveryReceiveSet() {
        // initValue writes this on every login, so after a login it never holds the previous
        // account's value.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "hasDeliveryReceiveSet", false);
    }


    public static void setDeliveryReceiveSet(boolean hasDeliveryReceiveSet) {
       SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "hasDeliveryReceiveSet", hasDeliveryReceiveSet);
    }

    //是否开启健康证查询
    public static boolean healthCardOn() {
        // initValue stores healthCardOn == 1, so only the server value 1 turns this on.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "healthCardOn", false);
    }

    public static void setHealthCardOn(boolean healthCardOn) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "healthCardOn", healthCardOn);
    }

    //账号的状态(1=正常 0=离职)
    public static int getAccountStatus() {
        // The default 0 is the same value the comment above gives for a departed account, so an
        // unset status reads like a departed one.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "accountStatus",0);
    }

    public static void setAccountStatus(int accountStatus) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "accountStatus", accountStatus);
    }

    //骑士身份标识(1=正式骑士 2=实习骑士 3=兼职骑士)
    public static int getHorsemanType() {
        // Holds the bean's horsemanRole value, the same as getHorsemanRole after login.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanType",0);
    }

    public static void setHorsemanType(int horsemanType) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanType", horsemanType);
    }

    //健康证查询类型
    public static int getHealthCardQueryType() {
        // Not written by initValue; returns 0 until setHealthCardQueryType stores a value.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "healthCardQueryType",0);
    }

    public static void setHealthCardQueryType(int healthCardQueryType) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "healthCardQueryType", healthCardQueryType);
    }

    //是否开启身份证上传开关（1=开启2=关闭
    public static boolean idCardOn() {
        // initValue stores idCardOn == 1, so the server value 2 reads back false.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "idCardOn", false);
    }

    public static void setIdCardOn(boolean idCardOn) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "idCardOn", idCardOn);
    }

    public static boolean getToWordInExam() {
        // initValue stores toWordInExam == 1; false is also returned before any login.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "toWordInExam", false);
    }

    public static void setToWordInExam(boolean toWordInExam) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "toWordInExam", toWordInExam);
    }

    public static boolean getAdjust() {
        // Not written by initValue; false until setAdjust stores a value.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "adjust", false);
    }

    public static void setAdjust(boolean adjust) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "adjust", adjust);
    }

    public static String getIdCardFrontUrl() {
        // null when no front image URL is stored; storing null also removes the key.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "idCardFrontUrl", null);
    }

    public static void setIdCardFrontUrl(String idCardFrontUrl) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "idCardFrontUrl", idCardFrontUrl);
    }

    public static String getIdCardReverseUrl() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "idCardReverseUrl", null);
    }

    public static void setIdCardReverseUrl(String idCardReverseUrl) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "idCardReverseUrl", idCardReverseUrl);
    }

    public static String getHealthCardErrorCode() {
        // initValue never stores null here, so after a login this returns at least ""; it returns
        // null only before a login or after clear().
        return SharedPreUtil.getString(HorseManApplication.getContext(), "healthCardErrorCode", null);
    }

    public static void setHealthCardErrorCode(String healthCardErrorCode) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "healthCardErrorCode", healthCardErrorCode);
    }


    public static int getGoStoreTime() {
        // The raw bean value, with 0 returned when nothing is stored; the warning time below
        // follows the same rule.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "goStoreTime", 0);
    }

    public static void setGoStoreTime(int goStoreTime) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "goStoreTime", goStoreTime);
    }

    public static int getGoStoreWarningTime() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "goStoreWarningTime", 0);
    }

    public static void setGoStoreWarningTime(int goStoreWarningTime) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "goStoreWarningTime", goStoreWarningTime);
    }

    //是否是展示异常Tab（1: 展示 2: 不展示）

    public static int getExceptionTabVisible() {
        // The default 0 is neither 1 nor 2, so before any login callers see a value outside the
        // two documented states.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "exceptionTabVisible", 0);
    }

    public static void setExceptionTabVisible(int exceptionTabVisible) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "exceptionTabVisible", exceptionTabVisible);
    }


    // 是否显示转单的按钮
    public static boolean getTurnVisible() {
        // Stored from bean.displayAssign by initValue.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "turnVisible", false);
    }

    public static void setTurnVisible(boolean value) {
         SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "turnVisible",value);
    }


    //订单排序
    public static int getAppOrderSort() {
        // The raw bean value, with 0 returned when nothing is stored.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "appOrderSort",0);
    }

    public static void setAppOrderSort(int appOrderSort) {
       SharedPreUtil.saveInt(HorseManApplication.getContext(), "appOrderSort", appOrderSort);
    }

    //骑手当前可否配送 1：可配送

    public static int getCanDelivery() {
        // initValue both stores this value and, when it is 1, resets the rider's queue state and
        // last-order list.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "canDelivery",0);
    }

    public static void setCanDelivery(int canDelivery) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "canDelivery", canDelivery);
    }

    //是否确认到店
    public static boolean isArriveStore() {
        // initValue stores false on every login, so a new account starts as not arrived.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "arriveStore", false);
    }

    public static void setArriveStore(boolean arriveStore) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "arriveStore", arriveStore);
    }


    /**
     * 当前门店Lat
     *
     * @return
     */
    public static double getStoreLat() {
        // Read through getDouble, which returns 0.0 only when the key is absent; a stored 0.0 and
        // an absent key look the same to the caller.
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "storeLat", 0.0);
    }

    public static void setStoreLat(double lat) {
        // Saved as the raw 64-bit pattern of the double in a long entry, so the value reads back
        // exactly.
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "storeLat", lat);

    }

    /**
     * 当前门店Lng
     *
     * @return
     */
    public static double getStoreLng() {
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "storeLng", 0.0);
    }


    public static void setStoreLng(double lng) {
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "storeLng", lng);
    }

    public static int getOrderLimit() {
        // Not written by initValue; 0 until setOrderLimit stores a value.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "orderLimit", 0);
    }

    public static void setOrderLimit(int orderLimit) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "orderLimit", orderLimit);
    }

    /**
     * 是否有设置到店配置
     *
     * @return
     */
    public static boolean getHadStoreSetting() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "hadStoreSetting",false);
    }

    public static void setHadStoreSetting(boolean orderLimit) {
        // The boolean argument is stored under "hadStoreSetting".
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "hadStoreSetting", orderLimit);
    }

    /**
     * 到店按钮是否可见
     * @return
     */
    public static int getArriveBtnVisable() {
        // 1 when permission code 1003 was present, 0 when it was absent or nothing is stored.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "arriveBtnVisable", 0);
    }

    public static void setArriveBtnVisable(int arriveBtnVisable) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "arriveBtnVisable", arriveBtnVisable);
    }

    public static double getCurrentLat() {
        // Uses the same raw-bits double encoding as the store coordinates, with 0.0 when absent.
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "currentLat", 0.0);
    }

    public static void setCurrentLat(double lat) {
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "currentLat", lat);

    }

    public static double getCurrentLng() {
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "currentLng", 0.0);
    }


    public static void setCurrentLng(double lng) {
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "currentLng", lng);
    }


    public static int getAllowHorsemanApplyMaterial() {
        // The raw bean value, with 0 returned when nothing is stored.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "allowHorsemanApplyMaterial", 0);
    }

    public static void setAllowHorsemanApplyMaterial(int hasPickingNum) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "allowHorsemanApplyMaterial", hasPickingNum);
    }

    public static void setBluetoothCheckFlag(boolean bluetoothFlag){
        // Saved under "allowBluetoothCheckFlag", which the getter below reads back.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "allowBluetoothCheckFlag", bluetoothFlag);
    }

    //蓝牙打印
    public static boolean getBluetoothCheckFlag() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "allowBluetoothCheckFlag", false);
    }

    public static String getMapKey() {
        // "" when no key is stored, for example after clear() or when no login has yet supplied a
        // non-blank mapKey.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "MapKey", "");
    }

    public static void setMapKey(String token) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "MapKey", token);
    }

    //地图类型 1 百度 2 高德
    public static int getMapType() {
        // 0 when unset; initValue replaces it only together with the map key.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "MapType", 0);
    }

    public static void setMapType(int token) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "MapType", token);
    }

    public static void setOnlineRiderNumSwitch(boolean openSwitch){
        // initValue stores onlineHorsemanCountSwitch == 1 under "onlineHorsemanCountSwitch".
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "onlineHorsemanCountSwitch", openSwitch);
    }

    public static boolean getOnlineRiderNumSwitch() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "onlineHorsemanCountSwitch", false);
    }

    //下班权限
    public static void setPermissionRiderMonitorOffWorkCheck(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionRiderMonitorOffWorkCheck", value);
    }
    public static boolean hasPermissionRiderMonitorOffWorkCheck() {
        // Set from permission code 1201.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionRiderMonitorOffWorkCheck", false);
    }

    //系统配置权限
    public static void setPermissionAssignSettingCheck(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionAssignSettingCheck", value);
    }
    public static boolean hasPermissionAssignSettingCheck() {
        // Set from permission code 1202; the two assign tab getters also read this and return
        // false when it is false.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionAssignSettingCheck", false);
    }

    // 超时配送限制时间
    public static void setOrderOverTimeLimitSeconds(int seconds) {
        // The raw bean value in seconds, with 0 returned when nothing is stored.
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "orderOverTimeLimitSeconds", seconds);
    }

    public static int getOrderOverTimeLimitSeconds() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "orderOverTimeLimitSeconds", 0);
    }

    //是否需要提醒确认付款
    public static void setNeedConfirmPayType(boolean show) {
        // Saved under "bounced", the same name as the bean field it comes from.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "bounced", show);
    }

    public static boolean isNeedConfirmPayType() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "bounced", false);
    }

    //是否开启分单异常Tab
    public static boolean getIsOpenAssignExceptionTab() {
        //如果没有 骑士系统配置权限，不能操作分单异常Tab入口
        return hasPermissionAssignSettingCheck() && SharedPreUtil.getBoolean(HorseManApplication.getContext(), "isOpenAssignExceptionTab"+gethId(), false);
    }

    /**
     * The key ends with the stored rider id, so rider 42 writes "isOpenAssignExceptionTab42" and
     * each account on the device keeps its own setting. The matching getter also requires the 1202
     * assign-setting permission and returns false without it, even when true was stored.
     */
    public static void setIsOpenAssignExceptionTab(boolean isOpenAssignExceptionTab) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "isOpenAssignExceptionTab"+gethId(), isOpenAssignExceptionTab);
    }


    //是否开启分单新单Tab
    public static boolean getIsOpenAssignNewOrderTab() {
        //如果没有 骑士系统配置权限，不能操作分单新单Tab入口
        return hasPermissionAssignSettingCheck() && SharedPreUtil.getBoolean(HorseManApplication.getContext(), "isOpenAssignNewOrderTab"+gethId(), false);
    }

    /**
     * Uses the same id-suffixed scheme as the exception tab; initValue stores newOrderReceiveType
     * == 1 here after sethId, so the key names the rider now logging in.
     */
    public static void setIsOpenAssignNewOrderTab(boolean isOpenAssignNewOrderTab) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "isOpenAssignNewOrderTab"+gethId(), isOpenAssignNewOrderTab);
    }

    //地址转换通知开关
    public static boolean getAddressConvertSwitch() {
        // initValue stores addrConvertSwitch == 1.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "addressConvertSwitch", false);
    }

    public static void setAddressConvertSwitch(boolean isOpenAddressConvertSwitch) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "addressConvertSwitch", isOpenAddressConvertSwitch);
    }


    public static boolean getSmilePlanSwitch() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "smilePlanSwitch", false);
    }

    public static void setSmilePlanSwitch(boolean isOpenSmilePlanSwitch) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "smilePlanSwitch", isOpenSmilePlanSwitch);
    }

    public static boolean getHasPayInsurance() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "hasPayInsurance", false);
    }

    public static void setHasPayInsurance(boolean hasPayInsurance) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "hasPayInsurance", hasPayInsurance);
    }

    public static boolean getPayInsuranceSwitch() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "openPayInsurance", false);
    }

    public static void setPayInsuranceSwitch(boolean payInsuranceSwitch) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "openPayInsurance", payInsuranceSwitch);
    }
    //微笑计划保证配送时长（秒）
    public static long getSmilePlanExpireSeconds() {
        // Stored with putLong; SharedPreferences does not convert types, so getLong throws
        // ClassCastException if this key was ever written with another type.
        return SharedPreUtil.getLong(HorseManApplication.getContext(), "smilePlanUnUploadInvalidDelaySeconds", 0L);
    }

    public static void setSmilePlanExpireSeconds(long smilePlanExpireSeconds) {
        SharedPreUtil.saveLong(HorseManApplication.getContext(), "smilePlanUnUploadInvalidDelaySeconds", smilePlanExpireSeconds);
    }

    public static void setLogoUrl(String logoUrl){
        SharedPreUtil.saveString(HorseManApplication.getContext(), "logoUrl", logoUrl);
    }
    //logo
    public static String getLogoUrl() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "logoUrl","");
    }

    /**
     * Runs its steps in sequence on the calling thread, removing the current account's stored
     * data.
     */
    public static void clear() {

        // Runs before the wipe because it reads tokenId from the same file; after
        // SharedPreUtil.clear, getTokenId would return -1 and the reminder file for token 10 would
        // be left in place.
        clearReminder(getTokenId());

        // Removes every key in "info_prefer", including id-suffixed tab keys and indexed lists;
        // the "AddressGeo" file is not touched.
        SharedPreUtil.clear(HorseManApplication.getContext());

        // Crash reports after this point carry "unknown" instead of the old rider id.
        CrashReport.setUserId("unknown");
        // Empties the store table; the function, delivery store and inline store tables are
        // emptied below.
        HorseManApplication.getmDaoSession().getStoreInfoDao().deleteAll();
        //模块table 清掉
        HorseManApplication.getmDaoSession().getFunctionDao().deleteAll();
        HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
        //止损
        HorseManApplication.getHandler().removeCallbacksAndMessages(null);
        // The removeCallbacksAndMessages(null) call on the line above drops every pending runnable
        // and message on the app handler, so work queued for the old account does not run after
        // this point.
        HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
    }

    /**
     * Static wrapper around SharedPreferences. Account values go to the "info_prefer" file and
     * geocoded strings to "AddressGeo". Each method fetches the file again, and every write uses
     * commit(), which blocks until the value is written.
     */
    public static class SharedPreUtil {
        private static final String CONFIG_FILE_NAME = "info_prefer";
        /**
         * File for geocoded address strings, kept apart so that clear(Context) and
         * AccountInfoManager.clear leave it intact; only clearGeoData empties it.
         */
        private static final String AddressGeo = "AddressGeo";


        //清除Geo
        public static void clearGeoData() {
            // Uses AppUtils.getApplication instead of a passed Context, so the geo methods take no
            // Context argument.
            SharedPreferences sharedPreferences = AppUtils.getApplication().getSharedPreferences(AddressGeo, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();//提交修改
        }

        /**
         * Returns defaultValue when the key has never been saved.
         */
        public static String getGeoString(String key, String defaultValue) {
            SharedPreferences sharedPreferences = AppUtils.getApplication().getSharedPreferences(AddressGeo, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, defaultValue);
        }

        public static void saveGeoString(String key, String value) {
            SharedPreferences sharedPreferences = AppUtils.getApplication().getSharedPreferences(AddressGeo, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }

        public static String getString(Context context, String key, String defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, defaultValue);
        }

        /**
         * putString with a null value acts like remove, so a later getString returns its default:
         * getPhone then gives "" and getToken gives null.
         */
        public static void saveString(Context context, String key, String value) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }

        public static boolean getBoolean(Context context, String key, boolean defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, defaultValue);
        }

        /**
         * The value is a boxed Boolean, so passing null throws NullPointerException when it is
         * unboxed for putBoolean.
         */
        public static void saveBoolean(Context context, String key, Boolean value) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }

        /**
         * getInt throws ClassCastException if the key holds a non-int value, such as a key written
         * with saveDouble, which stores a long.
         */
        public static int getInt(Context context, String key, int defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getInt(key, defaultValue);
        }

        public static void saveInt(Context context, String key, int value) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }

        /**
         * The boxed Long default is unboxed for SharedPreferences.getLong, so a null default
         * throws NullPointerException.
         */
        public static long getLong(Context context, String key, Long defaultValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getLong(key, defaultValue);
        }

        /**
         * A null value throws NullPointerException when unboxed for putLong.
         */
        public static void saveLong(Context context, String key, Long value) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }

        /**
         * 使用SharedPreferences保存double
         *
         * @param key
         * @param value
         */
        public static void saveDouble(Context context, String key, double value) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // SharedPreferences has no double type, so the raw IEEE 754 bits are stored as a long;
            // 1.0 is stored as 0x3FF0000000000000 and decodes back to exactly 1.0.
            editor.putLong(key, Double.doubleToRawLongBits(value));
            editor.commit();
        }

        /**
         * 通过SharedPreferences获取double
         *
         * @param key
         * @param defaultValue
         * @return
         */

        public static double getDouble(Context context, String key, double defaultValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);

            // The contains check is needed because a missing key would otherwise read as bits 0,
            // which is 0.0, instead of the caller's default.
            if (!sp.contains(key))
                return defaultValue;

            // The fallback 0 is not reached here, since the key's presence was just checked.
            return Double.longBitsToDouble(sp.getLong(key, 0));
        }

        /**
         * Spreads a list over several keys: key+"size" holds the count and key+index holds each
         * item. For key "rejectNote" and ["a","b"], the entries are "rejectNotesize" = 2,
         * "rejectNote0" = "a" and "rejectNote1" = "b".
         */
        public static void saveStrList(Context context, String key, List<String> stringList) {
            // A null list returns without removing anything, so the stored list stays as it was.
            if (stringList == null) {
                return;
            }

            // Removing the old entries first deletes index keys beyond the new size. Saving ["x"]
            // over ["a","b"] leaves only "rejectNotesize" = 1 and "rejectNote0" = "x".
            removeStrList(context, key);
            int s = stringList.size();
            saveInt(context, key + "size", s);
            for (int i = 0; i < s; i++) {
                // Each item is a separate commit; a null item removes its index key, and
                // getStrListValue then returns null at that position.
                saveString(context, key + i, stringList.get(i));
            }
        }

        public static List<String> getStrListValue(Context context, String key) {

            List<String> stringList = new ArrayList<>();

            // With no size entry the loop runs zero times and an empty list is returned.
            int size = getInt(context, key + "size", 0);
            for (int i = 0; i < size; i++) {
                // A missing index key yields null at that position instead of being skipped, so
                // the list length always equals the stored size.
                stringList.add(getString(context, key + i, null));
            }
            return stringList;
        }

        public static void removeStrList(Context context, String key) {
            // Reads the stored count; when it is 0 or absent there is nothing to remove.
            int count = getInt(context, key + "size", 0);
            if (count == 0) {
                return;
            }
            remove(context, key + "size");
            for (int i = 0; i < count; i++) {
                remove(context, key + i);
            }
        }

        /**
         * Removes every item equal to str, not only the first. With ["a","b","a"] and str "a",
         * indexes 0 and 2 match, removeAll drops both, and saveStrList rewrites the list as ["b"]
         * with size 1. str must be non-null because str.equals is called on it.
         */
        public static void removeStrListItem(Context context, String key, String str) {
            int count = getInt(context, key + "size", 0);
            if (count == 0) {
                return;
            }
            List<String> stringList = getStrListValue(context, key);
            List<String> tmpStringList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (str.equals(stringList.get(i))) {
                    if (0 <= i && i < count) {
                        tmpStringList.add(stringList.get(i));
                        remove(context, key + i);
                        // Writes count - 1 on each match rather than a running total; the final
                        // size comes from saveStrList below.
                        saveInt(context, key + "size", count - 1);
                    }
                }
            }
            // removeAll drops every element equal to any collected item, so the result does not
            // depend on how many times the loop matched.
            stringList.removeAll(tmpStringList);
            // Rewrites the remaining items under fresh indexes starting at 0; saveStrList first
            // removes entries up to the size stored in the loop above.
            saveStrList(context, key, stringList);
        }

        public static void remove(Context context, String key) {
            // Removing a key that is not stored leaves the file unchanged.
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }

        /**
         * Clears only "info_prefer"; the reminder and geo files keep their entries.
         */
        public static void clear(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();//提交修改
        }

    }
}
