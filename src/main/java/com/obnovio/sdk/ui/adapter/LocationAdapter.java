/*
 * Shows locally stored Record entries as item_records rows, reusing a holder kept in each row's
 * tag. Each row gets the gestational weeks, a formatted duration, the start time and an upload
 * label. A tap on that label sends message 1111, with the Record as obj, to the Handler the screen
 * passed in.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.utils.DateTimeTool;
import com.obnovio.sdk.utils.DateUtils;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
    public Context mContext;
    public Handler handler;
    public List<Record> list;

    public LocationAdapter(Context mContext, Handler handler, List<Record> list) {
        this.mContext = mContext;
        this.handler = handler;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index the list without a
        // check.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        LocationViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated. Recycled rows take their
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_records, null);
            viewHolder = new LocationViewHolder();
            viewHolder.weeksView = (TextView) convertView.findViewById(R.id.tv_weeks);
            viewHolder.daysView = (TextView) convertView.findViewById(R.id.tv_days);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) convertView.getTag();
        }
        final Record record = list.get(position);
        try {
            viewHolder.weeksView.setText(record.getGestationalWeeks());
            viewHolder.daysView.setVisibility(View.GONE);
            viewHolder.durationView.setText(DateTimeTool.million2mmss(record.getDuration()));
            // recordStartTime is a string of seconds, parsed and scaled to milliseconds before
            // formatting, so "90" becomes 90000. A non-numeric value throws and lands in the
            // catch.
            viewHolder.timeView.setText(DateUtils.getCurrentLongToTime(Long.parseLong(record.getRecordStartTime()) * 1000));
            int state = record.getUploadStateTaiyin();
            // Only states 0 (not uploaded) and 1 (uploaded) set a label. Any other value leaves
            // the text the recycled row already had.
            if (state == 0) {
                viewHolder.statusView.setText("未上传");
            } else if (state == 1) {
                viewHolder.statusView.setText("已上传");
            }
            // The listener is set inside the try, so it is replaced only when every earlier
            // binding step succeeds.
            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendMessage(handler.obtainMessage(1111, record));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class LocationViewHolder {
        public TextView weeksView;
        public TextView daysView;
        public TextView durationView;
        public TextView timeView;
        public TextView statusView;
    }
}
