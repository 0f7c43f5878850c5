/*
 * Holds a monitoring-service response as a list of Data entries, each pairing one DeviceInfo with
 * a list of ServiceInfo records. Most members are plain fields with getters and setters.
 * ServiceInfo holds the only logic: getServiceStatusStr and getServiceStatusColor map
 * serviceStatus to a label and a hex colour by indexing two parallel eight-entry arrays, falling
 * back when the index runs past the end. The two arrays must keep the same order, or one status
 * would get a label and a colour meant for different states.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

/**
 * Extends BaseMessageModel, while MessageResp and the other responses here extend BaseModel, so
 * inherited members differ between them.
 */
public class MonitorInfoResp extends BaseMessageModel {

    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * The device and its services sit side by side. Nothing here checks that the ServiceInfo
     * entries share the device's serialNumber.
     */
    public static class Data {

        private DeviceInfo deviceInfo;
        private ArrayList<ServiceInfo> serviceInfo;

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public ArrayList<ServiceInfo> getServiceInfo() {
            return serviceInfo;
        }

        public void setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setServiceInfo(ArrayList<ServiceInfo> serviceInfo) {
            this.serviceInfo = serviceInfo;
        }
    }

    /**
     * One service record for a device. Times are kept as strings, and serviceStatus is an int code
     * that the two lookup methods below translate.
     */
    public static class ServiceInfo {

        private int id;
        private String monitorInfoId;

        private String orderPlatform;
        private String orderTime;

        private String packageId;

        /**
         * A raw int code. Nothing in this class reads it except its getter.
         */
        private int renew;

        private String serialNumber;

        private String serviceEndTime;

        private String serviceStartTime;

        private int serviceStatus;

        private String userId;

        private String serviceUuid;

        public int getId() {
            return id;
        }

        public String getMonitorInfoId() {
            return monitorInfoId;
        }

        public String getOrderPlatform() {
            return orderPlatform;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPackageId() {
            return packageId;
        }

        public int getRenew() {
            return renew;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getServiceEndTime() {
            return serviceEndTime;
        }

        public String getServiceStartTime() {
            return serviceStartTime;
        }

        public int getServiceStatus() {
            return serviceStatus;
        }

        /**
         * Checks only the upper bound. With eight colours, serviceStatus 3 gives "#FF6E91", and 8
         * or more falls back to "#999999". serviceStatus must be zero or more, since a negative
         * value passes the check and the array access then throws ArrayIndexOutOfBoundsException.
         */
        public String getServiceStatusColor() {
            return serviceStatus < statusColorData.length ? statusColorData[serviceStatus] : "#999999";
        }

        /**
         * Uses the same bounds rule as the colour lookup, but the fallback is an empty string, so
         * an unknown code shows no label. Codes 4 and 5 share a label, as do 2 and 6, so read
         * getServiceStatus when the exact code matters.
         */
        public String getServiceStatusStr() {
            return serviceStatus < statusData.length ? statusData[serviceStatus] : "";
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getUserId() {
            return userId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMonitorInfoId(String monitorInfoId) {
            this.monitorInfoId = monitorInfoId;
        }

        public void setOrderPlatform(String orderPlatform) {
            this.orderPlatform = orderPlatform;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setRenew(int renew) {
            this.renew = renew;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setServiceEndTime(String serviceEndTime) {
            this.serviceEndTime = serviceEndTime;
        }

        public void setServiceStartTime(String serviceStartTime) {
            this.serviceStartTime = serviceStartTime;
        }

        public void setServiceStatus(int serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public void setServiceUuid(String serviceUuid) {
            this.serviceUuid = serviceUuid;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        // indexed by serviceStatus

        private String[] statusData = new String[]{"未开始", "服务中", "结算已完成", "已逾期", "结算中", "结算中", "结算已完成", "已取消"};

        /**
         * Same order and length as statusData. Codes 4 and 5 share "#FFCD39", and codes 0, 2, 6
         * and 7 share the fallback grey. Both arrays are instance fields, so each ServiceInfo
         * builds its own pair.
         */
        private String[] statusColorData = new String[]{"#999999", "#00BD89", "#999999", "#FF6E91", "#FFCD39", "#FFCD39", "#999999" , "#999999"};
    }

    /**
     * Details of one device record. createTime and updateTime are ints, unlike the long timestamps
     * in MultySignUpStatusResp, so they cannot hold values past Integer.MAX_VALUE. cash and
     * birthday stay strings with no parsing here.
     */
    public static class DeviceInfo {

        private String birthday;
        private String cash;
        private String cashPledgeOrder;
        private int createTime;
        private String deliveryInfoId;
        private int id;
        private String memo;
        private String refundBankId;
        private String serialNumber;
        private String signedImgUrl;
        /**
         * Separate from ServiceInfo.serviceStatus. No table in this class maps it to a label or
         * colour.
         */
        private int status;
        private String tel;
        private int updateTime;
        private String userId;

        public String getBirthday() {
            return birthday;
        }

        public String getCash() {
            return cash;
        }

        public String getCashPledgeOrder() {
            return cashPledgeOrder;
        }

        public int getCreateTime() {
            return createTime;
        }

        public String getDeliveryInfoId() {
            return deliveryInfoId;
        }

        public int getId() {
            return id;
        }

        public String getMemo() {
            return memo;
        }

        public String getRefundBankId() {
            return refundBankId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getSignedImgUrl() {
            return signedImgUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getTel() {
            return tel;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public void setCashPledgeOrder(String cashPledgeOrder) {
            this.cashPledgeOrder = cashPledgeOrder;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setDeliveryInfoId(String deliveryInfoId) {
            this.deliveryInfoId = deliveryInfoId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setRefundBankId(String refundBankId) {
            this.refundBankId = refundBankId;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setSignedImgUrl(String signedImgUrl) {
            this.signedImgUrl = signedImgUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

}
