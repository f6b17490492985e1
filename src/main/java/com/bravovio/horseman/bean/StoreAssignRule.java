/*
 * Holds one assignment rule for a store as plain fields and supports copying. Clone gives a
 * field-by-field copy that a caller can edit without touching the source rule. All fields are
 * primitives or String, so the copy shares no mutable state with the source.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * An assignment rule of a store for one time span (and weekday for special rules).
 */
public class StoreAssignRule implements Serializable, Cloneable {
    private int storeId;
    /**
     * Weekday stored as an int. Its numbering is not fixed in this class, and it is 0 when unset.
     */
    private int weekly;
    /**
     * Start and end are longs with no unit or ordering check here. The setters accept any pair, so
     * keeping start before end is up to the caller.
     */
    private long startTime;
    private long endTime;
    private int assignRule;
    /**
     * The rule value is free text paired with the int assignRule, and the class neither parses nor
     * checks it.
     */
    private String assignRuleValue;
    private int degrees;
    private int exactlyLimit;
    private int exactlyMergeOrderLimit;
    private int exactlyNearStoreLimit;

    @Override
    public StoreAssignRule clone() {
        try {
            // Object.clone copies every field as is. Because the fields are primitives and
            // immutable Strings, the copy is fully independent: for example, setting degrees on
            // the copy leaves the source's degrees unchanged.
            return (StoreAssignRule) super.clone();
        } catch (CloneNotSupportedException e) {
            // This branch cannot be reached because the class implements Cloneable. Wrapping the
            // exception in AssertionError lets clone drop the checked exception from its
            // signature.
            throw new AssertionError(e);
        }
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getWeekly() {
        return weekly;
    }

    public void setWeekly(int weekly) {
        this.weekly = weekly;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAssignRule() {
        return assignRule;
    }

    public void setAssignRule(int assignRule) {
        this.assignRule = assignRule;
    }

    public String getAssignRuleValue() {
        return assignRuleValue;
    }

    public void setAssignRuleValue(String assignRuleValue) {
        this.assignRuleValue = assignRuleValue;
    }

    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

    public int getExactlyLimit() {
        return exactlyLimit;
    }

    public void setExactlyLimit(int exactlyLimit) {
        this.exactlyLimit = exactlyLimit;
    }

    public int getExactlyMergeOrderLimit() {
        return exactlyMergeOrderLimit;
    }

    public void setExactlyMergeOrderLimit(int exactlyMergeOrderLimit) {
        this.exactlyMergeOrderLimit = exactlyMergeOrderLimit;
    }

    public int getExactlyNearStoreLimit() {
        return exactlyNearStoreLimit;
    }

    public void setExactlyNearStoreLimit(int exactlyNearStoreLimit) {
        this.exactlyNearStoreLimit = exactlyNearStoreLimit;
    }
}
