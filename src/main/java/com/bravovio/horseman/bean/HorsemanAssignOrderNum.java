/*
 * Pairs a rider's id and name with a per-rider assignment limit and the number of orders already
 * assigned to that rider today; it only stores these values.
 */
package com.bravovio.horseman.bean;

public class HorsemanAssignOrderNum {

    private int horsemanId; //骑手id
    private String horsemanName; // 骑手名称
    /**
     * Both counts are plain ints that default to 0, and this class does not compare
     * assignedOrderNum with this limit.
     */
    private int manualAssignOrderRemindLimit; //骑手单个骑手自动派单数量
    private int assignedOrderNum; // 该骑手当天已被派的订单数量

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public int getManualAssignOrderRemindLimit() {
        return manualAssignOrderRemindLimit;
    }

    public void setManualAssignOrderRemindLimit(int manualAssignOrderRemindLimit) {
        this.manualAssignOrderRemindLimit = manualAssignOrderRemindLimit;
    }

    public int getAssignedOrderNum() {
        return assignedOrderNum;
    }

    public void setAssignedOrderNum(int assignedOrderNum) {
        this.assignedOrderNum = assignedOrderNum;
    }
}
