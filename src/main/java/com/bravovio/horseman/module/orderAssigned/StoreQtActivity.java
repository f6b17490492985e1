/*
 * Lists stores with their QT value, 20 per page, and lets the user edit one store's QT. stores,
 * pageNo and storeName are shared by every request. The search button and a pull-down reset paging
 * to page 1, and a pull-up moves to the next page. Each list reply either replaces stores (on page
 * 1) or appends to it, and rolls pageNo back when a later page is empty or fails. Tapping a row
 * opens a numeric dialog. A positive value is posted to the server, and on success the same list
 * entry is updated in place.
 */
package com.bravovio.horseman.module.orderAssigned;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.StoreQtBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.view.MyFooter;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 门店 QT：分页列出门店及其 QT 时长（STORE_QT_LIST，可按门店名搜索），点击门店修改 QT
 * （MODIFICATION_STORE_QT）。由订单指派页标题栏菜单进入，需要门店 QT 权限。
 */
public class StoreQtActivity extends BaseActivity {
    private final String TAG = "StoreQtActivity";
    /**
     * Rows per page. This value is sent as pageSize with every list request.
     */
    private static final int PAGE_SIZE = 20;
    private View btnBack;
    private EditText etSearch;
    private TextView btnSearch;
    private SpringView springView;
    private ListView lv;
    private View empty;
    private LoadingProgressDialog loadingDialog;
    private QtAdapter adapter;
    private List<StoreQtBean.StoreQt> stores = new ArrayList<>();
    /**
     * Page numbers start at 1. A refresh or search resets to 1, a load-more adds 1, and an empty
     * or failed later page subtracts 1 again.
     */
    private int pageNo = 1;
    /**
     * Updated only when the search button is pressed. Refresh and load-more keep the last
     * submitted text, even if the field has been edited since.
     */
    private String storeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_store_qt);
        initView();
        initListener();
        getStoreQtList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        etSearch = findViewById(R.id.et_search);
        btnSearch = findViewById(R.id.btn_search);
        springView = findViewById(R.id.spring_view);
        lv = findViewById(R.id.lv);
        empty = findViewById(R.id.empty);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        adapter = new QtAdapter();
        lv.setAdapter(adapter);
        lv.setEmptyView(empty);
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a query of only spaces is sent as an empty name.
                storeName = etSearch.getText().toString().trim();
                pageNo = 1;
                getStoreQtList();
            }
        });
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getStoreQtList();
            }

            @Override
            public void onLoadmore() {
                pageNo++;
                getStoreQtList();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showModifyDialog(stores.get(position));
            }
        });
    }

    private void getStoreQtList() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("pageNow", pageNo);
        params.put("pageSize", PAGE_SIZE);
        params.put("storeName", storeName);
        HttpUtil.post(getApplicationContext(), HttpURL.STORE_QT_LIST, JsonUitls.parameters(getApplicationContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                finishLoad();
                try {
                    StoreQtBean bean = new Gson().fromJson(response.toString(), StoreQtBean.class);
                    // A missing data object is treated the same as a null rows list.
                    List<StoreQtBean.StoreQt> rows = bean.data == null ? null : bean.data.rows;
                    if (pageNo == 1) {
                        stores.clear();
                    }
                    // For example, if page 3 comes back empty, pageNo drops to 2, so the next
                    // pull-up asks for page 3 again. An empty page 1 just leaves the list cleared,
                    // and the empty view shows.
                    if ((rows == null || rows.isEmpty()) && pageNo > 1) {
                        // 没有更多数据，页码退回，下次上拉仍请求这一页
                        pageNo--;
                        LogOut.showToast(getApplicationContext(), R.string.no_more_data);
                    } else if (rows != null) {
                        stores.addAll(rows);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // Undoes the increment from onLoadmore, so a failed page can be requested again.
                // Page 1 is never lowered below 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                finishLoad();
            }
        });
    }

    private void showModifyDialog(final StoreQtBean.StoreQt store) {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint(R.string.sb_qt_hint);
        // The field starts with the current QT, and the cursor is placed after the last digit.
        editText.setText(String.valueOf(store.qt));
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.sb_modify_qt, store.storeName))
                .setView(editText)
                .setPositiveButton(R.string.custom_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString().trim();
                        int qt;
                        try {
                            // Blank input, and digits too large for an int (which make parseInt
                            // throw), both become 0 and are rejected below.
                            qt = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                        } catch (NumberFormatException e) {
                            qt = 0;
                        }
                        if (qt <= 0) {
                            LogOut.showToast(getApplicationContext(), R.string.sb_qt_hint);
                            // The early return skips the request. The dialog still closes, as it
                            // does for any AlertDialog button.
                            return;
                        }
                        modifyStoreQt(store, qt);
                    }
                })
                .setNegativeButton(R.string.custom_cancel, null)
                .show();
    }

    private void modifyStoreQt(final StoreQtBean.StoreQt store, final int qt) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", store.storeId);
        params.put("qt", qt);
        HttpUtil.post(getApplicationContext(), HttpURL.MODIFICATION_STORE_QT, JsonUitls.parameters(getApplicationContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                // store is the same object held in stores, so changing its qt and notifying
                // redraws the row without reloading the list.
                store.qt = qt;
                adapter.notifyDataSetChanged();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    /**
     * Ends both the loading dialog and the SpringView header or footer animation, so either a
     * refresh or a load-more can call it.
     */
    private void finishLoad() {
        dismissLoading();
        springView.onFinishFreshAndLoad();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private class QtAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreQtActivity.this).inflate(R.layout.item_store_qt, parent, false);
            }
            StoreQtBean.StoreQt store = stores.get(position);
            ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(store.storeName);
            ((TextView) convertView.findViewById(R.id.tv_qt)).setText(getString(R.string.sb_qt_value, store.qt));
            return convertView;
        }
    }
}
