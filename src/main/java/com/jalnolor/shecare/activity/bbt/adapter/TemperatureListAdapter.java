/*
 * Shows temperature records in a RecyclerView, picking one of two row layouts for each record from
 * its hint flag. A plain row uses the regular layout, and a row with a dismissible hint panel uses
 * the hint layout. onBindViewHolder formats the measurement date and time. It blanks the date when
 * the previous record shares the same getRecordeDateYM value. It formats the temperature by the
 * user's stored temperature-type preference and appends a BBT marker. Taps and long presses go to
 * the listener set through setEvent. Dismissing the hint panel writes a user preference, and one
 * of its buttons also posts a tab-change event on the EventBus.
 */
package com.jalnolor.shecare.activity.bbt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import date.DateUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 体温列表适配器
 */
public class TemperatureListAdapter extends RecyclerView.Adapter<TemperatureListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. Every bind reads items by position, so the owner must notify
     * the adapter after changing this list.
     */
    private ArrayList<UserTemperatureInfo> temperatureList;
    private Activity activity;
    /**
     * Optional; both row handlers check it for null, so rows ignore touches until setEvent is
     * called.
     */
    private TemperatureItemListener listener;

    public TemperatureListAdapter(Activity activity, ArrayList<UserTemperatureInfo> temperatureList) {
        this.activity = activity;
        this.temperatureList = temperatureList;
    }

    @Override
    public int getItemCount() {
        return temperatureList.size();
    }

    /**
     * 根据数据判断 展示哪个性型布局
     * 类型不同 用于区分复用 否则会异常
     */
    @Override
    public int getItemViewType(int position) {
        // Returns 1 for records flagged to show the hint panel and 0 otherwise. onCreateViewHolder
        // inflates a different layout for each value, so recycling never hands a holder of one
        // layout to the other type.
        if (temperatureList != null) {
            if (temperatureList.get(position).isShowHighTemp18View()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Row callbacks. longClickItem also receives the temperature TextView as an anchor view and
     * the position captured when the row was bound.
     */
    public interface TemperatureItemListener {
        void clickItem(UserTemperatureInfo userTemperatureInfo);

        void longClickItem(View view, int position, UserTemperatureInfo userTemperatureInfo);
    }

    public void setEvent(TemperatureItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UserTemperatureInfo info = temperatureList.get(position);
        // Keeps characters 5 to 9 of the formatted date, so the formatter must return at least ten
        // characters or substring throws.
        String dateStr = DateUtils2.getDateTimeStr2bitYMD(info.getMeasureTime()).substring(5, 10);
        String timeStr = DateUtils2.longDate2TimeHM(info.getMeasureTime());
        UserTemperatureInfo info3 = null;
        // The date label appears only on the first of consecutive records sharing a
        // getRecordeDateYM value. For example, three such records show the date on the first row
        // and a blank on the next two. Position 0 has no predecessor and always shows it.
        if (position > 0) {
            info3 = temperatureList.get(position - 1);
        }
        if (info3 != null && info3.getRecordeDateYM().equals(info.getRecordeDateYM())) {
            holder.dateText.setText("");
        } else {
            holder.dateText.setText(dateStr);
        }

        String tagStr = "";
        // Abnormal records get the option_button_yes string as their tag. Others get an empty tag,
        // so a recycled row drops an old one.
        if (info.isException()) {
            tagStr = activity.getString(R.string.option_button_yes);
        } else {
            tagStr = "";
        }

        holder.timeText.setText(timeStr);

        double tempAbnormal = info.getTemperature();
        // A temperature of zero or below counts as absent and clears the text.
        if (tempAbnormal > 0) {
            String mTempStr = String.valueOf(tempAbnormal);
            // With temp type 1, a four-character string gets a trailing zero, so 36.5 becomes
            // 36.50. Values under 95 are then shown as they are, and values of 95 or above pass
            // through convertTempStr first.
            if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
                if (mTempStr.length() == 4) {
                    mTempStr = mTempStr + "0";
                }
                if (Double.parseDouble(mTempStr) < 95) {
                    holder.tempText.setText(mTempStr + TemperatureUtils.getTempUnit());
                } else if (Double.parseDouble(mTempStr) >= 95) {
                    String mTempStr2 = TemperatureUtils.convertTempStr(mTempStr);
                    holder.tempText.setText(mTempStr2 + TemperatureUtils.getTempUnit());
                }
            } else {
                // For any other temp type, values under 95 are formatted by getTempStr and values
                // of 95 or above are shown unchanged.
                if (Double.parseDouble(mTempStr) < 95) {
                    holder.tempText.setText(TemperatureUtils.getTempStr(mTempStr) + TemperatureUtils.getTempUnit());
                } else if (Double.parseDouble(mTempStr) >= 95) {
                    holder.tempText.setText(mTempStr + TemperatureUtils.getTempUnit());
                }
            }

            // The marker is appended after the unit by reading back the text just set, so this
            // must run after the branches above.
            if (info.isBBT()){
                holder.tempText.setText(holder.tempText.getText().toString() + " BBT");
            }
        } else {
            holder.tempText.setText("");
        }

        holder.tagText.setText(tagStr);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(info);
                }
            }
        });
        // Returning true consumes the long press, so no tap fires after it.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.longClickItem(holder.tempText, position, info);
                }
                return true;
            }
        });

        // findViewById gives null when the inflated layout lacks this view, so rows without the
        // panel skip all hint handling.
        if (holder.tempHintView != null) {
            if (info.isShowHighTemp18View()) {
                holder.tempHintView.setVisibility(View.VISIBLE);
                // Both panel buttons save key_add_temp_hint as false, clear the record's flag and
                // hide the panel. This switch button also posts ChangeTabEvent("test_strip", 4) on
                // the default EventBus.
                holder.tempShareSwitchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoManager.getInstance().saveUserPreference("key_add_temp_hint", false);
                        info.setShowHighTemp18View(false);
                        holder.tempHintView.setVisibility(View.GONE);

                        // 切换 Tab 页
                        EventBus.getDefault().post(new ChangeTabEvent("test_strip", 4));
                    }
                });
                holder.tempHintCloseView.setOnClickListener(new View.OnClickListener() { // 关闭按钮
                    @Override
                    public void onClick(View v) {
                        UserInfoManager.getInstance().saveUserPreference("key_add_temp_hint", false);
                        info.setShowHighTemp18View(false);
                        holder.tempHintView.setVisibility(View.GONE);
                    }
                });
            } else {
                // Hidden explicitly so a holder bound earlier to a flagged record does not keep
                // showing the panel.
                holder.tempHintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // viewType 1 comes from getItemViewType for records whose hint flag is set.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_temp_hint_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_temp_item, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    /**
     * Looks up every view once when the holder is created. Ids absent from the inflated layout
     * leave the matching field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public TextView dateText;
        public TextView timeText;
        public TextView tempText;
        public TextView tagText;
        public ImageView arrowIcon;

        private View tempHintView;
        private View tempHintCloseView;
        private View tempShareButton;
        private View tempShareSwitchButton;//切换按钮

        public ViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.layout);
            this.dateText = view.findViewById(R.id.date_tv);
            this.timeText = view.findViewById(R.id.time_tv);
            this.tempText = view.findViewById(R.id.temp_tv);
            this.tagText = view.findViewById(R.id.tag_tv);
            this.arrowIcon = view.findViewById(R.id.arrow_tv);

            this.tempHintView = view.findViewById(R.id.tempHintView);
            this.tempHintCloseView = view.findViewById(R.id.tempHintClose);
            this.tempShareButton = view.findViewById(R.id.temp_share_btn);
            this.tempShareSwitchButton = view.findViewById(R.id.temp_share_switch_btn);
        }
    }
}
