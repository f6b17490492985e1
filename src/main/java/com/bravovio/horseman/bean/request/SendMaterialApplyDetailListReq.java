/*
 * Holds a rider name, a time span and a target address for a material application report request,
 * with plain getters and setters that store values unchanged.
 */
package com.bravovio.horseman.bean.request;

/**
 * Sends the material application report to an email address.
 */
public class SendMaterialApplyDetailListReq {
    /**
     * The rider is picked by name here, not by id; the value is stored as given, null included.
     */
    private String horsemanName;
    private String startTime;
    private String endTime;
    private String email;

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
