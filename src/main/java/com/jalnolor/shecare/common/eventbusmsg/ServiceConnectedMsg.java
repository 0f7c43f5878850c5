/*
 * Declares no fields, so an instance conveys nothing except its type.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class ServiceConnectedMsg {
}
