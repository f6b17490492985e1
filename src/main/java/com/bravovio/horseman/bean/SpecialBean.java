/*
 * Holds one special request as an int type code, an edit type text, the request text and a price,
 * with no logic linking them.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * A special request of an order item with its price.
 */
public class SpecialBean implements Serializable {
    private int type;
    private String editType;
    private String special;
    /**
     * Price is a float, which holds about seven significant digits, and it reads 0 when unset.
     */
    private float price;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
