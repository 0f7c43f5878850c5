/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnolor.shecare.server;

public final class TemperatureConverter   {
}
