package com.bravovio.horseman.dialog;

import android.app.Activity;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the account's stores. The stores are fetched from the server on the first show and
 * kept; the list is shown in StorePickerDialog (through StoreOptionsPickerView), which can search
 * it. Unless a single store is required, the picker also offers "all stores", a StoreBean with
 * storeId 0.
 */
public class StorePickerView {

    private final Activity mActivity;
    private final StoreOptionsPickerView mPicker;
    private List<StoreBean> mStores;
    private boolean mLoading;

    public StorePickerView(Activity activity) {
        mActivity = activity;
        mPicker = new StoreOptionsPickerView(activity);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        mPicker.setSelectedListener(selectedListener);
    }

    /** Shows the stores with the "all stores" choice. */
    public void ShowDialog() {
        ShowDialog(false, false);
    }

    /**
     * @param singleStore true leaves out the "all stores" choice, so one store must be picked
     * @param refresh     true fetches the store list again instead of using the one fetched before
     */
    public void ShowDialog(final boolean singleStore, boolean refresh) {
        if (mStores != null && !refresh) {
            show(singleStore);
            return;
        }
        if (mLoading) {
            return;
        }
        mLoading = true;
        HttpUtil.post(mActivity, HttpURL.STORE_LIST, JsonUitls.parameters(mActivity, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                mLoading = false;
                ResultNewBean<List<StoreBean>> bean = new Gson().fromJson(object.toString(),
                        new TypeToken<ResultNewBean<List<StoreBean>>>() {
                        }.getType());
                mStores = bean.getData() != null ? bean.getData() : new ArrayList<StoreBean>();
                if (!mActivity.isFinishing()) {
                    show(singleStore);
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                mLoading = false;
            }
        });
    }

    private void show(boolean singleStore) {
        List<StoreBean> data = new ArrayList<>();
        if (!singleStore) {
            StoreBean all = new StoreBean();
            all.storeId = 0;
            all.storeName = mActivity.getString(R.string.orderquery_select_store_all);
            data.add(all);
        }
        for (StoreBean store : mStores) {
            if (store.storeId != 0) {
                data.add(store);
            }
        }
        mPicker.setPicker(data);
        mPicker.show();
    }

    public boolean isShow() {
        return mPicker.isShowing();
    }

    public void CloseDialog() {
        if (mPicker.isShowing()) {
            mPicker.dismiss();
        }
    }

    public interface SelectedListener {
        void onSelected(StoreBean storeBean);
    }
}
