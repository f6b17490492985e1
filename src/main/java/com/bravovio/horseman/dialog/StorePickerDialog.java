/*
 * Shows a full-screen store list with a search box and an optional all-stores button, and reports
 * a tapped StoreBean to the listener before closing. mDataOrg holds every store as given, while
 * mData, the adapter's backing list, holds what is on screen. queryStore rebuilds mData from
 * mDataOrg, leaving out the storeId 0 entry and stores with blank names. setData may come before
 * onCreate, so both it and initView set the button's visibility from hasAllStore. Detaching the
 * window clears the search text, which through the text watcher refills the list for the next
 * show.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StorePickerDialog extends Dialog {

    private Activity mActivity;

    private FrameLayout mIvBack;
    private EditText mEdtQueryStore;
    private TextView mBtnQuery;
    private RecyclerView mRecyclerView;
    /**
     * The adapter keeps this reference, so the list is only cleared and refilled, never
     * reassigned.
     */
    private List<StoreBean> mData = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private StorePickerView.SelectedListener mSelectedListener;
    private FrameLayout mFlRight;
    private ImageView mIvClear;
    /**
     * The full list in the given order; the all-stores button sends its index 0.
     */
    private List<StoreBean> mDataOrg = new ArrayList<>();

    public StorePickerDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_dialog_store_picker);
        // The window fills the screen, anchored to the bottom.
        setUpWindow();

        initData();

        initView();

        initClick();
    }

    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Runs in onCreate after setContentView, so the layout's views can be found.
     */
    private void initView() {
        mEdtQueryStore = findViewById(R.id.edt_query_store);
        mIvClear = findViewById(R.id.iv_clear);
        mBtnQuery = findViewById(R.id.btn_query);
        mFlRight = findViewById(R.id.fl_right);
        mRecyclerView = findViewById(R.id.rv);
        mIvBack = findViewById(R.id.iv_back);

        mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new BaseQuickAdapter<StoreBean, BaseViewHolder>(R.layout.item_select_store, mData) {
            @Override
            protected void convert(BaseViewHolder helper, StoreBean item) {
                helper.setText(R.id.tv_store_name, item.storeName);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Also set here because data given before onCreate found mFlRight still null.
        if (mFlRight != null) {
            if (hasAllStore()) {
                mFlRight.setVisibility(View.VISIBLE);
            } else {
                mFlRight.setVisibility(View.GONE);
            }
        }
    }

    private void initClick() {

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mSelectedListener != null) {
                    // position indexes mData, the filtered list shown, not mDataOrg.
                    mSelectedListener.onSelected(mData.get(position));
                }
                dismiss();
            }
        });
        mBtnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryStore(mEdtQueryStore.getText().toString());
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, so the empty filter runs twice.
                mEdtQueryStore.setText("");
                queryStore("");
            }
        });

        mEdtQueryStore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String textStr = s.toString();
                if (TextUtils.isEmpty(s)) {
                    mIvClear.setVisibility(View.GONE);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                }
                // Filters on every change, so the query button reruns the same filter.
                queryStore(textStr);
            }
        });

        // 选择"全部门店"（storeId 为 0 的第一项）
        mFlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDataOrg != null) {
                    if (mSelectedListener != null && mDataOrg.size() > 0) {
                        // Sends index 0 of mDataOrg, so this depends on the storeId 0 entry being
                        // first in the list given to setData. With an empty list nothing is sent,
                        // but the dialog still closes.
                        mSelectedListener.onSelected(mDataOrg.get(0));
                    }
                }
                dismiss();
            }
        });

    }

    /**
     * 查询门店
     */
    private void queryStore(String storeName) {
        List<StoreBean> datas = new ArrayList<>();
        Iterator iterator = mDataOrg.iterator();
        while (iterator.hasNext()) {
            StoreBean bean = (StoreBean) iterator.next();
            // The storeId 0 entry is never listed; the right-hand button stands for it.
            if (bean.storeId != 0) {
                if (StringUtils.isBlank(bean.storeName)) {
                    continue;
                }
                // Case-insensitive substring match: "ab" matches "Lab Store", and an empty query
                // matches every non-blank name.
                if (bean.storeName.toUpperCase().contains(storeName.toUpperCase())) {
                    datas.add(bean);
                }
            }
        }
        mData.clear();
        mData.addAll(datas);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing fires the text watcher, which resets mData to the unfiltered list before the
        // next show.
        clearEdt();
    }

    public void clearEdt() {
        if (mEdtQueryStore != null) {
            mEdtQueryStore.setText("");
        }
    }

    public void setData(List<StoreBean> data) {
        // Copies into the existing lists rather than keeping the caller's list; unlike queryStore,
        // this keeps stores with blank names.
        mDataOrg.clear();
        mDataOrg.addAll(data);
        mData.clear();
        mData.addAll(data);

        // Only the first storeId 0 entry is removed. The break also ends the for-each right after
        // the removal, where continuing could throw ConcurrentModificationException.
        for (StoreBean bean : mData) {
            if (bean.storeId == 0) {
                mData.remove(bean);
                break;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mFlRight != null) {
            if (hasAllStore()) {
                mFlRight.setVisibility(View.VISIBLE);
            } else {
                mFlRight.setVisibility(View.GONE);
            }
        }
    }

    private boolean hasAllStore() {
        // True when any entry in the full list has storeId 0.
        for (StoreBean bean : mDataOrg) {
            if (bean.storeId == 0) {
                return true;
            }
        }
        return false;
    }


    public void setSelectedListener(StorePickerView.SelectedListener selectedListener) {
        mSelectedListener = selectedListener;
    }
}
