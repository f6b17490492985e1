/*
 * Gathers one staff member's profile for a create-or-update request: login and display name,
 * number, status and type, store IDs, ID-card data and image URLs, role, vehicle category,
 * certificate sub-requests and assignable work periods. All fields are public and written
 * directly, and this class does no validation or defaulting of its own.
 */
package com.bravovio.horseman.bean.request;

import com.bravovio.horseman.bean.WorkTime;

import java.util.List;

public class AddUpdateHorseReqBean {
    /**
     * 员工登录名
     */
    public String loginName;
    /**
     * 车辆ID类目ID
     */
    public int vehicleId;
    /**
     * 表示编辑时，员工的ID，该字段传入表示编辑
     */
    public int horsemanId;
    /**
     * contractOverTime is kept as a raw String, so its date format is whatever the caller puts in;
     * nothing here parses or checks it.
     */
    public String contractOverTime;
    //编号
    public String horsemanNumber;
    /**
     * 归属门店ID列表
     */
    public List<Integer> storeIds;
    /**
     * 员工状态，1.启用 2.禁用
     */
    public int status;
    /**
     * 骑手来源
     */
    public int horsemanSource;
    /**
     * 证件信息
     */
    public String idCard;
    /**
     * 身份证（正面）
     */
    public String idCardFrontUrl;
    /**
     * 身份证（反面）
     */
    public String idCardReverseUrl;
    /**
     * 地址
     */
    public String address;
    /**
     * 员工类型，1.外送员 2.管理员
     */
    public int horsemanType;
    /**
     * 分配的账号权限 RoleId
     */
    public Integer managerRoleId;
    //车架信息列表
    public List<VehicleUpdateReq> horsemanCarCertificates;
    //健康证信息
    public UploadCertificateReq horsemanHealthCardReq;
    //姓名
    public String horsemanName;
    //核酸疫苗证信息列表
    public List<UploadNATVaccineReq> natAndVaccinationCards;
    //骑手可接收的时段列表
    public List<WorkTime> assignTimeQuantumList;

    /**
     * Builds a debug string from most fields, but horsemanCarCertificates and
     * assignTimeQuantumList are left out. Nested objects such as horsemanHealthCardReq print
     * through their own toString, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "AddUpdateHorseReqBean{" +
                "loginName='" + loginName + '\'' +
                ", vehicleId=" + vehicleId +
                ", horsemanId=" + horsemanId +
                ", storeIds=" + storeIds +
                ", status=" + status +
                ", horsemanSource=" + horsemanSource +
                ", idCard='" + idCard + '\'' +
                ", idCardFrontUrl='" + idCardFrontUrl + '\'' +
                ", idCardReverseUrl='" + idCardReverseUrl + '\'' +
                ", address='" + address + '\'' +
                ", horsemanType=" + horsemanType +
                ", managerRoleId=" + managerRoleId +
                ", horsemanHealthCardReq=" + horsemanHealthCardReq +
                ", horsemanName='" + horsemanName + '\'' +
                ", horsemanNumber='" + horsemanNumber + '\'' +
                ", contractOverTime='" + contractOverTime + '\'' +
                ", natAndVaccinationCards=" + natAndVaccinationCards +
                '}';
    }
}
