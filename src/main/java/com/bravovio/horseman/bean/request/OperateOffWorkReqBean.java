/*
 * Names the horseman, by ID, for an off-work operation.
 */
package com.bravovio.horseman.bean.request;

public class OperateOffWorkReqBean {
    private int horsemanId;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }
}
