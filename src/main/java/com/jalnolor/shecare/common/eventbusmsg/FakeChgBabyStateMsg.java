/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class FakeChgBabyStateMsg {
}
