/*
 * Carries a rider's id, name and number between Android components through a Parcel.
 */
package com.bravovio.horseman.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rider chosen for settlement.
 */
public class RiderBean implements Parcelable {
    private int horsemanId;
    private String horsemanName;
    private String horsemanNumber;

    /**
     * No-argument constructor for building a rider field by field.
     */
    public RiderBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes: the int id, then the name, then the
     * number. Changing one order without the other mixes up the fields.
     */
    protected RiderBean(Parcel in) {
        horsemanId = in.readInt();
        horsemanName = in.readString();
        horsemanNumber = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a Parcel;
     * newArray provides arrays of riders.
     */
    public static final Creator<RiderBean> CREATOR = new Creator<RiderBean>() {
        @Override
        public RiderBean createFromParcel(Parcel in) {
            return new RiderBean(in);
        }

        @Override
        public RiderBean[] newArray(int size) {
            return new RiderBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; the strings may be null.
        dest.writeInt(horsemanId);
        dest.writeString(horsemanName);
        dest.writeString(horsemanNumber);
    }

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

    public String getHorsemanNumber() {
        return horsemanNumber;
    }

    public void setHorsemanNumber(String horsemanNumber) {
        this.horsemanNumber = horsemanNumber;
    }
}
