package com.jalnolor.shecare.common.util;

/**
 * The screen helpers of {@link ScreenUtil}, under the name some views use.
 */
public class ScreenUtils extends ScreenUtil {
}
