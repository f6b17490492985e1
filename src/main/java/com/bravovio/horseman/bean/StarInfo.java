/*
 * Wraps a nested Star object under data that holds an int star level and three double rates. The
 * fields are only stored and returned.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;

/**
 * Reply with the rider star level and its rates in percent.
 */
public class StarInfo implements Serializable {
    private Star data;

    public Star getData() {
        return data;
    }

    public void setData(Star data) {
        this.data = data;
    }

    public static class Star {
        /**
         * Star level is an int that defaults to 0 when it is never set.
         */
        private int starLevel;
        /**
         * The three rates are percentages, as noted above: for example, 95.5 means 95.5 percent,
         * not 0.955. Each reads 0.0 when unset.
         */
        private double onTimeRate;
        private double hastenRate;
        private double complaintRate;

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public double getOnTimeRate() {
            return onTimeRate;
        }

        public void setOnTimeRate(double onTimeRate) {
            this.onTimeRate = onTimeRate;
        }

        public double getHastenRate() {
            return hastenRate;
        }

        public void setHastenRate(double hastenRate) {
            this.hastenRate = hastenRate;
        }

        public double getComplaintRate() {
            return complaintRate;
        }

        public void setComplaintRate(double complaintRate) {
            this.complaintRate = complaintRate;
        }
    }
}
