/*
 * Carries a review result for a horseman's NAT or vaccine card: which card, pass or reject, and an
 * optional rejection reason.
 */
package com.bravovio.horseman.bean.request;

public class CheckNATVaccineReq {
    /**
     * CHECK_PASS and CHECK_REJECT are the examineStatus codes, and TYPE_NAT and TYPE_VACCINE are
     * the cardType codes.
     */
    public static final int CHECK_PASS = 2;//审核通过
    public static final int CHECK_REJECT = 3;//审核拒绝
    public static final int TYPE_NAT = 0;//核酸证
    public static final int TYPE_VACCINE = 1;//疫苗证
    /**
     * Every field is a boxed Integer or a String, so each one is null until set, unlike
     * GetNATOrVaccineInfoReq, where cardType defaults to 0.
     */
    private Integer horsemanId;
    private Integer cardType;
    private Integer examineStatus;
    private String rejectReason;

    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Integer getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(Integer examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}
