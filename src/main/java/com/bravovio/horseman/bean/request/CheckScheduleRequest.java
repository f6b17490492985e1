/*
 * Request naming a store by id and name together with a list of shift ids, all supplied at
 * construction and changeable through setters.
 */
package com.bravovio.horseman.bean.request;

import java.util.List;

/**
 * A store with the shifts the rider punches for.
 */
public class CheckScheduleRequest {
    private int storeId;
    private String storeName;
    private List<Integer> horsemanShiftIds;

    /**
     * Keeps the given list reference itself, so a caller changing that list afterwards also
     * changes this request.
     */
    public CheckScheduleRequest(int storeId, String storeName, List<Integer> horsemanShiftIds) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.horsemanShiftIds = horsemanShiftIds;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<Integer> getHorsemanShiftIds() {
        return horsemanShiftIds;
    }

    public void setHorsemanShiftIds(List<Integer> horsemanShiftIds) {
        this.horsemanShiftIds = horsemanShiftIds;
    }
}
