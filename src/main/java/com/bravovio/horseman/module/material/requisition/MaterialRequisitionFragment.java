/*
 * Shows two list fragments under a two-tab title bar and swaps between them in the R.id.content
 * container. Both lists are created once in initData and reused, so each tab switch puts the same
 * instance back rather than a new one. Activity results with RESULT_OK go to the list that matches
 * the bar's current position. The apply action opens MaterialRequisitionActivity through the host
 * activity.
 */
package com.bravovio.horseman.module.material.requisition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.listener.ApplyBtnClick;
import com.bravovio.horseman.view.MaterialViewPagerTitleBar;

public class MaterialRequisitionFragment extends Fragment implements ApplyBtnClick {
    public static final String CHECK_PENDING_FRAGMENT = "checkPendingFragment";
    public static final String CHECKED_FRAGMENT = "checkedFragment";

    private MaterialViewPagerTitleBar tabView;

    private CheckPendingFragment checkPendingFragment;
    private CheckedFragment checkedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material, container, false);
        // initData must run before initListener and setCurrentPos, because the tab listener puts
        // the list fields into the container, and those fields stay null until initData assigns
        // them.
        initView(view);
        initData();
        initListener();
        tabView.setCurrentPos(0);
        return view;
    }

    private void initListener() {
        tabView.setOnBarChangedListener(new MaterialViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int currPos) {
                // The child fragment manager keeps both lists inside this fragment's view.
                // commitAllowingStateLoss lets a switch go through even after state was saved, but
                // that switch may then be lost on restore. A position other than 0 or 1 commits an
                // empty transaction.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                switch (currPos) {
                    case 0:
                        transaction.replace(R.id.content, checkPendingFragment, CHECK_PENDING_FRAGMENT);
                        break;
                    case 1:
                        transaction.replace(R.id.content, checkedFragment, CHECKED_FRAGMENT);
                        break;
                    default:
                        break;
                }
                transaction.commitAllowingStateLoss();
            }
        });
    }


    private void initData() {
        String[] totalTitle = getResources().getStringArray(R.array.material_title);
        tabView.setTotalTitle(totalTitle);

        checkPendingFragment = new CheckPendingFragment();
        checkedFragment = new CheckedFragment();

    }

    private void initView(View view) {
        tabView = (MaterialViewPagerTitleBar) view.findViewById(R.id.tab_view);
    }

    /**
     * tabView is only assigned in onCreateView, so a call made before the view exists does
     * nothing.
     */
    public void setTab1Num(int num) {
        if (tabView != null) {
            tabView.setTV1Num(num);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Position 0 goes to the pending list; every other position goes to the checked list.
            if (tabView.getCurrPos() == 0) {
                checkPendingFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                checkedFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onApplyBtnClick() {
        Intent intent = new Intent(getActivity(), MaterialRequisitionActivity.class);
        // Started from the host activity, so the result reaches the activity's onActivityResult
        // and not this fragment's directly.
        getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH);
    }
}
