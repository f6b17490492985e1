/*
 * Runs a subclass's refresh hooks only while the fragment is usable. Start requests from onResume
 * or a true visible hint are ignored until onActivityCreated has run and while the hint is false.
 * Stop requests from onPause or a false hint always reach onStopRefresh. onDestroyView resets
 * readiness.
 */
package com.bravovio.horseman.module.orderSystem;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment{
    /**
     * True only between onActivityCreated and onDestroyView, so onStartRefresh never runs without
     * a view.
     */
    private boolean isPrepared = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            startRefresh();
        }else{
            stopRefresh();
        }
    }

    protected void startRefresh(){
        if(!isPrepared || !getUserVisibleHint()){
            return;
        }

        onStartRefresh();
    }

    /**
     * Unlike startRefresh this is not gated, so onStopRefresh must tolerate being called before
     * the view exists.
     */
    protected void stopRefresh(){
        onStopRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    protected abstract void onStartRefresh();

    protected abstract void onStopRefresh();

}
