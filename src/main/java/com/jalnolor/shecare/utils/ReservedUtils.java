/*
 * Declares another empty final class in this package, with no members.
 */
package com.jalnolor.shecare.utils;

public final class ReservedUtils {
}
