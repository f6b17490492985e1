package com.bravovio.horseman.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.bravovio.horseman.R;
import com.bravovio.horseman.general.GlobalVariable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's rings. How often a ring sounds follows the rider's settings: the new-order ring
 * "new_order_ring_time" (index into R.array.ring_status: once, 3 times, 5 times, until stopped),
 * the work notices "notification_tone_status" (R.array.notification_ring_status: once, 3 times,
 * until stopped). The new-order ring also vibrates while "vibrator_open" is on; the backlog and
 * overtime rings sound only while "backlog_orders_open" / "overtime_order_open" are on.
 */
public class SoundPoolUtil {
    private static final int[] NEW_ORDER_TIMES = {1, 3, 5, -1};
    private static final int[] NOTIFICATION_TIMES = {1, 3, -1};
    private static final long[] VIBRATE_PATTERN = {0, 500, 1000};

    private static volatile SoundPoolUtil instance;

    private final SoundPool soundPool;
    /** raw resource id → loaded sound id */
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    private final Set<Integer> loadedSounds = new HashSet<>();
    /** sound id → how often it should sound once loaded */
    private final Map<Integer, Integer> pendingPlays = new HashMap<>();
    /** raw resource id → the stream sounding it */
    private final Map<Integer, Integer> streams = new HashMap<>();
    private boolean vibrating;

    private SoundPoolUtil() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (SoundPoolUtil.this) {
                    if (status != 0) {
                        pendingPlays.remove(sampleId);
                        return;
                    }
                    loadedSounds.add(sampleId);
                    Integer times = pendingPlays.remove(sampleId);
                    if (times != null) {
                        for (Map.Entry<Integer, Integer> entry : soundIds.entrySet()) {
                            if (entry.getValue() == sampleId) {
                                streams.put(entry.getKey(), pool.play(sampleId, 1, 1, 1, loopOf(times), 1));
                            }
                        }
                    }
                }
            }
        });
    }

    public static SoundPoolUtil getInstance() {
        if (instance == null) {
            synchronized (SoundPoolUtil.class) {
                if (instance == null) {
                    instance = new SoundPoolUtil();
                }
            }
        }
        return instance;
    }

    private static int loopOf(int times) {
        return times < 0 ? -1 : Math.max(0, times - 1);
    }

    private static int timesOf(Context context, String key, int[] options) {
        int index = PrefUtils.getInt(context, key, 0);
        return options[index >= 0 && index < options.length ? index : 0];
    }

    /**
     * Sounds the raw resource `times` times (-1: until stopped), replacing its previous stream.
     */
    private synchronized void play(Context context, int rawId, int times) {
        stop(rawId);
        Integer soundId = soundIds.get(rawId);
        if (soundId == null) {
            soundId = soundPool.load(context.getApplicationContext(), rawId, 1);
            soundIds.put(rawId, soundId);
        }
        if (loadedSounds.contains(soundId)) {
            streams.put(rawId, soundPool.play(soundId, 1, 1, 1, loopOf(times), 1));
        } else {
            pendingPlays.put(soundId, times);
        }
    }

    private synchronized void stop(int rawId) {
        Integer soundId = soundIds.get(rawId);
        if (soundId != null) {
            pendingPlays.remove(soundId);
        }
        Integer streamId = streams.remove(rawId);
        if (streamId != null && streamId != 0) {
            soundPool.stop(streamId);
        }
    }

    /**
     * 新订单提醒：待处理，铃声次数按设置，开启震动时同时震动
     */
    public void startSoundRing(Context context) {
        GlobalVariable.isHandleOrder = false;
        int times = timesOf(context, "new_order_ring_time", NEW_ORDER_TIMES);
        play(context, R.raw.new_order, times);
        if (PrefUtils.getBoolean(context, "vibrator_open", true)) {
            VibratorUtil.getInstance().Vibrate(context, VIBRATE_PATTERN, times < 0);
            vibrating = true;
        }
    }

    /**
     * 停止新订单提醒
     *
     * @param isHandleOrder whether the new orders count as handled (a ring stopped only for a call
     *                      passes the current state, so it resumes after the call)
     */
    public void stopSoundRing(Context context, boolean isHandleOrder) {
        GlobalVariable.isHandleOrder = isHandleOrder;
        stop(R.raw.new_order);
        if (vibrating) {
            VibratorUtil.getInstance().cancel(context);
            vibrating = false;
        }
    }

    /** 取消订单提醒（一次） */
    public void startSoundCancelRing(Context context) {
        play(context, R.raw.cancel_order, 1);
    }

    public void stopSoundCancelRing() {
        stop(R.raw.cancel_order);
    }

    /** 网络断开提醒 */
    public void startBrokenNetworkRing(Context context) {
        startSoundRing_time(context, R.raw.brokennetwork);
    }

    public void stopBrokenNetworkRing() {
        stop(R.raw.brokennetwork);
    }

    /**
     * Sounds the raw resource as a work notice, as often as "notification_tone_status" says.
     */
    public void startSoundRing_time(Context context, int rawId) {
        play(context, rawId, timesOf(context, "notification_tone_status", NOTIFICATION_TIMES));
    }

    /** 超时订单提醒，"overtime_order_open" 开启时 */
    public void startSoundBacklogOrder(Context context) {
        if (PrefUtils.getBoolean(context, "overtime_order_open", true)) {
            startSoundRing_time(context, R.raw.overtime_order);
        }
    }

    /** 积压订单提醒，"backlog_orders_open" 开启时 */
    public void startBacklogOrder(Context context) {
        if (PrefUtils.getBoolean(context, "backlog_orders_open", true)) {
            startSoundRing_time(context, R.raw.backlog_order);
        }
    }

    /** 离开未送达订单地址提醒 */
    public void startSoundRingLeave(Context context) {
        startSoundRing_time(context, R.raw.leave_order);
    }
}
