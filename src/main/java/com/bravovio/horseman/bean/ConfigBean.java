/*
 * Wraps the app configuration as MyConfigBean: public fields for timings, map settings,
 * permissions, document switches and feature flags. Several switches use Integer instead of int,
 * so they stay null when unset and need a null check before unboxing. The list fields are null
 * until filled.
 */
package com.bravovio.horseman.bean;

import java.util.List;

public class ConfigBean extends ResultBean {


    public MyConfigBean data;

    public class MyConfigBean {
        public int goStoreTime;
        public int goStoreWarningTime;
        public String mapKey;
        public int mapType;
        public boolean hasRole;
        /**
         * byte fields hold -128 to 127, enough for the small status codes they carry.
         */
        public byte horsemanStatus;
        public byte openDurationTimeForApp;
        public int orderOverTimeLimitSeconds;
        /**
         * rejectNote, permissionCodes and menuIds are null until filled, so check before
         * iterating.
         */
        public List<String> rejectNote;
        public boolean bluetoothCheckFlag;
        public List<String> permissionCodes;
        public boolean onHorsemanDeliveryStore;
        public byte canDelivery;
        public int addrConvertSwitch;
        public boolean smilePlanApolloFlag;
        public long smilePlanUnUploadInvalidDelaySeconds;
        public String logoUrl;
        /**
         * healthCardOn, idCardOn, openTakeMeal, allowHorsemanApplyMaterial and toWordInExam are
         * Integer: comparing a null one with == 1 unboxes and throws NullPointerException.
         */
        public Integer healthCardOn;
        public Integer idCardOn;
        public Integer openTakeMeal;
        public String horsemanName;
        public String horsemanNumber;
        public String healthCardErrorCode;
        public String idCardFrontUrl;
        public String idCardReverseUrl;
        public List<Integer> menuIds;
        public boolean hasPayInsurance;
        public boolean bounced;
        public byte horsemanSource;
        public byte horsemanType;
        public byte openStopCar;
        public Integer allowHorsemanApplyMaterial;//是否允许骑手补件 0否 1是
        public boolean openPayInsurance;
        public int newOrderExceptionPageSwitch;
        public int appExceptionOrderDisplay;
        public int horsemanOpenGpsLocationFlag;
        public int newOrderReceiveType;
        public boolean displayAssign;
        public int onlineHorsemanCountSwitch;
        public int isAssignNat;     //0.正常弹框提示 1.弹出核酸不通过提示 2.不弹框提示 3.不弹核酸不通过提示但是可以正常分单）
        public Integer toWordInExam; //0.不在 1.在
        public String showDeliveryReceiveTokenIds;//展示配送费或者佣金的账号；“-1”或者空，默认都展示  rtoken1,token2 账号逗号分割
        public int carCertificateEnable;
    }

}
