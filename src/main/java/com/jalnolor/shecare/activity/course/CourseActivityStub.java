/*
 * Declares an empty final class that has no fields or methods.
 */
package com.jalnolor.shecare.activity.course;

public final class CourseActivityStub {
}
