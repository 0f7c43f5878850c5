/*
 * No fields or methods; only the class identity matters.
 */
package com.jalnolor.shecare.base.eventbus;

public class FamEventBus {

}
