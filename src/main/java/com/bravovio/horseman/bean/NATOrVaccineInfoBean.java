/*
 * Record of one uploaded proof card for a person: image URL, card type, creation and expiry times,
 * an expiry flag, a review state, a rejection reason and a vaccination count, all behind getters
 * and setters. Six of its eight numeric fields are boxed, so a missing value stays null instead of
 * becoming zero.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

public class NATOrVaccineInfoBean implements Serializable{
    private Integer horsemanId;
    private String horsemanNumber;
    private String horsemanName;
    private String cardUrl;
    private Integer cardType;// 1 核酸证明  2 疫苗接种
    private Long createTime;
    private Long expiredTime;// 过期时间
    /**
     * getExpiredFlag can return null, and unboxing that into an int throws NullPointerException.
     * Because null and 0 both count as normal, test for 1 rather than for 0.
     */
    private Integer expiredFlag;//  0/null 正常 1过期
    /**
     * weight is primitive, so an absent value reads as 0. NatVaccineStatus uses the same field
     * name for its codes (0, 1, 2, 3, 20), but nothing here links the two.
     */
    private int weight;
    private String rejectReason;

    private Integer vaccinated;//疫苗审核状态：1待审核，2审核通过，3审核拒绝
    //疫苗已接种次数 0-未接种 1-已接种1次 2-已接种2次
    private int lastVaccinationTimes;


    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanNumber() {
        return horsemanNumber;
    }

    public void setHorsemanNumber(String horsemanNumber) {
        this.horsemanNumber = horsemanNumber;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Integer getExpiredFlag() {
        return expiredFlag;
    }

    public void setExpiredFlag(Integer expiredFlag) {
        this.expiredFlag = expiredFlag;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public Integer getVaccinated() {
        return vaccinated;
    }

    public void setVaccinated(Integer vaccinated) {
        this.vaccinated = vaccinated;
    }

    public int getLastVaccinationTimes() {
        return lastVaccinationTimes;
    }

    public void setLastVaccinationTimes(int lastVaccinationTimes) {
        this.lastVaccinationTimes = lastVaccinationTimes;
    }
}
