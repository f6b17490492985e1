/*
 * Carries the settlement figures as an order fee plus six independent order counts, each read and
 * written through a plain getter and setter.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Settlement figures: order fee and the order counts by kind.
 */
public class JssBillDataBean implements Serializable {
    /**
     * A double, so sums of fees can pick up binary rounding error (0.1 + 0.2 gives
     * 0.30000000000000004) if they are added up directly.
     */
    private double orderFee;
    /**
     * The split counts are four separate fields; the class never checks that any of them add up to
     * another.
     */
    private int splitBeforeQty;
    private int splitAfterQty;
    private int noUseSplitQty;
    private int useSplitQty;
    private int mornQty;
    private int nightQty;

    public double getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(double orderFee) {
        this.orderFee = orderFee;
    }

    public int getSplitBeforeQty() {
        return splitBeforeQty;
    }

    public void setSplitBeforeQty(int splitBeforeQty) {
        this.splitBeforeQty = splitBeforeQty;
    }

    public int getSplitAfterQty() {
        return splitAfterQty;
    }

    public void setSplitAfterQty(int splitAfterQty) {
        this.splitAfterQty = splitAfterQty;
    }

    public int getNoUseSplitQty() {
        return noUseSplitQty;
    }

    public void setNoUseSplitQty(int noUseSplitQty) {
        this.noUseSplitQty = noUseSplitQty;
    }

    public int getUseSplitQty() {
        return useSplitQty;
    }

    public void setUseSplitQty(int useSplitQty) {
        this.useSplitQty = useSplitQty;
    }

    public int getMornQty() {
        return mornQty;
    }

    public void setMornQty(int mornQty) {
        this.mornQty = mornQty;
    }

    public int getNightQty() {
        return nightQty;
    }

    public void setNightQty(int nightQty) {
        this.nightQty = nightQty;
    }
}
