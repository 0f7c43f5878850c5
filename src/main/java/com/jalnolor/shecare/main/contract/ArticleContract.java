/*
 * Pairs a presenter that starts the article request and takes its outcome with a view that shows
 * the ShowArticleInfo or an error, with or without a result code.
 */
package com.jalnolor.shecare.main.contract;

import com.jalnolor.shecare.http.model.ShowArticleInfo;

public interface ArticleContract {
    interface Presenter {
        void onShowArticle();

        void onSuccess(ShowArticleInfo showArticleInfo);

        void onFaliure();

        void onFaliure(int resultCode);
    }

    interface View2 {
        void showArticleError(int resultCode);

        void showArticleError();

        void onArticleSuccess(ShowArticleInfo showArticleInfo);
    }
}
