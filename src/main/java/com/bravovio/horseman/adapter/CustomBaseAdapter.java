/*
 * Base for ListView adapters that keep the caller's list by reference, a layout id and an inflater
 * made once from the context. getCount, getItem and getItemId are filled in here, and getView is
 * left to subclasses.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list kept by reference; subclasses inflate redId in getView.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater inflater;
    protected int redId;

    public CustomBaseAdapter(Context context, List<T> list, int redId) {
        this.context = context;
        this.list = list;
        this.redId = redId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing on size().
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
