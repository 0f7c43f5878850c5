package com.jalnolor.shecare.base.utils;

/**
 * The same conversions as {@link DensityUtils}, under the name some screens use.
 */
public class DensityUtil extends DensityUtils {
}
