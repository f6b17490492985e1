/*
 * Wraps one health-card record holding a check code, expiry time, reject reason, image URL, review
 * status and card number. It is reached through getData with plain getters and setters. The sample
 * shows empty strings and zeros, so callers should expect blank values, not just nulls.
 */
package com.bravovio.horseman.bean;

public class CertificateInfo extends ResultBean {

    /**
     * checkCode :
     * expiredTime : 0
     * rejectReason :
     * healthCardURL :
     * examineStatus : 0
     */

    private CertificateData data;

    public CertificateData getData() {
        return data;
    }

    public void setData(CertificateData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one by hand needs an enclosing CertificateInfo instance.
     */
    public class CertificateData {
        private String checkCode;
        /**
         * Held as long, unlike most numeric fields in these beans; the sample value is 0.
         */
        private long expiredTime;
        private String rejectReason;
        private String healthCardURL;
        /**
         * Integer rather than int, so it is null when unset; unboxing it into an int, e.g.
         * comparing with == 0, then throws NullPointerException.
         */
        private Integer examineStatus;
        /**
         * Has no key in the sample above, so it stays null unless the data supplies it.
         */
        private String healthCardNumber;

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime) {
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
    }


}
