/*
 * Fills a plain list with one two-line row per search result and maps a tapped row back to the
 * result at the same index. The title can be set before or after the dialog is built: it is kept
 * in a field for onCreate and also written straight to the view once that exists. The cancel
 * button only dismisses.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bravovio.horseman.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places a search found so the rider can pick the destination. A tap hands the place to
 * the listener and closes the dialog.
 */
public class RouteSearchPoiDialog extends Dialog {

    private final List<PoiItem> mPoiItems;
    private OnListItemClick mListener;
    private CharSequence mTitle;
    private TextView mTitleView;

    public RouteSearchPoiDialog(Context context, List<PoiItem> poiItems) {
        super(context, R.style.MyDialog);
        mPoiItems = poiItems;
    }

    /**
     * Stores the text even after onCreate so the field and the view stay in step; the superclass
     * title is not set.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and routes it through the CharSequence version, so both forms
        // follow the same path.
        setTitle(getContext().getText(titleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_title_list);
        mTitleView = findViewById(R.id.tv_title);
        mTitleView.setText(mTitle);
        List<String> names = new ArrayList<>();
        for (PoiItem item : mPoiItems) {
            // Each row's text is the place title, a line break, then the place's snippet.
            names.add(item.getTitle() + "\n" + item.getSnippet());
        }
        ListView listView = findViewById(R.id.lv_items);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    // The row index equals the list index because names were built from mPoiItems
                    // in order; the dialog itself is passed along as well.
                    mListener.onListItemClick(RouteSearchPoiDialog.this, mPoiItems.get(position));
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnListClickListener(OnListItemClick listener) {
        mListener = listener;
    }

    public interface OnListItemClick {
        void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
    }
}
