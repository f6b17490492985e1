/*
 * Settings object with getter and setter pairs for five int values: a count limit, a distance
 * limit, and three allow values for marking an exception in the ready-to-store, take-meal and
 * delivery stages. MarkAbnormSetBean carries it as its data payload, and no value is checked or
 * converted on the way through.
 */
package com.bravovio.horseman.bean;

public class MarkAbnormSet {
    private int exceptionNumberLimit;
    /**
     * The distance limit is a plain int with no unit or scale attached in this class, so every
     * caller must agree on the unit.
     */
    private int exceptionDistanceLimit;
    /**
     * Each allow value is an int, not a boolean, and is returned exactly as stored. Any code
     * meaning depends entirely on the caller.
     */
    private int allowMarkExceptionInReadyToStore;
    private int allowMarkExceptionInTakeMeal;
    private int allowMarkExceptionInDelivery;

    public int getExceptionNumberLimit() {
        return exceptionNumberLimit;
    }

    public void setExceptionNumberLimit(int exceptionNumberLimit) {
        this.exceptionNumberLimit = exceptionNumberLimit;
    }

    public int getExceptionDistanceLimit() {
        return exceptionDistanceLimit;
    }

    public void setExceptionDistanceLimit(int exceptionDistanceLimit) {
        this.exceptionDistanceLimit = exceptionDistanceLimit;
    }

    public int getAllowMarkExceptionInReadyToStore() {
        return allowMarkExceptionInReadyToStore;
    }

    public void setAllowMarkExceptionInReadyToStore(int allowMarkExceptionInReadyToStore) {
        this.allowMarkExceptionInReadyToStore = allowMarkExceptionInReadyToStore;
    }

    public int getAllowMarkExceptionInTakeMeal() {
        return allowMarkExceptionInTakeMeal;
    }

    public void setAllowMarkExceptionInTakeMeal(int allowMarkExceptionInTakeMeal) {
        this.allowMarkExceptionInTakeMeal = allowMarkExceptionInTakeMeal;
    }

    public int getAllowMarkExceptionInDelivery() {
        return allowMarkExceptionInDelivery;
    }

    public void setAllowMarkExceptionInDelivery(int allowMarkExceptionInDelivery) {
        this.allowMarkExceptionInDelivery = allowMarkExceptionInDelivery;
    }
}
