/*
 * Supplies article rows to a list widget and handles reading and collecting from each row. getView
 * binds one ArticleItem per row through a recycled ViewHolder. Tapping the image or title bumps
 * the shown read count and opens ArticleActivity; tapping the collect button flips the item's
 * collected flag. Online, the click starts a CollectionSyncTask and remembers the button, and a
 * later SyncCollectedArticleMsg for that button toggles it. Offline, the click toggles the button
 * and queues a RecordItem. It then posts the item with respCode 2, and handleMyInfo takes the
 * queued record on a background thread and updates the database, cached image and preference. Both
 * constructors register the adapter on the default EventBus.
 */
package com.jalnolor.shecare.common.baseview.articleList;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.db.RecordDao2;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.RecordItem;
import com.jalnolor.shecare.common.db.sync.CollectionSyncTask;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncCollectedArticleMsg;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.knowledge.ArticleActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import date.DateUtils2;

import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleListAdapter extends BaseAdapter {

    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_COLLECTED = 2;

    private List<ArticleItem> articles;
    private LayoutInflater inflater;
    private Context context;
    private DateUtils2 dateUtils = new DateUtils2();
    /**
     * The item posted by postNotSyncedEvent; the offline click path sets it to the clicked item
     * just before posting.
     */
    private ArticleItem currentArticle = new ArticleItem();
    /**
     * Created on first need by ensureCollectionDao from the app-wide DbProvider.
     */
    private RecordDao2 collectionDao;
    /**
     * Record written in handleMyInfo. The offline collect path queues one new record per click in
     * pendingRecords, and handleMyInfo takes them in order.
     */
    private RecordItem syncRecord = new RecordItem();
    /**
     * Concurrent queue because records are offered on the main thread and polled in the background
     * subscriber.
     */
    private final Queue<RecordItem> pendingRecords = new ConcurrentLinkedQueue<>();
    /**
     * Only touched on the main thread, in the click handler and the MAIN subscriber; as a set,
     * repeated clicks on one button before a reply keep one entry.
     */
    private final Set<View> pendingCollectViews = new HashSet<>();
    /**
     * Stored as sortOrder, these hold the button state before the click: 1 if it was selected, 0
     * if it was not.
     */
    private int selectedStatus = 1;
    private int unselectedStatus = 0;
    /**
     * Only the three-argument constructor sets this.
     */
    boolean hideCollectButton = false;

    public ArticleListAdapter(Context context, List<ArticleItem> list) {
        this.context = context;
        articles = list;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public ArticleListAdapter(Context context, List<ArticleItem> list, boolean hideCollectButton) {
        articles = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.hideCollectButton = hideCollectButton;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getItemId are only called for a non-null
        // list.
        return articles != null ? articles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the article id, which getView also writes into the read-click tags.
        return articles.get(position).getArticleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_home_article_item_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.articleImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.articleTitleTextView);
            holder.dateView = (TextView) convertView.findViewById(R.id.articleDateTextView);
            holder.readView = (TextView) convertView.findViewById(R.id.articleReadTextView);
            holder.collectButton = (ImageButton) convertView.findViewById(R.id.isCollectedImageBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imageUrl = articles.get(position).getImageUrl();
        // Shadows the field; Glide is bound to the parent's context.
        Context context = parent.getContext();
        if (context != null) {
            // Glide.with throws IllegalArgumentException for a destroyed Activity; logging it
            // keeps one failed image from stopping the row from binding.
            try {
                Glide.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.article_img_default)
                        .error(R.drawable.article_img_default)
                        .into(holder.imageView);
            } catch (IllegalArgumentException e) {
                Logger.error("IllegalArgumentException e = " + e.getMessage());
            } catch (Exception e) {
                Logger.error("Exception e = " + e.getMessage());
            }
        }
        // The flag is the same for every row, so no recycled row needs the button made visible
        // again.
        if (hideCollectButton) {
            holder.collectButton.setVisibility(View.GONE);
        }
        holder.titleView.setText(articles.get(position).getTitle());
        holder.dateView.setText(articles.get(position).getDate());
        holder.collectButton.setSelected(articles.get(position).isCollected());
        holder.readView.setText(articles.get(position).getRead() + "");
        // Image and title tags carry the article id for ReadClickListener, while the collect
        // button's tag carries the list position for CollectClickListener.
        holder.imageView.setTag(String.valueOf(getItemId(position)));
        holder.imageView.setOnClickListener(new ReadClickListener());
        holder.titleView.setTag(String.valueOf(getItemId(position)));
        holder.titleView.setOnClickListener(new ReadClickListener());

        holder.collectButton.setTag(String.valueOf(position));
        holder.collectButton.setOnClickListener(new CollectClickListener());

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView dateView;
        TextView readView;
        ImageButton collectButton;
    }

    class ReadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 阅读数显示在同级第4个子布局的第一个TextView中
            TextView readTextView = (TextView) ((RelativeLayout) ((RelativeLayout) v.getParent()).getChildAt(3)).getChildAt(0);
            // The text must be an integer, as getView sets it from getRead: "41" becomes "42";
            // only the shown text changes.
            int readNum = Integer.parseInt(readTextView.getText().toString()) + 1;
            readTextView.setText("" + readNum);
            Logger.info("you clicked read num = " + readTextView.getText());

            String articleId = (String) v.getTag();
            Intent intent = new Intent(v.getContext(), ArticleActivity.class);
            // The extra joins the user's status and the article id with an underscore: status 3
            // and id 42 give "3_42".
            intent.putExtra("articleId", UserInfoManager.getInstance().getStatus() + "_" + articleId);
            Logger.info("Adapter articleId = " + articleId);
            v.getContext().startActivity(intent);
        }
    }

    class CollectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Logger.info("Adapter on click collection.");
            String position = (String) v.getTag();
            // The tag holds the row position written by getView, parsed back to an index.
            ArticleItem art = articles.get(Integer.valueOf(position));
            String articleId = art.getArticleId() + "";
            String title = art.getTitle();
            // The new flag is the inverse of art's current flag.
            art.setIsCollected(!art.isCollected());
            // 有网的情况下直接与服务器同步
            if (NetworkUtils.hasInternet()) {
                // On this path the button is not toggled yet; syncCollectedArticle toggles it once
                // the message comes back for this view.
                SyncCollectedArticleMsg msg = new SyncCollectedArticleMsg();
                msg.setV(v);
                msg.setPosition(position);
                msg.setArticleId(articleId);
                msg.setTitle(title);
                // Added before the task starts so that a reply delivered right away still finds
                // the view.
                pendingCollectViews.add(v);
                new CollectionSyncTask(v.getContext(), msg).syncCollectionWithNetwork();
                return;
            }

            //无网情况下，先在本地保存收藏状态
            ensureCollectionDao(v);
            // sortNum keeps the state before the click: an unselected button turns selected and
            // gets 0, which the image and preference code treat as newly collected.
            int sortNum;
            if (v.isSelected()) {
                v.setSelected(false);
                sortNum = selectedStatus;
            } else {
                v.setSelected(true);
                sortNum = unselectedStatus;
            }

            // 本地sql保存
            String titleUUID = UUID.randomUUID().toString();
            RecordItem record = new RecordItem();
            record.title = titleUUID;
            record.content = title;
            record.remark = articleId;
            record.type = 1;
            // Stores the current value from DateUtils2.getDate().
            record.iconUrl = DateUtils2.getDate();
            record.sortOrder = sortNum;
            // Queued, not assigned to syncRecord, so several offline clicks before the background
            // handler runs are matched to events in order.
            pendingRecords.offer(record);
            currentArticle = art;
            // Posts the clicked item with respCode 2, which handleMyInfo picks up to write the
            // queued record.
            postNotSyncedEvent();
            Toast.makeText(context, R.string.network_anomalies_wait, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the button and sends the previous state as sortNum, with the same 1/0 mapping as the
     * offline path.
     */
    private void toggleCollect(View v, String position, String articleId, String title) {
        ensureCollectionDao(v);
        if (v.isSelected()) {
            v.setSelected(false);
            sendCollectRequest(position, articleId, UserInfoManager.getInstance().getAuthToken(), selectedStatus, title);
        } else {
            v.setSelected(true);
            sendCollectRequest(position, articleId, UserInfoManager.getInstance().getAuthToken(), unselectedStatus, title);
        }
    }

    /**
     * Uses the application instance, not the view's context, to reach the database.
     */
    private void ensureCollectionDao(View v) {
        if (collectionDao == null) {
            collectionDao = DbProvider.getInstance(App.getInstance()).getDBManager();
        }
    }

    /**
     * Runs on a background thread for every ArticleItem posted on the default bus. Only respCode 2
     * takes a queued record, before the write so the write uses it; respCode 1 writes whatever
     * syncRecord already holds. The image and preference updates run for every code.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleMyInfo(ArticleItem article) {
        if (article.getRespCode() == 2) {
            RecordItem pending = pendingRecords.poll();
            if (pending != null) {
                syncRecord = pending;
            }
        }
        switch (article.getRespCode()) {
            case 1:
                Logger.info("save collected article data in local sqlite database, and DB_SYNCED!");
                // The second argument marks the write as synced (1) or not synced (0), matching
                // the log messages.
                collectionDao.addOrDelete(syncRecord, 1);
                break;
            case 2:
                Logger.info("save collected article data in local sqlite database, but DB_NOT_SYNCED!");
                collectionDao.addOrDelete(syncRecord, 0);
                break;
            default:
                break;
        }
        handleCollectedImage(article);
        saveCollectedPreference(article);
    }

    /**
     * Runs on the main thread because it changes the button's selected state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncCollectedArticle(SyncCollectedArticleMsg event) {
        View v = event.getV();
        // remove both checks and consumes the entry, so one click gives at most one toggle, and
        // messages for views this adapter did not start are ignored.
        if (!pendingCollectViews.remove(v)) {
            return;
        }
        String position = event.getPosition();
        String articleId = event.getArticleId();
        String title = event.getTitle();
        toggleCollect(v, position, articleId, title);
    }

    private void handleCollectedImage(ArticleItem article) {
        Logger.info("handleCollectedImage! articleId = " + article.getArticleId());
        // sortOrder 0 means the last record collected the article, so its image is copied;
        // otherwise the cached copy is deleted.
        if (syncRecord.sortOrder == unselectedStatus) {
            saveCollectedImage2Cache(article);
        } else {
            deleteCollectedImageFromCache(article);
        }
    }

    private void deleteCollectedImageFromCache(ArticleItem article) {
        // Named by article id: id 42 gives collectedArticle42.jpg, joined directly to the cache
        // directory string, which must end with a separator.
        String fileName = "collectedArticle" + article.getArticleId() + ".jpg";
        String dest = ImageCacheUtil.getExternalCacheDir() + fileName;

        Logger.info("deleteCollectedImageFromCache, fileName = " + fileName);
        MediaFileUtils.deleteFile(dest);
    }

    private void saveCollectedImage2Cache(ArticleItem article) {
        // The source is named by position and the copy by id: position "3" and id 42 copy
        // article3.jpg to collectedArticle42.jpg.
        String fileName = "article" + article.getPosition() + ".jpg";
        String externalCacheDir = ImageCacheUtil.getExternalCacheDir();
        String src = externalCacheDir + fileName;
        String destFileName = "collectedArticle" + article.getArticleId() + ".jpg";
        String dest = externalCacheDir + destFileName;

        Logger.info("saveCollectedImage2Cache, fileName = " + destFileName);
        MediaFileUtils.copyFile(src, dest);
    }

    private void saveCollectedPreference(ArticleItem article) {
        String position = article.getPosition();
        if (syncRecord.sortOrder == unselectedStatus) {
            // The key is built from position, so position "3" gives "article3_isCollected".
            UserInfoManager.getInstance().savePreference("article" + position + "_isCollected", Boolean.TRUE);
        } else {
            UserInfoManager.getInstance().savePreference("article" + position + "_isCollected", Boolean.FALSE);
        }
    }

    private void postArticleEvent(ArticleItem article) {
        EventBus.getDefault().post(article);
    }

    private void postNotSyncedEvent() {
        // currentArticle is the list's own item, so its respCode changes too; the default bus
        // delivers the post to every registered adapter.
        currentArticle.setRespCode(2);
        EventBus.getDefault().post(currentArticle);
    }

    private void sendCollectRequest(String position, String articleId, String authToken, int sortNum, String title) {
    }

}
