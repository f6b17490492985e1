/*
 * Inflates the fragment_platform_auth_sub layout and returns it as the fragment's view, keeping
 * the host activity as its context. Setup runs in a fixed order of data, views, settings and
 * listeners.
 */
package com.bravovio.horseman.module.platform;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;

public class SubPlatFormAuthFragment extends Fragment {
    private Context mContext;
    private View mView;

    /**
     * Puts the given bundle on the new fragment as its arguments, so the framework can restore
     * them when it recreates the fragment.
     */
    public static SubPlatFormAuthFragment newInstance(Bundle args) {
        SubPlatFormAuthFragment fragment = new SubPlatFormAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_platform_auth_sub, container, false);
        mContext = getActivity();
        initData();
        findViews();
        initSetting();
        initListener();
        return mView;
    }

    private void initData() {

    }

    private void findViews() {

    }

    private void initSetting() {

    }

    private void initListener() {

    }
}
