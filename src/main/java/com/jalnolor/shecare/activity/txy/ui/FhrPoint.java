/*
 * Mutable pair of one heart-rate value and a quickening flag; MonitorSurfaceView.addData reads
 * both to place a trace point and its marks.
 */
package com.jalnolor.shecare.activity.txy.ui;

public class FhrPoint {
	private int fhr;
	private boolean quickening;

	public FhrPoint(int fhr, boolean quickening) {
		this.fhr = fhr;
		this.quickening = quickening;

	}

	public int getFhr() {
		return fhr;
	}

	public boolean isQuickening() {
		return quickening;
	}

	public void setFhr(int fhr) {
		this.fhr = fhr;
	}

	public void setQuickening(boolean quickening) {
		this.quickening = quickening;
	}
}
