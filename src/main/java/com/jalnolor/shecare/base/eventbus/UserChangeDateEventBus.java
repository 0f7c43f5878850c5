/*
 * Empty marker class; its type alone carries meaning.
 */
package com.jalnolor.shecare.base.eventbus;

public class UserChangeDateEventBus {

}
