/*
 * Mutable holder for one SHARE_MEDIA platform value from the Umeng social library, two int codes
 * and an open ID string. Nothing is validated, and until a setter runs the platform and ID are
 * null and the codes 0.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class Bind3rdPlatformMsg {
	private SHARE_MEDIA platformType;
	private int         bindType;
	private String      openID;
	private int         result;

	public int getBindType() {
		return bindType;
	}

	public String getOpenID() {
		return openID;
	}

	public SHARE_MEDIA getPlatformType() {
		return platformType;
	}

	public int getResult() {
		return result;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public void setPlatformType(SHARE_MEDIA platformType) {
		this.platformType = platformType;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
