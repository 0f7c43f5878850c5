/*
 * Declares an empty final class with no members or behaviour.
 */
package com.jalnolor.shecare.activity.record;

public final class EmptyMarker {
}
