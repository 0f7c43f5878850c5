/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnolor.shecare.base.utils;

public final class EmptyHolderOne {
}
