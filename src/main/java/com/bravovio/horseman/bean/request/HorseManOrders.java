/*
 * Sends the rider's position with an order query type and an exception-order display flag.
 */
package com.bravovio.horseman.bean.request;

public class HorseManOrders {
    public double latitude;
    public double longitude;
    /**
     * 定时类型 1.全部  2.即时单 3.预约单
     */
    public int queryType;

    public int appExceptionOrderDisplay;

    /**
     * The debug string covers position and queryType but leaves out appExceptionOrderDisplay.
     */
    @Override
    public String toString() {
        return "HorseManOrders{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", queryType=" + queryType +
                '}';
    }
}
