/*
 * Declares an empty class with no members, superclass or interfaces.
 */
package com.jalnolor.shecare.common.baseview;

public class MyGlideModule {
}
