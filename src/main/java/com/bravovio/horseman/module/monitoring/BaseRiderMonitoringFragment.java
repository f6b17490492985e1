/*
 * onCreateView inflates the shared header layout, inflates the subclass's getLayout into
 * map_container, and then calls initView. Choosing a store in StorePickerView saves it together
 * with its coordinates, reveals the map, calls showMapToCenter and requests the riders. A
 * status-tab change or the refresh button requests the riders again. getRiderLocations posts the
 * store id and status filter behind a loading dialog; on success it sets the rider count and
 * passes the parsed list, which is empty when there is no data or parsing fails, to
 * refreshRiderLocationData. onDestroyView nulls tvRiderCount so answers that arrive after the view
 * is gone are dropped.
 */
package com.bravovio.horseman.module.monitoring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.RiderLocations;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.RiderLocationReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rider map monitor without its map: the store choice, the rider-status filter and the
 * GET_RIDER_LOCATION request live here, the map (AMap or Tencent) in the subclass, whose layout
 * (getLayout) is put under this fragment's header. The map stays hidden until a store is chosen;
 * then the subclass centres it on the store (showMapToCenter) and draws the riders
 * (refreshRiderLocationData). The main screen's refresh button reloads the positions.
 */
public abstract class BaseRiderMonitoringFragment extends Fragment implements RefreshBtnClick {
    /**
     * Riders of the last answer; currentRiderStatus is -1 (all), 1 (on duty) or 0 (on a break).
     */
    protected List<RiderLocations.Locations> locations = new ArrayList<>();
    protected int currentRiderStatus = -1;
    /**
     * Set together with selectedStore, for the subclass to centre its map on.
     */
    protected double selectedStoreLat;
    protected double selectedStoreLng;

    /**
     * Kept on the fragment rather than the view, so when the view is rebuilt initView restores the
     * store name and shows the map.
     */
    private StoreBean selectedStore;
    private StorePickerView storePickerView;
    private LoadingProgressDialog loadingDialog;
    private TextView tvStore;
    private TextView tvRiderCount;
    private TextView tvSelectStoreHint;
    private TextView[] statusTabs;
    /**
     * Same order as statusTabs: all, on duty, on a break.
     */
    private static final int[] STATUS_VALUES = {-1, 1, 0};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_rider_monitoring, container, false);
        FrameLayout mapContainer = view.findViewById(R.id.map_container);
        // attachToRoot is true, so the subclass layout becomes a child of map_container and its
        // views can be found from the root view.
        inflater.inflate(getLayout(), mapContainer, true);
        initView(view);
        return view;
    }

    /**
     * Subclasses look up their map view first, then call this.
     */
    protected void initView(View view) {
        // A new loading dialog is created each time the view is created.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        tvStore = view.findViewById(R.id.tv_monitor_store);
        tvRiderCount = view.findViewById(R.id.tv_rider_count);
        tvSelectStoreHint = view.findViewById(R.id.tv_select_store_hint);
        statusTabs = new TextView[]{view.findViewById(R.id.tv_status_all),
                view.findViewById(R.id.tv_status_on_duty), view.findViewById(R.id.tv_status_break)};
        // The subclass layout must contain a view with the id map, because it is shown and hidden
        // here.
        View map = view.findViewById(R.id.map);
        if (selectedStore == null) {
            // INVISIBLE keeps the map laid out but hidden until a store is chosen.
            map.setVisibility(View.INVISIBLE);
        } else {
            tvStore.setText(selectedStore.storeName);
            tvSelectStoreHint.setVisibility(View.GONE);
        }

        view.findViewById(R.id.item_monitor_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        tvSelectStoreHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        for (int i = 0; i < statusTabs.length; i++) {
            // The status is captured per tab so each listener sends its own filter value.
            final int status = STATUS_VALUES[i];
            statusTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected sends no request.
                    if (currentRiderStatus != status) {
                        currentRiderStatus = status;
                        showStatusTabs();
                        getRiderLocations();
                    }
                }
            });
        }
        showStatusTabs();
    }

    private void showStatusTabs() {
        for (int i = 0; i < statusTabs.length; i++) {
            boolean selected = STATUS_VALUES[i] == currentRiderStatus;
            statusTabs[i].setSelected(selected);
            statusTabs[i].setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_1A1A1A));
            // 0 removes the background from the tabs that are not selected.
            statusTabs[i].setBackgroundResource(selected ? R.drawable.shape_blue_4_bg : 0);
        }
    }

    private void selectStore() {
        // The picker is created once and reused; the listener is set again before each show.
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                selectedStore = storeBean;
                selectedStoreLat = storeBean.lat;
                selectedStoreLng = storeBean.lng;
                tvStore.setText(storeBean.storeName);
                tvSelectStoreHint.setVisibility(View.GONE);
                // The map is revealed here, the first time a store exists.
                getView().findViewById(R.id.map).setVisibility(View.VISIBLE);
                showMapToCenter();
                getRiderLocations();
            }
        });
        storePickerView.ShowDialog(true, false);
    }

    @Override
    public void onRefreshBtnClick() {
        // Asks for a store first instead of sending a request without one.
        if (selectedStore == null) {
            LogOut.showToast(getContext(), R.string.orderquery_select_store_pls);
            return;
        }
        getRiderLocations();
    }

    private void getRiderLocations() {
        // Status-tab clicks before a store is chosen only change the filter, with no request.
        if (selectedStore == null) {
            return;
        }
        RiderLocationReq req = new RiderLocationReq();
        req.storeId = selectedStore.storeId;
        // -1, 1 or 0 is sent as-is, with -1 meaning all riders.
        req.status = currentRiderStatus;
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.GET_RIDER_LOCATION, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The dialog is closed before the isAdded check so it does not stay open after the
                // view is gone.
                closeLoading();
                // Answers that arrive after onDestroyView or after the fragment is detached are
                // dropped.
                if (!isAdded() || tvRiderCount == null) {
                    return;
                }
                // Starts empty, so missing data or a parse failure shows a count of 0 and passes
                // an empty list on.
                List<RiderLocations.Locations> list = new ArrayList<>();
                try {
                    RiderLocations riderLocations = new Gson().fromJson(response.toString(), RiderLocations.class);
                    if (riderLocations.getData() != null) {
                        list = riderLocations.getData();
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                // Example: 3 riders shows the rider_quantity_ text followed by 3.
                tvRiderCount.setText(getString(R.string.rider_quantity_) + list.size());
                refreshRiderLocationData(list);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        closeLoading();
        // Nulled so the check in successCallBack drops answers that arrive after the view is
        // destroyed.
        tvRiderCount = null;
        super.onDestroyView();
    }

    /**
     * Called after selectedStoreLat and selectedStoreLng are set and the map is visible.
     */
    protected abstract void showMapToCenter();

    /**
     * Receives each successful answer's riders, filtered by currentRiderStatus.
     */
    protected abstract void refreshRiderLocationData(List<RiderLocations.Locations> locations);

    /**
     * The returned layout is inflated into map_container and must contain the view with the id
     * map.
     */
    protected abstract int getLayout();
}
