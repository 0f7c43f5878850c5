/*
 * Final class with no fields, constructors or methods of its own.
 */
package com.jalnolor.shecare.common;

public final class EmptyHolderC {
}
