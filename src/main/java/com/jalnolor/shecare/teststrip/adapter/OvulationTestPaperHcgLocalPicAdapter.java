/*
 * Shows a list of test-paper records in a RecyclerView, where each record's type picks either a
 * cycle-title row or a strip-picture row. getItemViewType passes the record type to
 * onCreateViewHolder, which inflates the matching layout. onBindViewHolder then fills whichever
 * views that layout holds, so every view access is null-checked. Picture rows load the strip image
 * from a local file, pass the record's C and T line positions to the image view, and colour a
 * result label from the record's computed ratio or result. Taps and long presses go to the
 * listener given to setEvent; the handlers read that field only when they fire.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.PaperImageView;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import java.io.File;
import java.util.ArrayList;

public class OvulationTestPaperHcgLocalPicAdapter extends RecyclerView.Adapter<OvulationTestPaperHcgLocalPicAdapter.ViewHolder> {
    private final int itemLimit = 1000;
    private ArrayList<OvulationTestPaperBean> beans;
    private Activity activity;
    private ItemEventListener eventListener;
    /**
     * Created on first use by showCoachDialog and then kept, so later calls reuse the same dialog.
     */
    private ServiceQrDialog coachDialog;

    public OvulationTestPaperHcgLocalPicAdapter(ArrayList<OvulationTestPaperBean> beans, Activity activity) {
        this.beans = beans;
        this.activity = activity;
    }

    /**
     * 弹出私教dialog
     */
    private void showCoachDialog() {
        // There are three cases. An existing dialog that is hidden is shown again. A missing one
        // is built, given the coach URL and shown. An existing one that is already showing is left
        // alone.
        if (coachDialog != null && !coachDialog.showing()) {
            coachDialog.show();
        } else if (coachDialog == null) {
            coachDialog = new ServiceQrDialog(activity).builder();
            coachDialog.setUrl(WebUrls.getCoachUrl());
            coachDialog.show();
        }
    }

    @Override
    public int getItemCount() {
        int listCount = 0;
        // The list must be non-null here. The adapter holds the caller's list itself, so changes
        // to that list appear after the usual RecyclerView notify call.
        listCount = beans.size();
        return listCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The record's own type is the view type; onCreateViewHolder maps it to a layout.
        if (beans != null) {
            return beans.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * 设置回调接口
     *
     * @param eventListener
     */
    public void setEvent(ItemEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 点击监听
     */
    public interface ItemEventListener {
        void hint(View view, OvulationTestPaperBean bean);

        void click(OvulationTestPaperBean bean);

        void onLongClick(View view, OvulationTestPaperBean bean);

        void showDialog();

        void dissmissDialog();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Types 1 and 2 share the picture layout. Every other type, 0 included, gets the
        // cycle-title layout.
        if (viewType == 1 || viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_hcg_paper_pic_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }
        // The holder looks up every known view id, and ids absent from the inflated layout leave
        // their fields null.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OvulationTestPaperBean bean = beans.get(position);
        OvulationTestPaperBean previousBean = null;
        if (position > 0) {
            // The previous record is read so that a run of records on the same date shows the date
            // only on its first row.
            previousBean = beans.get(position - 1);
        }
        // Type 0 rows only set the title. If the layout has no title view, the method ends without
        // touching the row.
        if (bean.getType() == 0) {
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(bean.getCycleTitle());
                return;
            }
        } else {

            // 显示日期
            if (holder.paperDate1 != null && holder.paperDate2 != null) {

                // 与上一条日期不同时显示日期
                if ((previousBean != null && !previousBean.getItemDate().equals(bean.getItemDate())) || previousBean == null) {
                    // Element 1 of getDateArray goes to paperDate1 and element 0 to paperDate2. If
                    // the record has a period, paperTime2 shows the cycle day through the
                    // day_way_2 format; otherwise it shows the no-period text. Example: rows dated
                    // 5, 5, 6 show the date on rows 0 and 2 and blank it on row 1.
                    String[] birdDays = bean.getDateArray();
                    holder.paperDate1.setText(birdDays[1]);
                    holder.paperDate2.setText(birdDays[0]);
                    if (holder.paperTime2 != null) {
                        if (bean.getPeriod()) {
                            holder.paperTime2.setVisibility(View.VISIBLE);
                            String dayString = String.format(App.getAppString(R.string.day_way_2),
                                    String.valueOf(bean.getDayInCycle()));
                            holder.paperTime2.setText(dayString);
                        } else {
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if (position == 0) {
                    String[] birdDays = bean.getDateArray();
                    holder.paperDate1.setText(birdDays[1]);
                    holder.paperDate2.setText(birdDays[0]);
                    if (holder.paperTime2 != null) {
                        if (bean.getPeriod()) {
                            holder.paperTime2.setVisibility(View.GONE);
                        } else {
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // 移除日期
                else {
                    // Blanking is needed because a recycled holder still carries the date texts of
                    // the row it showed before.
                    holder.paperDate1.setText("");
                    holder.paperDate2.setText("");
                    if (holder.paperTime2 != null) {
                        holder.paperTime2.setVisibility(View.GONE);
                    }
                }
            }

            // 显示时间
            if (holder.paperTime1 != null) {
                holder.paperTime1.setText(bean.getItemTime());
            }

            // 试纸背景图片及结果
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            if (holder.paperItemView != null) {
                // Measuring with UNSPECIFIED specs of size 0 lets the view report its own desired
                // size before positions and bitmap are set.
                holder.paperItemView.measure(width, height);
                holder.paperItemView.setVisibility(View.VISIBLE);
                // The C and T positions are copied straight from the record's fields.
                holder.paperItemView.setLocationC(bean.getLocationC());
                holder.paperItemView.setLocationT(bean.getLocationT());
                // The image is found by the local path from getPic. getPicUrl is used only in the
                // log messages.
                File file = new File(bean.getPic());
                String pictureUrl = bean.getPicUrl();
                // A missing local file is logged, and the row's bitmap is cleared.
                if (!file.exists()) {
                    Logger.i(String.format("本地不存在该试纸图片:%s", pictureUrl));
                    holder.paperItemView.setImageBitmap(null);
                } else {
                    Logger.i(String.format("本地存在该试纸图片:%s", pictureUrl));
                    Bitmap bm = null;
                    try {
                        // Decode exceptions are caught and printed. A null result leaves the
                        // view's current bitmap as it is.
                        bm = BitmapUtils.getBitmapByFile(file);
                        if (bm != null)
                            holder.paperItemView.setImageBitmap(bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 显示结果
            if (holder.picResult != null) {
                // The defaults are positive_color with black text. Pregnancy rows and page-4 rows
                // use the ratio bands below, and all other rows use the plain result.
                int colorId = activity.getResources().getColor(R.color.positive_color);
                int colorTextId = activity.getResources().getColor(R.color.black);

                // The ratio bands are: any nonzero value below 0.5, negatives included, gives the
                // weakest colour; below 0.8 gives weak; below 1 gives positive; 1 or more gives
                // strong. A ratio of exactly 0 keeps the defaults. Example: 0.6 picks
                // ratio_weak_positive_color with color_894058 text, and 1.2 picks the strong
                // colour with white text.
                if (bean.isPregnancy() || bean.getPage() == 4) {
                    if (bean.getCalcRatioResult() != 0) {
                        if (bean.getCalcRatioResult() < 0.5) {
                            colorId = activity.getResources().getColor(R.color.ratio_weak_weak_positive_color);
                            colorTextId = activity.getResources().getColor(R.color.color_894058);
                        } else if (bean.getCalcRatioResult() < 0.8) {
                            colorId = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                            colorTextId = activity.getResources().getColor(R.color.color_894058);
                        } else if (bean.getCalcRatioResult() < 1) {
                            colorId = activity.getResources().getColor(R.color.ratio_positive_color);
                            colorTextId = activity.getResources().getColor(R.color.white);
                        } else if (bean.getCalcRatioResult() >= 1) {
                            colorId = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                            colorTextId = activity.getResources().getColor(R.color.white);
                        }
                    }

                    holder.picResult.setBackgroundColor(colorId);
                    holder.picResult.setTextColor(colorTextId);

                    // The description is shown on two lines split at spaces, and only the first
                    // two words are kept: "A B C" becomes "A" over "B". An empty description, or
                    // one with no space, leaves the label blank, since it is cleared just before.
                    String ratioResultHint = bean.getCalcResultDesc();
                    holder.picResult.setText("");
                    if (!TextUtils.isEmpty(ratioResultHint) && ratioResultHint.contains(" ")) {
                        String[] ratioResultHintArr = ratioResultHint.split(" ");
                        if (ratioResultHintArr.length >= 2) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(ratioResultHintArr[0]).append("\n").append(ratioResultHintArr[1]);
                            holder.picResult.setText(sb);
                        }
                    }
                } else {
                    // On this path a result of 1 or more switches to negative_color with white
                    // text. Anything lower keeps the positive defaults.
                    if (bean.getCalcResult() >= 1) {
                        colorId = activity.getResources().getColor(R.color.negative_color);
                        colorTextId = activity.getResources().getColor(R.color.white);
                    }
                    holder.picResult.setBackgroundColor(colorId);
                    holder.picResult.setTextColor(colorTextId);
                    String hint = bean.getCalcResultDesc();
                    // An empty description clears the text view.
                    if (!TextUtils.isEmpty(hint)) {
                        holder.picResult.setText(hint);
                    } else {
                        holder.picResult.setText("");
                    }
                }
            }

            if (holder.container != null) {
                // Listeners are replaced on every bind, so a recycled row reports the record it
                // shows now rather than an earlier one.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (eventListener != null) {
                            eventListener.click(bean);
                        }
                    }
                });
            }
            if (holder.container != null) {
                // Returning true marks the long press as consumed, so no click follows it. The
                // listener gets paperTime2 as its view argument, and that view may be null or
                // hidden.
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (eventListener != null) {
                            eventListener.onLongClick(holder.paperTime2, bean);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Holds lookups for the views of both layouts. Each field is null when the inflated layout has
     * no view with that id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cycleTitle;
        public TextView paperDate1, paperDate2;
        public TextView paperTime1, paperTime2;
        public TextView picResult;
        public ImageView ovulationPic;
        public LinearLayout container;
        public PaperImageView paperItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            cycleTitle = itemView.findViewById(R.id.cycleTitle);
            paperDate1 = itemView.findViewById(R.id.paperDate1);
            paperDate2 = itemView.findViewById(R.id.paperDate2);
            paperTime1 = itemView.findViewById(R.id.paperTime1);
            paperTime2 = itemView.findViewById(R.id.paperTime2);
            picResult = itemView.findViewById(R.id.picResult);
            ovulationPic = itemView.findViewById(R.id.ovulationPic);
            container = itemView.findViewById(R.id.container);
            paperItemView = itemView.findViewById(R.id.paper_item_view);
        }
    }
}
