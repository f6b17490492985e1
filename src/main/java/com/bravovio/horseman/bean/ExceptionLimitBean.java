/*
 * Response with a status, a message and two limits, one for forwarding and one for exceptions.
 */
package com.bravovio.horseman.bean;

public class ExceptionLimitBean {
    public int status;
    public String msg;
    public LimitTimes data;

    public class LimitTimes {
        public int forwardFrequencyLimit;
        public int exceptionFrequencyLimit;
    }
}
