/*
 * Keeps two sets of choices that exclude each other. Store ticks live as isChecked flags on the
 * DeliveryStore objects, and the single market selection lives in SelectMarketAdapter. Each change
 * on one side clears the other side if needed and then calls updateEnsure, which takes the count
 * from selectedStores and updates the confirm label and enabled state. Confirm and cancel hand the
 * dialog to the listener, which must dismiss it; they dismiss on their own only when there is no
 * listener.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.PopupStoreAdapter;
import com.bravovio.horseman.adapter.SelectDeliveryStoreAdapter;
import com.bravovio.horseman.adapter.SelectMarketAdapter;
import com.bravovio.horseman.bean.DeliveryMarket;
import com.bravovio.horseman.bean.DeliveryStore;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Going on duty in area mode: the rider ticks stores, or picks one area (market), which stands for
 * all its stores. Ticking a store clears the area and picking an area clears the ticks. "Details"
 * of an area shows its stores under the row. Confirm is usable once something is chosen and hands
 * the chosen stores to the listener, which dismisses the dialog.
 */
public class SelectDeliveryStoreAndMarketDialog extends Dialog {

    /**
     * Kept as the Activity because the store-details popup is built with it.
     */
    private final Activity mActivity;
    private final List<DeliveryStore> mStores;
    private final List<DeliveryMarket> mMarkets;
    private final DialogClickListener mListener;
    private SelectDeliveryStoreAdapter mStoreAdapter;
    private SelectMarketAdapter mMarketAdapter;
    private TextView mBtnEnsure;

    public SelectDeliveryStoreAndMarketDialog(Activity activity, List<DeliveryStore> stores, List<DeliveryMarket> markets,
                                              DialogClickListener listener) {
        super(activity, R.style.MyDialog);
        mActivity = activity;
        // Null lists become empty ones, so the loops, isEmpty and get calls below need no null
        // checks.
        mStores = stores != null ? stores : new ArrayList<DeliveryStore>();
        mMarkets = markets != null ? markets : new ArrayList<DeliveryMarket>();
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_select_store_market);
        setCanceledOnTouchOutside(false);
        mBtnEnsure = findViewById(R.id.btn_ensure);

        mStoreAdapter = new SelectDeliveryStoreAdapter(mStores, new SelectDeliveryStoreAdapter.ItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChanged(DeliveryStore deliveryStore, boolean isChecked) {
                // Only a new tick clears the market; unticking a store leaves any market choice
                // alone. The check reads mMarketAdapter, which is assigned later in onCreate but
                // before any tap can reach this listener.
                if (isChecked && mMarketAdapter.getSelectedDeliveryMarket() != null) {
                    mMarketAdapter.setAllNoSelected(mMarkets);
                    mMarketAdapter.notifyDataSetChanged();
                }
                updateEnsure();
            }
        });
        ((ListView) findViewById(R.id.lv)).setAdapter(mStoreAdapter);

        // With no markets, the market section heading is hidden.
        findViewById(R.id.tv_market_title).setVisibility(mMarkets.isEmpty() ? View.GONE : View.VISIBLE);
        RecyclerView rvMarket = findViewById(R.id.rv_market);
        rvMarket.setLayoutManager(new LinearLayoutManager(getContext()));
        mMarketAdapter = new SelectMarketAdapter(mMarkets);
        mMarketAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The details child opens the popup and returns, leaving both selections and the
                // button untouched.
                if (view.getId() == R.id.show_detail) {
                    showMarketStores(view, mMarkets.get(position));
                    return;
                }
                // Any other child click counts as a market pick: if a market is selected after it,
                // every store tick is cleared so the two modes never mix.
                if (mMarketAdapter.getSelectedDeliveryMarket() != null) {
                    for (DeliveryStore store : mStores) {
                        store.isChecked = false;
                    }
                    mStoreAdapter.notifyDataSetChanged();
                }
                updateEnsure();
            }
        });
        rvMarket.setAdapter(mMarketAdapter);
        // Sets the first label from stores that arrive already ticked; for example, two ticked
        // stores give a count of 2 before any tap.
        updateEnsure();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(SelectDeliveryStoreAndMarketDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Confirm does not dismiss when a listener is set; the listener receives the
                    // dialog so it can do so.
                    mListener.onConfirmClick(SelectDeliveryStoreAndMarketDialog.this, selectedStores());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * A selected market wins: its store list is returned, or an empty list when it has none, and
     * the ticks are ignored. Otherwise the ticked stores are collected in list order. For example,
     * a market with 3 stores gives 3, and no market with 2 ticks gives 2.
     */
    private List<DeliveryStore> selectedStores() {
        DeliveryMarket market = mMarketAdapter.getSelectedDeliveryMarket();
        if (market != null) {
            return market.getStoreList() != null ? market.getStoreList() : new ArrayList<DeliveryStore>();
        }
        List<DeliveryStore> selected = new ArrayList<>();
        for (DeliveryStore store : mStores) {
            if (store.isChecked) {
                selected.add(store);
            }
        }
        return selected;
    }

    private void updateEnsure() {
        int count = selectedStores().size();
        mBtnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), count));
        // A count of zero disables confirm, so it cannot be tapped with nothing chosen, including
        // when a chosen market has no stores.
        mBtnEnsure.setEnabled(count > 0);
    }

    /**
     * Opens a full-width popup under the tapped details view that lists the market's stores, or an
     * empty list when the market has none.
     */
    private void showMarketStores(View anchor, final DeliveryMarket market) {
        new CommonPopupWindow.Builder(mActivity)
                .setView(R.layout.popup_market_stores)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        RecyclerView rv = view.findViewById(R.id.rv);
                        rv.setLayoutManager(new LinearLayoutManager(mActivity));
                        rv.setAdapter(new PopupStoreAdapter(market.getStoreList() != null
                                ? market.getStoreList() : new ArrayList<DeliveryStore>()));
                    }
                })
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(anchor);
    }

    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores);

        void onCancelClick(Dialog dialog);
    }
}
