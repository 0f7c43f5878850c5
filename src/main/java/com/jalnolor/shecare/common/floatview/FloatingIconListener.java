package com.jalnolor.shecare.common.floatview;

/**
 * Callbacks of a floating icon: a quick tap on it, and its removal.
 */
public interface FloatingIconListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
