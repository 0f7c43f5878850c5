/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnolor.shecare.main;

public final class MainPlaceholder2 {
}
