package com.jalnolor.shecare.base.utils;

/**
 * The page routes of {@link RouteNavigator}, under the name some screens use.
 */
public class RouterUtil extends RouteNavigator {
}
