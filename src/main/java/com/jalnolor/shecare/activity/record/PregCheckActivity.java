/*
 * Shows the pregnancy-check list for the user's first pregnancy record, headed by the pregnancy
 * week and expected date, with an optional banner row placed second in the list. The list and the
 * banner config load separately and may arrive in either order. Both write to the shared
 * checkItems list that the adapter displays, and bannerConfig records whether a banner is wanted.
 * The add view opens the check detail page for a result, and any successful result reloads both
 * sources. All subscriptions live in one CompositeDisposable that is cleared when the page is
 * destroyed.
 */
package com.jalnolor.shecare.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.githang.statusbar.StatusBarCompat;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.record.adapter.PregCheckAdapter;
import com.jalnolor.shecare.activity.record.model.PregCheckHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.VerticalItemDecoration;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import hardware.PregCheckInfo;

@Route(path = "/app/record/preg_check")
public class PregCheckActivity extends BaseActivity{

  private TopBar topBar;

  private TextView weekTextView;
  private RecyclerView recyclerView;
  private View reportAddView;

  /**
   * The adapter is given this same list, so changes here appear after notifyDataSetChanged. Index
   * 1 holds the banner row when one is shown.
   */
  private List<PregCheckInfo> checkItems;

  private PregCheckAdapter adapter;
  /**
   * Non-null while a banner is wanted. Both the list loader and the config loader read it to
   * decide whether to insert the banner row.
   */
  private AppConfigResp.JsonData bannerConfig;
  private final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Only REQUEST_ADD is used here; PregCheckAdapter uses REQUEST_DETAIL and REQUEST_ADD_REPORT.
   * onActivityResult reloads on any successful result whatever the code.
   */
  public static final int REQUEST_ADD = 1001;
  public static final int REQUEST_DETAIL = 1002;
  public static final int REQUEST_ADD_REPORT = 1003;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarCompat.setStatusBarColor(PregCheckActivity.this, Color.parseColor("#FF9051"));
    setContentView(R.layout.activity_preg_check_list);
    topBar = findViewById(R.id.topBar);
    topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
      @Override public void leftClick() {
        finish();
      }

      @Override public void midLeftClick() {

      }

      @Override public void midRightClick() {

      }

      @Override public void rightClick() {

      }
    });
    initView();
    loadData();
  }

  private void initView() {
    weekTextView = (TextView) findViewById(R.id.pregnancy_week_tv);
    reportAddView = findViewById(R.id.preg_report_add_view);
    recyclerView = findViewById(R.id.preg_report_progress_rv);
    initRecyclerView(recyclerView);

    checkItems = new ArrayList<>();
    // The cast holds because checkItems is created as an ArrayList on the line above.
    adapter = new PregCheckAdapter(this, (ArrayList<PregCheckInfo>) checkItems);
    adapter.setEvent(new PregCheckAdapter.PregCheckListener() {
      @Override public void clickItem(PregCheckInfo info) {
      }

      // Closing clears bannerConfig so that a later list reload does not add the banner back, then
      // removes row 1, where both loaders place it. A reload after a successful result fetches the
      // config again, so an unexpired banner can return.
      @Override public void closeBanner() {
        bannerConfig = null;
        checkItems.remove(1);
        adapter.notifyDataSetChanged();
      }
    });
    recyclerView.setAdapter(adapter);

    reportAddView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The page is started for a result so that onActivityResult can reload the list after a
        // report is added.
        RouteNavigator.goWithRequestCode(PregCheckActivity.this, "/app/record/preg_check_detail", REQUEST_ADD);
      }
    });
  }

  private void initRecyclerView(RecyclerView recyclerView) {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(manager);
    // Rows are spaced 16 dp apart, converted to pixels.
    recyclerView.addItemDecoration(new VerticalItemDecoration(DensityUtils.dip2px(this, 16)));
  }

  private void loadData() {
    PregnancyInfo pinfo = null;
    // Only the first pregnancy record is used.
    List<PregnancyInfo> pregnancyInfos = PregnancyInfoRepository.obtainPregnancyInfoData();
    if (!pregnancyInfos.isEmpty()) {
      pinfo = pregnancyInfos.get(0);
    }
    // Without a pregnancy record, both parts stay empty and the header shows only the bracketed
    // expected-date label.
    String pregnancyWeekStr = "";
    String expextDateStr = "";
    if (null != pinfo) {
      String currentDate = DateUtils2.getSimpleDate();
      pregnancyWeekStr = PregnancyWeekUtils.formatPregnancyWeek(pinfo.getPregStart(), currentDate);
      expextDateStr = pinfo.getPregEnd();
    }
    weekTextView.setText(pregnancyWeekStr + "(" + getString(R.string.expected_date) + expextDateStr + ")");

    PregCheckHelper pregCheckHelper = new PregCheckHelper();
    // The check list loads on an io thread and is delivered on the main thread, where checkItems
    // and the adapter are touched.
    disposables.add(pregCheckHelper.obtainPregCheckInfosData(this)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<PregCheckInfo>>() {
          @Override public void accept(List<PregCheckInfo> pregCheckInfoList) throws Exception {
            // The list is rebuilt from scratch on each load. If the config arrived first, it could
            // not add the banner to an empty list, so the banner is inserted here at position 1
            // instead. An empty result gets no banner.
            checkItems.clear();
            if (null != bannerConfig && !pregCheckInfoList.isEmpty()) {
              PregCheckInfo info = new PregCheckInfo();
              info.setBannerData(bannerConfig);
              pregCheckInfoList.add(1, info);
            }
            checkItems.addAll(pregCheckInfoList);
            adapter.notifyDataSetChanged();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // On failure the current list stays as it is, and only a log line is written.
            Logger.i("胎心记录结果列表出现异常:" + throwable.getMessage());
          }
        }));

    // 加载配置信息
    disposables.add(UserInfoResolve.configJsonObservable("preg_check_banner_config")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<AppConfigResp.JsonData>() {
          @Override public void accept(AppConfigResp.JsonData jsonData) throws Exception {
            if (null != jsonData && !jsonData.isExpire()) {
              // bannerShown is read before bannerConfig is replaced. If a banner was already set,
              // the list loader has placed it or will place it, so the row is not inserted twice.
              // A null or expired config leaves bannerConfig unchanged. If the list has not
              // arrived yet it is still empty, and the list loader adds the banner later.
              boolean bannerShown = null != bannerConfig;
              bannerConfig = jsonData;
              if (!bannerShown && !checkItems.isEmpty()) {
                PregCheckInfo info = new PregCheckInfo();
                info.setBannerData(bannerConfig);
                checkItems.add(1, info);
                adapter.notifyDataSetChanged();
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
          }
        }));
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      loadData();
    }
  }

  @Override protected void onDestroy() {
    // Disposing the pending loads here stops their callbacks from touching checkItems and the
    // views after the page is gone.
    disposables.clear();
    super.onDestroy();
  }
}
