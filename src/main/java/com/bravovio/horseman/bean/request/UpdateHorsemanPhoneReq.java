/*
 * Pairs a rider id with a phone number string through plain getters and setters; the number is
 * stored exactly as given, with no format check.
 */
package com.bravovio.horseman.bean.request;

/**
 * New phone number of a rider.
 */
public class UpdateHorsemanPhoneReq {
    private int horsemanId;
    private String horsemanPhone;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }

    public void setHorsemanPhone(String horsemanPhone) {
        this.horsemanPhone = horsemanPhone;
    }
}
