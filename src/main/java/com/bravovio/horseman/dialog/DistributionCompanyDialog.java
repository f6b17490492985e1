/*
 * Takes the companies at construction and turns their names into a plain text list in onCreate. A
 * tapped row maps back to the company at the same index. A null company list is replaced by an
 * empty one, which gives an empty list on screen.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.DistributionCompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the delivery companies an order can be handed to. A tap on a company or on cancel goes to
 * the listener, which dismisses the dialog.
 */
public class DistributionCompanyDialog extends Dialog {

    private final String mTitle;
    private final List<DistributionCompanyBean> mCompanies;
    private final DialogClickListener mListener;

    public DistributionCompanyDialog(Context context, String title, List<DistributionCompanyBean> companies,
                                     DialogClickListener listener) {
        super(context, R.style.MyDialog);
        mTitle = title;
        mCompanies = companies != null ? companies : new ArrayList<DistributionCompanyBean>();
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared title-and-list layout supplies tv_title, lv_items and btn_cancel.
        setContentView(R.layout.dlg_title_list);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        List<String> names = new ArrayList<>();
        for (DistributionCompanyBean company : mCompanies) {
            // One name per company, in the same order, so a row position equals the company's
            // index in mCompanies.
            names.add(company.getCompanyName());
        }
        ListView listView = findViewById(R.id.lv_items);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, a row tap does nothing and the dialog stays open; only cancel
                // falls back to dismiss.
                if (mListener != null) {
                    mListener.onDialogItemClick(DistributionCompanyDialog.this, mCompanies.get(position));
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(DistributionCompanyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface DialogClickListener {
        void onDialogItemClick(Dialog dialog, DistributionCompanyBean bean);

        void onCancelClick(Dialog dialog);
    }
}
