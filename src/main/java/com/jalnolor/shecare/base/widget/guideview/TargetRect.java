package com.jalnolor.shecare.base.widget.guideview;

/**
 * Position and size of a guide target, in the coordinates of the layer the decorations are added
 * to.
 */
public class TargetRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public TargetRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
