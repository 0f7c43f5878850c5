/*
 * Single-method contract that is handed a MenuCallback when a menu is created.
 */
package com.jalnolor.shecare.common.swipemenulistview;

public interface MenuCreator {

	void create(MenuCallback menu);

}
