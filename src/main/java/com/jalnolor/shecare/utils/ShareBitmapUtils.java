/*
 * Renders share images off-screen and hands back a saved file path through an Observable. Each
 * draw method inflates a detached layout and fills it with test-paper rows, or with a baby-heart
 * subtitle, plus a QR code. It forces measure and layout at the screen width, paints the view into
 * a bitmap, writes it as a JPEG and emits the path. When there is no paper data, an empty string
 * is emitted instead and no file is written. Nothing runs until the returned Observable is
 * subscribed. The inflate, measure and draw steps live in the public helpers at the bottom, which
 * callers may also use directly.
 */
package com.jalnolor.shecare.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.baseview.HcgOtherPaperLockView;
import com.jalnolor.shecare.common.baseview.LhOtherPaperLockView;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.QRCodeUtils;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.LhPaperHelper;
import com.jalnolor.shecare.teststrip.adapter.OvulationTestPaperHcgLocalPicAdapter;
import com.jalnolor.shecare.teststrip.adapter.OvulationTestPaperHcgMulCardLocalPicAdapter;
import com.jalnolor.shecare.teststrip.adapter.OvulationTestPaperLocalPicAdapter;
import com.jalnolor.shecare.teststrip.adapter.OvulationTestPaperOtherLocalPicAdapter;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxFshLocalAdapter;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxHcgLdLocalAdapter;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxHcgLocalAdapter;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxLhLocalAdapter;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class ShareBitmapUtils {
    /**
     * Delegates with addWillKang false, so paperType 0 gets the plain layout and paperType 1 gets
     * the non-chart layout with no lock-time filtering.
     */
    public static Observable<String> drawPaperListChart(Activity activity, String dateStr, ArrayList<OvulationTestPaperBean> data, int paperType) {
        return drawPaperListChart(activity, dateStr, data, paperType, false);
    }

    /**
     * Builds the report image for one cycle: it loads that cycle's papers, lists their pictures
     * vertically with dividers and saves the result. The file name depends only on paperType; for
     * example, type 3 gives paper_list_img_3.jpg.
     */
    public static Observable<String> drawPaperListChart(Activity activity, CycleData.CyclesBean cyclesBean, int paperType) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                final ArrayList<OvulationTestPaperBean> data = LhPaperHelper.obtainLHDataObservable(activity, cyclesBean, paperType);

                // With no papers it emits "" and returns before anything is inflated or written.
                if (data.size() == 0) {
                    emitter.onNext("");
                    return;
                }
                LhPaperHelper.savePaperPic(data, activity);

                View metricsView = loadView(activity, R.layout.layout_report_ovulation_test_paper);

                RecyclerView ovulationTestPaperPicLayout = metricsView.findViewById(R.id.ovulationTestPaperPicLayout);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                ovulationTestPaperPicLayout.setLayoutManager(linearLayoutManager);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);

                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_bg));
                ovulationTestPaperPicLayout.addItemDecoration(dividerItemDecoration);

                // Maps paperType to an adapter choice: 3 becomes 1, 1 becomes 2, and every other
                // value stays 0. Example: paperType 1 gives type 2, which selects
                // OvulationTestPaperOtherLocalPicAdapter, while paperType 3 or 7 selects
                // OvulationTestPaperLocalPicAdapter.
                int type = 0;
                switch (paperType) {
                    case 3: {
                        type = 1;
                        break;
                    }
                    case 1: {
                        type = 2;
                        break;
                    }
                    default:
                        break;
                }
                switch (type) {
                    case 0:
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperLocalPicAdapter(data, activity));
                        break;
                    case 1:
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperLocalPicAdapter(data, activity));
                        break;
                    case 2:
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperOtherLocalPicAdapter(data, activity));
                        break;
                    case 3:
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperHcgLocalPicAdapter(data, activity));
                        break;
                }

                // Forcing the content view to the screen width before loadBitmap measures the tree
                // makes the saved image screen-wide. Unlike the dated overload, no title, date, QR
                // code or ArUco image is filled in.
                metricsView.findViewById(R.id.share_content_view).getLayoutParams().width = AppSessionState.getInstance().getScreenWidth();
                Bitmap metricsBitmap = loadBitmap(metricsView);
                String imgPath = MediaFileUtils.getImagePath(activity, "paper_list_img_" + paperType + ".jpg").getAbsolutePath();
                MediaFileUtils.saveBitmapToPath(metricsBitmap, imgPath);
                emitter.onNext(imgPath);
            }
        });
    }


    /**
     * Builds a dated share image from an already loaded list, with paperType choosing the layout,
     * the title and the row adapter. addWillKang switches types 0 and 1 to their chart layouts.
     * With type 1 and addWillKang true, the caller's list may be shortened in place by the
     * lock-time filter.
     */
    public static Observable<String> drawPaperListChart(Activity activity, String dateStr, ArrayList<OvulationTestPaperBean> data, int paperType, boolean addWillKang) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An empty list emits "" without inflating anything, so callers treat "" as
                // nothing to share.
                if (data.size() > 0) {
                    LhPaperHelper.savePaperPic(data, activity);
                    View metricsView;
                    // Branches are tested in order and the first match wins. Only the first item's
                    // isPregnancy is read. Example: type 4 whose first item is a pregnancy record
                    // gets the hcg layout, while any other type 4 falls through to the default
                    // layout.
                    if (paperType == 0 && addWillKang) {
                        metricsView = loadView(activity, R.layout.layout_share_ovulation_test_paper_chart);
                    } else if (paperType == 8 || paperType == 10) {
                        metricsView = loadView(activity, R.layout.layout_share_test_paper_box_lh);
                    } else if (paperType == 9) {
                        metricsView = loadView(activity, R.layout.layout_share_test_paper_box_hcg);
                    } else if (paperType == 12) {
                        metricsView = loadView(activity, R.layout.layout_share_test_paper_box_hcg);
                    } else if (paperType == 11) {
                        metricsView = loadView(activity, R.layout.layout_share_test_paper_box_hcg);
                    } else if (paperType == 4 && data.get(0).isPregnancy()) {
                        metricsView = loadView(activity, R.layout.layout_share_ovulation_test_paper_hcg);
                    } else if (paperType == 6 && data.get(0).isPregnancy()) {
                        metricsView = loadView(activity, R.layout.layout_share_ovulation_test_paper_hcg_other);
                    } else if (paperType == 1) {
                        if (addWillKang) {
                            boolean proUser = AppSessionState.getInstance().hasOtherPaperFeature();
                            // 去掉锁定时间之后的试纸
                            if (!proUser && AppSessionState.getInstance().getOtherPaperUserRight() == null) {
                                // A lockTime of zero or less keeps every item, because the removal
                                // test requires lockTime to be positive.
                                long lockTime = AppSessionState.getInstance().otherPaperLockTime();
                                int count = data.size();
                                // Removing at index i shifts later items left, so both i and count
                                // are decremented to re-check the same index. Example: with three
                                // items dated before, after and after the lock time, count goes 3,
                                // 2, 1 and one item remains.
                                for (int i = 0; i < count; i++) {
                                    OvulationTestPaperBean bean = data.get(i);
                                    if (lockTime > 0 && DateUtils2.getStringToDate(bean.getDate()) > lockTime) {
                                        data.remove(i);
                                        count--;
                                        i--;
                                    }
                                }
                            }
                            // When every item lay past the lock time, it emits "" rather than an
                            // image with no rows.
                            if (data.isEmpty()) {
                                emitter.onNext("");
                                return;
                            }
                            metricsView = loadView(activity, R.layout.layout_share_ovulation_test_paper_other_chart);
                        } else {
                            metricsView = loadView(activity, R.layout.layout_share_ovulation_test_paper_other);
                        }
                    } else {
                        metricsView = loadView(activity, R.layout.layout_share_ovulation_test_paper);
                    }

                    TextView shareTitle = metricsView.findViewById(R.id.shareTitle);
                    View sharePowerTitle = metricsView.findViewById(R.id.sharePowerTitle);
                    TextView shareDate = metricsView.findViewById(R.id.shareDateTitle);
                    ImageView qrView = metricsView.findViewById(R.id.layout_ovulation_test_paper_qr);
                    ImageView aurocView = metricsView.findViewById(R.id.yc_aruco_iv);
                    HcgOtherPaperLockView lockView = metricsView.findViewById(R.id.hcgOtherPaperLockView);
                    LhOtherPaperLockView lhLockView = metricsView.findViewById(R.id.lhOtherPaperLockView);

                    // Indexed directly by paperType, so types 0 to 9 each get their own ArUco
                    // image, and types 10 and above leave the layout's default image.
                    int[] aurocArray = new int[]{R.drawable.yc_aruco_06, R.drawable.yc_aruco_16, R.drawable.yc_aruco_14, R.drawable.yc_aruco_12, R.drawable.yc_aruco_18, R.drawable.yc_aruco_22, R.drawable.yc_aruco_24, R.drawable.yc_aruco_26, R.drawable.yc_aruco_28, R.drawable.yc_aruco_30};

                    if (paperType < aurocArray.length) {
                        aurocView.setImageResource(aurocArray[paperType]);
                    }

                    if (qrView != null) {
                        // The QR code encodes the download address with a query holding a fixed t
                        // value and the current user id. Its side is 100dp converted to pixels for
                        // this device.
                        String url = WebUrls.getDownLoad() + String.format("?t=%s&u=%s", "3", AppSessionState.getInstance().getUserId());
                        int qrWidth = DensityUtils.dip2px(activity, 100f);
                        Bitmap qrBitmap = QRCodeUtils.encodeToQRWidth(url, qrWidth);
                        qrView.setImageBitmap(qrBitmap);
                    }


                    RecyclerView ovulationTestPaperPicLayout = metricsView.findViewById(R.id.ovulationTestPaperPicLayout);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                    ovulationTestPaperPicLayout.setLayoutManager(linearLayoutManager);
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);

                    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_bg));
                    ovulationTestPaperPicLayout.addItemDecoration(dividerItemDecoration);

                    // The same paperType chooses title and adapter. A type matching no branch
                    // leaves the title empty and sets no adapter, so the list draws no rows.
                    String title = "";
                    if (paperType == 0) {
                        title = activity.getString(R.string.lh_shecare_report_title);
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperLocalPicAdapter(data, activity));
                    } else if (paperType == 3) {
                        title = activity.getString(R.string.lh_shecare_card_title);
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperLocalPicAdapter(data, activity));
                    } else if (paperType == 1) {
                        title = activity.getString(R.string.lh_shecare_other_title);
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperOtherLocalPicAdapter(data, activity));
                    } else if (paperType == 4) {
                        title = activity.getString(R.string.pregnancy_test_shecare);

                        // For type 4, the pregnancy title replaces the default only when the first
                        // item is a pregnancy record, in step with the layout chosen earlier.
                        if (data.get(0).isPregnancy()) {
                            title = activity.getString(R.string.hcg_pregnancy_shecare_title);
                        }
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperHcgLocalPicAdapter(data, activity));
                    } else if (paperType == 2) {
                        title = activity.getString(R.string.ovulation_test_shecare_jx_card);
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperLocalPicAdapter(data, activity));
                    } else if (paperType == 5) {
                        title = activity.getString(R.string.pregnancy_test_hcg_mul_card);
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperHcgMulCardLocalPicAdapter(data, activity));
                    } else if (paperType == 6) {
                        title = activity.getString(R.string.pregnancy_test_other);

                        // Type 6 keeps the pregnancy_test_other title and, for pregnancy data,
                        // only reveals sharePowerTitle.
                        if (data.get(0).isPregnancy()) {
                            sharePowerTitle.setVisibility(View.VISIBLE);
                        }
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperHcgLocalPicAdapter(data, activity));
                    } else if (paperType == 7) {
                        title = activity.getString(R.string.ovulation_test_fsh);
                        ovulationTestPaperPicLayout.setAdapter(new OvulationTestPaperHcgLocalPicAdapter(data, activity));
                    }
                    else if (paperType == 8 || paperType == 10) {
                        title = activity.getString(R.string.paper_title_lh_box);
                        ovulationTestPaperPicLayout.setAdapter(new PaperBoxLhLocalAdapter(data, activity));
                    }
                    else if (paperType == 9) {
                        title = activity.getString(R.string.paper_title_hcg_box);
                        ovulationTestPaperPicLayout.setAdapter(new PaperBoxHcgLocalAdapter(data, activity));
                    }
                    else if (paperType == 12) {
                        title = activity.getString(R.string.paper_title_fsh_box);
                        ovulationTestPaperPicLayout.setAdapter(new PaperBoxFshLocalAdapter(data, activity));
                    }
                    else if (paperType == 11) {
                        title = activity.getString(R.string.paper_title_hcg_box_ld);
                        ovulationTestPaperPicLayout.setAdapter(new PaperBoxHcgLdLocalAdapter(data, activity));
                    }
                    shareTitle.setText(title);
                    // dateStr is appended as given after the datef prefix, with no parsing or
                    // reformatting.
                    shareDate.setText(activity.getString(R.string.datef) + dateStr);

                    metricsView.findViewById(R.id.share_content_view).getLayoutParams().width = AppSessionState.getInstance().getScreenWidth();

                    // hcg部分内容加锁
                    if (lockView != null && paperType == 6) {
                        // Measures and lays out the whole tree with the same specs loadBitmap
                        // uses, so checkLock receives a RecyclerView that already has its size and
                        // rows. loadBitmap measures and lays out once more before drawing.
                        metricsView.measure(
                                View.MeasureSpec.makeMeasureSpec(AppSessionState.getInstance().getScreenWidth(), View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        metricsView.layout(0, 0, metricsView.getMeasuredWidth(), metricsView.getMeasuredHeight());

                        lockView.checkLock(ovulationTestPaperPicLayout, data);
                    }

                    // lh部分内容加锁
                    if (lhLockView != null && paperType == 1) {
                        // Same pre-layout step for the lh lock view, reached only for type 1.
                        // Because types 1 and 6 are exclusive, at most one lock check runs per
                        // image.
                        metricsView.measure(
                                View.MeasureSpec.makeMeasureSpec(AppSessionState.getInstance().getScreenWidth(), View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        metricsView.layout(0, 0, metricsView.getMeasuredWidth(), metricsView.getMeasuredHeight());

                        lhLockView.checkLock(ovulationTestPaperPicLayout, data);
                    }

                    Bitmap metricsBitmap = loadBitmap(metricsView);
                    // Uses the name paper_list_img_<paperType>.jpg, the same name the cycle
                    // overload builds for that type.
                    String imgPath = MediaFileUtils.getImagePath(activity, "paper_list_img_" + paperType + ".jpg").getAbsolutePath();
                    MediaFileUtils.saveBitmapToPath(metricsBitmap, imgPath);
                    emitter.onNext(imgPath);
                } else {
                    emitter.onNext("");
                }
            }
        });
    }

    /**
     * Builds the baby-heart share image: a QR code, plus a subtitle holding the formatted
     * pregnancy week. The file name comes from the current time in milliseconds, so separate
     * shares get separate files unless two fall in the same millisecond.
     */
    public static Observable<String> drawBabyHeartShare(Activity activity) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                View metricsView = loadView(activity, R.layout.layout_share_baby_heart);

                TextView shareTitle = metricsView.findViewById(R.id.shareTitle);
                TextView shareSubTitle = metricsView.findViewById(R.id.shareSubTitle);
                ImageView qrView = metricsView.findViewById(R.id.layout_ovulation_test_paper_qr);
                ImageView aurocView = metricsView.findViewById(R.id.yc_aruco_iv);


                if (qrView != null) {
                    String baseUrl = WebUrls.getDownLoad();
                    String jointable = String.format("?t=%s&u=%s", "12", AppSessionState.getInstance().getUserId());
                    String url = baseUrl + jointable;
                    int qrWidth = DensityUtils.dip2px(activity, 100f);
                    Bitmap qrBitmap = QRCodeUtils.encodeToQRWidth(url, qrWidth);
                    qrView.setImageBitmap(qrBitmap);
                }

                CalendarDay monthCalendarDay = CalendarResolve.homeCalendarModel(activity);
                // dayOfCycle is used as the pregnancy week only when the calendar day, its details
                // and a non-empty description all exist, otherwise week 1. Example: a null
                // calendar day leads to formatPregnancyWeek(1).
                int pregnancyWeek = (monthCalendarDay != null && monthCalendarDay.getDetailsData() != null && !TextUtils.isEmpty(monthCalendarDay.getDetailsData().getDesc()) ? monthCalendarDay.getDetailsData().dayOfCycle : 1);
                String pregnancyWeekData = PregnancyWeekUtils.formatPregnancyWeek(pregnancyWeek);
                shareSubTitle.setText(String.format(activity.getString(R.string.baby_heart_share_sub_title), pregnancyWeekData));

                metricsView.findViewById(R.id.share_content_view).getLayoutParams().width = AppSessionState.getInstance().getScreenWidth();
                Bitmap metricsBitmap = loadBitmap(metricsView);
                String imgPath = MediaFileUtils.getImagePath(activity, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                MediaFileUtils.saveBitmapToPath(metricsBitmap, imgPath);
                emitter.onNext(imgPath);
            }
        });
    }

    /**
     * Inflates against a throwaway FrameLayout with attachToRoot false, so the layout's root
     * LayoutParams are created yet the view stays detached. A null context or a non-positive id
     * returns null.
     */
    public static View loadView(Context context, int layoutId) {
        if (context != null && layoutId > 0) {
            FrameLayout rootView = new FrameLayout(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(layoutId, rootView, false);
        }
        return null;
    }

    /**
     * Inflates and renders in one call; it returns null for a null context or a non-positive id.
     */
    public static Bitmap loadBitmap(Context context, int layoutId) {
        if (context != null && layoutId > 0) {
            View metricsView = loadView(context, layoutId);
            return loadBitmap(metricsView);
        }
        return null;
    }

    public static Bitmap loadWrapBitmap(View view) {
        if (view == null) {
            return null;
        }
        // Spec 0 on both axes means UNSPECIFIED with size 0, so the view reports its natural size.
        // It is then laid out at screen width whatever width it measured.
        view.measure(0, 0);
        int width = AppSessionState.getInstance().getScreenWidth();
        view.layout(0, 0, width, view.getMeasuredHeight());
        // Renders through the view's drawing cache and returns that cache bitmap rather than a new
        // one drawn onto a Canvas.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap loadBitmap(View view) {
        if (view == null) {
            return null;
        }
        // Width is measured UNSPECIFIED with the screen width only as a hint, and height is fully
        // unconstrained. Children given a fixed width, such as share_content_view, therefore set
        // the final width.
        int width = AppSessionState.getInstance().getScreenWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // RGB_565 has no alpha channel, so transparent areas of the layout come out black in the
        // saved image. A measured width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);
        return bitmap;
    }

    //通过view生成bitmap
    public static Bitmap loadBitmapFromView(View v) {
        // Reads the view's current size, so the view must already be laid out. An unlaid view
        // reports zero and createBitmap throws.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

    public static void layoutView(View view) {
        // The first layout gives the view a full-screen frame before measuring. The measure pins
        // width to exactly the screen width and caps height at 10000 pixels, and the final layout
        // applies that measured size.
        int width = AppSessionState.getInstance().getScreenWidth();
        view.layout(0, 0, width, AppSessionState.getInstance().getScreenHeight());
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

}
