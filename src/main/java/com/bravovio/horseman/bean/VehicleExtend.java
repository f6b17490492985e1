/*
 * Carries four nullable Integer settings for a vehicle: start, end, an order count limit and an
 * optional amount limit. It moves them through an Android Parcel. writeToParcel writes the fields,
 * and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.bravovio.horseman.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleExtend implements Parcelable {

    /**
     * Boxed Integer rather than int, so null stays distinct from zero.
     */
    private Integer startTime;
    private Integer endTime;

    //接单数量
    private Integer orderLimit;

    //金额限制,可为空
    private Integer orderAmountLimit;

    public Integer getStartTime() {
        return startTime;
    }
    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
        return;
    }
    public Integer getEndTime() {
        return endTime;
    }
    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
        return;
    }
    public Integer getOrderLimit() {
        return orderLimit;
    }
    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
        return;
    }
    public Integer getOrderAmountLimit() {
        return orderAmountLimit;
    }
    public void setOrderAmountLimit(Integer orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
        return;
    }

    /**
     * The write order must match the reads in the Parcel constructor; reordering either side
     * shifts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue keeps these three as Integer, so a null value is carried through.
        dest.writeValue(startTime);
        dest.writeValue(endTime);
        dest.writeValue(orderLimit);
        dest.writeValue(orderAmountLimit);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild single instances and typed arrays.
     */
    public static final Creator<VehicleExtend> CREATOR = new Creator<VehicleExtend>()
    {
        @Override
        public VehicleExtend createFromParcel(Parcel source)
        {
            return (VehicleExtend)new VehicleExtend(source);
        }

        @Override
        public VehicleExtend[] newArray(int size)
        {
            return new VehicleExtend[size];
        }
    };

    /**
     * readValue gives back null where null was written, and each cast to Integer holds because the
     * writer used writeValue on the same fields.
     */
    protected VehicleExtend(Parcel in){

        startTime = (Integer) in.readValue(Integer.class.getClassLoader());
        endTime = (Integer) in.readValue(Integer.class.getClassLoader());
        orderLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        orderAmountLimit = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public VehicleExtend() {
    }
}
