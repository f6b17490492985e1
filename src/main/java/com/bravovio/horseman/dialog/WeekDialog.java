/*
 * Shows a bottom-anchored, full-width dialog that lists WeekBean items in a vertical RecyclerView
 * through DialogWeekAdapter, and hands the adapter's kept selection to the caller's
 * onWeekClickListener when the confirm button is pressed. The list and listener come in through
 * the constructor but are only used once onCreate builds the views, so the adapter gets the list
 * as it stands when the dialog is first shown.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.DialogWeekAdapter;
import com.bravovio.horseman.bean.WeekBean;
import com.bravovio.horseman.util.LogOut;

import java.util.List;

public class WeekDialog extends Dialog {

    private View view;
    private Context context;
    private DialogWeekAdapter adapter;
    private TextView btnAgree;
    private RecyclerView mRecyclerView;
    private List<WeekBean> list;
    /**
     * May be null; the confirm handler then still dismisses the dialog but reports nothing.
     */
    private onWeekClickListener onWeekClickListener;

    /**
     * Receives the adapter's keep list, which is non-empty whenever this is called.
     */
    public interface onWeekClickListener{
        void onActionClick(List<WeekBean> keepList);
    }

    public WeekDialog(final Context context, List<WeekBean> list, onWeekClickListener onWeekClickListener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.list = list;
        this.onWeekClickListener = onWeekClickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initListener attaches handlers to them, so this order
        // matters.
        initView();
        initListener();
        // Touches outside the window do not cancel the dialog, so it closes through the confirm
        // path or the view with id view.
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
            window.setAttributes(lp);
        }
    }

    private void initView() {
        this.setContentView(R.layout.dlg_week);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        btnAgree = (TextView) findViewById(R.id.btb_agree);
        view = (View) findViewById(R.id.view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new DialogWeekAdapter(context, list);
        mRecyclerView.setAdapter(adapter);
    }

    private void initListener() {

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Confirm closes the dialog only when at least one item is kept; a null or
                    // empty keep list shows a toast and leaves the dialog open so the user can
                    // pick.
                    if (adapter.getKeepList() != null && adapter.getKeepList().size()>0){
                        if (onWeekClickListener != null){
                            onWeekClickListener.onActionClick(adapter.getKeepList());
                        }
                        dismiss();
                    }else{
                        LogOut.showToast(context,"请选择一个日期");
                    }
                }
            }
        });
        
        // Tapping this view closes the dialog without calling the listener, so the caller gets no
        // selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
