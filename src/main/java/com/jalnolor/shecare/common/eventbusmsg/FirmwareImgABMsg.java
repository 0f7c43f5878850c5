/*
 * Holds one int; the no-argument constructor leaves it 0, the other sets it.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class FirmwareImgABMsg {
	private int firmwareImgAB;

	public FirmwareImgABMsg() {
	}

	public int getFirmwareImgAB() {
		return firmwareImgAB;
	}

	public void setFirmwareImgAB(int firmwareImgAB) {
		this.firmwareImgAB = firmwareImgAB;
	}

	public FirmwareImgABMsg(int firmwareImgAB) {
		this.firmwareImgAB = firmwareImgAB;
	}
}
