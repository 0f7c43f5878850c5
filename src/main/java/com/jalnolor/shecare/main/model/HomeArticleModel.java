/*
 * Fetches articles in two ways. The static showHomeArticle needs no model instance: it GETs home
 * articles with the real auth token, caches the whole response as JSON under the HomeArticleInfo
 * preference, and passes its data list to an optional callback. showArticle POSTs the auth token
 * and a user type derived from the session status, then passes a 200 result to ArticlePresenter.
 */
package com.jalnolor.shecare.main.model;

import com.google.gson.Gson;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.HomeArticleResp;
import com.jalnolor.shecare.http.model.ShowArticleInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.presenter.ArticlePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeArticleModel {
    private ArticlePresenter presenter;

    public HomeArticleModel(ArticlePresenter presenter) {
        this.presenter = presenter;
    }

    public static void showHomeArticle(final HomeArticleCallback homeArticleCallback) {
        DataManager.sendGetHttpRequest("getHomeArticle", new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<HomeArticleResp>() {
            @Override
            protected void on200Resp(HomeArticleResp homeArticleResp) {
                // A null response or null data list skips both the caching and the callback, so
                // the saved preference is left untouched here.
                if (null != homeArticleResp && null != homeArticleResp.getData()) {
                    AppSessionState.getInstance().savePreference("HomeArticleInfo", new Gson().toJson(homeArticleResp));
                    ArrayList<HomeArticleResp.Data> data = homeArticleResp.getData();
                    if (homeArticleCallback != null) {
                        homeArticleCallback.onSuccess(data);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                Logger.i("出现异常:" + t.getMessage());
            }
        });
    }

    public void showArticle() {

        int status = AppSessionState.getInstance().getStatus();
        // Status 3 is sent as user type 2, so a session with status 3 posts userType "2"; every
        // other status passes through unchanged.
        if (status == 3) {
            status = 2;
        }

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("authToken", AppSessionState.getInstance().getAuthToken());
        postParams.put("userType", String.valueOf(status));
        DataManager.sendPostHttpRequest("showArticle", postParams, new BaseCallback<ShowArticleInfo>() {

            // Only 200 responses reach the presenter; other outcomes stay with BaseCallback's
            // defaults.
            @Override
            protected void on200Resp(ShowArticleInfo showArticleInfo) {
                presenter.onSuccess(showArticleInfo);
            }
        });
    }

    public interface HomeArticleCallback {
        void onSuccess(ArrayList<HomeArticleResp.Data> data);
    }
}
