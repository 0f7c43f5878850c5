/*
 * Final class with no members; it declares no constants.
 */
package com.jalnolor.shecare.personal.model;

public final class PersonalConstants {
}
