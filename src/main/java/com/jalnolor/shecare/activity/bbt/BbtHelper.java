/*
 * An empty final class that declares no fields or methods at all.
 */
package com.jalnolor.shecare.activity.bbt;

public final class BbtHelper {
}
