/*
 * Two hooks an implementer receives, one when a touch goes down and one when it lifts.
 */
package com.jalnolor.shecare.activity.txy.ui;

public interface TouchCallback {

	void isTouchDown();

	void isTouchUp();

}
