/*
 * Fetches per-store delivery figures and shows them in a ListView under a header row. The data is
 * fetched on each resume and each refresh-button press. Both the header and every row contain a
 * horizontal scroll view. Touches on the list or the header are forwarded to the header's scroll
 * view, and the header passes each scroll change to every row's scroll view through listeners
 * registered when the rows are inflated, so all columns move together. A loading dialog is shown
 * during each request and dismissed on success, on error, or when the view is destroyed.
 */
package com.bravovio.horseman.module.storeDeliveryMonitoring;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreDeliveryMonitoringBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.view.MyHScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class StoreDeliveryMonitoringFragment extends Fragment implements RefreshBtnClick {
    /**
     * The header row holding the horizontal scroll view that drives all rows; it is hidden
     * whenever there is nothing to show.
     */
    private RelativeLayout rl_head;
    private View mView;
    private ListView listView;

    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Replaced with each successful response and sorted in place by initDataToView; the adapter
     * holds this same reference through its constructor or setList.
     */
    private List<StoreDeliveryMonitoringBean> dataList;

    private StoreDeliveryMonitoringAdapter storeDeliveryMonitoringAdapter;
    /**
     * Forwards every event from the view it is attached to into the header's scroll view, so a
     * horizontal swipe over the list moves the header. Returning false lets the list still handle
     * the event itself, for example for vertical scrolling.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) rl_head.findViewById(R.id.horizontalScrollView);
            headSrcrollView.onTouchEvent(motionEvent);
            return false;
        }
    }

    /**
     * Mirrors the header's scroll position onto one row's scroll view; one instance is created for
     * each inflated row.
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollView) {
            mScrollViewArg = scrollView;
        }

        /**
         * If the header moves to l=120, this row animates to x=120 as well.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载一个XML文件并且将其变成相应的View对象的方法
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_delivery_monitoring, container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the figures every time the fragment comes back into view.
        initData();
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes away, so it does not outlive the window it
        // is shown in.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void initView(){
        rl_head = mView.findViewById(R.id.rl_head);
        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // Making the header clickable lets it take the ACTION_DOWN event. Without that, a
        // non-clickable view declines the gesture and its touch listener would not receive the
        // rest of the swipe.
        rl_head.setFocusable(true);
        rl_head.setClickable(true);
        listView = mView.findViewById(R.id.listView);
        View emptyView = mView.findViewById(R.id.relativeLayoutEmptyView);
        // The ListView shows this view whenever the adapter reports zero rows, which includes the
        // time before the first response arrives.
        listView.setEmptyView(emptyView);
        listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void initData(){
        // The check stops the dialog from being shown twice when a resume and a refresh-button
        // press overlap.
        if (loadingProgressDialog != null && !loadingProgressDialog.isShowing()) {
            loadingProgressDialog.show();
        }
        HttpUtil.post(getActivity(), HttpURL.STORE_DELIVERY_MONITORING, JsonUitls.parameters(getActivity(), null),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject result) {
                        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                            loadingProgressDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        try {
                            // The whole response is parsed as a StoreDeliveryMonitoringBean, and
                            // its getData list supplies the rows. A malformed body is caught, so
                            // the earlier rows stay in place.
                            StoreDeliveryMonitoringBean storeDeliveryMonitoringBean = gson.fromJson(result.toString(), StoreDeliveryMonitoringBean.class);
                            dataList = storeDeliveryMonitoringBean.getData();
                            initDataToView();
                        } catch (JsonSyntaxException e) {

                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                            loadingProgressDialog.dismiss();
                        }
                    }
                });
    }

    private void initDataToView(){
        if(dataList != null && !dataList.isEmpty()){
            // Sorts by the bean's natural ordering and then reverses it, giving descending order.
            // For example, values that compare as 1, 3, 2 become 1, 2, 3 and then 3, 2, 1.
            Collections.sort(dataList);
            Collections.reverse(dataList);
        }

        // The adapter is created with the first response; after that, each new list is swapped in
        // and the ListView is told to redraw.
        if(storeDeliveryMonitoringAdapter == null){
            storeDeliveryMonitoringAdapter = new StoreDeliveryMonitoringAdapter(getActivity(), dataList);
            listView.setAdapter(storeDeliveryMonitoringAdapter);
        }else{
            storeDeliveryMonitoringAdapter.setList(dataList);
            storeDeliveryMonitoringAdapter.notifyDataSetChanged();
        }
        // The header is shown only when at least one row exists.
        if(dataList != null && !dataList.isEmpty()){
            rl_head.setVisibility(View.VISIBLE);
        }else{
            rl_head.setVisibility(View.GONE);
        }

    }

    public class StoreDeliveryMonitoringAdapter extends BaseAdapter{

        private List<StoreDeliveryMonitoringBean> list;
        private Context context;

        public void setList(List<StoreDeliveryMonitoringBean> list) {
            this.list = list;
        }

        public StoreDeliveryMonitoringAdapter(Context context, List<StoreDeliveryMonitoringBean> list){
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the empty view appears.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only a newly inflated row registers its scroll view with the header. Recycled rows
            // reuse their holder, so each row view adds exactly one listener.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_store_delivery_data, parent,false);
                viewHolder = new ViewHolder();
                viewHolder.textViewStoreName = convertView.findViewById(R.id.textViewStoreName);
                viewHolder.textViewStoreCode = convertView.findViewById(R.id.textViewStoreCode);
                viewHolder.textViewArrived = convertView.findViewById(R.id.textViewArrived);
                viewHolder.textViewWaitingDeliver = convertView.findViewById(R.id.textViewWaitingDeliver);
                viewHolder.textViewDelivering = convertView.findViewById(R.id.textViewDelivering);
                viewHolder.textViewRiderCount = convertView.findViewById(R.id.textViewRiderCount);
                viewHolder.scrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);
                MyHScrollView headSrcrollView = (MyHScrollView) rl_head.findViewById(R.id.horizontalScrollView);
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.scrollView));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // The position is always below getCount, so the list is non-null here.
            StoreDeliveryMonitoringBean storeDeliveryMonitoringBean = list.get(position);

            // Adding "" turns each value into text, so a numeric value is not passed to
            // setText(int) and treated as a string resource id.
            viewHolder.textViewRiderCount.setText(storeDeliveryMonitoringBean.getGoWorkCount()+"");
            viewHolder.textViewDelivering.setText(storeDeliveryMonitoringBean.getDeliveryOrders()+"");
            viewHolder.textViewWaitingDeliver.setText(storeDeliveryMonitoringBean.getConfirmedOrders()+"");
            viewHolder.textViewArrived.setText(storeDeliveryMonitoringBean.getCompleteOrders()+"");
            viewHolder.textViewStoreName.setText(storeDeliveryMonitoringBean.getStoreName());
            viewHolder.textViewStoreCode.setText(storeDeliveryMonitoringBean.getExtStoreId()+"");


            return convertView;
        }
    }

    /*缓冲类，将findViewById找到的各个控件，放在缓冲类里然后对象setTag放到item中，可以快速展示布局 */
    public static class ViewHolder {
        /**
         * The row's own scroll view, which follows the header through the listener added when the
         * row is inflated.
         */
        MyHScrollView scrollView;
        TextView textViewStoreName;
        TextView textViewStoreCode;
        TextView textViewArrived;
        TextView textViewWaitingDeliver;
        TextView textViewDelivering;
        TextView textViewRiderCount;
    }

    @Override
    public void onRefreshBtnClick() {
        initData();
    }
}
