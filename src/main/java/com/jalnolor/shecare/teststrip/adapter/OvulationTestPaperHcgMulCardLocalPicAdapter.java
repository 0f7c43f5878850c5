/*
 * Lists test-paper records in a RecyclerView for multi-card strip pictures, where the record type
 * picks either a cycle-title row or a picture row. onBindViewHolder fills only the views that the
 * inflated layout holds. Picture rows first reset their image and line positions, then load the
 * local strip file and take T and C positions from the record's imgPoints text. The result label
 * shows the record's description as it is, with no colouring. Taps and long presses go to the
 * listener given to setEvent.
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
import com.jalnolor.shecare.common.baseview.HcgMulCardPaperImageView;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class OvulationTestPaperHcgMulCardLocalPicAdapter extends RecyclerView.Adapter<OvulationTestPaperHcgMulCardLocalPicAdapter.ViewHolder> {
    private final int itemLimit = 1000;
    private ArrayList<OvulationTestPaperBean> beans;
    private Activity activity;
    private ItemEventListener eventListener;
    private ServiceQrDialog coachDialog;

    public OvulationTestPaperHcgMulCardLocalPicAdapter(ArrayList<OvulationTestPaperBean> beans, Activity activity) {
        this.beans = beans;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        int listCount = 0;
        // beans must be non-null. The adapter holds the caller's list itself, so changes to that
        // list appear after a RecyclerView notify call.
        listCount = beans.size();
        return listCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (beans != null) {
            // The record type is the view type. onCreateViewHolder maps 1 and 2 to the multi-card
            // picture layout and any other value to the cycle-title layout.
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
        if (viewType == 1 || viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_hcg_mul_card_paper_pic_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }
        // Fields whose ids are not in the inflated layout stay null, which is why binding checks
        // each view first.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OvulationTestPaperBean bean = beans.get(position);
        OvulationTestPaperBean previousBean = null;
        if (position > 0) {
            // The previous record is compared by date so that only the first row of a same-date
            // run shows the date.
            previousBean = beans.get(position - 1);
        }
        if (bean.getType() == 0) {
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(bean.getCycleTitle());
                // Type 0 rows set only the title. With no title view in the layout, nothing else
                // is done.
                return;
            }
        } else {

            // 显示日期
            if (holder.paperDate1 != null && holder.paperDate2 != null) {

                // 与上一条日期不同时显示日期
                if ((previousBean != null && !previousBean.getItemDate().equals(bean.getItemDate())) || previousBean == null) {
                    // Element 1 of getDateArray goes to paperDate1 and element 0 to paperDate2.
                    // paperTime2 shows the cycle day via day_way_2 when the record has a period,
                    // and the no-period text otherwise. Example: rows dated 5, 5, 6 show dates on
                    // rows 0 and 2 only.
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
                    // Blanked because a recycled holder still holds the previous row's date texts.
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
                // UNSPECIFIED specs of size 0 let the view measure at its own desired size.
                holder.paperItemView.measure(width, height);
                holder.paperItemView.setVisibility(View.VISIBLE);
                // Clearing the bitmap and both positions first means a missing file or a failed
                // decode leaves an empty view, not the picture that a recycled holder showed
                // before.
                holder.paperItemView.setImageBitmap(null);
                holder.paperItemView.setLocationC(0.0);
                holder.paperItemView.setLocationT(0.0);
                File file = new File(bean.getPic());
                String pictureUrl = bean.getPicUrl();
                if (!file.exists()) {
                    Logger.i(String.format("本地不存在该试纸图片:%s", pictureUrl));
                } else {
                    Logger.i(String.format("本地存在该试纸图片:%s", pictureUrl));
                    Bitmap bm = null;
                    try {
                        bm = BitmapUtils.getBitmapByFile(file);
                        // Line positions are updated only when the bitmap decodes. Otherwise the
                        // view stays cleared.
                        if (bm != null) {
                            // imgPoints 格式为 "T_C"
                            if (!TextUtils.isEmpty(bean.getImgPoints())) {
                                // Example: "0.35_0.72" sets T to 0.35 and C to 0.72, and any other
                                // number of parts leaves both at 0. A part that is not a number
                                // throws NumberFormatException, which the catch below prints, and
                                // the bitmap is then not set. T stays set if only the C part
                                // failed.
                                String[] points = bean.getImgPoints().split("_");
                                if (points.length == 2) {
                                    holder.paperItemView.setLocationT(Double.valueOf(points[0]));
                                    holder.paperItemView.setLocationC(Double.valueOf(points[1]));
                                } else {
                                    holder.paperItemView.setLocationC(0.0);
                                    holder.paperItemView.setLocationT(0.0);
                                }
                            } else {
                                holder.paperItemView.setLocationC(0.0);
                                holder.paperItemView.setLocationT(0.0);
                            }
                            holder.paperItemView.setImageBitmap(bm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 显示结果
            if (holder.picResult != null) {

                // The description is shown as it is, with no colouring and no line splitting. A
                // null description goes straight to setText, which TextView shows as empty text.
                String hint = bean.getCalcResultDesc();
                holder.picResult.setText(hint);
            }

            if (holder.container != null) {
                // Listeners are set on every bind so the handlers capture this row's record, not
                // one from an earlier use of the holder.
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
                // Returning true consumes the long press, so no click follows. The listener gets
                // paperTime2 as its view, and that view may be null or hidden.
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
     * Shared lookups for both layouts. A field is null when its id is missing from the inflated
     * layout, and paperItemView here is the multi-card image view type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cycleTitle;
        public TextView paperDate1, paperDate2;
        public TextView paperTime1, paperTime2;
        public TextView picResult;
        public ImageView ovulationPic;
        public LinearLayout container;
        public HcgMulCardPaperImageView paperItemView;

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
