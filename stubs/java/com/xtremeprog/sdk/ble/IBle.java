// Stand-in for IBle of the com.xtremeprog.sdk.ble library (no published artifact): the BLE device layer under its
// readable name (the project's code also uses it as f).
package com.xtremeprog.sdk.ble;

/** The BLE device layer {@link BleService#getBle()} hands out; see {@link f}. */
public abstract class IBle extends f {
}
