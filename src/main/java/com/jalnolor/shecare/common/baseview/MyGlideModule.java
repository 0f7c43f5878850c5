package com.jalnolor.shecare.common.baseView;

/**
 * An empty class with no fields or methods.
 */
public class MyGlideModule {
}
