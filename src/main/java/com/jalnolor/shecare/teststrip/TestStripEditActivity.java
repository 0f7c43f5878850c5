/*
 * Lets the user pick which test-strip tabs are shown and in what order. onCreate splits the
 * store's full list into shownIds and hiddenIds by checking the visible list. Two grid
 * RecyclerViews render those same lists through one adapter class, whose item button moves a type
 * to the other list. Drag-to-reorder works only on the shown grid. Save passes both lists to
 * TestStripConfigStore.save, which takes sort_order from list order, then sets RESULT_OK and
 * finishes; leaving through the top bar's left button saves nothing.
 */
package com.jalnolor.shecare.teststrip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TestStripEditActivity extends BaseActivity {

    /**
     * These lists belong to the activity and the adapters hold them by reference, so editing them
     * changes what the grids show once the adapters are notified.
     */
    private final List<Integer> shownIds = new ArrayList<>();
    private final List<Integer> hiddenIds = new ArrayList<>();
    private TopBar topBar;
    private TestStripListAdapter shownAdapter;
    private TestStripListAdapter hiddenAdapter;
    /**
     * The mode is read once in onCreate, and save writes under this same mode even if the session
     * status changes while the screen is open.
     */
    private boolean pregnant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_strip_edit);

        pregnant = TestStripConfigStore.isPregnant();
        List<Integer> currentShown = TestStripConfigStore.visible(this, pregnant);
        List<Integer> allTabs = TestStripConfigStore.all(this, pregnant);
        // all() returns visible rows first in sort_order, so walking it keeps the stored order in
        // both lists; a type counts as shown only if visible() also returned it.
        for (Integer tabType : allTabs) {
            if (currentShown.contains(tabType)) {
                shownIds.add(tabType);
            } else {
                hiddenIds.add(tabType);
            }
        }

        RecyclerView shownList = findViewById(R.id.shown_list);
        RecyclerView hiddenList = findViewById(R.id.hidden_list);
        shownList.setLayoutManager(new GridLayoutManager(this, 3));
        hiddenList.setLayoutManager(new GridLayoutManager(this, 3));
        shownAdapter = new TestStripListAdapter(shownIds, false);
        hiddenAdapter = new TestStripListAdapter(hiddenIds, true);
        shownList.setAdapter(shownAdapter);
        hiddenList.setAdapter(hiddenAdapter);

        // Drag accepts all four directions because items sit in a three-column grid; the swipe
        // flags are 0, so onSwiped never fires.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The dragged item is removed and reinserted at the target position: moving from 0
                // to 2 turns [a, b, c, d] into [b, c, a, d].
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Moves the entry in shownIds, which is the same list shownAdapter renders, so data
                // and view move together.
                shownIds.add(toPosition, shownIds.remove(fromPosition));
                shownAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        // Attached only to the shown grid, so hidden items cannot be dragged.
        itemTouchHelper.attachToRecyclerView(shownList);

        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });
        // shownIds are saved before hiddenIds, so every hidden type gets a higher sort_order than
        // any shown type; RESULT_OK tells the caller to rebuild its tabs.
        findViewById(R.id.save).setOnClickListener(view -> {
            TestStripConfigStore.save(TestStripEditActivity.this, pregnant, shownIds, hiddenIds);
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    /**
     * Each instance renders the list it was given; hidden picks the icon and the direction an item
     * moves.
     */
    private class TestStripListAdapter extends RecyclerView.Adapter<TestStripListAdapter.ItemViewHolder> {


        private final List<Integer> ids;
        private final boolean hidden;

        TestStripListAdapter(List<Integer> ids, boolean hidden) {
            this.ids = ids;
            this.hidden = hidden;
        }

        @Override
        public int getItemCount() {
            return ids.size();
        }

        /**
         * Refuses to hide the last shown type, so at least one tab stays visible. The item is
         * removed by value (Integer.valueOf), not by index, and appended to the end of the other
         * list, so adding a hidden type puts it last among the shown ones. Both adapters are
         * refreshed because both lists changed.
         */
        private void moveItem(int tabType) {
            if (!hidden && shownIds.size() == 1) {
                Toast.makeText(TestStripEditActivity.this, R.string.test_strip_keep_one, Toast.LENGTH_SHORT).show();
                return;
            }
            ids.remove(Integer.valueOf(tabType));
            (hidden ? shownIds : hiddenIds).add(tabType);
            shownAdapter.notifyDataSetChanged();
            hiddenAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            int tabType = ids.get(position);
            holder.nameView.setText(TestStrips.title(tabType));
            holder.actionView.setImageResource(hidden ? R.drawable.test_strip_add : R.drawable.test_strip_remove);
            // The listener captures the tab type, not the position, so it still acts on the right
            // item after other items shift.
            holder.actionView.setOnClickListener(view -> moveItem(tabType));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_test_strip_edit, parent, false));
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView actionView;

            ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                actionView = itemView.findViewById(R.id.action);
            }
        }
    }
}
