package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Vehicle category offered in the picker: carCategory is the id, typeValue the label.
 */
public class CarTypeBean implements Serializable {
    private int carCategory;
    private String typeValue;

    public int getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(int carCategory) {
        this.carCategory = carCategory;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
