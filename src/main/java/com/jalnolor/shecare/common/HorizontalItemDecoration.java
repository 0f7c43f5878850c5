/*
 * Adds horizontal gaps between RecyclerView items while keeping the outer edges flush. Edge items
 * get no outer offset and every other side gets half the spacing, so two neighbours together make
 * one full gap.
 */
package com.jalnolor.shecare.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing; // Horizontal spacing between items in pixels

    public HorizontalItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An adapter must be set when offsets are computed.
        int itemCount = parent.getAdapter().getItemCount();

        // With spacing 20, the first item gets 0/10, middle items 10/10 and the last 10/0, giving
        // 20 px between each pair. An odd spacing such as 15 gives 7 per side and 14 between. A
        // one-item list takes this first branch.
        if (position == 0) {
            outRect.left = 0;
            outRect.right = spacing / 2;
        } else if (position == itemCount - 1) {
            outRect.left = spacing / 2;
            outRect.right = 0;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
