/*
 * Declares PaperMarker, an empty final class with no members or behavior.
 */
package com.jalnolor.shecare.activity.paper;

public final class PaperMarker {
}
