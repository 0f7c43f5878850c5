/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalnolor.shecare.common.baseview;

public class GuideStub {
}
