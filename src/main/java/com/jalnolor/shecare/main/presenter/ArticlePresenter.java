/*
 * Relays article loading between a view and a HomeArticleModel. onShowArticle starts the model,
 * which reports back to this presenter, and a successful ShowArticleInfo is handed on unchanged to
 * the view's onArticleSuccess.
 */
package com.jalnolor.shecare.main.presenter;

import com.jalnolor.shecare.http.model.ShowArticleInfo;
import com.jalnolor.shecare.main.contract.ArticleContract;
import com.jalnolor.shecare.main.model.HomeArticleModel;

public class ArticlePresenter implements ArticleContract.Presenter{

    private ArticleContract.View2 view;
    private HomeArticleModel model;

    public ArticlePresenter(ArticleContract.View2 view){
        this.view = view;
        this.model = new HomeArticleModel(this);
    }

    @Override
    public void onShowArticle() {
        model.showArticle();
    }

    @Override
    public void onSuccess(ShowArticleInfo showArticleInfo) {
        view.onArticleSuccess(showArticleInfo);
    }

    @Override
    public void onFaliure() {

    }

    @Override
    public void onFaliure(int code) {

    }
}
