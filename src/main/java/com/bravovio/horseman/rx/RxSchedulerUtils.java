package com.bravovio.horseman.rx;

import io.reactivex.Single;

/**
 * Scheduler transformers for compose(...).
 */
public class RxSchedulerUtils {

    /**
     * Work on the io scheduler, result on the main thread.
     */
    public static <T> Single<T> toSimpleSingle(Single<T> upstream) {
        return upstream.subscribeOn(RxSingleSchedulers.io()).observeOn(RxSingleSchedulers.mainThread());
    }
}
