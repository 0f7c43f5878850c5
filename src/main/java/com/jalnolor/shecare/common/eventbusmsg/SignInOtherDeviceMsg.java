/*
 * Declares no fields, so only the type of an instance carries meaning.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class SignInOtherDeviceMsg {
}
