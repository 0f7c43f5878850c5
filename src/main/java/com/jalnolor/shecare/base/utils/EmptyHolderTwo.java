/*
 * Declares an empty final class that has no members at all.
 */
package com.jalnolor.shecare.base.utils;

public final class EmptyHolderTwo {
}
