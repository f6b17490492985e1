/*
 * Request recording a rider's arrival at or departure from a store. It carries store and rider
 * identity, an external store id and the straight-line distance between rider and store. All
 * fields are private, behind plain getters and setters with no checks; the strings start as null
 * and the numbers start at 0.
 */
package com.bravovio.horseman.bean.request;

public class UploadLineUpRecordReq {
    //门店名字
    private String storeName;
    //门店id
    private int storeId;
    //骑手姓名
    private String horsemanName;
    //骑手手机号
    private String horsemanPhone;
    //骑手id
    private int horsemanId;
    //外部门店id
    private String extStoreId;
    //骑手与门店直线距离
    private long storeStraightLine;
    //骑手事件 arrive or leave
    private String event;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }

    public void setHorsemanPhone(String horsemanPhone) {
        this.horsemanPhone = horsemanPhone;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
    }

    public long getStoreStraightLine() {
        return storeStraightLine;
    }

    /**
     * Stored as a long exactly as given; nothing here converts the value or rejects a negative
     * one.
     */
    public void setStoreStraightLine(long storeStraightLine) {
        this.storeStraightLine = storeStraightLine;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Any string is accepted as given, including null, so the caller must pass exactly the event
     * value the receiver expects.
     */
    public void setEvent(String event) {
        this.event = event;
    }
}
