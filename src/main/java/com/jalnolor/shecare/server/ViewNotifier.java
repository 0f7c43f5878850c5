package com.jalnolor.shecare.server;

/**
 * CalendarResolve under the name the record screens use to refresh their views. All members come
 * from there.
 */
public class ViewNotifier extends CalendarResolve {
}
