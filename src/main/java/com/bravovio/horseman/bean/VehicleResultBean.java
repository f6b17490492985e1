/*
 * Response type whose data is a vehicle made of three certificate records: a licence, a frame and
 * a plate. The records are plain field holders with getters and setters and no checks, so every
 * value, including null Strings, is whatever was put there. All four nested types are inner
 * classes rather than static ones. Each instance therefore holds a reference to an enclosing
 * VehicleResultBean and cannot be created without one.
 */
package com.bravovio.horseman.bean;

public class VehicleResultBean extends ResultBean {
    /**
     * Holds the single vehicle payload and stays null until setData is called.
     */
    private Vehicle data;

    public Vehicle getData() {
        return data;
    }

    public void setData(Vehicle data) {
        this.data = data;
    }

    /**
     * License record: a certificate type code and a state code as ints, plus car type, image URL,
     * number, expiry and reason as Strings.
     */
    public class License {
        /**
         * certificateType and certificateState are raw ints; the values they take are not defined
         * here.
         */
        private int certificateType;
        private String carType;
        private String certificateUrl;
        private String number;
        /**
         * Expiry is kept as text; nothing here parses or compares it, so the date format is up to
         * the code that reads it.
         */
        private String expiredTime;
        private int certificateState;
        /**
         * reason is a free-text String stored next to certificateState; no code here links the
         * two.
         */
        private String reason;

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

        public int getCertificateState() {
            return certificateState;
        }

        public void setCertificateState(int certificateState) {
            this.certificateState = certificateState;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Frame has the same seven fields and accessors as License but is a separate type, so a change
     * made to one class is not carried over to the other.
     */
    public class Frame {
        private int certificateType;
        private String carType;
        private String certificateUrl;
        private String number;
        private String expiredTime;
        private int certificateState;
        private String reason;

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

        public int getCertificateState() {
            return certificateState;
        }

        public void setCertificateState(int certificateState) {
            this.certificateState = certificateState;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Plate has the License fields plus carCategory, two battery fields and a leasing company
     * name.
     */
    public class Plate {
        private int certificateType;
        private int carCategory;
        private String carType;
        private String certificateUrl;
        private String number;
        private String expiredTime;
        private int certificateState;
        private String reason;
        /**
         * The battery number and image URL, like the other Strings, may be null when they are
         * never set.
         */
        private String carBatteryNumber;
        private String carBatteryUrl;
        private String leasingCompanyName;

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

        public int getCertificateState() {
            return certificateState;
        }

        public void setCertificateState(int certificateState) {
            this.certificateState = certificateState;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getCarCategory() {
            return carCategory;
        }

        public void setCarCategory(int carCategory) {
            this.carCategory = carCategory;
        }

        public String getCarBatteryNumber() {
            return carBatteryNumber;
        }

        public void setCarBatteryNumber(String carBatteryNumber) {
            this.carBatteryNumber = carBatteryNumber;
        }

        public String getCarBatteryUrl() {
            return carBatteryUrl;
        }

        public void setCarBatteryUrl(String carBatteryUrl) {
            this.carBatteryUrl = carBatteryUrl;
        }

        public String getLeasingCompanyName() {
            return leasingCompanyName;
        }

        public void setLeasingCompanyName(String leasingCompanyName) {
            this.leasingCompanyName = leasingCompanyName;
        }
    }

    /**
     * Vehicle only links the three records. Any of them may be null until set, and the getters
     * return the stored objects, so changes made through them show up in this Vehicle.
     */
    public class Vehicle {
        /**
         * The field is spelled licence while its getter and setter use License; anything that maps
         * by field name rather than by accessor sees the name licence.
         */
        private License licence;
        private Frame frame;
        private Plate plate;

        public Plate getPlate() {
            return plate;
        }

        public void setPlate(Plate plate) {
            this.plate = plate;
        }

        public Frame getFrame() {
            return frame;
        }

        public void setFrame(Frame frame) {
            this.frame = frame;
        }

        /**
         * Returns the licence field itself; no copy is made.
         */
        public License getLicense() {
            return licence;
        }

        public void setLicense(License licence) {
            this.licence = licence;
        }
    }
}
