/*
 * Declares a final class that has no fields or methods.
 */
package com.jalnolor.shecare.activity.course.adapter;

public final class CourseAdapterUtils {
}
