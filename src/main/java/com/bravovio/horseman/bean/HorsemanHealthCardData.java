/*
 * Describes a rider's health card: check code, expiry, rejection reason, image URL, review status
 * and card number, with a toString that prints all six.
 */
package com.bravovio.horseman.bean;

public class HorsemanHealthCardData{

    private String checkCode;
    /**
     * Expiry is kept as text here, while HorsemanInfoBean.HealthCardCheckVO keeps it as a long, so
     * copying between the two needs a conversion.
     */
    private String expiredTime;
    private String rejectReason;
    private String healthCardURL;
    /**
     * Boxed Integer: it can be null as well as 1 to 5, and assigning getExamineStatus() to an int
     * throws NullPointerException when it is null.
     */
    private Integer examineStatus;//示例：  1： 审核中 2： 审核通过  3：审核拒绝   4： 未审核  5： 未上传
    private String healthCardNumber;// 卫生证查询编号

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getHealthCardURL() {
        return healthCardURL;
    }

    public void setHealthCardURL(String healthCardURL) {
        this.healthCardURL = healthCardURL;
    }

    public Integer getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(Integer examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getHealthCardNumber() {
        return healthCardNumber;
    }

    public void setHealthCardNumber(String healthCardNumber) {
        this.healthCardNumber = healthCardNumber;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, so a null one prints as 'null', while
        // examineStatus prints without quotes.
        return "HorsemanHealthCardData{" +
                "checkCode='" + checkCode + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", rejectReason='" + rejectReason + '\'' +
                ", healthCardURL='" + healthCardURL + '\'' +
                ", examineStatus=" + examineStatus +
                ", healthCardNumber='" + healthCardNumber + '\'' +
                '}';
    }
}
