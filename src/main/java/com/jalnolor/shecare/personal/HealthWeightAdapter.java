/*
 * Feeds an expandable list of weight records grouped by month. Each group row shows a month title
 * and an arrow, and each child row shows a record's date and a formatted weight. Groups come from
 * a list indexed by position, and children come from a map keyed by that same group position, so
 * the two collections have to be built to match. Both row kinds reuse inflated views through a
 * shared holder kept in the view tag. Weight strings are read as JSON, possibly wrapped in
 * brackets, and shown as value and unit.
 */
package com.jalnolor.shecare.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.http.postreq.HealthWeigthListEntity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthWeightAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<HealthWeigthListEntity> groups;
    /**
     * Children are keyed by group position. A position with no key counts as zero children in
     * getChildrenCount and yields null from getChild.
     */
    private Map<Integer, List<HealthWeigthListEntity>> childrenMap;

    /**
     * One holder type serves both layouts: group rows fill only the title and arrow, and child
     * rows fill only the time and value, so the other pair stays null.
     */
    public class ViewHolder {
        private TextView titleView;
        private ImageView arrowView;

        private TextView timeView;
        private TextView valueView;
    }

    public HealthWeightAdapter(Context context, List<HealthWeigthListEntity> groups, Map<Integer, List<HealthWeigthListEntity>> childrenMap) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
    }

    /**
     * Removes every square bracket so a single-element JSON array becomes a plain object, then
     * parses it with Gson and joins value and unit with a space. Any exception, including a null
     * input or an unparsable string, falls through to the bracket-stripped text followed by " kg".
     * A null input therefore shows "null kg".
     */
    private String formatWeight(String weight) {
        String json = weight;
        try {
            json = json.replaceAll("[\\[\\]]", "");
            HealthWeigthEntity entity = new Gson().fromJson(json, HealthWeigthEntity.class);
            return entity.getW() + " " + entity.getU();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json + " kg";
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The empty-map and null checks make unknown groups return null. A childPosition beyond
        // the list still throws from List.get.
        if (null != childrenMap && !childrenMap.isEmpty()) {
            List<HealthWeigthListEntity> children = childrenMap.get(groupPosition);
            if (null != children) {
                return children.get(childPosition);
            }
        }
        return null;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_health_weight_child, null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_health_weight_item_child_time);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_health_weight_item_child_value);

            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getChild, this reads the map without null checks, so it depends on the list
        // asking only for positions that getChildrenCount reported.
        HealthWeigthListEntity child = childrenMap.get(groupPosition).get(childPosition);
        holder.timeView.setText(child.getRecordeDateMD());
        holder.valueView.setText(formatWeight(child.getWeight()));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (null != childrenMap && !childrenMap.isEmpty()) {
            List<HealthWeigthListEntity> children = childrenMap.get(groupPosition);
            if (null != children) {
                return children.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the group's position in the list.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_health_weight_parent, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_health_weight_item_parent);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_health_weight_item_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a Chinese default locale, the month character is appended to the year-month text.
        // Other languages show the text unchanged.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            holder.titleView.setText(groups.get(groupPosition).getRecordeDateYM() + "月");
        } else {
            holder.titleView.setText(groups.get(groupPosition).getRecordeDateYM());
        }
        // The arrow is set on every bind because a recycled row may still carry the drawable for
        // the other state.
        if (!isExpanded) {
            holder.arrowView.setBackgroundResource(R.drawable.arrow_right);
        } else {
            holder.arrowView.setBackgroundResource(R.drawable.arrow_down);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
