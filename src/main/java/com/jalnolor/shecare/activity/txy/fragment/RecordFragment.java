/*
 * Lists the user's heartbeat records and opens each one either as a web page or as a local history
 * screen. loadData fetches records through TxyRecordHelper on an io thread and delivers them on
 * the main thread, filling the shared records list and switching between the list and an empty
 * layout. A tap or long-press acts on an item: a long-press can mark the record deleted and save
 * it. A ProgressWebView sits in a pull-to-refresh frame, and canPullDown, updated by scroll
 * listeners and a page script, decides whether a pull may start. onResume reloads when the list is
 * empty and resubmits unsynced records, and saveTxyRecordEvent shows upload results and reloads.
 */
package com.jalnolor.shecare.activity.txy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.adapter.RecordListAdapter;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.activity.txy.model.TxyRecordHelper;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.TxyInfoEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.ScrollChangeListener;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Heartbeat records
 */

public class RecordFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private RecordListAdapter adapter;
	private ArrayList<TxyRecordInfo> records;
	private PtrClassicFrameLayout refreshLayout;

	private ProgressWebView webView;
	private View emptyLayout;
	private ImageView emptyImage;
	private int tabIndex;
	private String url;
	/**
	 * Written both by the scroll listener and by the asynchronous script callback; it is read only
	 * in checkCanDoRefresh.
	 */
	private boolean canPullDown = true;   // webview是否位于顶部，可下拉刷新

	private View addRecordView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_txy_record, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is nulled after destroy so the null checks in onPause and onResume skip it
		// from then on.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
		// records is created in initView during onCreateView, which runs before onResume.
		// Reloading only when the list is empty avoids refetching on every resume.
		if (records.isEmpty()) {
			loadData();
		}

		// 进入该界面之时就把未同步的进行重新提交.
		TxyRecordHelper.syncTxyRecordList();
	}

	private void initView(View view) {

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		initRecyclerLayout(recyclerView);

		records = new ArrayList<>();
		adapter = new RecordListAdapter(getContext(), records);
		// The listener reads info at the time of the tap, and that record is saved and routed as
		// is.
		adapter.setEvent(new RecordListAdapter.ItemEventListener() {
			@Override
			public void clickItem(TxyRecordInfo info) {

				boolean isSynced = true;

				// An unsynced record is saved again and opened locally as a Serializable extra,
				// because the web page is looked up by its days and uuid.
				if (!TxyRecordHelper.txyRecordIsSynced(info)) {
					TxyRecordHelper.saveTxyRecordInfo(info);//保存
					isSynced = false;
				}

				String txyTitle = info.getMemo();
				if (isSynced) {
					String txyRecordUrl = WebUrls.getTxyRecordUrl();
					// The URL template is filled with the day count, the record uuid and a fixed
					// tag, and the memo becomes the share title.
					RouteNavigator.go("/app/jpush/web", "url", String.format(txyRecordUrl, info.getDays() + "", info.getRecord_uuid(), "shecare_heartbeat_record"), "shareTitle", txyTitle, "shareContent", getString(R.string.shacare_share_title), "shareIconUrl", info.getThumbnail());

				} else {
					RouteNavigator.go("/app/txy/history", "txyRecord", info);

				}
			}

			@Override
			public void longClickItem(final int position, View view, final TxyRecordInfo info) {
				PopupMenu popupMenu = new PopupMenu(getContext(), view, Gravity.CENTER);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				Menu menu = popupMenu.getMenu();
				menuInflater.inflate(R.menu.paper_menu, menu);

				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						new AlertDialogBuilder(getContext()).builder()
								.setTitle(getString(R.string.warm_prompt))
								.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
									}
								}).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								//删除本地数据
								info.setDeleted(1);
								TxyRecordHelper.saveTxyRecordInfo(info);
								// position was captured when the long-press happened, so the list
								// must not change between the press and the confirmation.
								records.remove(position);
								adapter.notifyDataSetChanged();
								// Reloading an emptied list lets loadData show the empty layout or
								// refill it from the helper.
								if (records.isEmpty()) {
									loadData();
								}
								ToastUtils2.show(getContext(), getString(R.string.delete_succeed));
							}
						}).setMsg(getString(R.string.delete_history)).show();
						return true;
					}
				});
				popupMenu.show();
			}
		});

		recyclerView.setAdapter(adapter);

		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The script runs asynchronously, so its answer updates canPullDown for later
				// checks rather than for this one.
				if (webView.getScrollY() == 0) {
					resetWebViewScrolledToTop();
				}

				// 判断webview是否可以滑动
				if (canPullDown) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				} else {
					return false;
				}
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The indicator is closed at once, and the reload itself happens inside the
				// WebView.
				frame.refreshComplete();

				if (NetworkUtils.hasInternet()) {
					// A local file page is left with goBack instead of being reloaded.
					if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
						webView.goBack();
					} else {
						webView.loadUrl("javascript:location.reload();");
					}
				} else {
					Toast.makeText(getContext(), R.string.network_anomalies, Toast.LENGTH_SHORT).show();
				}
			}
		});

		webView = (ProgressWebView) view.findViewById(R.id.webview);
		webView.init(this);
		webView.setEvent(new ChatWebChromeClient.SilentWebChromeCallback() {

			@Override
			public void onPageFinished(String url) {
				refreshLayout.refreshComplete();
			}

			@Override
			public void receivedTitle(String title) {
			}
		});


		emptyLayout = view.findViewById(R.id.emptyLayout);
		emptyImage = (ImageView) view.findViewById(R.id.emptyIv);
		// Loads the empty-state picture from a remote address with Glide.
		Glide.with(getContext()).load("https://files.example/cutom/846a22a2-c714-4caf-b346-84e5f3ba3e40_empty_pic_txy.png").into(emptyImage);
		addRecordView = view.findViewById(R.id.addRecordView);
		addRecordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks another tab to take over, where new records are created.
				EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
			}
		});
	}

	/**
	 *  加载胎心历史记录列表
	 */
	private void loadData() {
		Logger.d("加载胎心记录数据");

		// Both callbacks dismiss the dialog. On error only a log line is written, and the current
		// list stays as it was.
		this.showProgressDialog(getString(R.string.loading_data));

		TxyRecordHelper.obtainTxyRecordObservable(getContext())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxConsumer<List<TxyRecordInfo>>() {
					@Override
					public void accept(List<TxyRecordInfo> recordInfos) throws Exception {

						dismissProgressDialog();

						records.clear();
						records.addAll(recordInfos);
						adapter.notifyDataSetChanged();

						if (records.isEmpty()) {
							// INVISIBLE keeps the list's layout space while the empty layout is
							// shown on top; GONE removes the empty layout entirely when there are
							// records.
							recyclerView.setVisibility(View.INVISIBLE);
						} else {
							recyclerView.setVisibility(View.VISIBLE);
						}

						if (records.isEmpty()) {
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							emptyLayout.setVisibility(View.GONE);
						}
					}
				}, new RxConsumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						dismissProgressDialog();
						Logger.i("胎心记录结果列表出现异常:" + throwable.getMessage());
					}
				});
	}

	private void initRecyclerLayout(RecyclerView recyclerView) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void loadWebPage() {
		refreshLayout.setVisibility(View.VISIBLE);
		// Uses the same file-url rule as the refresh handler.
		if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
			webView.goBack();
		} else {
			Logger.d("打开网页：" + url);
			webView.loadUrl(url);
		}
		// Every scroll re-evaluates the flag from getScrollY, so a pull is allowed only at the
		// top.
		webView.setOnCustomScroolChangeListener(new ScrollChangeListener() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				if (webView.getScrollY() == 0) {
					canPullDown = true;
				} else {
					canPullDown = false;
				}
			}
		});
	}

	/**
	 * 判断webview 是否已经滑动到顶部
	 */
	public void resetWebViewScrolledToTop() {
		String script = "document.documentElement.scrollTop || document.body.scrollTop;";
		webView.evaluateJavascript(script, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				// A "null" result leaves the previous canPullDown value. Any number other than "0"
				// means the page is scrolled and blocks the pull.
				if (TextUtils.equals(value, "null")) {
					return;
				}

				if (TextUtils.equals(value, "0")) {
					canPullDown = true;
				} else {
					canPullDown = false;
				}
			}
		});
	}


	@Subscribe
	public void saveTxyRecordEvent(TxyInfoEventBus ev) {
		// Upload toasts appear only while a progress dialog is showing. The reload below runs for
		// every event and shows the dialog again.
		if (isShowProgressDialog()) {
			if (ev.isResult()) {
				ToastUtils2.show(getContext(), getString(R.string.upload_success));
			} else {
                ToastUtils2.show(getContext(), getString(R.string.upload_fail));
            }
		}
		dismissProgressDialog();

		loadData();
	}
}
