/*
 * Has no fields or behaviour; receivers can only react to its type.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class OADImg1stHdrWriteCompleteMsg {

	
	public OADImg1stHdrWriteCompleteMsg() {
		super();
	}
}
