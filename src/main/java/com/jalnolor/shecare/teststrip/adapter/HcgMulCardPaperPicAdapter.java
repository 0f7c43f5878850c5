/*
 * RecyclerView adapter that renders paper records either as cycle-title rows or as strip-photo
 * rows, choosing the layout from each bean's type. For photo rows, the date is shown only on the
 * first row of a run with the same item date. The strip image is loaded with Glide from the local
 * file when it exists, or from the bean's url otherwise. The T and C positions parsed from the
 * bean's point string are passed to the custom image view. Taps, long presses and the hint link
 * are forwarded to an optional OnPaperClickListener set through setEvent.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.HcgMulCardPaperImageView;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class HcgMulCardPaperPicAdapter extends RecyclerView.Adapter<HcgMulCardPaperPicAdapter.ViewHolder> {

    /**
     * Used to inflate rows, to resolve colours, and to reach the application context for Glide.
     */
    private Activity activity;
    /**
     * Indexed directly by position in every callback and kept by reference, so it must be non-null
     * whenever the adapter is counted or bound.
     */
    private ArrayList<OvulationTestPaperBean> beans;

    private OnPaperClickListener listener;

    public HcgMulCardPaperPicAdapter(ArrayList<OvulationTestPaperBean> beans, Activity activity) {
        this.beans = beans;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (beans != null) {
            return beans.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public void setEvent(OnPaperClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OvulationTestPaperBean bean = beans.get(position);
        // Holds the previous row and is used only to decide whether this row starts a new date.
        OvulationTestPaperBean preBean = null;
        String date1;
        String date2;
        if (position > 0) {
            preBean = beans.get(position - 1);
        }
        // Type 0 binds only the title. Any other type goes through the photo binding below, where
        // each view is null-checked because a holder may come from a layout that lacks it.
        if (bean.getType() == 0) {
            if (holder.cycleTitleView != null) {
                holder.cycleTitleView.setText(bean.getCycleTitle());
            }
        } else {
            if (holder.paperDate1View != null && holder.paperDate2View != null) {
                // The date is shown when this is the first row or when its item date differs from
                // the previous row's. For example, three strips on one day show the date only on
                // the first of them. The previous row's item date is dereferenced, so it must not
                // be null.
                if ((preBean != null && !preBean.getItemDate().equals(bean.getItemDate())) || preBean == null) {
                    String[] dateArray = bean.getDateArray();
                    // The date array must have at least two entries: index 1 goes to the first
                    // date view and index 0 to the second.
                    date1 = dateArray[1];
                    date2 = dateArray[0];
                    holder.paperDate1View.setText(date1);
                    holder.paperDate2View.setText(date2);
                    if (holder.paperTime2View != null) {
                        // With a period recorded, the second time view shows the cycle day through
                        // the day_way_2 format string. Without one, it shows the no-period text
                        // instead.
                        if (bean.getPeriod()) {
                            holder.paperTime2View.setVisibility(View.VISIBLE);
                            String commonDay = App.getAppString(R.string.day_way_2);
                            String resultDay = String.format(commonDay, String.valueOf(bean.getDayInCycle()));
                            holder.paperTime2View.setText(resultDay);
                        } else {
                            holder.paperTime2View.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2View.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (position == 0) {
                    String[] dateArray = bean.getDateArray();
                    date1 = dateArray[1];
                    date2 = dateArray[0];
                    holder.paperDate1View.setText(date1);
                    holder.paperDate2View.setText(date2);
                    if (holder.paperTime2View != null) {
                        if (bean.getPeriod()) {
                            holder.paperTime2View.setVisibility(View.GONE);
                        } else {
                            holder.paperTime2View.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2View.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Later rows of the same date explicitly blank the date views and hide the day
                    // line, because a recycled holder still carries the text from its previous
                    // binding.
                    holder.paperDate1View.setText("");
                    holder.paperDate2View.setText("");
                    if (holder.paperTime2View != null) {
                        holder.paperTime2View.setVisibility(View.GONE);
                    }
                }
            }

            if (holder.paperTime1View != null) {
                holder.paperTime1View.setText(bean.getItemTime());
            }

            if (holder.topView != null) {
                // Page 5 rows get their own top image, and all others share the default one.
                if (bean.getPage() == 5) {
                    holder.topView.setImageResource(R.drawable.hcg_mul_card_top_img_mltg);
                } else {
                    holder.topView.setImageResource(R.drawable.hcg_mul_card_top_img);
                }
            }
            if (holder.ovulationPicView != null) {
                holder.ovulationPicView.setVisibility(View.GONE);
            }
            if (holder.paperItemView != null) {
                holder.paperItemView.setVisibility(View.VISIBLE);

                // picPath starts as the remote url and switches to the local path only when a file
                // exists at bean.getPic(). getPic must be non-null because it is used to build a
                // File.
                String itemPic = bean.getPic();
                File picFile = new File(itemPic);
                String picPath = bean.getPicUrl();

                if (!picFile.exists()) {
                    Logger.i(String.format("本地不存在该试纸图片:%s", picPath));
                } else {
                    Logger.i(String.format("本地存在该试纸图片:%s", picPath));
                    picPath = bean.getPic();
                }
                //试纸点位信息
                if (!TextUtils.isEmpty(bean.getImgPoints())) {
                    // The point string is T then C joined by an underscore. For example,
                    // "0.42_0.77" sets T to 0.42 and C to 0.77, while any other number of parts
                    // resets both to 0.0. Double.valueOf throws on a part that is not a number.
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

                // Cancels the load started by an earlier binding of this recycled holder, so a
                // late result cannot paint another row's image here.
                Glide.with(activity.getApplicationContext()).clear(holder.picTarget);
                // The target is stored on the holder so the next binding can clear it.
                // onLoadCleared empties the view so a released bitmap is not left on screen.
                holder.picTarget = Glide.with(activity.getApplicationContext()).asBitmap().load(picPath).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        holder.paperItemView.setImageBitmap(null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.paperItemView.setImageBitmap(resource);
                    }
                });
            }
            if (holder.picResultView != null) {
                holder.picResultView.setText(bean.getCalcResultDesc());
            }
            if (holder.containerView != null) {
                // The listener field is read at click time, so a listener set after binding still
                // receives the event.
                holder.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.click(bean);
                        }
                    }
                });
            }

            if (holder.containerView != null) {
                holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            // Passes the second time view rather than the pressed container,
                            // together with the bean.
                            listener.onLongClick(holder.paperTime2View, bean);
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }

            // Only a layout containing the hint view reaches this block. paperHintText and
            // paperHintArrowView are then used without null checks, so that layout must contain
            // them as well.
            if (holder.paperHintView != null) {
                holder.paperHintView.setVisibility(View.VISIBLE);
                String clickStr = "请点击此处联系您的优孕师。";
                String s = "如有疑问，" + clickStr;
                SpannableString spanString = new SpannableString(s);
                final int color = ContextCompat.getColor(activity, R.color.color_67A3FF);   //设置可点击或有描红颜色
                UnderlineSpan underlineSpan = new UnderlineSpan();
                // The underline and clickable spans both run from the start of clickStr to the end
                // of the text, so only the trailing sentence is tappable.
                spanString.setSpan(underlineSpan, s.indexOf(clickStr), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (listener != null) {
                            listener.im();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setFakeBoldText(true);
                        ds.setColor(color);
                    }
                };
                spanString.setSpan(clickableSpan, s.indexOf(clickStr), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.paperHintText.setHighlightColor(0);  //设置被点击之后为透明色
                // Without LinkMovementMethod, the ClickableSpan would never receive taps.
                holder.paperHintText.setMovementMethod(LinkMovementMethod.getInstance());
                holder.paperHintText.setText(spanString);
                holder.paperHintArrowView.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                holder.paperHintText.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                holder.paperHintText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 1 is a plain photo row, 2 is a photo row with a hint area, and anything else
        // gets the cycle-title layout.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_hcg_mul_card_paper_pic_item, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_hcg_mul_card_paper_pic_with_hint_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Looks up every view once when the holder is created. Any id missing from the inflated layout
     * leaves its field null, which is why binding checks each one. picTarget holds the Glide load
     * currently bound to this holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cycleTitleView;
        public TextView paperDate1View;
        public TextView paperDate2View;
        public TextView paperTime1View;
        public TextView paperTime2View;
        public TextView picResultView;
        public ImageView ovulationPicView;
        public LinearLayout containerView;
        public HcgMulCardPaperImageView paperItemView;
        private View pregnancyHintView;
        private View pregnancyHintCloseView;
        private View shareButton;
        private View shareSwitchButton;
        private TextView pregnancyHintText;
        public TextView paperHintText;
        public View paperHintView;
        public ImageView paperHintArrowView;
        public ImageView topView;
        public CustomTarget<Bitmap> picTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            cycleTitleView = itemView.findViewById(R.id.cycleTitle);
            paperDate1View = itemView.findViewById(R.id.paperDate1);
            paperDate2View = itemView.findViewById(R.id.paperDate2);
            paperTime1View = itemView.findViewById(R.id.paperTime1);
            paperTime2View = itemView.findViewById(R.id.paperTime2);
            picResultView = itemView.findViewById(R.id.picResult);
            ovulationPicView = itemView.findViewById(R.id.ovulationPic);
            containerView = itemView.findViewById(R.id.container);
            paperItemView = itemView.findViewById(R.id.paper_item_view);
            pregnancyHintView = itemView.findViewById(R.id.paperPregnancyHintView);
            pregnancyHintCloseView = itemView.findViewById(R.id.paperPregnancyHintClose);
            shareButton = itemView.findViewById(R.id.hcg_share_btn);
            shareSwitchButton = itemView.findViewById(R.id.hcg_share_switch_btn);
            pregnancyHintText = itemView.findViewById(R.id.paperPregnancyHint);
            paperHintText = itemView.findViewById(R.id.paperHint);
            paperHintView = itemView.findViewById(R.id.paperHintView);
            paperHintArrowView = itemView.findViewById(R.id.paperHintArrow);
            topView = itemView.findViewById(R.id.hcgMulCardPaperTopView);
        }
    }

    /**
     * click receives the tapped row's bean, onLongClick receives the second time view and the
     * bean, and im is called from the hint link.
     */
    public interface OnPaperClickListener {
        void click(OvulationTestPaperBean bean);

        void onLongClick(View v, OvulationTestPaperBean item);

        void im();
    }
}
