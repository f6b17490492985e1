/*
 * Holds one rider id and one email address for the overview request, each behind a plain getter
 * and setter with no checks.
 */
package com.bravovio.horseman.bean.request;

/**
 * Sends the warehouse overview to an email address.
 */
public class SendMaterialOverViewReq {
    private int horsemanId;
    private String email;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
