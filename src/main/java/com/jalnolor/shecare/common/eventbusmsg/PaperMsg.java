/*
 * Empty class with no fields or methods, so only its type can carry meaning.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class PaperMsg {
}
