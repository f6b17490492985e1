/*
 * Runs one Bluetooth discovery per call and ends it on whichever comes first: a matching device,
 * the end of discovery, or the timeout. The search fields live on the instance, so a second call
 * on the same object replaces the first search's state. Every ending after the receiver is
 * registered goes through finish, which tears down and reports.
 */
package com.bravovio.horseman.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Looks for a store's Bluetooth beacon: runs a Bluetooth discovery and reports the first listed
 * code (device MAC address, any letter case) that is seen. fail gives ERROR_NOT_ENABLED when
 * Bluetooth is missing or off, ERROR_START_FAILED when discovery cannot start, and
 * ERROR_NOT_FOUND when discovery ends or times out without a match. The callback runs on the main
 * thread, once.
 */
public class FoundBlueToothDeviceUtils {
    public static final int ERROR_NOT_ENABLED = 1;
    public static final int ERROR_START_FAILED = 2;
    public static final int ERROR_NOT_FOUND = 3;
    /**
     * Bounds the search even when no discovery-finished broadcast arrives.
     */
    private static final long SEARCH_TIMEOUT = 12 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private List<String> codes;
    private CallBack callBack;
    private BluetoothAdapter adapter;
    /**
     * Set before any callback so that later broadcasts or the timeout report nothing more.
     */
    private boolean finished;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || device.getAddress() == null) {
                    return;
                }
                // Codes are tried in list order, and the listed string is reported, not the
                // device's own letter case.
                for (String code : codes) {
                    if (device.getAddress().equalsIgnoreCase(code)) {
                        finish(code, 0);
                        return;
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                finish(null, ERROR_NOT_FOUND);
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(null, ERROR_NOT_FOUND);
        }
    };

    public void searchBlueToothDeviceByMac(Context context, List<String> codes, CallBack callBack) {
        // The receiver is registered and later unregistered on this same application context.
        this.context = context.getApplicationContext();
        this.codes = codes;
        this.callBack = callBack;
        finished = false;
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A null or empty code list also gives ERROR_NOT_ENABLED; this path returns before
        // anything is registered, so it skips finish.
        if (adapter == null || !adapter.isEnabled() || codes == null || codes.isEmpty()) {
            finished = true;
            callBack.fail(ERROR_NOT_ENABLED);
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before discovery starts, so no early result is missed.
        ContextCompat.registerReceiver(this.context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        boolean started;
        try {
            // Cancels a running discovery so that startDiscovery begins a new one.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            started = adapter.startDiscovery();
        } catch (SecurityException e) {
            started = false;
        }
        if (!started) {
            finish(null, ERROR_START_FAILED);
            return;
        }
        handler.postDelayed(timeout, SEARCH_TIMEOUT);
    }

    private void finish(String code, int errorCode) {
        if (finished) {
            return;
        }
        finished = true;
        // Stops a pending timeout after a match or the end of discovery.
        handler.removeCallbacks(timeout);
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            adapter.cancelDiscovery();
        } catch (SecurityException ignored) {
        }
        // Only a match passes a code; its error code of 0 is not reported.
        if (code != null) {
            callBack.success(code);
        } else {
            callBack.fail(errorCode);
        }
    }

    public interface CallBack {
        void success(String bluetoothCode);

        void fail(int errorCode);
    }
}
