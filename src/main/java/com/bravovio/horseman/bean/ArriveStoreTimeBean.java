/*
 * Reply wrapper whose data holds a single duration, reached through getData().getDuration().
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply of the estimated time to reach the store.
 */
public class ArriveStoreTimeBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * No unit is stated here; it reads 0 both when absent and when the reply gives zero.
         */
        private int duration;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
