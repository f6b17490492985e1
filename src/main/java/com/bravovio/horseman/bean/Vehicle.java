/*
 * Carries a vehicle type between Android components as a Parcelable. writeToParcel writes the five
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.bravovio.horseman.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle type with its order limits; transferOrderConfig -1 is no limit.
 */
public class Vehicle implements Parcelable {
    private int id;
    private String vehicleName;
    /**
     * Boxed so the value can be null, meaning unset; the parcel code uses writeValue and readValue
     * so that null survives.
     */
    private Integer orderLimit;
    private Integer orderAmountLimit;
    private int transferOrderConfig;

    public Vehicle() {
    }

    protected Vehicle(Parcel in) {
        id = in.readInt();
        vehicleName = in.readString();
        // readValue restores the boxed value, null included. Read order must match writeToParcel,
        // or every later field gets the wrong data.
        orderLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        orderAmountLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        transferOrderConfig = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild Vehicle objects and arrays from a
     * Parcel.
     */
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, orderLimit, orderAmountLimit, transferOrderConfig must match
        // the Parcel constructor; a new field has to be added to both at the same position.
        dest.writeInt(id);
        dest.writeString(vehicleName);
        dest.writeValue(orderLimit);
        dest.writeValue(orderAmountLimit);
        dest.writeInt(transferOrderConfig);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Integer getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public void setOrderAmountLimit(Integer orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
    }

    public int getTransferOrderConfig() {
        return transferOrderConfig;
    }

    public void setTransferOrderConfig(int transferOrderConfig) {
        this.transferOrderConfig = transferOrderConfig;
    }
}
