/*
 * Item decoration for a vertical RecyclerView that splits the spacing into half above and half
 * below each item, so each gap between neighbours adds up to the full spacing and the list's outer
 * edges get none. Spacing 20 gives 10+10, while an odd 15 gives 7+7=14 because of integer
 * division.
 */
package com.jalnolor.shecare.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public VerticalItemDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Positions with no adapter position (-1) fall through to the middle-item branch.
        int currentItem = parent.getChildAdapterPosition(view); // 当前位置
        int itemCount = parent.getAdapter().getItemCount(); //总条数
        itemCount--;
        // A one-item list matches this first branch, so its single item still gets half spacing
        // below it.
        if (currentItem == 0) { // 第一项
            outRect.top = 0;
            outRect.bottom = spacing / 2;
        } else if (currentItem == itemCount) { // 最后一项
            outRect.top = spacing / 2;
            outRect.bottom = 0;
        } else { // 中间项
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }

}
