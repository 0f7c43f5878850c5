/*
 * Shows five fixed entries for one day's reproductive checks: B-ultrasound, the six sex hormones,
 * FSH, AMH and sperm. Each entry is marked "go see" when that day's record has an id, and "go to
 * record" otherwise. Taps are dispatched by title text: some titles navigate through
 * RouteNavigator, and two post a ChangeTabEvent on EventBus instead, each carrying the date given
 * to the constructor.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;

import com.jalnolor.shecare.common.events.RecordItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordReproductiveAdapter extends RecyclerView.Adapter<RecordReproductiveAdapter.ViewHolder> {

    private Activity activity;

    private OnItemClickListener clickListener;

    /**
     * Always the five entries from buildItems, in a fixed order.
     */
    private List<RecordItem> items;

    /**
     * dayRecord must be non-null, since buildItems reads from it directly. simpleDate is captured
     * by the click listener for the routes that take a date.
     */
    public RecordReproductiveAdapter(Activity activity, CalendarDayRecord dayRecord, final String simpleDate){
        this.activity = activity;
        this.items = new ArrayList<>();
        buildItems(dayRecord);
        // Matches on the title string rather than the position. This works because the titles are
        // built with the same getString calls in buildItems, so reordering the items does not
        // change where a tap leads.
        clickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                if(getString(R.string.b_ultra_test).equals(title)){
                    RouteNavigator.go("/app/b_ultra", "dateRecord", simpleDate);
                }else if(getString(R.string.sperm_title).equals(title)){
                    // The sperm and FSH entries open no page. They post a ChangeTabEvent for
                    // "test_strip" with different numeric arguments (14 and 7) plus the date.
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 14, simpleDate));
                }else if(getString(R.string.sex_hormone_six).equals(title)){
                    // The hormone route is the only one opened without the date.
                    RouteNavigator.go("/app/hormone");
                }else if(getString(R.string.function_amh).equals(title)){
                    RouteNavigator.go("/app/amh/list", "dateRecord", simpleDate);
                }else if(getString(R.string.record_fsh).equals(title)){
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 7, simpleDate));
                }
            }
        };
    }

    private String getString(@StringRes int resId){
        return this.activity.getString(resId);
    }

    /**
     * The id slot holds the record id, or an empty string when that record is missing;
     * onBindViewHolder uses that emptiness to pick the label.
     */
    private void buildItems(CalendarDayRecord dayRecord){
        items.clear();
        items.add(new RecordItem(R.drawable.record_icon_color_b_mode, getString(R.string.b_ultra_test), 0, dayRecord.getbUltraRecord()!=null ? dayRecord.getbUltraRecord().getBultraId() : "", ""));
        items.add(new RecordItem(R.drawable.record_icon_color_six, getString(R.string.sex_hormone_six), 0, dayRecord.getHormoneRecord()!=null ? dayRecord.getHormoneRecord().getHormoneId() : "", ""));
        items.add(new RecordItem(R.drawable.record_icon_color_fsh, getString(R.string.record_fsh), 0, dayRecord.getFshRecord()!=null ? dayRecord.getFshRecord().getHCGPaperID() : ""));
        items.add(new RecordItem(R.drawable.record_icon_color_ovaries,getString(R.string.function_amh), 0, dayRecord.getAmhRecord()!=null ? dayRecord.getAmhRecord().getAmhId() : "", ""));
        items.add(new RecordItem(R.drawable.record_icon_color_sperm, getString(R.string.sperm_title), 0, dayRecord.getSpermRecord()!=null ? dayRecord.getSpermRecord().getReportId() : "", ""));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type comes from each RecordItem, but onCreateViewHolder ignores it and always
     * inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getRightType();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final RecordItem item = items.get(position);
        holder.titleIcon.setImageResource(item.getImg());
        holder.title.setText(item.getTitle());
        // For example, a null getAmhRecord leaves an empty id, so the AMH row shows go_to_record.
        holder.moreText.setText(getString(TextUtils.isEmpty(item.getTypeContent()) ? R.string.go_to_record :  R.string.go_see));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onItemClick(position, item.getTitle());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.reproductive_detail_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView titleIcon;
        private TextView moreText;
        private View itemLayout;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            titleIcon = (ImageView) view.findViewById(R.id.title_icon);
            moreText = (TextView) view.findViewById(R.id.title_tv_more);
            itemLayout = view.findViewById(R.id.itemLayout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String title);
    }

}
