/*
 * Hosts two child lists, pending reviews and finished reviews, under a tab bar, and swaps the
 * matching child into R.id.content whenever the tab changes. Both children are created once in
 * initData and reused on every switch. onCreateView selects tab 0 last, after the children and the
 * tab listener exist. Activity results carrying RESULT_OK are forwarded to whichever child the
 * current tab shows.
 */
package com.bravovio.horseman.module.material.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.view.MaterialViewPagerTitleBar;

public class MaterialReviewFragment extends Fragment {
    public static final String CHECK_PENDING_FRAGMENT = "checkPendingFragment";
    public static final String CHECKED_FRAGMENT = "checkedFragment";
    private MaterialViewPagerTitleBar tabView;
    private CheckPendingFragment checkPendingFragment;
    private CheckedFragment checkedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_material, container, false);
        initView(root);
        initData();
        initListener();
        // Runs after initData and initListener, because the tab listener replaces the content with
        // the children that initData creates.
        tabView.setCurrentPos(0);
        return root;
    }

    private void initListener() {
        tabView.setOnBarChangedListener(new MaterialViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // A position other than 0 or 1 leaves the transaction empty, so nothing is
                // replaced.
                switch (pos) {
                    case 0:
                        transaction.replace(R.id.content, checkPendingFragment, CHECK_PENDING_FRAGMENT);
                        break;
                    case 1:
                        transaction.replace(R.id.content, checkedFragment, CHECKED_FRAGMENT);
                        break;
                }
                // Commits even after the state has been saved, accepting that the switch may be
                // lost when the state is restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void initData() {
        String[] titles = getResources().getStringArray(R.array.material_title);
        tabView.setTotalTitle(titles);
        checkPendingFragment = new CheckPendingFragment();
        checkedFragment = new CheckedFragment();
    }

    private void initView(View root) {
        tabView = root.findViewById(R.id.tab_view);
    }

    /**
     * Ignored when the view has not been created yet, since tabView is only assigned in
     * onCreateView.
     */
    public void setTab1Num(int num) {
        if (tabView != null) {
            tabView.setTV1Num(num);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, such as the result MaterialReviewActivity returns after an
        // audit. Position 0 goes to the pending list and any other position goes to the checked
        // list.
        if (resultCode == Activity.RESULT_OK) {
            if (tabView.getCurrPos() == 0) {
                checkPendingFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                checkedFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
