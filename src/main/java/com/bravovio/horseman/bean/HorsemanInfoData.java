package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A top-level class with the same simple name as HorsemanInfoBean.HorsemanInfoData, so the import
 * decides which one is used. It has no serialVersionUID, so adding or removing a field makes older
 * serialized copies fail with InvalidClassException.
 */
public class HorsemanInfoData implements Serializable {

    public int id;
    public String loginName;// 登陆号
    public String horsemanName;//骑士名称

    public int workStatus; //工作状态：工作状态；1：在岗 2：休息 3：下班
    public int status; //骑手状态：0：禁用，1：启用
    public int deliveryOrderNum;// 当前配送订单数
    public int totalOrderNum;
    public VehicleResultBean.Plate plate;// 车牌；
    public VehicleResultBean.Frame frame;// 车架号；
    public VehicleResultBean.License licence;// 行驶证；
    public int horsemanType;//骑士类型：1：普通骑士，2：小G管家所属骑士，3：第三方骑士
    public int horsemanSource;
    public NATOrVaccineInfoBean natCard;//核酸：示例：  1.  正常, 2. 质检中,  3. 过期, 4.休假, 5.未上传, 6.未对接, 7.不足, 8.审核中 , 9. 审核不过
    public NATOrVaccineInfoBean vaccinationCard;//疫苗：示例：  1.  正常, 2. 质检中,  3. 过期, 4.休假, 5.未上传, 6.未对接, 7.不足, 8.审核中 , 9. 审核不过
    /**
     * A boolean here, whereas HorsemanInfoBean.HorsemanInfoData keeps contractOverTime as a String
     * and the flag in contractOver.
     */
    public boolean contractOverTime;//合同是否到期
    public int healthCardQueryType;//健康证查询平台类型
    public int canDelivery;//是否允许配送
    public boolean uploadIdCard;//true:已上传证件照 false:未上传证件照

    @Override
    public String toString() {
        // Leaves out plate, frame, licence and uploadIdCard, and quotes the boolean
        // contractOverTime as if it were text.
        return "HorsemanInfoData{" +
                "id=" + id +
                ", loginName='" + loginName + '\'' +
                ", horsemanName='" + horsemanName + '\'' +
                ", workStatus=" + workStatus +
                ", status=" + status +
                ", deliveryOrderNum=" + deliveryOrderNum +
                ", totalOrderNum=" + totalOrderNum +
                ", horsemanType=" + horsemanType +
                ", horsemanSource=" + horsemanSource +
                ", healthCardQueryType=" + healthCardQueryType +
                ", canDelivery=" + canDelivery +
                ", contractOverTime='" + contractOverTime + '\'' +
                ", natCard=" + natCard +
                ", vaccinationCard=" + vaccinationCard +
                '}';
    }
}
