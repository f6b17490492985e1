/*
 * Wraps the riders' positions as a list of Locations, each with a name, a delivery status and
 * coordinates.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the riders' positions.
 */
public class RiderLocations implements Serializable {
    /**
     * Null until set, so callers check it before walking the positions.
     */
    private List<Locations> data;

    public List<Locations> getData() {
        return data;
    }

    public void setData(List<Locations> data) {
        this.data = data;
    }

    /**
     * Serializable in its own right, so a single entry can be written out without the wrapper.
     */
    public static class Locations implements Serializable {
        private String horsemanName;
        /**
         * An int code stored as received; this class gives no value a special meaning.
         */
        private int deliveryStatus;
        /**
         * Latitude and longitude are doubles that default to 0 when not set, and 0,0 is a real
         * point on the map, not a missing value.
         */
        private double latitude;
        private double longitude;

        public String getHorsemanName() {
            return horsemanName;
        }

        public void setHorsemanName(String horsemanName) {
            this.horsemanName = horsemanName;
        }

        public int getDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(int deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
