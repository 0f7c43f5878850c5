/*
 * Shows the load-more footer of a swipe-to-load list: it finds its text, success icon and progress
 * bar when inflated, and the pull callbacks switch their text and visibility. The child views are
 * null until onFinishInflate runs, so the layout must contain the ids tvLoadMore, ivSuccess and
 * progressbar before any callback fires.
 */
package com.obnovio.sdk.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovio.sdk.R;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout{

    public TextView tvLoadMore = null;
    public ImageView ivSuccess = null;
    public ProgressBar progressBar = null;

    /**
     * Pull distance, in pixels, at which onMove switches to the release prompt; it is read from
     * resources when the view is constructed.
     */
    public int mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_dp_60);

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // y is negative while pulling up, so -y is the distance pulled: with a footer height
            // of 60, y of -60 shows the release text and y of -59 shows the pull text.
            if (-y >= mFooterHeight) {
                tvLoadMore.setText("松开加载更多...");
            } else {
                tvLoadMore.setText("上拉加载更多...");
            }
        }
    }

    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onLoadMore() {
        tvLoadMore.setText("加载完毕");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
        ivSuccess.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {
        ivSuccess.setVisibility(GONE);
    }
}
