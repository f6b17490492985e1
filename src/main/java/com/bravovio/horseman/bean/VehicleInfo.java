/*
 * Groups a vehicle, a list of VehicleExtend entries and an int editor value, and passes them
 * through an Android Parcel in the fixed order vehicle, list, int.
 */
package com.bravovio.horseman.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfo implements Parcelable {

    private Vehicle vehicle;
    private List<VehicleExtend> vehicleExtendList;
    private int vehicleEditor;

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public List<VehicleExtend> getVehicleExtendList() {
        return vehicleExtendList;
    }

    public void setVehicleExtendList(List<VehicleExtend> vehicleExtendList) {
        this.vehicleExtendList = vehicleExtendList;
    }

    public int getVehicleEditor() {
        return vehicleEditor;
    }

    public void setVehicleEditor(int vehicleEditor) {
        this.vehicleEditor = vehicleEditor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeParcelable records the object's class name before its contents, so the reader can
        // rebuild it with Vehicle's class loader.
        dest.writeParcelable(vehicle, flags);
        // writeList stores a length and then each element through writeValue, which writes each
        // VehicleExtend as a Parcelable.
        dest.writeList(vehicleExtendList);
        dest.writeInt(vehicleEditor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>()
    {
        @Override
        public VehicleInfo createFromParcel(Parcel source)
        {
            return (VehicleInfo)new VehicleInfo(source);
        }

        @Override
        public VehicleInfo[] newArray(int size)
        {
            return new VehicleInfo[size];
        }
    };

    protected VehicleInfo(Parcel in){

        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        // readList appends into the list it is given, so a fresh ArrayList is needed; a list
        // written as null comes back as this empty list.
        vehicleExtendList = new ArrayList<VehicleExtend>();
        in.readList(vehicleExtendList, VehicleExtend.class.getClassLoader());
        vehicleEditor = in.readInt();
    }

    public VehicleInfo() {
    }
}
