/*
 * Holds a MAC address, an int sync flag, a version string and a generic int type code. It has a
 * type code where the bind message has an OS type. No values are validated, and the ints default
 * to 0.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 同步MACAddress消息
 * 在解绑成功后响应
 */
public class SyncMACAddressForUnbindMsg {
	private String macAddress;
	private int isMACAddressSynced;
	private String version;
	private int type;

	public int getIsMACAddressSynced() {
		return isMACAddressSynced;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getVersion() {
		return version;
	}
	public int getType() {
		return type;
	}

	public void setIsMACAddressSynced(int isMACAddressSynced) {
		this.isMACAddressSynced = isMACAddressSynced;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setType(int type) {
		this.type = type;
	}

}
