/*
 * Lets the user type a keyword and runs an asynchronous AMap POI search, then shows the hits
 * grouped by city in a RecyclerView. The keyboard's search action calls addressSearch, which
 * stores the keyword and the query in fields. The listener callback compares the returned query
 * with the latest stored one, so only the newest search fills the list. makeDataList rebuilds
 * dataList, which the adapter holds by reference, so every change must be followed by
 * notifyDataSetChanged.
 */
package com.bravovio.horseman.module.orderDetail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.SearchAddressWrapperAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.PoiItemWrapperBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.util.LogOut;

import java.util.ArrayList;
import java.util.List;

public class AmapSearchAddressActivity extends BaseActivity {

    private EditText mEdt_query;
    private View mIv_clear;
    /**
     * Shared with mAdapter by reference. It is cleared and refilled in place rather than replaced;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<PoiItemWrapperBean> dataList = new ArrayList<PoiItemWrapperBean>();
    private SearchAddressWrapperAdapter mAdapter;
    private String mKeyStr;
    /**
     * Query of the most recent search; callbacks whose query differs from it are ignored.
     */
    private PoiSearch.Query targetSearchQuery;
    private LoadingProgressDialog loadingDialog;

    /**
     * Returns the keyword of the most recent search, or null before any search has run.
     */
    public String getKeyStr() {
        return mKeyStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search_address);
        loadingDialog = LoadingProgressDialog.createDialog(mActivity, false);
        initUI();
    }

    private void initUI() {
        mEdt_query = findViewById(R.id.edt_address);
        mIv_clear = findViewById(R.id.iv_clear);
        ((TextView) findViewById(R.id.title_tv_name)).setText(getString(R.string.modify_address));
        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEdt_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled. It is consumed even when the box
                // is empty, in which case no search starts. Other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mEdt_query.getText().length() > 0) {
                        addressSearch(mEdt_query.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        mEdt_query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including the setText("") from the clear icon, so the
                // icon hides itself once the text is gone.
                setClearIconVisible(s.length() > 0);
            }
        });
        mIv_clear.setOnClickListener(v -> mEdt_query.setText(""));
        mEdt_query.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Marks the container selected while the box has focus, so its selected-state
                // styling follows the input.
                findViewById(R.id.ll_content).setSelected(hasFocus);
            }
        });
        RecyclerView rc_address = findViewById(R.id.rc_address);
        rc_address.setHasFixedSize(true);
        rc_address.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new SearchAddressWrapperAdapter(dataList);
        rc_address.setAdapter(mAdapter);
    }

    /**
     * 根据输入框中的值来决定清除按钮是否显示
     */
    private void setClearIconVisible(boolean visible) {
        if (visible)
            mIv_clear.setVisibility(View.VISIBLE);
        else
            mIv_clear.setVisibility(View.GONE);
    }

    private void addressSearch(String keyWord) {
        mKeyStr = keyWord;
        // The query passes empty strings for the POI type and city arguments and asks for page 0
        // with at most 20 items.
        targetSearchQuery = new PoiSearch.Query(keyWord, "", "");
        targetSearchQuery.setPageNum(0);
        targetSearchQuery.setPageSize(20);
        PoiSearch targetSearch = null;
        try {
            targetSearch = new PoiSearch(mActivity, targetSearchQuery);
            targetSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiItemSearched(PoiItem arg0, int arg1) {

                }

                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {
                    // Codes 0 and 1000 count as success. An empty or missing result clears the
                    // list and shows a toast. Codes 27 and 32 show the network and key messages,
                    // and any other code is shown appended to a generic error text.
                    if (resultCode == 0 || resultCode == 1000) {// 正确返回
                        if (poiResult != null && poiResult.getQuery() != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {// 搜索poi的结果
                            // Results for a query other than the latest one are dropped without a
                            // toast, so a slow earlier search cannot overwrite a newer list.
                            if (poiResult.getQuery().equals(targetSearchQuery)) {// 是同一次搜索关键字
                                ArrayList<PoiItem> pois = poiResult.getPois();
                                makeDataList(pois);
                            }
                        } else {
                            LogOut.showToast(mActivity, getString(R.string.no_result));
                            dataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (resultCode == 27) {
                        LogOut.showToast(mActivity, getString(R.string.error_network));
                    } else if (resultCode == 32) {
                        LogOut.showToast(mActivity, getString(R.string.error_key));
                    } else {
                        LogOut.showToast(mActivity, getString(R.string.error_other) + resultCode);
                    }
                }
            });
            targetSearch.searchPOIAsyn();

        } catch (AMapException e) {
            // If the search object cannot be created, the failure is only printed; the list keeps
            // its previous contents and no toast appears.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds dataList as one wrapper per city: each POI first gets a new wrapper carrying its
     * city code and name. When dataList.contains reports an equal wrapper, the loop appends the
     * POI to the items of the first entry with the same city code. Otherwise the new wrapper,
     * given a one-item list, is added at the end, so groups appear in order of first appearance.
     */
    private void makeDataList(List<PoiItem> pois) {
        dataList.clear();
        for (PoiItem poi : pois) {
            PoiItemWrapperBean poiItemWrapperBean = new PoiItemWrapperBean();
            poiItemWrapperBean.setCityCode(poi.getCityCode());
            poiItemWrapperBean.setCityName(poi.getCityName());
            if (dataList.contains(poiItemWrapperBean)) {
                for (PoiItemWrapperBean poiItemWrapper : dataList) {
                    if (poiItemWrapper.getCityCode().equals(poiItemWrapperBean.getCityCode())) {
                        if (poiItemWrapper.getItems() == null) {
                            List<PoiItem> items = new ArrayList<PoiItem>();
                            items.add(poi);
                            poiItemWrapperBean.setItems(items);
                        } else {
                            poiItemWrapper.getItems().add(poi);
                        }
                        break;
                    }
                }
            } else {
                List<PoiItem> items = new ArrayList<PoiItem>();
                items.add(poi);
                poiItemWrapperBean.setItems(items);
                dataList.add(poiItemWrapperBean);
            }

        }
        // A single refresh after the loop updates the adapter once for the whole batch.
        mAdapter.notifyDataSetChanged();
    }
}
