package com.jalnolor.shecare.common.baseview.loading;

import android.content.Context;
import android.graphics.Color;

/**
 * Look of a LoadingView spinner: the colour of the turning arc, the colour of the track under it,
 * the stroke width and the time of one turn. Built with LoadingAnimationBuilder.
 */
public class LoadingAnimation {

    private final int levelColor;
    private final int backgroundColor;
    private final float strokeWidth;
    private final long duration;

    private LoadingAnimation(LoadingAnimationBuilder builder) {
        this.levelColor = builder.levelColor;
        this.backgroundColor = builder.backgroundColor;
        this.strokeWidth = builder.strokeWidth;
        this.duration = builder.duration;
    }

    public int getLevelColor() {
        return levelColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public long getDuration() {
        return duration;
    }

    public static class LoadingAnimationBuilder {
        private int levelColor = Color.parseColor("#FF7486");
        private int backgroundColor = Color.parseColor("#EEEEEE");
        private float strokeWidth;
        private long duration = 1000;

        public LoadingAnimationBuilder(Context context) {
            // 2dp by default
            strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        }

        /**
         * @param levelColor colour of the turning arc
         */
        public LoadingAnimationBuilder setLevelColor(int levelColor) {
            this.levelColor = levelColor;
            return this;
        }

        public LoadingAnimation build() {
            return new LoadingAnimation(this);
        }
    }
}
