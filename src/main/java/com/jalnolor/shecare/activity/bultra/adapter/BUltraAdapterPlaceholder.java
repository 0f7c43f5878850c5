/*
 * Declares an empty final class with no members or behavior.
 */
package com.jalnolor.shecare.activity.bultra.adapter;

public final class BUltraAdapterPlaceholder {
}
