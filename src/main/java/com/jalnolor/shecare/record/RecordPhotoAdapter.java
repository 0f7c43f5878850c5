/*
 * Backs a list view with a RecordInfo list. Each row reuses an inflated layout through a
 * PhotoHolder kept in the view's tag. Glide loads a local JPEG named after the record's paper ID
 * from the PlayCamera folder under the app's external files directory. Rows that don't qualify
 * have any loaded image cleared.
 */
package com.jalnolor.shecare.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;

import java.util.List;


public class RecordPhotoAdapter extends BaseAdapter{
    private List<RecordInfo> records;
    private Context context;

    public RecordPhotoAdapter(Context context, List<RecordInfo> records) {
        this.context = context;
        // Keeps the caller's list itself, so getCount reflects later changes to it once the
        // adapter is notified.
        this.records = records;
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_ovu_paper_photo_adapter, null);
            holder = new PhotoHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.record_ovu_photo_middle);
            holder.text = (TextView) convertView.findViewById(R.id.record_ovu_photo_right_text);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        // Only records whose sync flag is 0 load an image. Any other record has its image cleared.
        if (records.size() > 0 && records.get(position).getHCGIsSynced() != 1
                && records.get(position).getHCGIsSynced() == 0) {
            String path = "file://" + context.getExternalFilesDir(null).getAbsolutePath() + "/PlayCamera/" + records.get(position).getHCGPaperID() + ".jpg";

            Glide.with(context)
                    .load(path)
                    .signature(new ObjectKey("1"))
                    .into(holder.img);
        } else {
            // Clearing is needed because a recycled row would otherwise keep showing the previous
            // record's image.
            Glide.with(context).clear(holder.img);
        }
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private static class PhotoHolder {
        ImageView img;
        TextView text;
    }
}
