/*
 * Declares an empty final class with no members.
 */
package com.jalnolor.shecare.common.baseview;

public final class PopupStyles {
}
