/*
 * Shows one of four report fragments in the R.id.report_frame container and switches between them
 * from the four tabs of a title bar. init creates all four child fragments once and commits the
 * sign report as the first one shown. Each tab click calls SetCurrentShowFragment with that
 * report's tag and moves the bar's highlight to the matching index. onSendEmailClick finds which
 * fragment currently fills the frame by its tag and calls only that fragment's handler, while
 * onActivityResult forwards results only to the rider report fragment.
 */
package com.bravovio.horseman.module.dataReport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.horseman.R;
import com.bravovio.horseman.listener.SendEmailClick;
import com.bravovio.horseman.view.ReportViewPagerTitleBar;

public class ReportFormsFragment extends Fragment implements SendEmailClick {
    /**
     * These tags name the fragments in the child manager and are compared again in
     * onSendEmailClick and SetCurrentShowFragment, so each must stay distinct.
     */
    public static final String SIGN_REPORT_TAG = "sign_report";
    public static final String RIDER_REPORT_TAG = "rider_report";
    public static final String STORE_REPORT_TAG = "store_report";
    public static final String DELIVER_REPORT_TAG = "deliver_report";
    private ReportViewPagerTitleBar titlbar;
    private DataSignFragment dataSignFragment;
    private DataHorsemanFragment dataHorsemanFragment;
    private DataStoreFragment dataStoreFragment;
    private DeliveryDetailFragment deliveryDetailFragment;
    public TextView tv_name1, tv_name2, tv_name3, tv_name4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_report_forms, container, false);
        findViews(inflate);
        init();
        initListener();
        return inflate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the rider report receives results from this method, whichever tab is showing, and
        // only after init has created it.
        if (dataHorsemanFragment != null)
            dataHorsemanFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void findViews(View inflate) {
        titlbar = (ReportViewPagerTitleBar) inflate.findViewById(R.id.titlbar);
        tv_name1 = titlbar.findViewById(R.id.tv_name1);
        tv_name2 = titlbar.findViewById(R.id.tv_name2);
        tv_name3 = titlbar.findViewById(R.id.tv_name3);
        tv_name4 = titlbar.findViewById(R.id.tv_name4);
        titlbar.setMtab();
    }

    /**
     * All four instances are created once and kept in fields; each later tab switch reuses the
     * same object instead of building a new one.
     */
    private void init() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        dataSignFragment = new DataSignFragment();
        dataHorsemanFragment = new DataHorsemanFragment();
        dataStoreFragment = new DataStoreFragment();
        deliveryDetailFragment = new DeliveryDetailFragment();
        fragmentTransaction.replace(R.id.report_frame, dataSignFragment, SIGN_REPORT_TAG);
        // Only this first transaction goes on the back stack; the tab switches in
        // SetCurrentShowFragment do not.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Each tab pairs a tag with an index from 0 to 3 in tab order, so the bar's highlight stays in
     * step with the fragment shown.
     */
    private void initListener() {
        tv_name1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(SIGN_REPORT_TAG);
                titlbar.setCurrentPos(0);
            }
        });

        tv_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(RIDER_REPORT_TAG);
                titlbar.setCurrentPos(1);
            }
        });

        tv_name3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(STORE_REPORT_TAG);
                titlbar.setCurrentPos(2);
            }
        });

        tv_name4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(DELIVER_REPORT_TAG);
                titlbar.setCurrentPos(3);
            }
        });
    }

    @Override
    public void onSendEmailClick() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The target is found by the frame's current child and its tag, not by which tab was last
        // tapped.
        Fragment currentFragment = childFragmentManager.findFragmentById(R.id.report_frame);
        // commit in init is asynchronous, so the frame can still be empty just after creation; in
        // that case nothing is sent.
        if (currentFragment == null) return;
        String currentTag = currentFragment.getTag();
        if (TextUtils.equals(currentTag, SIGN_REPORT_TAG)) {
            dataSignFragment.onSendEmailClick();
        } else if (TextUtils.equals(currentTag, RIDER_REPORT_TAG)) {
            dataHorsemanFragment.onSendEmailClick();
        } else if (TextUtils.equals(currentTag, STORE_REPORT_TAG)) {
            dataStoreFragment.onSendEmailClick();
        } else if (TextUtils.equals(currentTag, DELIVER_REPORT_TAG)) {
            deliveryDetailFragment.onSendEmailClick();
        }
    }

    /**
     * Returns at once if the frame is empty or already shows tag, e.g. tapping the rider tab while
     * the rider report is shown does nothing; an unknown tag reaches commit with no replace in the
     * transaction.
     */
    public void SetCurrentShowFragment(String tag) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment currentFragment = childFragmentManager.findFragmentById(R.id.report_frame);                           // 获取当前显示的 Fragment
        if (currentFragment == null || currentFragment.getTag().equals(tag)) return;        // 如果传递过来的Fragment 和当前显示的Fragment相同，就退出本方法
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        if (TextUtils.equals(tag, SIGN_REPORT_TAG)) {
            // replace removes the previous child's view, but its instance stays in its field and
            // is put back on the next switch to its tag.
            fragmentTransaction.replace(R.id.report_frame, dataSignFragment, SIGN_REPORT_TAG);
        } else if (TextUtils.equals(tag, RIDER_REPORT_TAG)) {
            fragmentTransaction.replace(R.id.report_frame, dataHorsemanFragment, RIDER_REPORT_TAG);
        } else if (TextUtils.equals(tag, STORE_REPORT_TAG)) {
            fragmentTransaction.replace(R.id.report_frame, dataStoreFragment, STORE_REPORT_TAG);
        } else if (TextUtils.equals(tag, DELIVER_REPORT_TAG)) {
            fragmentTransaction.replace(R.id.report_frame, deliveryDetailFragment, DELIVER_REPORT_TAG);
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);                                // 设置不要动画
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
