/*
 * Checks whether the current session user has any unsynced collected articles, and posts the
 * stored message on the event bus when there are none.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.collectionList.CollectionArticleBean;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncCollectedArticleMsg;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionSyncTask {
    private Context context;
    private SyncCollectedArticleMsg syncMsg;

    public CollectionSyncTask(Context context, SyncCollectedArticleMsg syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
    }

    public void syncCollectionWithNetwork() {
        // A null result counts as empty, so both cases post the message.
        List<CollectionArticleBean> temPearatureList = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncedCollectionArticles(AppSessionState.getInstance().getUserName());
        if (temPearatureList == null || temPearatureList.size() == 0) {
            EventBus.getDefault().post(this.syncMsg);
        }
    }
}
