/*
 * Dialog that lists assignable HorsemanData entries for one order. create() inflates the layout
 * and binds the list, so it must run before setListData. setListData builds a GetAssignListAdapter
 * for the order set through setOrderId and dismisses this dialog when the adapter reports it is
 * done. The close icon only notifies the OnDialogCloseListener and leaves dismissing to it.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.GetAssignListAdapter;
import com.bravovio.horseman.bean.GetAssignListBean;

import java.util.List;

public class SelectHorsemanDialog extends Dialog {

    public SelectHorsemanDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SelectHorsemanDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    private Context mContext;
    private ListView mAssignList;
    private OnDialogCloseListener mOnDialogCloseListener;
    private int mOrderId;
    private int mStoreId;

    public interface OnDialogCloseListener {
        void onDialogClose();
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mOnDialogCloseListener = listener;
    }

    /**
     * Must be set before setListData, which passes it to the adapter.
     */
    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }

    public void setStoreId(int storeId) {
        mStoreId = storeId;
    }

    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dlg_select_horseman, null);
        addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));


        layout.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss by itself; with no listener set, tapping the icon does nothing.
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });

        mAssignList = (ListView) layout.findViewById(R.id.lv_horseman_select);

        // The same inflated layout is also set as the content here, replacing what addContentView
        // added.
        setContentView(layout);
    }

    public void setListData(List<GetAssignListBean.HorsemanData> assignList) {
        // Each call builds a fresh adapter, replacing any list shown before.
        GetAssignListAdapter mAdapter = new GetAssignListAdapter(mContext, assignList, mOrderId, R.layout.item_assign_list);
        mAdapter.setOnDialogCloseListener(new GetAssignListAdapter.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                dismiss();
            }
        });
        mAssignList.setAdapter(mAdapter);
    }
}
