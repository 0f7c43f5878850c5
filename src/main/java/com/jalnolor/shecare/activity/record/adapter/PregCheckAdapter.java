/*
 * Shows a list of pregnancy check items, which may be mixed with banner entries. Users can mark
 * checks done, pick a check date, attach reports and open details. A row counts as a banner
 * whenever its info carries banner data; getItemViewType decides this, and the choice drives both
 * inflation and binding. Marking a check or picking a date changes the shared item in place,
 * re-sorts the whole list through PregCheckHelper, refreshes every row and then saves just that
 * item. Each normal row also builds a nested three-column grid from its comma-separated image
 * URLs.
 */
package com.jalnolor.shecare.activity.record.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.PregCheckActivity;
import com.jalnolor.shecare.activity.record.model.PregCheckHelper;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import hardware.PregCheckInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PregCheckAdapter extends RecyclerView.Adapter<PregCheckAdapter.ViewHolder> {
    private Activity activity;
    private List<PregCheckInfo> items;
    private PregCheckListener listener;

    public PregCheckAdapter(Activity act, List<PregCheckInfo> items) {
        this.activity = act;
        this.items = items;
    }


    /**
     * Applies the new state before sorting so the item lands in its new place. Because sorting can
     * move any row, the whole data set is refreshed rather than a single item. The save passes a
     * null callback, so nothing here reacts to its outcome.
     */
    private void markFinished(int position, int state) {
        PregCheckInfo info = items.get(position);

        info.setFinished(state);    // 状态，0是没检查，1是已检查
        PregCheckHelper.sortRecords(items);
        notifyDataSetChanged();

        PregCheckHelper.savePregCheck(info, null);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_BANNER = 1;

    /**
     * A row with banner data is a banner no matter what its other fields hold. Both
     * onCreateViewHolder and onBindViewHolder rely on this same test.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getBannerData() != null) {
            return TYPE_BANNER;
        } else {
            return TYPE_NORMAL;
        }
    }

    public void setEvent(PregCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a year-month-day picker for the row at position. When the user confirms, the item gets
     * the given finished state and the chosen date. The list is then re-sorted, refreshed and the
     * item saved, in the same order as markFinished.
     */
    public void showDateDialog(final int position, final int state) {
        final PregCheckInfo info = items.get(position);

        //时间选择器
        String simpleDate = info.getCheckTime();
        // With no stored check time, the picker starts on today's date instead.
        if (TextUtils.isEmpty(simpleDate)) {
            simpleDate = DateUtils2.getDate();
        }
        Calendar selectDate = Calendar.getInstance();
        // The parsed value is in seconds. The long literal keeps the millisecond product from
        // overflowing int; for example, 1,700,000,000 seconds times 1000 is far above
        // Integer.MAX_VALUE.
        selectDate.setTime(new Date(DateUtils2.getStringToDate(simpleDate) * 1000L));
        // The six type flags follow the pickerview order year, month, day, hour, minute, second,
        // so only the date columns are shown.
        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Date.getTime() is in milliseconds, and dividing by 1000 gives the seconds the
                // DateUtils2 formatters take.
                String dateStr = DateUtils2.getDateTimeStr2bitYMD(date.getTime() / 1000l);
                info.setFinished(state);
                info.setPreTime(dateStr);
                // The readable form adds the weekday after the same date string that is stored as
                // preTime.
                info.setPreTimeRead(dateStr + " " + DateUtils2.getDateWeek(date.getTime() / 1000l));
                PregCheckHelper.sortRecords(items);
                notifyDataSetChanged();

                PregCheckHelper.savePregCheck(info, null);
            }
        }).setTitleText(info.getTitle() + "，" + activity.getString(R.string.select_check_time_title)).setTitleSize
                (14).setDate(selectDate).setType(new boolean[]{true, true, true, false, false, false}).setCancelColor
                (activity.getResources().getColor(R.color.color_888888)).setSubmitColor(activity.getResources()
                .getColor(R.color.pickerview_submit_text_color)).build().show();
    }


    @Override
    public PregCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view type comes from getItemViewType, so banner rows get the banner layout and every
        // other row gets the check layout.
        if (viewType == TYPE_BANNER) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_preg_check_banner_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_preg_check_item, parent, false);
        }
        return new ViewHolder(view);
    }

    public interface PregCheckListener {
        void clickItem(PregCheckInfo info);

        void closeBanner();
    }

    @Override
    public void onBindViewHolder(PregCheckAdapter.ViewHolder holder, int position) {
        // Read once and captured as final, so the click handler below branches on the type this
        // row was bound with.
        final int itemViewType = getItemViewType(position);
        final PregCheckInfo info = items.get(position);

        if (itemViewType == TYPE_BANNER) {
            holder.bannerTitleText.setText(info.getBannerData().getName());
            Glide.with(activity).load(info.getBannerData().getImageUrl()).into(holder.bannerView);

            holder.bannerCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.closeBanner();
                    }
                }
            });

        } else {
            holder.titleText.setText(info.getTitle());
            holder.pointText.setText(activity.getString(R.string.preg_check_point) + info.getPoint());
            holder.timeText.setText(activity.getString(R.string.preg_check_time) + info.getPreTimeRead());

            // A flag value of 1 shows the new tag; any other value hides it.
            if (info.getFlag() == 1) {
                holder.newTagView.setVisibility(View.VISIBLE);
            } else {
                holder.newTagView.setVisibility(View.GONE);
            }

            int drawableResId;
            // For a finished row, tapping unmarks it at once. For an unfinished row, the date
            // picker opens first, so marking a check done always records a check date.
            if (info.getFinished() == 1) {
                holder.finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position stays valid only because every change goes through
                        // notifyDataSetChanged, which rebinds all rows with fresh positions after
                        // a sort.
                        markFinished(position, 0);
                    }
                });
                drawableResId = R.drawable.preg_check_checked;
            } else {
                holder.finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateDialog(position, 1);
                    }
                });
                drawableResId = R.drawable.preg_check_no_check;
            }

            holder.timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the time only changes the date; the current finished state is passed
                    // back unchanged.
                    showDateDialog(position, info.getFinished());
                }
            });

            holder.addReportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code REQUEST_ADD_REPORT lets the hosting activity recognise the result
                    // from the report screen.
                    RouteNavigator.go(activity, "/app/record/preg_check_report", "bean", info, PregCheckActivity.REQUEST_ADD_REPORT);
                }
            });

            holder.finishView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);

            // Label order: the first row always shows "next", even if it is finished. Otherwise a
            // finished row shows "finish", and an unfinished row shows "expire" when today's date
            // string sorts after its preTime. If no case applies, state stays null and the label
            // is hidden, so the -1 colour is never used.
            int stateRes = -1;
            String state = null;
            if (position == 0) {
                state = activity.getString(R.string.progress_next);
                stateRes = R.color.color_cd1eff;
            } else if (info.getFinished() == 1) {
                state = activity.getString(R.string.progress_finish);
                stateRes = R.color.color_00E9B1;
            } else {
                String nowStr = DateUtils2.getSimpleDate();
                String deadlineStr = info.getPreTime();
                // This is a plain string comparison, so it orders dates correctly only when both
                // strings share one zero-padded, year-first format.
                if (nowStr.compareTo(deadlineStr) > 0) {
                    state = activity.getString(R.string.progress_expire);
                    stateRes = R.color.color_c5c5c5;
                }
            }
            if (!TextUtils.isEmpty(state)) {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText(state);
                ViewCompat.setBackgroundTintList(holder.stateText, ColorStateList.valueOf(activity.getResources()
                        .getColor(stateRes)));
            } else {
                holder.stateText.setVisibility(View.GONE);
            }

            // The URLs are stored as one comma-separated string. Each bind splits it and attaches
            // a new ImagesAdapter to the nested grid.
            String urls = info.getUrls();
            if (!TextUtils.isEmpty(urls)) {
                holder.imagesView.setVisibility(View.VISIBLE);
                String[] res = urls.split(",");
                List<String> imageUrls = Arrays.asList(res);

                ImagesAdapter adapter = new ImagesAdapter(activity, imageUrls);
                holder.imagesView.setAdapter(adapter);
            } else {
                holder.imagesView.setVisibility(View.GONE);
            }

        }

        // Set for both row types. Banners hand their banner data, serialized to JSON, to the
        // push-action handler. Normal rows open the check detail page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewType == TYPE_BANNER) {
                    // The event name is built from a fixed prefix plus the banner title and
                    // written into the banner data before serialization, so it travels inside the
                    // JSON.
                    info.getBannerData().setEvent("APP_PREG_CHECK_BANNER" + info.getBannerData().getTitle());
                    JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(info.getBannerData()));
                } else {
                    // Normal rows open the detail page in a web view with sharing turned off.
                    // Request code REQUEST_DETAIL identifies the result.
                    RouteNavigator.go(activity, "/app/jpush/web", "url", WebUrls.getPregCheckDetail(info.getId()),
                            "open_share", false, PregCheckActivity.REQUEST_DETAIL);
                }
                // The listener is told about every click after navigation has started, for banners
                // and normal rows alike.
                if (listener != null) {
                    listener.clickItem(info);
                }
            }
        });
    }

    /**
     * One holder class serves both layouts. Fields whose ids are missing from the inflated layout
     * stay null, so binding only touches the fields for its own row type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView pointText;
        public TextView timeText;
        public TextView stateText;      // 状态
        private View newTagView;      // 新增图标
        private View addReportView;
        public TextView finishView;   // 已完成
        private RecyclerView imagesView;

        private ImageView bannerView;
        private TextView bannerTitleText;
        private View bannerCloseView;

        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.preg_check_title_tv);
            pointText = view.findViewById(R.id.preg_check_point_tv);
            timeText = view.findViewById(R.id.preg_check_time_tv);
            stateText = view.findViewById(R.id.preg_check_state_view);
            newTagView = view.findViewById(R.id.preg_check_new_tag_view);
            addReportView = view.findViewById(R.id.preg_check_add_report_view);
            finishView = view.findViewById(R.id.preg_check_finish_view);
            imagesView = view.findViewById(R.id.preg_check_images_view);
            // Only the normal check layout has the image grid, so banner holders skip the grid
            // setup.
            if (imagesView != null) {
                initImageGrid(imagesView);
            }

            bannerView = view.findViewById(R.id.preg_check_banner_view);
            bannerTitleText = view.findViewById(R.id.preg_check_banner_title_tv);
            bannerCloseView = view.findViewById(R.id.preg_check_banner_close_view);
        }

        /**
         * Gives the nested grid a vertical three-column layout; it is set once per holder, not on
         * every bind.
         */
        private void initImageGrid(RecyclerView rvImages) {
            GridLayoutManager layoutManager = new GridLayoutManager(rvImages.getContext(), 3, GridLayoutManager
                    .VERTICAL, false);

            rvImages.setLayoutManager(layoutManager);
        }
    }
}
