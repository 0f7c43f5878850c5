/*
 * Holds one firmware version string, null until setFirmwareVersion runs.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class FirmwareVersionMsg {
	private String firmwareVersion;

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
}
