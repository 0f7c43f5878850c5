// Stand-in for BleRequest of the com.xtremeprog.sdk.ble library (no published artifact): a queued GATT request, with
// its RequestType and FailReason.
package com.xtremeprog.sdk.ble;

/** One queued GATT operation on a device. */
public class BleRequest {

    /** What a request does. */
    public enum RequestType {
        CONNECT_GATT,
        DISCOVER_SERVICE,
        READ_CHARACTERISTIC,
        WRITE_CHARACTERISTIC,
        CHARACTERISTIC_INDICATION,
        CHARACTERISTIC_NOTIFICATION
    }

    /** Why a request failed; sent as its ordinal in the "REASON" extra. */
    public enum FailReason {
        /** the operation could not be started */
        START_FAILED,
        /** no answer within the request timeout */
        TIMEOUT,
        /** the device answered with an error status */
        RESULT_FAILED
    }

    public final RequestType type;
    public final String address;
    public final BleGattCharacteristic characteristic;
    public final String remark;

    public BleRequest(RequestType type, String address, BleGattCharacteristic characteristic, String remark) {
        this.type = type;
        this.address = address;
        this.characteristic = characteristic;
        this.remark = remark;
    }

    @Override
    public String toString() {
        return type + " " + address + (characteristic == null ? "" : " " + characteristic.getUuid())
                + (remark == null ? "" : " (" + remark + ")");
    }
}
