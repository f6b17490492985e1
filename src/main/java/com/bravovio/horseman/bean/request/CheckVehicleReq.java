/*
 * Carries the review of one vehicle-related certificate for a horseman: the certificate type
 * (insurance, plate or driver's licence), whether it was received, and a reason.
 */
package com.bravovio.horseman.bean.request;

public class CheckVehicleReq {
    /**
     * certificateType takes TYPE_Vehicle, TYPE_VehicleNumber or TYPE_DriverLicense, that is 1, 2
     * or 3; an unset value stays 0.
     */
    public static final int TYPE_Vehicle = 1;//车险
    public static final int TYPE_VehicleNumber = 2;//车牌号
    public static final int TYPE_DriverLicense = 3;//驾驶证
    public static final int CHECK_PASS = 2;//审核通过
    public static final int CHECK_REJECT = 3;//审核拒绝
    private int horsemanId;
    private int tokenId;
    private int certificateType;
    private boolean received;
    /**
     * reason starts as an empty string rather than null, so a passed review that never sets it
     * still carries a non-null value.
     */
    private String reason="";

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    /**
     * 审核通过的时候不需要填写原因
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
