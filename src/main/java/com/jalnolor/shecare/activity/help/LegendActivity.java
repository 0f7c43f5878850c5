/*
 * Shows a help screen listing chart or calendar legend entries, each pairing an icon with a
 * caption. The int extra "type" picks the set: type 0 uses the curve_examples drawables and type 1
 * the calendar_legend ones. Within a set, the user status from UserInfoManager decides which rows
 * appear and in what order. onCreate must run initView before initData, because initData hands the
 * built list to a LegendListAdapter set on the RecyclerView that initView finds. Some rows carry a
 * help URL that the adapter opens on tap.
 */
package com.jalnolor.shecare.activity.help;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.ArrayList;

@Route(path = "/app/help/legend")
public class LegendActivity
  extends BaseActivity
{
  private RecyclerView legendListView;
  private TopBar topBar;
  
  private void initData()
  {
    ArrayList<LegendItem> legendItems = new ArrayList();
    // A missing "type" extra reads as 0, so the chart legend is the default.
    int legendType = getIntent().getIntExtra("type", 0);
    // Any type other than 0 or 1 leaves the list empty, and the screen shows no rows.
    if (legendType == 0)
    {
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_period, getString(R.string.chart_menstruation)));
      // Status 3 replaces the single forecast row with four rows that use the pregnant, morning,
      // middle and night icons.
      if (UserInfoManager.getInstance().getStatus() == 3)
      {
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_pregnant, getString(R.string.last_mens_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_morning, getString(R.string.pre_product_start)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_middle, getString(R.string.pre_product_middle)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_night, getString(R.string.pre_product_later)));
      }
      else
      {
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_forecast, getString(R.string.chart_forecast_menstruation)));
      }
      // Only the caption depends on status 1, choosing the danger string over dangerous; the icon
      // is the same either way.
      if (UserInfoManager.getInstance().getStatus() == 1) {
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_pregnancy, getString(R.string.danger)));
      } else {
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_pregnancy, getString(R.string.dangerous)));
      }
      // Rows built with true and a URL get a help icon and open that URL when tapped; two-argument
      // rows stay inert.
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_ovulation_forecast, getString(R.string.forecast_ovulation_day), true, WebUrls.ovulationDayForecastHelpUrl));
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_ovulation, getString(R.string.ovulation_day), true, WebUrls.ovulationDayConfirmHelpUrl));
      // With status 3 the five hCG rows sit right after the ovulation rows. With any other status
      // the mirror block below adds the same five after the tc_other row, so each status shows the
      // group exactly once and only its position moves.
      if (UserInfoManager.getInstance().getStatus() == 3)
      {
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_box, getString(R.string.paper_box_hcg_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_box_ld, getString(R.string.paper_box_hcg_ld_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg, getString(R.string.paper_ratio_hcg_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_mul_card, getString(R.string.paper_ratio_hcg_mul_card_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_other, getString(R.string.paper_ratio_hcg_other_title)));
      }
      // The caption joins two strings with no separator between them.
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_bbt, getString(R.string.chart_bbt) + getString(R.string.bbt_str)));
      // The TC row and the peak row both get help URLs from getPaperHelpUrl, called here with one
      // argument and below with two.
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_tc, getString(R.string.lh_content_cycle_tc), true, WebUrls.getPaperHelpUrl(1)));
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_lh_box, getString(R.string.paper_box_lh_title)));
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_fsh, getString(R.string.paper_box_fsh_title)));
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_tc_other, getString(R.string.lh_content_cycle_tc_other)));
      // This is the negation of the status-3 test above, so the two hCG blocks never both run.
      if (UserInfoManager.getInstance().getStatus() != 3)
      {
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_box, getString(R.string.paper_box_hcg_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_box_ld, getString(R.string.paper_box_hcg_ld_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg, getString(R.string.paper_ratio_hcg_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_mul_card, getString(R.string.paper_ratio_hcg_mul_card_title)));
        legendItems.add(new LegendItem(R.drawable.curve_examples_icon_hcg_other, getString(R.string.paper_ratio_hcg_other_title)));
      }
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_peak, getString(R.string.record_ovulation_test_result_peak), true, WebUrls.getPaperHelpUrl(1, 2)));
      // The cover-line help page is chartsHelpUrl plus a fixed query string, segIdx=0 and items=4.
      legendItems.add(new LegendItem(R.drawable.curve_examples_icon_line, getString(R.string.bbt_cover_line), true, WebUrls.chartsHelpUrl + "?segIdx=0&items=4"));
    }
    else if (legendType == 1)
    {
      // The calendar set uses only status, never type, to vary its rows, and it has no hCG or BBT
      // rows.
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_period, getString(R.string.chart_menstruation)));
      if (UserInfoManager.getInstance().getStatus() == 3)
      {
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_pregnant, getString(R.string.last_mens_title)));
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_early, getString(R.string.pre_product_start)));
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_metaphase, getString(R.string.pre_product_middle)));
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_advanced, getString(R.string.pre_product_later)));
      }
      else
      {
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_forecast, getString(R.string.chart_forecast_menstruation)));
      }
      if (UserInfoManager.getInstance().getStatus() == 1) {
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_easy, getString(R.string.danger)));
      } else {
        legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_easy, getString(R.string.dangerous)));
      }
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_forecast_ovulation, getString(R.string.forecast_ovulation_day), true, WebUrls.ovulationDayForecastHelpUrl));
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_ovulation, getString(R.string.ovulation_day), true, WebUrls.ovulationDayConfirmHelpUrl));
      // These last five rows have no help URL.
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_bleeding, getString(R.string.calc_history_mens)));
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_proposal, getString(R.string.suggest_love)));
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_record, getString(R.string.intercourse)));
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_paper, getString(R.string.paper_record)));
      legendItems.add(new LegendItem(R.drawable.calendar_legend_icon_remarks, getString(R.string.life_and_health)));
    }
    // The adapter is set after the layout manager from initView is already attached, so the list
    // lays out on its first pass.
    LegendListAdapter legendListAdapter = new LegendListAdapter(this, legendItems);
    legendListView.setAdapter(legendListAdapter);
  }
  
  private void initView()
  {
    topBar = ((TopBar)findViewById(R.id.topBar));
    // Only the left button does anything, closing the screen; the other three callbacks are empty.
    topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3()
    {
      @Override
      public void leftClick()
      {
        finish();
      }
      
      @Override
      public void midLeftClick() {}
      
      @Override
      public void midRightClick() {}
      
      @Override
      public void rightClick() {}
    });
    legendListView = ((RecyclerView)findViewById(R.id.legend_list_view));
    initLayoutManager(legendListView);
  }
  
  /**
   * A vertical LinearLayoutManager stacks the legend rows one per line.
   */
  private void initLayoutManager(RecyclerView recyclerView)
  {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
  }
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activty_legend);
    // initView must come first; reversing these calls would leave legendListView null when
    // initData sets the adapter.
    initView();
    initData();
  }
}
