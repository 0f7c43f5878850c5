/*
 * Loads Baike data for a view: the group list, the contents of one group, and keyword search
 * results. The presenter is a thin relay. Its nested BaikeFetcher builds GET requests through
 * DataManager and the ExtBasicRetrofitClient, each carrying the session auth token, and calls back
 * into the presenter, which passes results on to the view. Group contents and search results both
 * arrive through onSearchSuccess: an empty list means a successful reply with no data, and null
 * means a non-200 reply or a failed request. Only searches are tracked, so that a newer search can
 * cancel an older one.
 */
package com.jalnolor.shecare.main.presenter;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.PregnantBaikeContentResp;
import com.jalnolor.shecare.http.model.PregnantBaikeResp;
import com.jalnolor.shecare.http.model.SearchBaikeContentResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.contract.BaikeContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaikePresenter implements BaikeContract.Presenter{

    private BaikeContract.View2 view;
    /**
     * Created in the constructor with a back reference, so fetcher callbacks reach this presenter
     * and from there the view.
     */
    private BaikeFetcher fetcher;

    public BaikePresenter(BaikeContract.View2 view){
        this.view = view;
        this.fetcher = new BaikeFetcher(this);
    }

    @Override
    public void showBaikeContent(int groupId) {
        fetcher.showBaikeContent(groupId);
    }

    @Override
    public void onSearchBaike(String search) {
        fetcher.searchBaike(search);
    }

    @Override
    public void onSuccess(PregnantBaikeResp pregnantBaikeResp) {
        view.onBaikeSuccess(pregnantBaikeResp);
    }

    @Override
    public void onSearchSuccess(List<PregnantBaikeContentResp.Content> contents) {
        view.onSearchSuccess(contents);
    }

    @Override
    public void onShowBaike() {
        fetcher.showBaike();
    }

    public static class BaikeFetcher{
        /**
         * Holds the search request that is still in flight, or null. Requests from showBaike and
         * showBaikeContent are never stored here, so they cannot be cancelled through this field.
         */
        public retrofit2.Call<SearchBaikeContentResp> call;
        private BaikePresenter presenter;
        /**
         * Counts the searches started. Each request captures its own number in seq, so its
         * callbacks can tell whether it is still the latest search.
         */
        private int searchSeq;

        public BaikeFetcher(BaikePresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Sends s as parameter "s" with the session token. Every completion path of the latest
         * search resets call to null, so call only ever refers to a pending search.
         */
        public void searchBaike(String s) {
            // 取消上一次未完成的搜索
            if (call != null) {
                call.cancel();
                call = null;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("authToken", AppSessionState.getInstance().getAuthToken());
            map.put("s", s);
            // The pre-increment gives each request a fresh number: the first search gets 1, the
            // next gets 2. The callbacks compare this number with the field's value at the time
            // they complete.
            final int seq = ++searchSeq;
            // The returned Call is kept so that the next search can cancel it.
            call = DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "searchBaikeContents",
                    map, new BaseCallback<SearchBaikeContentResp>() {

                        @Override
                        protected void on200Resp(SearchBaikeContentResp response) {
                            // Copies the results into a new list so the view gets a non-null list
                            // on success; when getData is null, the view receives an empty list.
                            List<PregnantBaikeContentResp.Content> results = new ArrayList<>();
                            if (response.getData() != null) {
                                results.addAll(response.getData());
                            }
                            presenter.onSearchSuccess(results);
                            call = null;
                        }

                        @Override
                        protected void onNon200Resp(SearchBaikeContentResp response) {
                            super.onNon200Resp(response);
                            // Reports null, which is distinct from the empty list sent for a
                            // successful search with no data.
                            presenter.onSearchSuccess(null);
                            call = null;
                        }

                        @Override
                        protected void onFailure(Throwable tr) {
                            super.onFailure(tr);
                            // Example: search 2 starts and cancels search 1, so searchSeq becomes
                            // 2. If search 1 then fails here, its seq is 1, so it returns without
                            // reporting anything and leaves call pointing at search 2.
                            if (seq != searchSeq) {
                                return;
                            }
                            presenter.onSearchSuccess(null);
                            call = null;
                        }
                    });
        }

        public void showBaike() {
            HashMap<String, String> map = new HashMap<>();
            // Only the token is sent. Only on200Resp is overridden, so the presenter is called
            // only on a 200 reply.
            map.put("authToken", AppSessionState.getInstance().getAuthToken());
            DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(),
                    "pregnantBaikeGroup", map, new BaseCallback<PregnantBaikeResp>() {
                        @Override
                        protected void on200Resp(PregnantBaikeResp pregnantBaikeResp) {
                            presenter.onSuccess(pregnantBaikeResp);
                        }
                    });
        }

        public void showBaikeContent(int groupId) {

            HashMap<String, String> headers = new HashMap<>();
            headers.put("authToken", AppSessionState.getInstance().getAuthToken());
            // groupId is turned into a string and goes in the same map as the token, which is
            // passed to the same DataManager method as the other requests.
            headers.put("groupId", groupId + "");
            DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(),
                    "pregnantBaikeContents", headers, new BaseCallback<PregnantBaikeContentResp>() {

                        @Override
                        protected void on200Resp(PregnantBaikeContentResp pregnantBaikeContentResp) {
                            // The content list is taken from the Data wrapper. A null Data gives
                            // an empty list, so the view still receives a non-null result.
                            PregnantBaikeContentResp.Data data = pregnantBaikeContentResp.getData();
                            List<PregnantBaikeContentResp.Content> result = new ArrayList<>();
                            if (data != null) {
                                result.addAll(data.getContents());
                            }
                            // Group contents are reported through the search callback, so the view
                            // receives them the same way as search results.
                            presenter.onSearchSuccess(result);
                        }
                        @Override
                        protected void onNon200Resp(PregnantBaikeContentResp pregnantBaikeContentResp) {
                            super.onNon200Resp(pregnantBaikeContentResp);
                            // Both non-200 replies and failures report null here. There is no
                            // sequence check, so every completion of a content load is reported.
                            presenter.onSearchSuccess(null);
                        }

                        @Override
                        protected void onFailure(Throwable tr) {
                            super.onFailure(tr);
                            presenter.onSearchSuccess(null);
                        }
                    });
        }
    }
}
