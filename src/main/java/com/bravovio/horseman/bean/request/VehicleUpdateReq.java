/*
 * Request for updating a rider's vehicle certificate, with battery and leasing details, that also
 * implements Android Parcelable. The first six fields are public with getters and setters.
 * carCategory, carBatteryNumber, carBatteryUrl and leasingCompanyName are private with setters
 * only, so outside code can write them but within this class only writeToParcel reads them.
 * writeToParcel writes the four private fields first and the six public ones after them. The
 * Parcel constructor used by CREATOR and readFromParcel must read in exactly that order.
 */
package com.bravovio.horseman.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleUpdateReq implements Parcelable {

    public int horsemanId;
    public int certificateType;
    public String carType;
    public String certificateUrl;
    public String number;
    public String expiredTime;
    /**
     * Private and write-only from outside, since there is no getter.
     */
    private int carCategory;
    private String carBatteryNumber;
    private String carBatteryUrl;
    private String leasingCompanyName;

    /**
     * Public no-arg constructor, kept beside the protected Parcel constructor so callers can build
     * an instance and fill it through setters.
     */
    public VehicleUpdateReq() {
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCarCategory(int carCategory) {
        this.carCategory = carCategory;
    }

    public void setCarBatteryNumber(String carBatteryNumber) {
        this.carBatteryNumber = carBatteryNumber;
    }

    public void setCarBatteryUrl(String carBatteryUrl) {
        this.carBatteryUrl = carBatteryUrl;
    }

    public void setLeasingCompanyName(String leasingCompanyName) {
        this.leasingCompanyName = leasingCompanyName;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.carCategory);
        dest.writeString(this.carBatteryNumber);
        dest.writeString(this.carBatteryUrl);
        dest.writeString(this.leasingCompanyName);
        dest.writeInt(this.horsemanId);
        dest.writeInt(this.certificateType);
        dest.writeString(this.carType);
        dest.writeString(this.certificateUrl);
        dest.writeString(this.number);
        dest.writeString(this.expiredTime);
    }

    /**
     * Refills an existing instance from a Parcel, mirroring the Parcel constructor line for line,
     * so the two must be edited together.
     */
    public void readFromParcel(Parcel source) {
        this.carCategory = source.readInt();
        this.carBatteryNumber = source.readString();
        this.carBatteryUrl = source.readString();
        this.leasingCompanyName = source.readString();
        this.horsemanId = source.readInt();
        this.certificateType = source.readInt();
        this.carType = source.readString();
        this.certificateUrl = source.readString();
        this.number = source.readString();
        this.expiredTime = source.readString();
    }

    /**
     * Called from CREATOR.createFromParcel; it reads the four private fields first, then the six
     * public ones, matching writeToParcel.
     */
    protected VehicleUpdateReq(Parcel in) {
        this.carCategory = in.readInt();
        this.carBatteryNumber = in.readString();
        this.carBatteryUrl = in.readString();
        this.leasingCompanyName = in.readString();
        this.horsemanId = in.readInt();
        this.certificateType = in.readInt();
        this.carType = in.readString();
        this.certificateUrl = in.readString();
        this.number = in.readString();
        this.expiredTime = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances from a Parcel; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<VehicleUpdateReq> CREATOR = new Parcelable.Creator<VehicleUpdateReq>() {
        @Override
        public VehicleUpdateReq createFromParcel(Parcel source) {
            return new VehicleUpdateReq(source);
        }

        @Override
        public VehicleUpdateReq[] newArray(int size) {
            return new VehicleUpdateReq[size];
        }
    };
}
