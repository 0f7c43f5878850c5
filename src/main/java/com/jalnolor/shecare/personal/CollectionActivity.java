/*
 * Shows the signed-in user's collected articles in a swipeable list and lets the user remove them
 * one at a time. On create, the list is read from the local database for the current user name and
 * handed to CollectionListAdapter, and the list view is sized to fit every row. Removing a row, by
 * the swipe button or the context menu, drops it from collectionBeans, refreshes the adapter and
 * posts a DelCollectedArticle event. removeCollectedArticle, an EventBus subscriber for
 * CollectionArticleBean, writes the deletion record to the database, deletes the cached image and
 * clears the matching collected flag in preferences. Tapping a row opens ArticleActivity for that
 * article.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.RecordItem;
import com.jalnolor.shecare.common.baseview.collectionList.CollectionArticleBean;
import com.jalnolor.shecare.common.baseview.collectionList.CollectionListAdapter;
import com.jalnolor.shecare.common.eventbusmsg.DelCollectedArticle;
import com.jalnolor.shecare.common.swipemenulistview.MenuCallback;
import com.jalnolor.shecare.common.swipemenulistview.MenuCreator;
import com.jalnolor.shecare.common.swipemenulistview.SwipeMenuItem2;
import com.jalnolor.shecare.common.swipemenulistview.SwipeMenuListView;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.knowledge.ArticleActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.log.Logger;
import date.DateUtils2;
import app.db.RecordDao2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于展示收藏列表 完成删除单个收藏
 */
public class CollectionActivity extends BaseActivity implements View.OnCreateContextMenuListener{
	private TopBar topBar;
	private SwipeMenuListView listView;
	private BaseAdapter listAdapter;

	//数据库管理的实例
	private RecordDao2 dbManager;
	private DateUtils2 articleHelper = new DateUtils2();
	/**
	 * Filled once by loadCollectionList. The adapter, the height pass and every click handler
	 * index into this list by row position, so a removal here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<CollectionArticleBean> collectionBeans = null;

	/**
	 * These are respCode values of a CollectionArticleBean, matched in removeCollectedArticle.
	 * DB_SYNCED is also passed through as the addOrDelete flag, while DB_NOT_SYNCED maps to 0.
	 */
	private static final int DB_SYNCED = 1;
	private static final int DB_NOT_SYNCED = 2;

