package com.bravovio.horseman.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A picker row with an id, a label and a selection flag. Through IPickerViewData, the picker
 * library shows name as the row text.
 */
public class CommonPickerBean implements IPickerViewData {
    public boolean isSelected;
    public int id;
    public String name;

    /**
     * Leaves id at 0 and name null, so getPickerViewText returns null until name is set.
     */
    public CommonPickerBean() {
    }

    public CommonPickerBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // isSelected is left out of the text.
        return "CommonPickerBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
