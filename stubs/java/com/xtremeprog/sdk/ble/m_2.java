// Stand-in for the GATT request of the com.xtremeprog.sdk.ble device layer (no published artifact), under the
// obfuscated name the project's code uses (m_2; m_2.b = request type, m_2.a_2 = failure reason).
package com.xtremeprog.sdk.ble;

/** One queued GATT operation on a device. */
public class m_2 {

    /** What a request does. */
    public enum b {
        CONNECT_GATT,
        DISCOVER_SERVICE,
        READ_CHARACTERISTIC,
        WRITE_CHARACTERISTIC,
        CHARACTERISTIC_INDICATION,
        CHARACTERISTIC_NOTIFICATION
    }

    /** Why a request failed; sent as its ordinal in the "REASON" extra. */
    public enum a_2 {
        /** the operation could not be started */
        START_FAILED,
        /** no answer within the request timeout */
        TIMEOUT,
        /** the device answered with an error status */
        RESULT_FAILED
    }

    public final b type;
    public final String address;
    public final k_2 characteristic;
    public final String remark;

    public m_2(b type, String address, k_2 characteristic, String remark) {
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
