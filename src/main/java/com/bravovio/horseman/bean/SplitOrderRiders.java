/*
 * Wraps a list of candidate riders under data. Each entry is a nested SplitOrderRider that pairs a
 * rider id with a display name.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the riders an order can be split among.
 */
public class SplitOrderRiders implements Serializable {
    private List<SplitOrderRider> data;

    public List<SplitOrderRider> getData() {
        return data;
    }

    public void setData(List<SplitOrderRider> data) {
        this.data = data;
    }

    /**
     * Static nested class, so it needs no outer instance. It is Serializable on its own, which the
     * outer class's list needs when the reply is serialized.
     */
    public static class SplitOrderRider implements Serializable {
        private int horsemanId;
        private String horsemanName;

        public int getHorsemanId() {
            return horsemanId;
        }

        public void setHorsemanId(int horsemanId) {
            this.horsemanId = horsemanId;
        }

        public String getHorsemanName() {
            return horsemanName;
        }

        public void setHorsemanName(String horsemanName) {
            this.horsemanName = horsemanName;
        }
    }
}
