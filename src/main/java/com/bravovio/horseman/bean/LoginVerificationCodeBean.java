/*
 * Wraps a ResultBean with a VerificationBean payload holding per-minute, per-hour and per-day
 * request counts beside their limits, plus a code string. Both classes override toString, so the
 * whole response logs as one line.
 */
package com.bravovio.horseman.bean;

public class LoginVerificationCodeBean extends ResultBean {

    public VerificationBean data;

    @Override
    public String toString() {
        // data prints through VerificationBean.toString, or as null when absent.
        return "LoginVerificationCodeBean{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each instance needs an enclosing LoginVerificationCodeBean. The
     * counts and limits are stored side by side but are never compared here.
     */
    public class VerificationBean {
        public int minuteCount;
        public int hourCount;
        public int dayCount;
        public int minuteLimit;
        public int hourLimit;
        public int dayLimit;
        public String verificationCode;

        @Override
        public String toString() {
            return "VerificationBean{" +
                    "minuteCount=" + minuteCount +
                    ", hourCount=" + hourCount +
                    ", dayCount=" + dayCount +
                    ", minuteLimit=" + minuteLimit +
                    ", hourLimit=" + hourLimit +
                    ", dayLimit=" + dayLimit +
                    ", verificationCode='" + verificationCode + '\'' +
                    '}';
        }
    }

}
