package com.jalnolor.shecare.base.utils;

/**
 * The name some screens use for {@link ToastUtils2}; every method is ToastUtils2's.
 */
public class ToastUtils extends ToastUtils2 {
}
