/*
 * Shows one ViewPager page per menstrual cycle, and each page holds chart images for that cycle in
 * a LinearLayout. instantiateItem first looks up image paths cached under the cycle number. If it
 * finds them, it matches the row's child count to the number of paths and loads each file with
 * Glide. If not, it asks DoctorChartPrint to render the cycle's table on an io thread while the
 * fragment's progress dialog is showing. It then caches the resulting paths and loads them the
 * same way on the main thread. The constructor and setData both extend the last cycle so that it
 * ends no earlier than the current date. Each page object is the inflated view itself.
 */
package com.jalnolor.shecare.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.baseview.ResizableFullHeightImageView;
import com.jalnolor.shecare.curve.DoctorChartPrint;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorChartPageAdapter extends PagerAdapter {

    private Context context;
    private View.OnClickListener onClickListener;
    /**
     * The caller's list, held by reference. The constructor and setData may change the end of its
     * last bean.
     */
    private List<CycleData.CyclesBean> cycles;
    private BaseFragment fragment;
    /**
     * A snapshot of cycles.size() taken in the constructor and in setData. getCount returns it, so
     * if the list changes without a setData call, the page count stays the same.
     */
    private int count;
    /**
     * Maps a cycle number as a string, such as "3", to the image paths DoctorChartPrint produced
     * for it. An entry is added only when a render returns a non-empty list. setData replaces the
     * whole map, so pages built afterwards render again.
     */
    private HashMap<String, ArrayList<String>> chartImages;

    public interface OnItemClickListener {
        void clickItem(int state);
    }

    public DoctorChartPageAdapter(Context context, BaseFragment fragment, List<CycleData.CyclesBean> cycles) {
        this.cycles = cycles;
        this.fragment = fragment;
        this.context = context;
        this.count = cycles.size();
        chartImages = new HashMap<>();
        // Only the last bean in the list is adjusted. If its end is earlier than the timestamp
        // parsed back from DateUtils2.getSimpleDate(), it is raised to that timestamp. An end that
        // is already later is left as it is. An empty list skips this step.
        if (!cycles.isEmpty()) {
            CycleData.CyclesBean cyclesBean = cycles.get(cycles.size()-1);
            long start = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
            if (cyclesBean.getCycleEnd() < start) {
                cyclesBean.setCycleEnd(start);
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * Indexes the current list directly, so a position outside 0..count-1 throws.
     */
    public CycleData.CyclesBean getItemData(int position) {
        return cycles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_doctor_chart, null);
        LinearLayout content = view.findViewById(R.id.item_chart_content_view);
        // The minimum width is the screen height that AppSessionState reports, minus 48 dp
        // converted with DensityUtils.dip2px.
        content.setMinimumWidth(AppSessionState.getInstance().getScreenHeight() - DensityUtils.dip2px(context ,48f));
        final CycleData.CyclesBean bean = cycles.get(position);
        // Uses the confirmed period start when it is positive and the forecast start otherwise.
        // For example, a confirmed value of 0 selects the forecast.
        long start = bean.getMenstruationStartConfirm() > 0L ? bean.getMenstruationStartConfirm() : bean.getMenstruationStartForecast();
        long end = bean.getCycleEnd();
        Logger.i("医用图表 start:" + DateUtils2.getSimpleDate(start) + " end:" + DateUtils2.getSimpleDate(end));
        // The cache key is the cycle number as a string, the same key the success callback writes
        // under.
        ArrayList<String> paths = chartImages.get(bean.getCycleNumber() + "");
        if (paths != null && !paths.isEmpty()) {
            // This local count is the content row's current child count and is separate from the
            // page-count field. Image views with an 8 dp left margin are appended for each missing
            // slot, and surplus children are removed from the end. For example, 2 children and 3
            // paths gives one new view. Afterwards, child i pairs with path i.
            int count = content.getChildCount();
            if (paths.size() > count) {
                for (int i = count; i < paths.size(); i++) {
                    ResizableFullHeightImageView imageView = new ResizableFullHeightImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.leftMargin = DensityUtils.dip2px(context, 8);
                    imageView.setLayoutParams(layoutParams);
                    content.addView(imageView, layoutParams);
                }
            } else if (paths.size() < count) {
                for (int i = paths.size(); i < count; i++) {
                    content.removeViewAt(content.getChildCount() - 1);
                }
            }
            for (int i = 0; i < paths.size(); i++) {
                final String path = paths.get(i);
                final int index = i;
                // Each path loads as a Bitmap with Glide's disk cache turned off. The target sets
                // the bitmap on the child at the same index. onLoadCleared does nothing, so the
                // last bitmap stays in place.
                Glide.with(container.getContext())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(path)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                ImageView imageView = (ImageView) content.getChildAt(index);
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }

        } else {
            DoctorChartPrint chartPrint = new DoctorChartPrint();
            // Captures the map that is current at this moment. A render that finishes after
            // setData has replaced chartImages stores its paths in the old map, which new pages do
            // not read.
            final HashMap<String, ArrayList<String>> images = chartImages;
            // The dialog is shown before subscribing. It is dismissed on success, on error, or
            // when the page detaches while the subscription is still live.
            fragment.showProgressDialog();
            final Disposable disposable = chartPrint.drawOnlyTableObservable(context, 1, start, end)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<ArrayList<String>>() {
                        @Override
                        public void accept(ArrayList<String> strings) throws Exception {
                            fragment.dismissProgressDialog();
                            // An empty result removes every child and caches nothing, so the next
                            // time this page is instantiated it renders again.
                            if (!strings.isEmpty()) {
                                images.put(bean.getCycleNumber() + "", strings);
                                // Repeats the child-count reconciliation used for cached paths,
                                // this time for the freshly rendered list.
                                int count = content.getChildCount();
                                if (strings.size() > count) {
                                    for (int i = count; i < strings.size(); i++) {
                                        ResizableFullHeightImageView imageView = new ResizableFullHeightImageView(context);
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        layoutParams.leftMargin = DensityUtils.dip2px(context, 8);
                                        imageView.setLayoutParams(layoutParams);
                                        content.addView(imageView, layoutParams);
                                    }
                                } else if (strings.size() < count) {
                                    for (int i = strings.size(); i < count; i++) {
                                        content.removeViewAt(content.getChildCount() - 1);
                                    }
                                }
                                for (int i = 0; i < strings.size(); i++) {
                                    final String path = strings.get(i);
                                    final int index = i;
                                    Glide.with(container.getContext())
                                            .asBitmap()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .load(path)
                                            .into(new CustomTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                    ImageView imageView = (ImageView) content.getChildAt(index);
                                                    imageView.setImageBitmap(bitmap);
                                                }

                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                                }
                                            });
                                }
                            } else {
                                content.removeAllViews();
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Nothing is cached on failure, so re-creating the page retries the
                            // render.
                            fragment.dismissProgressDialog();
                            throwable.printStackTrace();
                            Logger.i("getUserMsgAndDrawTable出现异常:" + throwable.getMessage());
                        }
                    });
            // When the page view leaves the window, for example after destroyItem removes it, a
            // still-live render is disposed. Its callback then never writes into a discarded view,
            // and the dialog is dismissed.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                        fragment.dismissProgressDialog();
                    }
                }
            });
        }
        // The view is added to the pager and returned as the page key that isViewFromObject
        // compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Clears the image cache and re-applies the end-date adjustment to the new list's last bean.
     * Under PagerAdapter's contract, the caller still has to call notifyDataSetChanged for the
     * pager to rebuild its pages.
     */
    public void setData(List<CycleData.CyclesBean> cycles) {
        this.cycles = cycles;
        this.count = cycles.size();
        this.chartImages = new HashMap<>();
        if (!cycles.isEmpty()) {
            CycleData.CyclesBean cyclesBean = cycles.get(cycles.size()-1);
            long start = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
            if (cyclesBean.getCycleEnd() < start) {
                cyclesBean.setCycleEnd(start);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
