/*
 * Carries one hardware record plus a message. Data is a single object, not a list, holding a
 * device's MAC id, UUID and version strings, two type codes, a hardUserId, a binding date,
 * location and platform strings, its own id, and create and update times. The class extends
 * BaseModel and adds only plain accessors.
 */
package com.jalnolor.shecare.http.model;

public class HardwareListResp extends BaseModel {

    /**
     * A single Data object, not a list; getData returns null if it was never set.
     */
    private Data data;
    private String message;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class Data {

        private long gmtCreateTime;
        private long gmtUpdateTime;
        /**
         * hardBindingDate and the two gmt times are longs, wide enough for values past the int
         * range; this class fixes no unit for them.
         */
        private long hardBindingDate;
        private String hardBindingLocation;
        /**
         * Any code that matches by property name has to use hardBindingPlatftom exactly as spelled
         * here.
         */
        private String hardBindingPlatftom;
        /**
         * hardHardwareType and hardType are two separate int codes; unset ones read as 0.
         */
        private int hardHardwareType;
        private String hardHardwareUuid;
        private String hardHardwareVersion;
        private String hardMacId;
        private int hardType;
        /**
         * hardUserId and id are separate ints, and nothing here ties one to the other.
         */
        private int hardUserId;
        private int id;

        public long getGmtCreateTime() {
            return gmtCreateTime;
        }

        public void setGmtCreateTime(long gmtCreateTime) {
            this.gmtCreateTime = gmtCreateTime;
        }

        public long getGmtUpdateTime() {
            return gmtUpdateTime;
        }

        public void setGmtUpdateTime(long gmtUpdateTime) {
            this.gmtUpdateTime = gmtUpdateTime;
        }

        public long getHardBindingDate() {
            return hardBindingDate;
        }

        public void setHardBindingDate(long hardBindingDate) {
            this.hardBindingDate = hardBindingDate;
        }

        public String getHardBindingLocation() {
            return hardBindingLocation;
        }

        public void setHardBindingLocation(String hardBindingLocation) {
            this.hardBindingLocation = hardBindingLocation;
        }

        public String getHardBindingPlatftom() {
            return hardBindingPlatftom;
        }

        public void setHardBindingPlatftom(String hardBindingPlatftom) {
            this.hardBindingPlatftom = hardBindingPlatftom;
        }

        public int getHardHardwareType() {
            return hardHardwareType;
        }

        public void setHardHardwareType(int hardHardwareType) {
            this.hardHardwareType = hardHardwareType;
        }

        public String getHardHardwareUuid() {
            return hardHardwareUuid;
        }

        public void setHardHardwareUuid(String hardHardwareUuid) {
            this.hardHardwareUuid = hardHardwareUuid;
        }

        public String getHardHardwareVersion() {
            return hardHardwareVersion;
        }

        public void setHardHardwareVersion(String hardHardwareVersion) {
            this.hardHardwareVersion = hardHardwareVersion;
        }

        public String getHardMacId() {
            return hardMacId;
        }

        public void setHardMacId(String hardMacId) {
            this.hardMacId = hardMacId;
        }

        public int getHardType() {
            return hardType;
        }

        public void setHardType(int hardType) {
            this.hardType = hardType;
        }

        public int getHardUserId() {
            return hardUserId;
        }

        public void setHardUserId(int hardUserId) {
            this.hardUserId = hardUserId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
