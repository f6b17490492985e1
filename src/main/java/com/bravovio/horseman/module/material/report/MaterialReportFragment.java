/*
 * Hosts two report tabs in one container, showing a warehouse overview fragment at position 0 and
 * an application detail fragment at position 1 as the title bar changes. Both child fragments are
 * created anew in initData each time the view is built, and the tab listener replaces the
 * container's content with one of them. The email action is forwarded to whichever tab is current.
 */
package com.bravovio.horseman.module.material.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.listener.SendEmailClick;
import com.bravovio.horseman.view.MaterialViewPagerTitleBar;

public class MaterialReportFragment extends Fragment implements SendEmailClick {
    private MaterialViewPagerTitleBar tabView;
    public static final String APPLY_DETAIL_FRAGMENT = "applyDetailFragment";
    public static final String MATERIAL_WAREHOUSE_FRAGMENT = "materialWarehouseFragment";

    private ApplyDetailFragment applyDetailFragment;
    private MaterialWarehouseFragment materialWarehouseFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material, container, false);
        initView(view);
        initData();
        initListener();
        // Called only after initListener has attached the tab listener, so any notification from
        // selecting the first tab reaches it.
        tabView.setCurrentPos(0);
        return view;
    }

    private void initListener() {
        tabView.setOnBarChangedListener(new MaterialViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int position) {
                // Positions other than 0 and 1 commit an empty transaction and leave the current
                // content in place.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                switch (position) {
                    case 0: {
                        ft.replace(R.id.content, materialWarehouseFragment, MATERIAL_WAREHOUSE_FRAGMENT);
                        break;
                    }
                    case 1: {
                        ft.replace(R.id.content, applyDetailFragment, APPLY_DETAIL_FRAGMENT);
                        break;
                    }
                }
                // commitAllowingStateLoss does not throw if the parent state has already been
                // saved, at the cost that such a change may be lost on restore.
                ft.commitAllowingStateLoss();
            }
        });
    }

    private void initData() {
        String[] totalTitle = getResources().getStringArray(R.array.material_report);
        tabView.setTotalTitle(totalTitle);
        materialWarehouseFragment = new MaterialWarehouseFragment();
        applyDetailFragment = new ApplyDetailFragment();
    }

    private void initView(View view) {
        tabView = view.findViewById(R.id.tab_view);
    }

    @Override
    public void onSendEmailClick() {
        // The null checks cover calls arriving before the view has been created; with no current
        // tab at 0 or 1 nothing happens.
        if (tabView != null && tabView.getCurrPos() == 1 && applyDetailFragment != null) {
            applyDetailFragment.onSendEmailClick();
        } else if (tabView != null && tabView.getCurrPos() == 0 && materialWarehouseFragment != null) {
            materialWarehouseFragment.onSendEmailClick();
        }
    }
}
