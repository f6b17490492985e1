/*
 * Hosts a two-tab screen that swaps an overview child fragment and a ranking child fragment into
 * one frame when the title tab changes position. Both children are created with the view and the
 * overview is shown first. An analytics event is posted on each switch. A refresh request is
 * forwarded to whichever child matches the tab's current position.
 */
package com.bravovio.horseman.module.storemonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.view.OverallTrendTitleTab;

public class OverallTrendFragment extends Fragment implements RefreshBtnClick {

    private OverallTrendTitleTab overallTrendTitleTab;
    private OverviewFragment overviewFragment;
    private RankingFragment rankingFragment;
    public static final String TAG_OVERVIEW = "tag_overview";
    public static final String TAG_RANKING = "tag_ranking";
    public static final int POSITION_OVERVIEW = 0;
    public static final int POSITION_RANKING = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overall_trend, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        overallTrendTitleTab.setOnBarChangedListener(new OverallTrendTitleTab.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                replaceFragment(pos);
            }
        });
    }

    /**
     * Uses replace with a tag, so only one child sits in the frame at a time. An unknown position
     * commits an empty transaction and leaves the current child in place.
     */
    private void replaceFragment(int pos) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (pos) {
            case POSITION_OVERVIEW:
                AnalysisEventUtil.post("Overall_trend_Click_Overview");
                transaction.replace(R.id.layout_frame, overviewFragment, TAG_OVERVIEW);
                break;
            case POSITION_RANKING:
                AnalysisEventUtil.post("Overall_trend_Click_Rank");
                transaction.replace(R.id.layout_frame, rankingFragment, TAG_RANKING);
                break;
        }
        transaction.commit();
    }

    private void initView(View view) {
        overallTrendTitleTab = (OverallTrendTitleTab) view.findViewById(R.id.tab_view);
        overviewFragment = new OverviewFragment();
        rankingFragment = new RankingFragment();
        // The overview is shown here without posting an analytics event first; the tab's listener
        // has not been set yet, so no tab change can fire.
        replaceFragment(POSITION_OVERVIEW);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The children are dropped with the view and rebuilt by initView on the next onCreateView;
        // the refresh handler checks for null in case it is called in between.
        overviewFragment = null;
        rankingFragment = null;
    }

    @Override
    public void onRefreshBtnClick() {
        // Routes by the tab's own position rather than by which fragment is attached, so the tab
        // state decides which child refreshes.
        if (overallTrendTitleTab.getCurrPos() == POSITION_OVERVIEW && overviewFragment != null) {
            overviewFragment.onRefreshBtnClick();
            return;
        }
        if (overallTrendTitleTab.getCurrPos() == POSITION_RANKING && rankingFragment != null) {
            rankingFragment.onRefreshBtnClick();
        }
    }
}
