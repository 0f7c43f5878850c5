/*
 * Final class with no members declared.
 */
package com.jalnolor.shecare.personal;

public final class PersonalConstants {
}
