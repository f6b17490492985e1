/*
 * Reply wrapper for sign-in records with all fields public. Unlike the other report replies, data
 * here is the row list itself rather than an object holding rows.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the sign-in report.
 */
public class HorsemanSignReportBean implements Serializable {
    public int status;
    public String msg;
    public List<RowsData> data;

    public static class RowsData {
        public String horsemanName;
        public String horsemanNumber;
        public int horsemanSource;
        public String riderSourceStr;
        public String storeName;
        public String extStoreId;
        /**
         * Sign-in time, sign-off time and duration are longs kept as given; duration is not
         * computed from the two times here.
         */
        public long workSign;
        public long offWorkSign;
        public long duration;
        public double horsemanLat;
        public double horsemanLng;
        public String signAdress;
    }
}
