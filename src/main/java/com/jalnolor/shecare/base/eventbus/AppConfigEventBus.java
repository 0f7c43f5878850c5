/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.jalnolor.shecare.base.eventbus;

public class AppConfigEventBus {
}
