/*
 * Holds a MAC address string, an int sync flag, an OS type code and a version string. The setters
 * store whatever they receive without validation, and the ints default to 0.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 同步MACAddress消息
 * 在绑定成功酒响应
 */
public class SyncMACAddressForBindMsg {
	private String macAddress;
	private int isMACAddressSynced;
	private int OSType;
	private String version;

	public int getIsMACAddressSynced() {
		return isMACAddressSynced;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	public int getOSType() {
		return OSType;
	}

	public String getVersion() {
		return version;
	}

	public void setIsMACAddressSynced(int isMACAddressSynced) {
		this.isMACAddressSynced = isMACAddressSynced;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * The parameter is named oSType, so the assignment can reach the field without this.
	 */
	public void setOSType(int oSType) {
		OSType = oSType;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
