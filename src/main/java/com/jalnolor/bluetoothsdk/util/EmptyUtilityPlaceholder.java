/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.jalnolor.bluetoothsdk.util;

public final class EmptyUtilityPlaceholder {
}
