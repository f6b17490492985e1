/*
 * Base class for fragments: a subclass names its layout and fills four hooks. The base inflates
 * that layout and calls the hooks each time the view is created. It disposes the Rx subscriptions
 * it was given when that view goes away. The context is captured at attach time, so it is null
 * before onAttach and stays set while the view is rebuilt.
 */
package com.bravovio.horseman.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment that inflates getLayoutId() into rootView, then runs initView, initData, initListener
 * and loadData in that order. Subscriptions added with addSubscribe end with the view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is still null if read from a constructor or a field initialiser.
     */
    protected Context mContext;
    protected View rootView;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. rootView is set before the hooks run, so initView can already look up
        // child views in it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        initListener();
        // Runs on every onCreateView, so a fragment whose view is rebuilt, for example when it
        // comes back from the back stack, loads its data again.
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription but leaves the container usable, so
            // subscriptions added for the next view go into the same instance.
            mCompositeDisposable.clear();
        }
        super.onDestroyView();
    }

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract void loadData();
}
