package com.bravovio.horseman.module.orderAssigned;

/**
 * A tab of a tab bar: its title and the int tag that identifies its list.
 */
public class TitleBean {
    private String title;
    private int tag;

    public TitleBean(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
