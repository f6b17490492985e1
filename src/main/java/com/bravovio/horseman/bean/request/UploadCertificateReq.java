/*
 * Request for uploading a certificate: expiry time, health card number, image URL and rider id,
 * kept in private fields behind plain getters and setters. The strings stay null until set and
 * horsemanId stays 0, and no format is checked.
 */
package com.bravovio.horseman.bean.request;

public class UploadCertificateReq {
    // 到期时间 当证件有效期为长期时 传递此值
    private String expiredTime;

    // 健康证号
    private String healthCardNumber;

    // 证件url
    private String cardImageURL;

    // 骑手id
    private int horsemanId;

    public String getCardImageURL() {
        return cardImageURL;
    }

    public void setCardImageURL(String cardImageURL) {
        this.cardImageURL = cardImageURL;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    /**
     * A plain string with no date format enforced by this class.
     */
    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getHealthCardNumber() {
        return healthCardNumber;
    }

    public void setHealthCardNumber(String healthCardNumber) {
        this.healthCardNumber = healthCardNumber;
    }
}
