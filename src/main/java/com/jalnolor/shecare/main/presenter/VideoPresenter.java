/*
 * Loads video data for a view: the full video list and keyword search results. VideoPresenter
 * relays calls to its nested VideoFetcher, which sends GET requests with the session token through
 * DataManager. The fetcher reports back to the presenter, which forwards the results to the view.
 * Each search cancels the previous unfinished one and tags itself with a sequence number, so a
 * failure from an older search is ignored.
 */
package com.jalnolor.shecare.main.presenter;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.SearchToolVideoResp;
import com.jalnolor.shecare.http.model.ToolVideoResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.contract.VideoContract;

import java.util.HashMap;
import java.util.List;

public class VideoPresenter implements VideoContract.Presenter {
    private VideoContract.View2 view;
    private VideoFetcher fetcher;

    public VideoPresenter(VideoContract.View2 view){
        this.view = view;
        this.fetcher = new VideoFetcher(this);
    }

    @Override
    public void onSearchVideo(String search) {
        fetcher.searchVideo(search);
    }

    @Override
    public void onShowVideo() {
        fetcher.showVideo();
    }

    @Override
    public void onSuccess(ToolVideoResp toolVideoResp) {
        view.onVideoSuccess(toolVideoResp);
    }

    @Override
    public void onSearchSuccess(List<ToolVideoResp.Video> videos) {
        view.onSearchSuccess(videos);
    }

    public static class VideoFetcher{
        /**
         * Holds the search request that is still in flight, or null. Requests from showVideo are
         * never stored here.
         */
        public retrofit2.Call<SearchToolVideoResp> call;
        private VideoPresenter presenter;
        private int searchSeq;

        public VideoFetcher(VideoPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Sends the search term as "s" with the session token. Every completion path of the latest
         * search resets call, so it only ever refers to a pending search.
         */
        public void searchVideo(String s) {
            // 取消上一次未完成的搜索
            if (call != null) {
                call.cancel();
                call = null;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("authToken", AppSessionState.getInstance().getAuthToken());
            map.put("s", s);
            // Each search takes the next number (1, 2, and so on). onFailure compares it with
            // searchSeq to drop a request that has been superseded.
            final int seq = ++searchSeq;
            call = DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "searchPregnantToolVideos",
                    map, new BaseCallback<SearchToolVideoResp>() {

                        @Override
                        protected void on200Resp(SearchToolVideoResp response) {
                            // There is no copy or null check here, so whatever getData returns
                            // reaches the view, possibly null.
                            presenter.onSearchSuccess(response.getData());
                            call = null;
                        }

                        @Override
                        protected void onNon200Resp(SearchToolVideoResp response) {
                            super.onNon200Resp(response);
                            // Null marks a non-200 reply.
                            presenter.onSearchSuccess(null);
                            call = null;
                        }

                        @Override
                        protected void onFailure(Throwable tr) {
                            super.onFailure(tr);
                            // Example: search 1 fails after search 2 has started, so searchSeq is
                            // 2. Since seq 1 differs from 2, nothing is reported and call keeps
                            // pointing at search 2.
                            if (seq != searchSeq) {
                                return;
                            }
                            presenter.onSearchSuccess(null);
                            call = null;
                        }
                    });
        }

        public void showVideo() {
            HashMap<String, String> map = new HashMap<>();
            // The presenter is called only on a 200 reply.
            map.put("authToken", AppSessionState.getInstance().getAuthToken());
            DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(),
                    "pregnantToolVideos", map, new BaseCallback<ToolVideoResp>() {
                        @Override
                        protected void on200Resp(ToolVideoResp pregnantBaikeResp) {
                            presenter.onSuccess(pregnantBaikeResp);
                        }
                    });
        }
    }
}
