/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.jalnolor.shecare.common;

public final class PlaceholderR {
}
