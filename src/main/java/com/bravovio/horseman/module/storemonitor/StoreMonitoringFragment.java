/*
 * Hosts the store monitoring screen, where a five-tab title bar swaps child fragments in
 * content_frame while the shared filters (selected store and a from/to date range) live here.
 * onCreateView finds the views and creates the pickers, fills default dates, wires the tab bar,
 * pickers and date labels, then shows the first child. When a filter changes, the new value is
 * copied into every child that uses it, and onRefreshBtnClick forwards the refresh to whichever
 * child is currently in the frame. When a tab is chosen, the target child is given the current
 * filters before it is swapped in, so its view starts from them.
 */
package com.bravovio.horseman.module.storemonitor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.view.StoreMonitoringViewPagerTitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoreMonitoringFragment extends Fragment implements RefreshBtnClick {

    private StoreMonitoringViewPagerTitleBar storeMonitoringViewPagerTitleBar;
    /**
     * Child instances are created in initFrame and kept here so a child shown again later is the
     * same object; they are nulled in onDestroyView and created anew with the next view.
     */
    private PandectFragment pandectFragment;
    private RealTimeFragment realTimeFragment;
    private PunctualityFragment punctualityFragment;
    private RiderQuantityFragment riderQuantityFragment;
    private OrderQuantityFragment orderQuantityFragment;
    private LinearLayout itemTime;
    private LinearLayout itemQueryStore;
    private TextView selectedStore;
    private StorePickerView storePickerView;
    private StoreBean selectedStoreBean;
    private MyTimePickerView fromTimePickerView, toTimePickerView;
    private TextView textTimeTo, textTimeFrom;
    /**
     * Dates as yyyy-MM-dd text; they are kept across view recreation because initData fills them
     * only when empty.
     */
    private String fromTime,toTime;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Parsed from the default toTime and used by checkDate as the reference day; it is set only in
     * initData when toTime was empty, and stays null if parsing fails.
     */
    private Date today;

    /**
     * These tags identify which child is in content_frame; setCurrentShowFragment and
     * onRefreshBtnClick branch on them.
     */
    private final String PANDECT_FRAGMENT_TAG = "pandectFragmentTag";
    private final String REALTIME_FRAGMENT_TAG = "realTimeFragmentTag";
    private final String PUNCTUALITY_FRAGMENT_TAG = "punctualityFragmentTag";
    private final String ORDERQUANTITY_FRAGMENT_TAG = "orderQuantityFragmentTag";
    private final String RIDERQUANTITY_FRAGMENT_TAG = "riderQuantityFragmentTag";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_monitoring, container, false);
        // Order matters: initData and initListener use the views and pickers that initView
        // creates, and initFrame runs last, hiding the date row found by initView.
        initView(view);
        initData();
        initListener();
        initFrame();
        return view;
    }

    private void initData() {
        if (simpleDateFormat == null){
            // The same pattern parses the default toTime into today and formats picked dates into
            // fromTime and toTime.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        // Defaults apply only to empty values, so a range picked earlier survives the view being
        // recreated.
        if (TextUtils.isEmpty(fromTime)){
            fromTime = DateFormatUtil.getLastWeekday();
        }
        if (TextUtils.isEmpty(toTime)){
            toTime = DateFormatUtil.getToday();
            try {
                today = simpleDateFormat.parse(toTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        textTimeFrom.setText(fromTime);
        textTimeTo.setText(toTime);
        // Restores the store label after view recreation; before any pick the label keeps its
        // layout text.
        if (selectedStoreBean != null){
            selectedStore.setText(selectedStoreBean.storeName);
        }
    }

    @Override
    public void onDestroyView() {
        pandectFragment = null;
        realTimeFragment = null;
        punctualityFragment = null;
        orderQuantityFragment = null;
        riderQuantityFragment = null;
        super.onDestroyView();
    }

    private void initListener() {
        storeMonitoringViewPagerTitleBar.setOnBarChangedListener(new StoreMonitoringViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int position) {
                // Positions 0 to 4 map to the five tabs in bar order; any other position is
                // ignored.
                switch (position) {
                    case 0:
                        setCurrentShowFragment(PANDECT_FRAGMENT_TAG);
                        break;
                    case 1:
                        setCurrentShowFragment(REALTIME_FRAGMENT_TAG);
                        break;
                    case 2:
                        setCurrentShowFragment(PUNCTUALITY_FRAGMENT_TAG);
                        break;
                    case 3:
                        setCurrentShowFragment(ORDERQUANTITY_FRAGMENT_TAG);
                        break;
                    case 4:
                        setCurrentShowFragment(RIDERQUANTITY_FRAGMENT_TAG);
                        break;
                }
            }
        });

        itemQueryStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection listener is registered on each click, just before the picker
                // dialog opens.
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean storeBean) {
                        selectedStoreBean = storeBean;
                        selectedStore.setText(storeBean.storeName);
                        // Children are updated before the refresh so the visible child requests
                        // with the new store.
                        setChildFragmentSelectedStore();
                        onRefreshBtnClick();
                    }
                });
                storePickerView.ShowDialog(true, true);
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Rejected dates leave the range, label and children unchanged.
                if (checkDate(date)){
                    return;
                }
                fromTime = simpleDateFormat.format(date);
                textTimeFrom.setText(fromTime);
                // Only the three date-based children receive the new bound, then the visible one
                // refreshes.
                setChildFragmentFromTime();
                onRefreshBtnClick();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                if (checkDate(date)){
                    return;
                }
                toTime = simpleDateFormat.format(date);
                textTimeTo.setText(toTime);
                setChildFragmentToTime();
                onRefreshBtnClick();
            }
        });
        textTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        textTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
    }

    /**
     * 只能查询3个月(92天)内信息，超出时提示并返回true
     */
    private boolean checkDate(Date date){
        // Whole days come from integer division of the millisecond difference: a date 93 days back
        // gives 93 > 92 and is rejected, 92 days and some hours truncates to 92 and passes, and
        // later or future dates give 92 or less.
        if ((today.getTime() - date.getTime())/(1000 * 60 * 60 * 24) > 92){
            LogOut.showToast(getContext(),getString(R.string.only_query_3_months));
            return true;
        }
        return false;
    }

    /**
     * Only these three children take a date range; the pandect and real-time children receive the
     * store alone.
     */
    private void setChildFragmentToTime(){
        punctualityFragment.setToTime(toTime);
        orderQuantityFragment.setToTime(toTime);
        riderQuantityFragment.setToTime(toTime);
    }

    private void setChildFragmentFromTime(){
        punctualityFragment.setFromTime(fromTime);
        orderQuantityFragment.setFromTime(fromTime);
        riderQuantityFragment.setFromTime(fromTime);
    }

    /**
     * All five children get the store, including those not on screen, so whichever is shown next
     * starts from it.
     */
    private void setChildFragmentSelectedStore(){
        pandectFragment.setSelectedStoreBean(selectedStoreBean);
        realTimeFragment.setSelectedStoreBean(selectedStoreBean);
        punctualityFragment.setSelectedStoreBean(selectedStoreBean);
        orderQuantityFragment.setSelectedStoreBean(selectedStoreBean);
        riderQuantityFragment.setSelectedStoreBean(selectedStoreBean);
    }

    private void initView(View v) {
        storeMonitoringViewPagerTitleBar = v.findViewById(R.id.tab);
        textTimeTo = v.findViewById(R.id.text_timeto);
        textTimeFrom = v.findViewById(R.id.text_timefrom);
        itemTime = v.findViewById(R.id.item_time);
        itemQueryStore = v.findViewById(R.id.item_query_store);
        selectedStore = v.findViewById(R.id.selected_store);

        // Pickers are created once per fragment instance and survive view recreation, along with
        // the listeners set on them.
        if (storePickerView == null){
            storePickerView = new StorePickerView(getActivity());
        }
        if (fromTimePickerView == null) {
            fromTimePickerView = new MyTimePickerView(getActivity());
        }
        if (toTimePickerView == null) {
            toTimePickerView = new MyTimePickerView(getActivity());
        }
    }

    private void initFrame() {
        FragmentTransaction fragmentTransaction;
        // Fresh children are created for every new view of this fragment, and the first
        // transaction shows the pandect child.
        pandectFragment = new PandectFragment();
        pandectFragment.setSelectedStoreBean(selectedStoreBean);
        realTimeFragment = new RealTimeFragment();
        punctualityFragment = new PunctualityFragment();
        orderQuantityFragment = new OrderQuantityFragment();
        riderQuantityFragment = new RiderQuantityFragment();

        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, pandectFragment, PANDECT_FRAGMENT_TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Hidden because the first tab takes no dates.
        itemTime.setVisibility(View.GONE);
    }

    /**
     * 设置当前显示的Fragment
     */
    private void setCurrentShowFragment(String tag) {
        FragmentTransaction fragmentTransaction;
        // Nothing happens when the frame is empty or the chosen tab is already shown, so
        // reselecting a tab neither reloads it nor re-adds it.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null && !fragment.getTag().equals(tag)) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (TextUtils.equals(tag, PANDECT_FRAGMENT_TAG)) {
                // Each branch hands the target child the current filters before the replace, so
                // the view it creates when the transaction runs starts with them; the date row is
                // shown only for tabs that take dates.
                pandectFragment.setSelectedStoreBean(selectedStoreBean);
                itemTime.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.content_frame, pandectFragment, PANDECT_FRAGMENT_TAG);
            } else if (TextUtils.equals(tag, REALTIME_FRAGMENT_TAG)) {
                realTimeFragment.setSelectedStoreBean(selectedStoreBean);
                itemTime.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.content_frame, realTimeFragment, REALTIME_FRAGMENT_TAG);
            } else if (TextUtils.equals(tag, PUNCTUALITY_FRAGMENT_TAG)) {
                punctualityFragment.setData(selectedStoreBean,fromTime,toTime);
                itemTime.setVisibility(View.VISIBLE);
                fragmentTransaction.replace(R.id.content_frame, punctualityFragment, PUNCTUALITY_FRAGMENT_TAG);
            } else if (TextUtils.equals(tag, ORDERQUANTITY_FRAGMENT_TAG)) {
                orderQuantityFragment.setData(selectedStoreBean,fromTime,toTime);
                itemTime.setVisibility(View.VISIBLE);
                fragmentTransaction.replace(R.id.content_frame, orderQuantityFragment, ORDERQUANTITY_FRAGMENT_TAG);
            }else if (TextUtils.equals(tag, RIDERQUANTITY_FRAGMENT_TAG)){
                // For RiderQuantityFragment this means its initData fetches with the store and
                // dates just set, or hides the chart if no store is chosen yet.
                riderQuantityFragment.setData(selectedStoreBean,fromTime,toTime);
                itemTime.setVisibility(View.VISIBLE);
                fragmentTransaction.replace(R.id.content_frame, riderQuantityFragment, RIDERQUANTITY_FRAGMENT_TAG);
            }
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Only the child in the frame is refreshed; the others received the new filters through
        // their setters and use them when next shown.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null){
            return;
        }
        // Tags are set only by the replace calls in this class, so each branch matches exactly one
        // child.
        String tag = fragment.getTag();
        if (TextUtils.equals(tag, PANDECT_FRAGMENT_TAG)){
            pandectFragment.onRefreshBtnClick();
        }else if (TextUtils.equals(tag, REALTIME_FRAGMENT_TAG)){
            realTimeFragment.onRefreshBtnClick();
        }else if (TextUtils.equals(tag, PUNCTUALITY_FRAGMENT_TAG)){
            punctualityFragment.onRefreshBtnClick();
        }else if (TextUtils.equals(tag, ORDERQUANTITY_FRAGMENT_TAG)){
            orderQuantityFragment.onRefreshBtnClick();
        }else if (TextUtils.equals(tag, RIDERQUANTITY_FRAGMENT_TAG)){
            riderQuantityFragment.onRefreshBtnClick();
        }
    }
}
