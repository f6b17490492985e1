/*
 * ResultBean that carries one rider's profile: identity, phone, vehicle documents, contract and
 * work states, test and vaccination cards, assigned time periods, a health card check, ID card
 * images, role and stores. Both nested types are non-static inner classes, so each instance holds
 * a reference to its enclosing HorsemanInfoBean.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

public class HorsemanInfoBean extends ResultBean {

    public HorsemanInfoData data;

    public class HorsemanInfoData implements Serializable {
        public int horsemanId;
        public String horsemanNumber;
        public String tokenName;
        public String horsemanName;
        public String deviceNumber;//我们手机上的蓝牙地址
        public String horsemanPhone;
        public VehicleResultBean.Frame frame;
        public VehicleResultBean.Plate plate;
        public VehicleResultBean.License licence;
        public String vehicleName;
        public String address;
        public String contractOverTime;
        public boolean contractOver;
        public int horsemanSource;
        public String horsemanSourceName;
        public int workStatus;
        public int status;
        public int canDelivery;
        /**
         * A String here, although HeartBeatBean keeps the same codes as an int, so comparisons
         * must use text such as "1".
         */
        public String deliveryStatus;//配送状态: 1：空闲； 2：接单； 3：配送
        public int networkStatus;//联网状态；1：已联网 2：未联网
        public int horsemanType;//骑士类型：1：普通骑士，2：小G管家所属骑士，3：第三方骑士
        public NATOrVaccineInfoBean natCard;//核酸：示例：  1.  正常, 2. 质检中,  3. 过期, 4.休假, 5.未上传, 6.未对接, 7.不足, 8.审核中 , 9. 审核不过
        public NATOrVaccineInfoBean vaccinationCard;//疫苗：示例：  1.  正常, 2. 质检中,  3. 过期, 4.休假, 5.未上传, 6.未对接, 7.不足, 8.审核中 , 9. 审核不过
        public String loginName;// 登陆号
        public int currentDeliveryOrders;//当前配送订单
        public List<WorkTime> assignTimeQuantumList;
        public HealthCardCheckVO healthCardCheckVO;
        public String idCard;
        public String idCardFrontUrl;
        public String idCardReverseUrl;
        /**
         * Boxed, so it may be null, and unboxing a null roleId into an int throws
         * NullPointerException.
         */
        public Integer roleId; //用户角色，小G->63
        public String roleName; //用户角色名,如#小G#
        public List<StoreManageBean.StoreInfo.StoreListData> horsemanStoreInfo;

        // 默认值
        public int assessGrade = 3;

    }

    public class HealthCardCheckVO {
        public String checkCode;
        public int examineStatus;
        /**
         * A long here, while HorsemanHealthCardData stores expiredTime as a String.
         */
        public long expiredTime;
        public String healthCardNumber;
        public String healthCardURL;
        public String rejectReason;
    }

}
