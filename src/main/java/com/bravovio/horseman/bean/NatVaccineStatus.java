/*
 * Status codes with labels. The public field name holds the label and is separate from
 * Enum.name(), so PASSED.name is the label while PASSED.name() returns "PASSED".
 */
package com.bravovio.horseman.bean;

public enum NatVaccineStatus {
    ALL("全部",-1),
    NO_UPLOAD("未上传",0),
    PENDING_REVIEW("待审核",1),
    PASSED("审核通过",2),
    NO_PASS("审核不通过",3),
    EXPIRED("已过期",20)
    ;
    public final int weight;
    public final String name;

    private NatVaccineStatus(String name, int weight) {
        this.weight = weight;
        this.name = name;
    }

}
