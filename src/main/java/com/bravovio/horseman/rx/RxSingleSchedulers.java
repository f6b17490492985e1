/*
 * Supplies RxJava schedulers: a shared executor for background work, Android's main thread, and a
 * transformer combining both.
 */
package com.bravovio.horseman.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * RxJava 公共方法配置
 */
public class RxSingleSchedulers {

    private static volatile Scheduler ioScheduler;

    static {
        int CPU_COUNT = Runtime.getRuntime().availableProcessors() > 0 ? Runtime.getRuntime().availableProcessors() : 2;
        final int CORE_POOL_SIZE = CPU_COUNT * 2 + 1;
        // Created once at class load; every io() call returns this one executor-backed scheduler.
        ioScheduler = Schedulers.from(new ThreadPoolExecutor(1, 100, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
    }

    public static Scheduler io() {
        return ioScheduler;
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static <T> ObservableTransformer<T, T> io_main() {
        // Subscribing and disposing run on io(); downstream items arrive on the main thread.
        return upstream -> upstream.subscribeOn(io()).unsubscribeOn(io()).observeOn(mainThread());
    }
}
