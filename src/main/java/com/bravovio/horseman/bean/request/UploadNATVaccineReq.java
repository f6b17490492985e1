/*
 * Request for uploading a test or vaccination certificate that also implements Android Parcelable,
 * so it can travel between components inside a Parcel. writeToParcel writes the seven fields in
 * one fixed order. The Parcel constructor used by CREATOR and readFromParcel read them back in
 * that same order, and the three must stay in step or later fields are read from the wrong slot.
 * The two boxed Integer fields use writeValue/readValue so a null survives the round trip, while
 * the int fields use writeInt/readInt.
 */
package com.bravovio.horseman.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadNATVaccineReq implements Parcelable {
    public static final int TYPE_NAT = 0;//核酸
    public static final int TYPE_VACCINE = 1;//疫苗

    /**
     * 骑手id
     */
    private Integer horsemanId;
    /**
     * 证件类别 0核酸 1疫苗
     */
    private int cardType;
    /**
     * 证件url
     */
    private String cardUrl;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 过期时间 yyyy-MM-dd HH:mm:ss
     */
    private String expiredTime;
    /**
     * 是否注射 0未注射 1已注射（仅核酸）
     */
    private Integer vaccinated;
    /**
     * 上一次注射次数（仅疫苗）
     */
    private int lastVaccinationTimes;

    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Integer getVaccinated() {
        return vaccinated;
    }

    public void setVaccinated(Integer vaccinated) {
        this.vaccinated = vaccinated;
    }

    public int getLastVaccinationTimes() {
        return lastVaccinationTimes;
    }

    public void setLastVaccinationTimes(int lastVaccinationTimes) {
        this.lastVaccinationTimes = lastVaccinationTimes;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order written here is the wire order: horsemanId, cardType, cardUrl, createTime,
     * expiredTime, vaccinated, lastVaccinationTimes. A new field must go in at the same position
     * in both readers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null horsemanId is written and read
        // back as null instead of failing on unboxing.
        dest.writeValue(this.horsemanId);
        dest.writeInt(this.cardType);
        dest.writeString(this.cardUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.expiredTime);
        // vaccinated is also boxed, so it too goes through writeValue to keep null distinct from
        // 0.
        dest.writeValue(this.vaccinated);
        dest.writeInt(this.lastVaccinationTimes);
    }

    /**
     * Refills an existing instance instead of building a new one; it repeats the Parcel
     * constructor step for step, so edit both together.
     */
    public void readFromParcel(Parcel source) {
        this.horsemanId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.cardType = source.readInt();
        this.cardUrl = source.readString();
        this.createTime = source.readString();
        this.expiredTime = source.readString();
        this.vaccinated = (Integer) source.readValue(Integer.class.getClassLoader());
        this.lastVaccinationTimes = source.readInt();
    }

    /**
     * No-arg constructor for normal construction through setters; CREATOR uses the Parcel
     * constructor instead.
     */
    public UploadNATVaccineReq() {
    }

    /**
     * Reached only through CREATOR.createFromParcel; it reads each field in the exact order
     * writeToParcel wrote it.
     */
    protected UploadNATVaccineReq(Parcel in) {
        this.horsemanId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cardType = in.readInt();
        this.cardUrl = in.readString();
        this.createTime = in.readString();
        this.expiredTime = in.readString();
        this.vaccinated = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastVaccinationTimes = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<UploadNATVaccineReq> CREATOR = new Creator<UploadNATVaccineReq>() {
        @Override
        public UploadNATVaccineReq createFromParcel(Parcel source) {
            return new UploadNATVaccineReq(source);
        }

        @Override
        public UploadNATVaccineReq[] newArray(int size) {
            return new UploadNATVaccineReq[size];
        }
    };
}
