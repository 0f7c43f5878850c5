package com.jalnolor.shecare.base.utils;

/**
 * The same conversions as {@link DensityUtils}, under the name some views use.
 */
public class DisplayUtils extends DensityUtils {
}
