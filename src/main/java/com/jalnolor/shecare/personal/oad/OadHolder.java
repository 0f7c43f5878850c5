/*
 * Empty final class with no members, holding no state or behaviour.
 */
package com.jalnolor.shecare.personal.oad;

public final class OadHolder {}
