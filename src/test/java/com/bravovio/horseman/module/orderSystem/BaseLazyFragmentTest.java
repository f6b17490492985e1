/*
 * Checks when BaseLazyFragment fires its refresh hooks. A subclass counts its onStartRefresh and
 * onStopRefresh calls while the test changes the visibility hint and adds the fragment to, then
 * removes it from, a Robolectric activity.
 */
package com.bravovio.horseman.module.orderSystem;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.bravovio.horseman.StandInRunner;

@RunWith(StandInRunner.class)
public class BaseLazyFragmentTest {

    /**
     * Counts each hook call so the test can assert on it; both counts start at 0.
     */
    public static class CountingFragment extends BaseLazyFragment {
        int starts;
        int stops;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // A bare layout is enough here, because the test only needs the fragment to have a
            // view, not any content.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void onStartRefresh() {
            starts++;
        }

        @Override
        protected void onStopRefresh() {
            stops++;
        }
    }

    @Test
    public void refreshRunsOnlyWhileTheViewExistsAndIsVisible() {
        CountingFragment fragment = new CountingFragment();
        fragment.setUserVisibleHint(false);
        assertEquals("hidden and without a view: no start", 0, fragment.starts);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before the next assertion
        // reads the counts.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertEquals("resumed while hidden: no start", 0, fragment.starts);

        // With a view and a visible hint, exactly one start is expected.
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.starts);
        fragment.setUserVisibleHint(false);
        assertEquals(2, fragment.stops);

        // Removing the fragment destroys its view, so the visible hint that follows must not start
        // a refresh and starts stays at 1.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        fragment.setUserVisibleHint(true);
        assertEquals("no start once the view is gone", 1, fragment.starts);
    }
}
