/*
 * Holds the values returned for a login as plain public fields with no logic: session token data,
 * account status codes, map settings, feature switches, note lists and permission codes. The
 * nested BusinessInfo describes each token the login is linked to. toString prints a chosen subset
 * of fields for logging. Being Serializable, the whole bean can travel through Java serialization,
 * including its lists.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping any field changes it and stops instances serialized under the old shape
 * from being read back.
 */
public class LoginDataBean implements Serializable {

    public String token;
    public String name;
    public int hId;
    public String phone;
    public String no;
    public int status;
    public int workStatus;
    public int horsemanRole;
    public String amapKey;
    public int appOrderSort;
    public int mapType;
    public String mapKey;
    public String tokenCode;
    public int horsemanSource;
    public int deliveryStatus;
    public String healthCardErrorCode;
    public int toWordInExam;
    public int tokenId;
    public String showDeliveryReceiveTokenIds;
    public boolean smilePlanApolloFlag;
    public long smilePlanUnUploadInvalidDelaySeconds;
    public boolean bluetoothCheckFlag;
    public int appExceptionOrderDisplay;
    public int allowHorsemanApplyMaterial;
    public int goStoreWarningTime;
    public int goStoreTime;
    public String logoUrl;
    public boolean onHorsemanDeliveryStore;
    public int orderOverTimeLimitSeconds;
    public int onlineHorsemanCountSwitch;
    public int loginPwdStatus;
    public int carCertificateEnable;
    public int newOrderReceiveType;
    public int addrConvertSwitch;
    public String idCardFrontUrl;
    public String idCardReverseUrl;
    public int horsemanOpenGpsLocationFlag;
    public int idCardOn;
    public int healthCardOn;
    public boolean bounced;
    public boolean hasRole;
    public List<BusinessInfo> tokenBusinessInfos;
    public List<String> permissionCode;
    public List<String> rejectNote;
    public List<String> questionNote;
    public int newOrderExceptionPageSwitch;
    public int canDelivery;
    public boolean displayAssign;
    public boolean hasPayInsurance;
    public boolean openPayInsurance;
    /**
     * allowAppPunchCard, openTakeMeal and openDurationTimeForApp are bytes, so any numeric codes
     * given to them must fit in -128..127.
     */
    public byte allowAppPunchCard;
    public int isAssignNat;
    public byte openTakeMeal;
    public byte openDurationTimeForApp;
    /**
     * modules holds Function elements. When the list is non-null, serializing this bean also
     * requires those elements to be Serializable.
     */
    public List<Function> modules;
    public int openStopCar;

    /**
     * BusinessInfo is a non-static inner class. Each instance keeps a hidden reference to its
     * enclosing LoginDataBean, so it can only be created through an outer instance, and
     * serializing one also serializes that outer bean.
     */
    public class BusinessInfo implements Serializable{
        public int tokenId;
        public String tokenName;
        public String loginName;
        public String tokenSimplify;
    }

    @Override
    public String toString() {
        // Only 21 fields are printed; the remaining flags and lists are left out of the log text.
        // Lists print through their own toString, and null fields print as null.
        return "LoginDataBean{" +
                "token='" + token + '\'' +
                ", hId=" + hId +
                ", storeName='" + name + '\'' +
                ", tokenCode='" + tokenCode + '\'' +
                ", horsemanPhone='" + phone + '\'' +
                ", no='" + no + '\'' +
                ", workStatus=" + status +
                ", deliveryStatus=" + deliveryStatus +
                ", horsemanRole=" + horsemanRole +
                ", tokenId=" + tokenId +
                ", amapKey=" + amapKey +
                ", mapType=" + mapType +
                ", mapKey=" + mapKey +
                ", rejectNote=" + rejectNote +
                ", questionNote=" + questionNote +
                ", permissionCode=" + permissionCode +
                ", onlineHorsemanCountSwitch=" + onlineHorsemanCountSwitch +
                ", loginPwdStatus=" + loginPwdStatus +
                ", orderOverTimeLimitSeconds=" + orderOverTimeLimitSeconds +
                ", horsemanOpenGpsLocationFlag=" + horsemanOpenGpsLocationFlag +
                ", bounced=" + bounced +
                '}';
    }

}
