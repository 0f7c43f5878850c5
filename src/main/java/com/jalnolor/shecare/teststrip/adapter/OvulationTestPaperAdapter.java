/*
 * Adapts a list of OvulationTestPaperBean into RecyclerView rows. Each bean's type picks the
 * layout: 1 is a plain test row, 2 is a row with a hint and anything else is a cycle title.
 * onBindViewHolder fills in the date (only on the first row of each day), the time, and the result
 * text and colors from calcResult. It also fills the hint bubble and an optional entry animation.
 * Taps, edits and long presses go to the PaperEventListener given through setEvent. The coach
 * helpers forward progress to that same listener and open a QR dialog that is built once and
 * reused.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouterUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;

import org.greenrobot.eventbus.EventBus;

public class OvulationTestPaperAdapter extends RecyclerView.Adapter<OvulationTestPaperAdapter.ViewHolder> {

    private final int defaultViewType = 1000;
    private Activity activity;
    private ArrayList<OvulationTestPaperBean> items;
    /**
     * This dialog is built on first use by showCoachDialog and kept for later calls.
     */
    private ServiceQrDialog coachDialog;
    /**
     * The listener may be null; each callback checks it before use.
     */
    private PaperEventListener listener;

    public OvulationTestPaperAdapter(ArrayList<OvulationTestPaperBean> items, Activity activity) {
        // The caller's list is kept by reference, so changes the caller makes to it show up on the
        // next notify and bind.
        this.items = items;
        this.activity = activity;
    }

    /**
     * 检查用户的教练状态
     */
    private void checkCoachStatus() {
        CoachHelper checker = CoachHelper.getInstance(activity);
        // Both data arguments are passed as null. Progress callbacks go to the listener. Buying
        // posts a switch to the market tab with the thermometer product URL and logs an analytics
        // event. Binding routes to the device choice page with type bindThermometer.
        checker.checkCoach(null, null, new CoachHelper.CoachView() {
            @Override
            public void dissProgress() {
                if (listener != null) {
                    listener.dissmissDialog();
                }
            }

            @Override
            public void showProgress() {
                if (listener != null) {
                    listener.showDialog();
                }
            }

            @Override
            public void buyThermomter() {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getThermomterProductUrl()));
                MobclickAgent.onEvent(activity, "kAppMethod_UM_Mall");
            }

            @Override
            public void bindThermomter() {
                RouterUtil.go("/app/device/choose", "type", "bindThermometer");
            }
        });
    }

    final void showCoachDialog() {
        // There are three cases. An existing dialog that is not showing is shown. A missing dialog
        // is built, given the coach URL and shown. An existing dialog that is already showing is
        // left as is.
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
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            // The bean's own type is the view type passed to onCreateViewHolder. A type of 0 is
            // bound as the cycle title header.
            return items.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public void setEvent(PaperEventListener eventListener) {
        this.listener = eventListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OvulationTestPaperBean bean = items.get(position);
        OvulationTestPaperBean prveBean = null;
        // The previous bean is used only to decide whether this row starts a new day. Position 0
        // has no previous bean.
        if (position > 0) {
            prveBean = items.get(position - 1);
        }

        // 设置头部周期周期范围
        if (bean.getType() == 0) {
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(bean.getCycleTitle());
            }
        } else {
            // 设置日期
            if (holder.paperDate1 != null && holder.paperDate2 != null) {
                // The date shows only on the first row of each day. For rows A (day 1), B (day 1)
                // and C (day 2), A takes the position 0 branch, B has its date cleared, and C
                // shows its date because A and C differ from the row before them.
                if (prveBean != null && !prveBean.getItemDate().equals(bean.getItemDate())) {
                    String[] dateArray = bean.getDateArray();
                    // Element 1 of the date array goes to paperDate1 and element 0 to paperDate2,
                    // so the array needs at least two entries.
                    holder.paperDate1.setText(dateArray[1]);
                    holder.paperDate2.setText(dateArray[0]);
                    // 设置周期天数
                    if (holder.paperTime2 != null) {
                        if (bean.getPeriod()) {
                            holder.paperTime2.setVisibility(View.VISIBLE);
                            // The day_way_2 string is formatted with the day number within the
                            // cycle.
                            String dayWayStr = String.format(App.getAppString(R.string.day_way_2), String.valueOf(bean.getDayInCycle()));
                            holder.paperTime2.setText(dayWayStr);
                        } else {
                            //无月经
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (position == 0) {
                    String[] dateArray = bean.getDateArray();
                    holder.paperDate1.setText(dateArray[1]);
                    holder.paperDate2.setText(dateArray[0]);

                    if (holder.paperTime2 != null) {
                        // At position 0 a row with a period hides the cycle day. Later
                        // first-of-day rows show it.
                        if (bean.getPeriod()) {
                            holder.paperTime2.setVisibility(View.GONE);
                        } else {
                            //无月经
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The texts are cleared because holders are recycled. Without this, a row
                    // repeating the previous date would keep an older row's date and cycle day.
                    holder.paperDate1.setText("");
                    holder.paperDate2.setText("");
                    if (holder.paperTime2 != null) {
                        holder.paperTime2.setVisibility(View.GONE);
                    }
                }
            }

            // 设置测试时间
            if (holder.paperTime1 != null) {
                holder.paperTime1.setText(bean.getItemTime());
            }

            // 设置结果
            if (holder.paperResult != null) {
                // A result above 20 gets the primary light color and 20 or below gets black. The
                // hint background below uses the same cutoff of 20.
                if (bean.getCalcResult() > 20) {
                    holder.paperResult.setTextColor(activity.getResources().getColor(R.color.app_primary_light_color));
                } else {
                    holder.paperResult.setTextColor(activity.getResources().getColor(R.color.text_black));
                }
                holder.paperResult.setText(bean.getCalcResultDesc());
            }

            // 设置结果图标
            if (holder.resultIconFirst != null && holder.resultIconSecond != null) {
                // Defaults are seekBar1 and the compile icon; the second bar is always seekBar6.
                // Results 0, 5, 10, 15 and 20 pick seekBar1 to seekBar5 with the dark edit icon,
                // and 25, 45 and 65 pick seekBar6 to seekBar8 with the compile icon. Any other
                // value keeps the defaults, so 30 gives seekBar1 with the compile icon.
                int iconResourceFirst = activity.getResources().getColor(R.color.seekBar1);;
                int iconResourceSecond = activity.getResources().getColor(R.color.seekBar6);
                Drawable iconResourceThird = activity.getResources().getDrawable(R.drawable.testpaperpage_icon_compile);

                // 设置左侧显示的结果颜色
                if (bean.getCalcResult() == 0) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar1);
                    iconResourceThird = activity.getResources().getDrawable(R.drawable.testpaperpage_icon_edit_dark);
                } else if (bean.getCalcResult() == 5) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar2);
                    iconResourceThird = activity.getResources().getDrawable(R.drawable.testpaperpage_icon_edit_dark);
                } else if (bean.getCalcResult() == 10) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar3);
                    iconResourceThird = activity.getResources().getDrawable(R.drawable.testpaperpage_icon_edit_dark);
                } else if (bean.getCalcResult() == 15) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar4);
                    iconResourceThird = activity.getResources().getDrawable(R.drawable.testpaperpage_icon_edit_dark);
                } else if (bean.getCalcResult() == 20) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar5);
                    iconResourceThird = activity.getResources().getDrawable(R.drawable.testpaperpage_icon_edit_dark);
                } else if (bean.getCalcResult() == 25) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar6);
                } else if (bean.getCalcResult() == 45) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar7);
                } else if (bean.getCalcResult() == 65) {
                    iconResourceFirst = activity.getResources().getColor(R.color.seekBar8);
                }

                holder.resultIconFirst.setBackgroundColor(iconResourceFirst);
                holder.resultIconSecond.setBackgroundColor(iconResourceSecond);
                if (holder.editOperate != null) {
                    // The edit button's background follows the left icon's color.
                    holder.editOperate.setBackgroundColor(iconResourceFirst);
                    holder.editOperate.setImageDrawable(iconResourceThird);
                }
            }

            // 设置添加动画
            if (bean.showAnim()) {
                if (holder.container != null) {
                    // The row grows and fades in from 0.2 to full size and opacity over 1000 ms.
                    // This runs on every bind while showAnim is true, including when a row is
                    // scrolled back into view.
                    AnimatorSet paperAnim = new AnimatorSet();
                    ObjectAnimator transXIn = ObjectAnimator.ofFloat(holder.container, "scaleX", 0.2f, 1f);
                    ObjectAnimator transYIn = ObjectAnimator.ofFloat(holder.container, "scaleY", 0.2f, 1f);
                    ObjectAnimator transAlphaIn = ObjectAnimator.ofFloat(holder.container, "alpha", 0.2f, 1f);

                    paperAnim.setDuration(1000);
                    paperAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    paperAnim.play(transXIn).with(transYIn).with(transAlphaIn);

                    paperAnim.start();
                }
            } else {
                if (holder.container != null) {
                    holder.container.clearAnimation();
                }
            }

        }


        // 设置编辑功能
        if (holder.editOperate != null) {
            // Listeners are set again on every bind and capture the final bean, so a recycled
            // holder always reports its current row. The edit button and the row both call click
            // with the same bean.
            holder.editOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click(bean);
                    }
                }
            });
        }

        // 设置提醒内容
        if (holder.paperHint != null) {
            StringBuilder paperHintContent = new StringBuilder();
            // With empty hint content the text is cleared here. The background is still chosen
            // from the result.
            if (!TextUtils.isEmpty(bean.getPaperHintContent())) {
                paperHintContent.append(bean.getPaperHintContent());
                SpannableString ss = new SpannableString(paperHintContent.toString());
                holder.paperHint.setText(ss);
            } else {
                holder.paperHint.setText("");
            }


            // For example, a result of 20 gets the blue box and 25 gets the pink one.
            if (bean.getCalcResult() <= 20) {
                holder.paperHint.setBackgroundResource(R.drawable.textbox_blue);
            } else {
                holder.paperHint.setBackgroundResource(R.drawable.textbox_pink);
            }
        }

        // 容器点击事件
        if (holder.container != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click(bean);
                    }
                }
            });
        }

        // 长按事件
        if (holder.container != null) {
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // paperTime2 is passed as the anchor view. It is null in layouts without
                        // that view. The long press is consumed when the listener handles it.
                        listener.onLongClick(holder.paperTime2, bean);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View result = null;
        // Only types 1 and 2 get test row layouts. Type 0 and every other value inflate the cycle
        // title layout.
        if (type == 1) {
            result = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_item, viewGroup, false);
        } else if (type == 2) {
            result = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_with_hint_item, viewGroup, false);
        } else {
            result = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, viewGroup, false);
        }

        ViewHolder viewHolder = new ViewHolder(result);
        return viewHolder;
    }


    /**
     * Rows call click and onLongClick, and the coach check calls showDialog and dissmissDialog to
     * bracket its progress.
     */
    public interface PaperEventListener {
        void click(OvulationTestPaperBean bean);

        void onLongClick(View view, OvulationTestPaperBean bean);

        void hint(View view, OvulationTestPaperBean bean);

        void showDialog();

        void dissmissDialog();
    }

    /**
     * The holder looks up every id whatever the layout. Ids a layout lacks come back null, which
     * is why binding checks each view before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView cycleTitle;
        public TextView paperDate1;
        public TextView paperDate2;
        public TextView paperTime1;
        public TextView paperTime2;
        public TextView paperResult;
        public View resultIconFirst;
        public View resultIconSecond;
        public ImageView editOperate;
        public ImageView messageIcon;
        private TextView paperHint;
        private TextView paperHintDesc;

        public ViewHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(R.id.container);
            cycleTitle = (TextView) view.findViewById(R.id.cycleTitle);
            paperDate1 = (TextView) view.findViewById(R.id.paperDate1);
            paperDate2 = (TextView) view.findViewById(R.id.paperDate2);
            paperTime1 = (TextView) view.findViewById(R.id.paperTime1);
            paperTime2 = (TextView) view.findViewById(R.id.paperTime2);
            paperResult = (TextView) view.findViewById(R.id.paperResult);
            resultIconFirst = view.findViewById(R.id.lhResultIcon1);
            resultIconSecond = view.findViewById(R.id.lhResultIcon2);
            editOperate = (ImageView) view.findViewById(R.id.editOperate);
            messageIcon = (ImageView) view.findViewById(R.id.messageIcon);
            paperHint = (TextView) view.findViewById(R.id.paperHint);
            paperHintDesc = (TextView) view.findViewById(R.id.paperHintDesc);
        }
    }
}
