/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package com.jalnolor.shecare.activity.hcgbloodtest;

public final class HcgBloodTestHelper {
    public HcgBloodTestHelper() {}
}
