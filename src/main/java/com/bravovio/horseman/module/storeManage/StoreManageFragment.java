/*
 * Shows the store list as a paged ListView inside a SpringView that supports pull-to-refresh and
 * pull-up load-more. Both gestures go through getStoreList, which posts a page request and passes
 * the parsed page to mHandler. The handler closes the loading dialog, ends the spring animation,
 * and either replaces the list (page 1) or appends rows (later pages). currentPage and totalPages
 * are shared state: refresh resets currentPage to 1, load-more advances it, and a failed later
 * page steps it back. A local "storeListRefresh" broadcast clears the list and refetches page 1,
 * and tapping a row opens StoreDetailActivity for that store.
 */
package com.bravovio.horseman.module.storeManage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.StoreListAdapter;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.request.GetStoreListReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyFooter;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class StoreManageFragment extends Fragment {

    private final static String TAG = "StoreListFragment";

    private View mView;

    private ListView listView;

    private StoreListAdapter adapter;

    private SpringView springView;

    private LinearLayout emptyLl;

    private ImageView nullIv;

    private TextView nullTv;

    /**
     * Backing list given to StoreListAdapter in initView. It is only cleared and refilled in
     * place, never reassigned, so the adapter always sees the same instance.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> mList = new ArrayList<>();

    private LoadingProgressDialog loadingDialog;

    private Context mContext;

    /**
     * Rows per request. backRefreshData multiplies it by currentPage to refetch every loaded row
     * in one call.
     */
    private int pageSize = 20;

    /**
     * currentPage is the last page requested, counting from 1. totalPages comes from the server's
     * pages field on each what 1 reply and stays 0 until the first one arrives, so a load-more
     * before then reports no more data.
     */
    private int currentPage, totalPages;

    private MyBroadcastReceiver myBroadcastReceiver;

    private LocalBroadcastManager localBroadcastManager;

    public final static int REQUEST_CODE = 2;

    /**
     * Runs on the looper of the thread that created the fragment and applies the results of both
     * network calls. what 1 is a paged reply, 2 a full reload from backRefreshData, 3 a failed
     * reload that is ignored, and -2 a lost token; any other value shows msg.obj as a toast
     * string.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // Ends the refresh or load-more animation for every message, success or not.
            springView.onFinishFreshAndLoad();

            if (msg.what == 1) {
                StoreManageBean.StoreInfo data = (StoreManageBean.StoreInfo) msg.obj;

                totalPages = data.pages;
                // A page 1 reply comes from a refresh, so it replaces the list; later pages
                // append. For example, with pages=3, after pages 1 and 2 the list holds up to 40
                // rows.
                if (data.page == 1) {
                    mList.clear();
                }
                mList.addAll(data.rows);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                StoreManageBean.StoreInfo data = (StoreManageBean.StoreInfo) msg.obj;

                // The reload already holds every loaded row, so it replaces the list instead of
                // appending.
                mList.clear();
                mList.addAll(data.rows);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 3) {
                // 这里是出错了，但是是自动刷新后的调用，就不需要处理信息
            } else if (msg.what == -2) {
                ((MainNavigationActivity) mContext).TokenLose(true);
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_storelist, container, false);

        // mContext is the host activity. The -2 branch casts it to MainNavigationActivity, so any
        // other host would throw a ClassCastException there.
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);

        // initView must run before initData: refreshData shows loadingDialog, and its reply needs
        // adapter and springView to exist.
        initView();

        initData();

        initEvent();

        // The receiver lives from view creation until onDestroy and refreshes the list on each
        // "storeListRefresh" broadcast.
        registerReceiver();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // Undoes the registration made in onCreateView so LocalBroadcastManager stops delivering
        // to this fragment.
        unRegisterReceiver();

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops replies already queued so they are not applied after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        // MyBroadcastReceiver only reacts to local broadcasts carrying this action.
        intentFilter.addAction("storeListRefresh");
        myBroadcastReceiver = new MyBroadcastReceiver();
        localBroadcastManager.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    private void initData() {
        refreshData();
    }

    private void initView() {

        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        nullIv = (ImageView) mView.findViewById(R.id.null_iv);
        nullTv = (TextView) mView.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));

        listView = (ListView) mView.findViewById(R.id.lv);
        springView = (SpringView) mView.findViewById(R.id.spring_view);

        // The empty view, with the no-store image and text, appears whenever the adapter has no
        // rows.
        listView.setEmptyView(emptyLl);

        // A 1dp header row adds a gap at the top and shifts every ListView position up by one. The
        // item click handler subtracts that one.
        View headView = new View(mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        headView.setLayoutParams(layoutParams);
        listView.addHeaderView(headView);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        adapter = new StoreListAdapter(mContext, mList);
        listView.setAdapter(adapter);
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header row so the position becomes an adapter index. For example,
                // tapping the first store gives position 1 and index 0.
                toDetail(position - 1);
            }
        });
    }

    private void toDetail(int position) {
        Intent intent = new Intent(mContext, StoreDetailActivity.class);
        // The tapped row's storeId is sent as the "storeId" extra, and the result returns under
        // REQUEST_CODE.
        intent.putExtra("storeId", ((StoreManageBean.StoreInfo.StoreListData) adapter.getItem(position)).storeId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // For example, with pages=3 and currentPage=3, nothing is requested and a toast appears.
        // The footer animation is ended here because no reply will end it.
        if (currentPage >= totalPages) {
            LogOut.showToast(getContext(), getString(R.string.no_more_data));
            springView.onFinishFreshAndLoad();
        } else {
            // Advances before requesting. If that page fails, getStoreList's callbacks step
            // currentPage back so the same page is requested next time.
            currentPage++;
            getStoreList();
        }
    }

    /**
     * 下拉刷新，重置数据
     */
    private void refreshData() {
        // The page 1 reply clears mList in the handler, so a refresh replaces the rows rather than
        // appending.
        currentPage = 1;
        getStoreList();
    }

    /**
     * 获取店铺列表
     */
    private void getStoreList() {

        // The dialog is closed either by mHandler or by errorCallBack.
        loadingDialog.show();

        GetStoreListReq getStoreListReq = new GetStoreListReq();
        getStoreListReq.setPageSize(pageSize);
        getStoreListReq.setPageNow(currentPage);
        // Remembers the page this call asked for, because a refresh or another load-more may
        // change currentPage before the reply arrives.
        final int requestedPage = currentPage;

        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, getStoreListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    StoreManageBean storeManageBean = gson.fromJson(result.toString(), StoreManageBean.class);
                    msg.what = 1;
                    // requireNonNull turns a missing data field into an exception. That sends the
                    // reply down the catch path instead of reaching the handler as null.
                    msg.obj = Objects.requireNonNull(storeManageBean.data);
                } catch (Exception e) {
                    // Undoes the load-more step only for pages after the first, and only if no
                    // later call has moved currentPage. For example, if page 3 fails while
                    // currentPage is still 3, it goes back to 2.
                    if (requestedPage > 1 && currentPage == requestedPage) {
                        currentPage = requestedPage - 1;
                    }
                    // msg is handed to HttpUtil.httpClientExceptionMsg and still sent, so the
                    // handler closes the dialog and ends the spring animation.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);

                if (requestedPage > 1 && currentPage == requestedPage) {
                    currentPage = requestedPage - 1;
                }

                // This path posts nothing to mHandler, so it closes the dialog and the spring
                // animation itself.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 返回刷新页，一次重新加载已加载的所有数据
     */
    private void backRefreshData() {

        loadingDialog.show();

        GetStoreListReq getStoreListReq = new GetStoreListReq();
        // Refetches all loaded rows as a single page. With currentPage 3, it asks for 60 rows from
        // page 1, and the what 2 branch replaces mList with them.
        getStoreListReq.setPageSize(pageSize * currentPage);
        getStoreListReq.setPageNow(1);

        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, getStoreListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    StoreManageBean storeManageBean = gson.fromJson(result.toString(), StoreManageBean.class);
                    msg.what = 2;
                    msg.obj = Objects.requireNonNull(storeManageBean.data);
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                // sendToTarget delivers to mHandler, the target set by obtainMessage.
                msg.sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                // what 3 only gets the handler's dialog dismissal and spring finish, with no
                // toast.
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears and invalidates first so the old rows disappear at once, then reloads from
            // page 1.
            mList.clear();
            adapter.notifyDataSetInvalidated();
            refreshData();
        }
    }
}
