/*
 * Shows a list of TransferCompany entries in a dialog and forwards a tapped item, together with
 * this dialog, to a DialogClickListener, leaving the caller to decide whether to dismiss. The list
 * and listener arrive through the constructor, the views are built in onCreate, and a cancel icon
 * closes the dialog.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.TransferCompanyAdapter;
import com.bravovio.horseman.bean.TransferCompany;

import java.util.List;

public class SelectTransferCompanyDialog extends Dialog {
    private ListView lvDeliveryCompanySelect;
    private TransferCompanyAdapter mTransferCompanyAdapter;
    private List<TransferCompany> transferCompanies;
    private ImageView ivCancel;
    private TextView tvTitle;

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    /**
     * May be null, in which case item taps are ignored; it can be replaced through the setter at
     * any time, because the adapter callback reads the field on each tap.
     */
    private DialogClickListener mDialogClickListener;

    public interface DialogClickListener {
        void onDialogItemClick(Dialog dialog,int item, int pos);
    }

    public SelectTransferCompanyDialog(Context context, List<TransferCompany> transferCompaniesList, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.transferCompanies = transferCompaniesList;
        mDialogClickListener = listener;
    }

    /**
     * Order matters: initView finds the list and cancel views, initData needs the list to attach
     * the adapter, and initListener needs both the cancel icon and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        this.initData();
        this.initListener();
        // Taps outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
    }


    private void initListener() {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTransferCompanyAdapter.setmItemClickListener(new TransferCompanyAdapter.ItemClickListener() {
            @Override
            public void onItemClickListener(int item, int pos) {
                // Passes the dialog itself so the receiver can dismiss it after handling the
                // choice.
                if (mDialogClickListener !=null) {
                    mDialogClickListener.onDialogItemClick(SelectTransferCompanyDialog.this,item, pos);
                }
            }
        });
    }

    private void initData() {
        // The adapter is built over the list passed to the constructor.
        mTransferCompanyAdapter = new TransferCompanyAdapter(transferCompanies);
        lvDeliveryCompanySelect.setAdapter(mTransferCompanyAdapter);
    }

    private void initView() {
        setContentView(R.layout.dlg_select_transfer_company);
        lvDeliveryCompanySelect = (ListView) findViewById(R.id.lv_delivery_company_select);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }
}
