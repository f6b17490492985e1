/*
 * Lists the rider's stores with their platform authorization info and lets the user filter and
 * open them. getStoreList posts the rider id and, on success, refills two lists: data, which the
 * adapter displays, and OrgData, an unfiltered copy that queryStore filters against.
 * Pull-to-refresh and a blank search reload from the server, while typed keywords filter locally.
 * Tapping a row passes that store, as shown in the filtered list, to StoreAuthActivity. The search
 * box belongs to the host activity and is wired only when the fragment sits in
 * MainNavigationActivity.
 */
package com.bravovio.horseman.module.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.AuthStoreAdapter;
import com.bravovio.horseman.bean.AuthStore;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.view.MyHeader;
import com.bravovio.horseman.view.SearchView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlatFormAuthFragment extends Fragment {
    private Context mContext;
    private View mView;
    private RecyclerView mRv_store;
    private SpringView springView;
    private SearchView mSearchView;
    private AuthStoreAdapter mStoreAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter shows
     * the change after notifyDataSetChanged.
     */
    private List<AuthStore> data = new ArrayList<>();
    /**
     * Unfiltered copy of the last server result; queryStore reads it so repeated searches never
     * narrow an already filtered list.
     */
    private List<AuthStore> OrgData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_platform_auth, container, false);
        mContext = getActivity();
        // findViews must run before initListener, since the listeners attach to the SpringView,
        // adapter and search view it sets up.
        findViews();
        initListener();
        loadData();
        return mView;
    }

    private void findViews() {
        // Outside MainNavigationActivity mSearchView stays null and no search listener is set.
        if (mContext instanceof MainNavigationActivity) {//主页
            MainNavigationActivity mainView = (MainNavigationActivity) mContext;
            mSearchView = mainView.getSearchView();
        }
        mRv_store = mView.findViewById(R.id.rcv);
        springView = mView.findViewById(R.id.spring_view);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        mRv_store.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRv_store.setHasFixedSize(true);
        mStoreAdapter = new AuthStoreAdapter(data);
        mRv_store.setAdapter(mStoreAdapter);
        // Shown by the adapter whenever data is empty, such as before the first response or when a
        // search finds nothing.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.include_null_strore, null);
        mStoreAdapter.setEmptyView(emptyView);
    }

    private void loadData() {
        getStoreList();
    }

    private void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getStoreList();
            }

            @Override
            public void onLoadmore() {

            }
        });
        mStoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, StoreAuthActivity.class);
                // Indexes data rather than OrgData, so after filtering the position matches the
                // visible row.
                intent.putExtra(StoreAuthActivity.AUTH_STORE, (Serializable) data.get(position));
                mContext.startActivity(intent);
            }
        });

        if (mSearchView != null) {
            mSearchView.setSearchListener(new SearchView.SearchListener() {
                @Override
                public void searchKeyword(String s) {
                    queryStore(s);
                }

                @Override
                public void onRightClick(View v) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    queryStore(s.toString());
                }
            });
        }
    }

    private void getStoreList() {
        // Returns without a request if onCreateView has not yet stored the context.
        if (mContext == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("horsemanId", AccountInfoManager.gethId());
        HttpUtil.post(getContext(), HttpURL.getStoreListAndAuthInfo, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Ends the refresh animation before parsing, so it stops even when parsing fails
                // or the list is null.
                springView.onFinishFreshAndLoad();
                try {
                    Gson gson = new Gson();
                    ResultNewBean<List<AuthStore>> result = gson.fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<AuthStore>>>() {
                            }.getType());
                    List<AuthStore> stores = result.getData();
                    // A null list leaves both lists as they were, so the previous rows stay
                    // visible.
                    if (stores == null) {
                        return;
                    }
                    data.clear();
                    data.addAll(stores);
                    OrgData.clear();
                    OrgData.addAll(stores);
                    mStoreAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure the lists are left unchanged and only redrawn.
                    mStoreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                springView.onFinishFreshAndLoad();
                super.errorCallBack(response);
            }
        });
    }

    private void queryStore(String s) {
        // Blank input restores the full list by fetching from the server again rather than copying
        // OrgData back.
        if (StringUtils.isBlank(s)) {
            getStoreList();
            return;
        }
        List<AuthStore> list = new ArrayList<>();
        for (AuthStore store : OrgData) {
            // Stores with id 0 are never included in search results.
            if (store.getStoreId() == 0) {
                continue;
            }
            // A store matches if its name contains the keyword ignoring case; failing that, it
            // matches if its external store id contains the keyword with case kept. For example,
            // keyword "ab" matches the name "Cab Shop" because "CAB SHOP" contains "AB", and a
            // store with a blank name matches if its external id is "x12ab".
            if (StringUtils.isBlank(store.getStoreName()) || !store.getStoreName().toUpperCase().contains(s.toUpperCase())) {
                if (store.getExtStoreId() != null && store.getExtStoreId().contains(s)) {
                    list.add(store);
                }
                continue;
            }
            list.add(store);
        }
        // Refills the displayed list in place, leaving OrgData untouched for the next keyword.
        data.clear();
        data.addAll(list);
        if (mStoreAdapter != null) {
            mStoreAdapter.notifyDataSetChanged();
        }

    }

}
