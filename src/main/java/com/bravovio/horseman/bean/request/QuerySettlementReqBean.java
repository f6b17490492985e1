/*
 * Settlement query request that takes a time span and one store id at construction. Setters add a
 * single rider id and lists of rider and store ids.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

/**
 * Time span, store and riders of a settlement query.
 */
public class QuerySettlementReqBean {
    private String startTime;
    private String endTime;
    private int storeId;
    private int horsemanId;
    /**
     * The setters store list references as is, so later changes to the caller's list show up here.
     */
    private List<Integer> horsemanIds;
    private List<Integer> storeIds;

    /**
     * The constructor leaves horsemanId at 0 and both lists null; set them afterwards when they
     * are needed.
     */
    public QuerySettlementReqBean(String startTime, String endTime, int storeId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.storeId = storeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public List<Integer> getHorsemanIds() {
        return horsemanIds;
    }

    public void setHorsemanIds(List<Integer> horsemanIds) {
        this.horsemanIds = horsemanIds;
    }

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
