/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.jalnolor.shecare.activity.hcgbloodtest.adapter;

public final class HcgBloodTestAdapterHelper {
}
