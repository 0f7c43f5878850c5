/*
 * The default value 0 means visible under the documented codes, so a message that is never set
 * leaves the right side shown.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**
 * 设置TopBar右边是否显示
 */
public class TopBarMsg {
	/**
	 * 设值topBar的右侧的显示状态
	 * 0表示可见
	 * 1表示不可见
	 */
	private int visible;

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}
}
