/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnolor.shecare.ali.im.activity;

public final class AliChatHelper {
}