	/**
	 * One record reused by every removeCollectedArticle call. Each call overwrites all six fields
	 * it sets before handing the record to addOrDelete.
	 */
	private RecordItem syncHelper = new RecordItem();
	private CollectionArticleBean emptyBean = new CollectionArticleBean();

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topBar);

		//标题栏点击事件
		topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {

			@Override
			public void rightClick() {
			}

			@Override
			public void midRightClick() {
			}

			@Override
			public void midLeftClick() {
			}

			@Override
			public void leftClick() {
				//返回上一页
				CollectionActivity.this.finish();
			}
		});
		// The list view must be looked up before loadCollectionList, because initAdapter attaches
		// the adapter and the swipe menu to it.
		listView = (SwipeMenuListView) findViewById(R.id.collectionListView);
		//加载收藏列表
		loadCollectionList();
	}

	/**
	 * Removes the cached image for an article, with the file name built from its id. For example,
	 * article 42 maps to collectedArticle42.jpg, appended directly to the external cache directory
	 * string with no separator added here.
	 */
	private void deleteCachedImage(CollectionArticleBean articleBean) {
		//获取对应文件名
		String fileName = "collectedArticle" + articleBean.getArticleId() + ".jpg";
		//拼接文件路径
		String imagePathStr = ImageCacheUtil.getExternalCacheDir() + fileName;
		Logger.info("deleteCollectedImageFromCache, fileName = " + fileName);
		MediaFileUtils.deleteFile(imagePathStr);
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen. For example, 90 dp at
	 * density 2.0 gives 180, and the cast drops any fraction.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Besides returning the user's collected articles, this assigns dbManager, which
	 * removeCollectedArticle later uses, so it has to run before any removal event arrives.
	 */
	private List<CollectionArticleBean> loadCollectionsFromCache() {
		Logger.info("getCollectionBeanListFromCache!");
		dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
		return dbManager.getCollectionArticles(UserInfoManager.getInstance().getUserName());
	}

	/**
	 * 初始化 适配器
	 */
	private void initAdapter() {
		listAdapter = new CollectionListAdapter(this, collectionBeans);
		Log.d("aaaaaaaaa", "初次进入的加载收藏list" + JSON.toJSONString(collectionBeans));
		listView.setAdapter(listAdapter);
		// The height is set here only, from the rows present at load time, before the swipe menu
		// is set up.
		adjustListViewHeight();
		initSwipeMenu();

	}

	/**
	 * 动态设置收藏 收藏列表高度
	 */
	private void adjustListViewHeight() {
		// Each row is measured with an unspecified spec (measure(0, 0)), and the list height is
		// set to the sum plus one divider between each pair of rows. For example, three rows of
		// 100 px with 2 px dividers give 300 + 2 * 2 = 304. Null data leaves the height untouched,
		// and an empty list gives 0.
		if (collectionBeans == null) {
			//收藏列表数据空判断
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < collectionBeans.size(); i++) {
			//获得列表中每一项
			View listItem = listAdapter.getView(i, null, listView);

			// Rows built without layout params get WRAP_CONTENT on both axes so that measure has
			// params to read.
			if (listItem.getLayoutParams() == null) {
				//设置宽高属性值，包裹内容
				listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		//设置布局参数高度数值，各项高度加分割线高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 删除一项收藏之后，应当动态修改文章的收藏状态
	 */
	private void resetArticleCollectedState(CollectionArticleBean articleBean) {
		//获取返回数据的id
		int jsonId = articleBean.getArticleId();
		//获取当前登录用户 的 文章id
		int savedId = UserInfoManager.getInstance().getPreferenceInt("article0_id");
		//保存的id和 返回的id一致 说明当前是文章1
		if (savedId == jsonId) {
			// Only the first slot whose saved id matches is cleared, checking article0 before
			// article1. When neither id matches, no preference changes.
			UserInfoManager.getInstance().savePreference("article0_isCollected", false);
			return;
		}
		//保存的id和 返回的id一致 说明当前是文章2
		savedId = UserInfoManager.getInstance().getPreferenceInt("article1_id");
		if (savedId == jsonId) {
			UserInfoManager.getInstance().savePreference("article1_isCollected", false);
			return;
		}
	}


	/**
	 * 获取收藏列表
	 */
	private void loadCollectionList() {
		// The database read and the adapter setup run synchronously during onCreate.
		collectionBeans = loadCollectionsFromCache();
		initAdapter();
	}


	/**
	 * 初始化 滑动删除菜单
	 */
	private void initSwipeMenu() {
		// One red delete button, 90 dp wide, is created for each swiped row, so onMenuItemClick
		// only ever sees index 0.
		MenuCreator creator = new MenuCreator() {
			@Override
			public void create(MenuCallback menuCallback) {
				SwipeMenuItem2 openItem = new SwipeMenuItem2(CollectionActivity.this);
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				openItem.setWidth(dpToPx(90));
				openItem.setTitle(getString(R.string.record_ovulation_photo_delete));
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menuCallback.addMenuItem(openItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, MenuCallback menu, int index) {
				switch (index) {
					// Index 0 is the delete button. The row is removed from the list and the
					// adapter refreshed right away, and DelCollectedArticle carries the article id
					// to other listeners. The database, cache and preferences are not touched in
					// this handler.
					case 0:
						//获取收藏对应的文章名称
						String articleTitle = collectionBeans.get(position).getCollectionTitle();
						//获取收藏对应的文章ID
						String articleIdStr = String.valueOf(collectionBeans.get(position).getArticleId());
						//获取对应文章的收藏ID
						String collectionId = App.articleId2CollectionIDMap.get(articleIdStr);
						//移除列表中的一栏对象
						CollectionArticleBean singleBean = collectionBeans.remove(position);
						
						Log.d("aaaaaaaaa", "删除一项收藏的list" + JSON.toJSONString(collectionBeans));
						//更新列表视图
						listAdapter.notifyDataSetChanged();
						//创建删除事件
						DelCollectedArticle reportUpdate = new DelCollectedArticle(singleBean.getArticleId());
						EventBus.getDefault().post(reportUpdate);
						break;
					default:
						break;
				}
			}
		});

		//list栏的点击跳转事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The extra is the user's status, an underscore and the article id. For example,
			// status 2 and article 15 give "2_15".
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取对应文章的id
				String articleIdStr = String.valueOf(collectionBeans.get(position).getArticleId());

				//跳转到文章界面，传入状态和文章id
				Intent intent = new Intent(CollectionActivity.this, ArticleActivity.class);
				//拼接字符串
				intent.putExtra("articleId", UserInfoManager.getInstance().getStatus() + "_" + articleIdStr);
				Logger.info("Adapter articleId = "+articleIdStr);
				//开始跳转
				startActivity(intent);
			}
		});
	}




	/**
	 * 菜单的响应事件item 列表 删除图标的事件监听
	 * @param item
	 * @return
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		//获取上下文菜单的信息
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// 利用menu（菜单对象），找到目标View控件
		TextView articleTitleTextView = (TextView) menuInfo.targetView.findViewById(R.id.articleTitleTextView);
		String articleTitleStr = articleTitleTextView.getText().toString();
		// The title TextView's tag must hold the article id as a String, or this cast fails.
		String articleIdStr = (String) articleTitleTextView.getTag();
		//获取id关联的收藏id
		String collectionId = App.articleId2CollectionIDMap.get(articleIdStr);
		Logger.info("delete menuInfo.position = " + menuInfo.position + "deleted collectionBean = " + emptyBean.getArticleId());
		//移除列表中的一栏对象
		CollectionArticleBean singleBean = collectionBeans.remove(menuInfo.position);
		//更新列表视图
		listAdapter.notifyDataSetChanged();
		//创建删除事件
		DelCollectedArticle reportUpdate = new DelCollectedArticle(singleBean.getArticleId());
		// This follows the same removal path as the swipe button: the list entry is dropped, the
		// adapter refreshed and DelCollectedArticle posted.
		EventBus.getDefault().post(reportUpdate);
		return super.onContextItemSelected(item);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_collection);
		// initView loads the list, so the layout must be set before it runs.
		initView();
	}

	/**
	 * 创建上下文菜单
	 * @param menu
	 * @param v
	 * @param menuInfo
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// This adds a single item with group 0, id 0 and order 0. onContextItemSelected acts on
		// the chosen item without checking its id.
		menu.add(0, 0, 0, R.string.delete_collect);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the main thread for each posted CollectionArticleBean. respCode 1 passes flag 1 to
	 * addOrDelete and respCode 2 passes 0, with the removed article's row marked deleted; both
	 * also delete the cached image. The collected flag is reset for every code, including unknown
	 * ones.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void removeCollectedArticle(CollectionArticleBean articleBean) {
		// The bean's fields are copied into the shared record: collection id into title,
		// collection title into content, article id as text into remark and collection date into
		// iconUrl. Both type and sortOrder are set to 1.
		syncHelper.title = articleBean.getCollectionID();
		syncHelper.content = articleBean.getCollectionTitle();
		syncHelper.remark = String.valueOf(articleBean.getArticleId());
		syncHelper.type = 1;
		syncHelper.iconUrl = articleBean.getCollectionDate();
		syncHelper.sortOrder = 1;
		switch (articleBean.getRespCode()) {
			case DB_SYNCED:
				Logger.info("removeCollectedArticle data in local sqlite database, and DB_SYNCED!");
				dbManager.addOrDelete(syncHelper, DB_SYNCED);
				//删除对应的缓存图片
				deleteCachedImage(articleBean);
				break;
			case DB_NOT_SYNCED:
				Logger.info("removeCollectedArticle data in local sqlite database, but DB_NOT_SYNCED!");
				dbManager.addOrDelete(syncHelper, 0);
				//删除对应的缓存图片
				deleteCachedImage(articleBean);
				break;
			default:
				break;
		}
		resetArticleCollectedState(articleBean);
	}
}
