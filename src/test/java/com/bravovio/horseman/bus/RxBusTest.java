/*
 * Checks the bus's filtering and timing. An event posted before subscribing is not replayed, an
 * event of another type is not delivered, and nothing arrives after dispose. So only
 * DayWeekChangeEvent(false) reaches the list.
 */
package com.bravovio.horseman.bus;

import static org.junit.Assert.assertEquals;

import com.bravovio.horseman.bus.event.DayWeekChangeEvent;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RxBusTest {

    @Test
    public void aSubscriberGetsOnlyItsTypePostedWhileSubscribed() {
        RxBus.getDefault().post(new DayWeekChangeEvent(true));
        List<Boolean> days = new ArrayList<>();
        Disposable subscription = RxBus.getDefault().toObservable(DayWeekChangeEvent.class)
                .subscribe(event -> days.add(event.isIdDay()));

        RxBus.getDefault().post(new WorkStatusChangeEvent());
        RxBus.getDefault().post(new DayWeekChangeEvent(false));
        // The list is read right after posting with no wait, so this passes only if delivery
        // happens on the posting thread.
        subscription.dispose();
        RxBus.getDefault().post(new DayWeekChangeEvent(true));

        List<Boolean> expected = new ArrayList<>();
        expected.add(false);
        assertEquals(expected, days);
    }
}
