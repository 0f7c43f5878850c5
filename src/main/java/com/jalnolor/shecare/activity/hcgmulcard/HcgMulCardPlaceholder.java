/*
 * Empty final class with no members beyond its package declaration.
 */
package com.jalnolor.shecare.activity.hcgmulcard;

public final class HcgMulCardPlaceholder {
}
