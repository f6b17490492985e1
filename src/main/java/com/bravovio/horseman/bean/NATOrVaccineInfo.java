/*
 * Adds a NATOrVaccineInfoBean payload to ResultBean; data is null until set.
 */
package com.bravovio.horseman.bean;

public class NATOrVaccineInfo extends ResultBean {

    private NATOrVaccineInfoBean data;

    public NATOrVaccineInfoBean getData() {
        return data;
    }

    public void setData(NATOrVaccineInfoBean data) {
        this.data = data;
    }
}
