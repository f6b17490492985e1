/*
 * Serializable holder for one week entry: a label, an id and a selection flag, all set together by
 * the constructor.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

public class WeekBean implements Serializable {
    public String week;
    public int id;
    public boolean isSelect;

    public WeekBean(String week, int id, boolean isSelect) {
        this.week = week;
        this.id = id;
        this.isSelect = isSelect;
    }

    /**
     * isSelect is left out of this text.
     */
    @Override
    public String toString() {
        return "WeekBean{" +
                "week='" + week + '\'' +
                ", id=" + id +
                '}';
    }
}
