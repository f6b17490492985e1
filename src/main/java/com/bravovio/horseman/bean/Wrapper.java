package com.bravovio.horseman.bean;

/**
 * An exam option: its letter id, its text and whether it is picked.
 */
public class Wrapper<T> {
    private String id;
    private T item;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
