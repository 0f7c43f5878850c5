/*
 * Shows the user's sperm test records in a scrolling list, with a config-driven banner above it
 * and a help web page in its place when the list is empty. onCreateView builds the views, binds an
 * adapter to the shared records list and only then sets isViewReady, which gates refreshList.
 * refreshList also runs on resume, on becoming visible, after returning from the add or detail
 * pages and after a deletion. Adding goes through an action sheet with three routes, one of them
 * behind a camera permission dialog.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.papersdk.event.ISp10AnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.adapter.SpermListAdapter;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.ArrayList;

import hardware.HcgReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SpermRecordListFragment extends BasePaperListFragment {
    private static final String SHOW_TOP_BAR = "show_top_bar";
    private static final int REQUEST_CODE_SPERM_GLASS = 1001;
    /**
     * Both request codes, plus the literal 100 used for the camera route, trigger a refresh in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SPERM_DETAIL = 1002;

    /**
     * Stays false until onCreateView has found every view and created the adapter; refreshList
     * returns early while it is false, so calls that arrive before the view exists do nothing.
     */
    private boolean isViewReady = false;
    private ImageView bannerView;
    private RecyclerView spermRecyclerView;
    private FrameLayout spermEmptyLayout;
    private SpermListAdapter adapter;
    /**
     * The adapter receives this same list, so refreshList clears and refills it in place rather
     * than replacing it, and then only needs notifyDataSetChanged.
     */
    private final ArrayList<HcgReport> records = new ArrayList<>();

    /**
     * Marks the record deleted and unsynced instead of removing it, then saves it. Whether the
     * save fails, or succeeds and the SP10 message reload that follows succeeds or fails, every
     * path ends in refreshList.
     */
    final void deleteRecord(HcgReport bean) {
        bean.setDeleted(1);
        bean.setIsSynced(0);
        SpermRecordHelper.saveInfo(bean, new SpermRecordHelper.ResultCallback() {
                    @Override
                    public void success() {
                        ReminderManager.getInstance(SpermRecordListFragment.this.getContext()).loadSp10PaperMessage(new ISp10AnalysisResultEvent() {
                                    @Override
                                    public void onFailurePaperAnalysis(int code, String error) {
                                        refreshList();
                                    }

                                    @Override
                                    public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> sp10List) {
                                        refreshList();
                                    }
                                }
                        );
                    }

                    @Override
                    public void fail() {
                        refreshList();
                    }
                }
        );
    }

    /**
     * Puts a fresh web view showing the empty-list help page into the empty layout, replacing what
     * it held, and exposes a JavaScript bridge to the page under the name AnalyticsClickListener.
     * Any exception is logged at debug level and swallowed.
     */
    private void initWebView() {
        try {
            ProgressWebView webView = new ProgressWebView(getContext());
            spermEmptyLayout.removeAllViews();
            spermEmptyLayout.addView(webView);
            String url = WebUrls.SPERM_EMPTY_HELP_URL;
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new WebJsBridge(this, webView), "AnalyticsClickListener");
        } catch (Exception e) {
            Logger.debug("webView 异常：" + e.getMessage());
        }
    }

    private void refreshList() {
        // Skips all work before the view is built or once the fragment has no context, since the
        // callbacks below touch views and need a context.
        if (!isViewReady || getContext() == null) {
            return;
        }
        //精液banner图，如果有展示的
        UserInfoResolve.configJsonObservable("sp10_banner_config").observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // isAdded is checked here because the config arrives asynchronously and
                    // Glide.with(this) needs an attached fragment; when no valid config arrives
                    // the banner's visibility is left as it was.
                    if (config != null && !config.isExpire() && isAdded()) {
                        bannerView.setVisibility(View.VISIBLE);
                        Glide.with(this).load(config.getImageUrl()).into(bannerView);
                        bannerView.setOnClickListener((view) -> {
                            // The event name is the fixed prefix followed by the config title; the
                            // whole config is then serialized to JSON for the push action handler.
                            config.setEvent("APP_SP10_LIST_BANNER_" + config.getTitle());
                            JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(config));
                        });
                    }
                }, Throwable::printStackTrace);
        //加载精液列表
        SpermRecordHelper.obtainInfosData(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                    // A null list is treated like an empty one.
                    records.clear();
                    if (list != null) {
                        records.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    boolean isEmpty = records.isEmpty();
                    spermEmptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    spermRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    if (!isEmpty) {
                        // Scrolls to the newest end of the list, so with five records it jumps to
                        // position 4.
                        spermRecyclerView.scrollToPosition(records.size() - 1);
                    }
                }, e -> Logger.info("精液检测列表出现异常:" + e.getMessage()));
    }

    private void showAddDialog() {
        // The sheet closes neither on outside touches nor as cancelable. The SP10 item goes
        // through checkPermission first; the other two open their pages with
        // REQUEST_CODE_SPERM_GLASS, so a refresh follows on return.
        new ActionSheetDialog(getContext())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.record_sperm_glass), ActionSheetDialog.SheetItemColor.Blue,
                        whichButton -> RouteNavigator.goWithRequestCode(getActivity(), "/app/record/sperm_glass", REQUEST_CODE_SPERM_GLASS))
                .addSheetItem(getString(R.string.record_sp10), ActionSheetDialog.SheetItemColor.Blue,
                        whichButton -> checkPermission())
                .addSheetItem(getString(R.string.record_sperm), ActionSheetDialog.SheetItemColor.Blue,
                        whichButton -> RouteNavigator.goWithRequestCode(getActivity(), "/app/record/sperm_detail", REQUEST_CODE_SPERM_GLASS))
                .setOnDismissListener(dialog -> {
                })
                .show();
    }


    /**
     * The flag is stored under SHOW_TOP_BAR; onCreateView shows the top bar and wires its back and
     * help actions only when it is true.
     */
    public static SpermRecordListFragment newInstance(boolean fromMenuDrawer) {
        SpermRecordListFragment fragment = new SpermRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SpermRecordListFragment.SHOW_TOP_BAR, fromMenuDrawer);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void checkPermission() {
        PermissionUtils.showRequestCameraPermissionDialog(getActivity(), R.string.photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 100 is one of the codes onActivityResult refreshes on; the paper
                // type and tab values are passed through as given.
                RouteNavigator.go(getActivity(), "/app/auto/smart/paper", "paperType", 4, "paperTabType", 14, "paperTabMode", true, 100);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SPERM_GLASS || requestCode == REQUEST_CODE_SPERM_DETAIL || requestCode == 100) {
            refreshList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_record_sperm_list, container, false);
        TopBar topBar = view.findViewById(R.id.topBar);
        // Missing arguments or a missing key both count as false, hiding the top bar.
        boolean fromMenuDrawer = getArguments() != null && getArguments().getBoolean(SHOW_TOP_BAR, false);
        topBar.setVisibility(fromMenuDrawer ? View.VISIBLE : View.GONE);
        if (fromMenuDrawer) {
            topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
                @Override
                public void leftClick() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void midRightClick() {

                }

                @Override
                public void midLeftClick() {

                }

                @Override
                public void rightClick() {
                    RouteNavigator.openWeb(WebUrls.SPERM_HELP_URL);
                }

            });
        }

        spermEmptyLayout = view.findViewById(R.id.emptyLayout);
        spermRecyclerView = view.findViewById(R.id.recyclerView);
        bannerView = view.findViewById(R.id.bannerView);
        AlphaImage addButton = view.findViewById(R.id.addButton);

        spermRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SpermListAdapter(getActivity(), records);
        adapter.setEvent(new SpermItemClickListener(this));
        spermRecyclerView.setAdapter(adapter);
        addButton.setOnClickListener(v -> showAddDialog());
        initWebView();
        // Set after the adapter is attached and before the first refreshList call, which would
        // otherwise return early.
        isViewReady = true;
        refreshList();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when the fragment is also marked visible, so a fragment marked
        // hidden does not reload.
        if (isViewReady && getUserVisibleHint()) {
            refreshList();
        }
    }

    public void refreshData() {
        refreshList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is kept in the inherited userVisible field; a visible hint that arrives before
        // the view exists only records the flag, and the first load then happens in onCreateView.
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser && isViewReady) {
            refreshList();
        }
    }


    @Override
    public void viewConfig() {

    }

    @Override
    public boolean showCartPopView() {
        return false;
    }
}
