package com.jalnolor.shecare.common.util;

/**
 * Holds no fields or methods and has no behavior.
 */
public class UtilPlaceholder {

}
