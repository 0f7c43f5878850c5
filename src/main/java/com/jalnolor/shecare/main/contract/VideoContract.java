/*
 * Pairs a presenter for loading and searching tool videos with a view that receives the full
 * ToolVideoResp or a list of matching Video items; no error callbacks are declared.
 */
package com.jalnolor.shecare.main.contract;

import com.jalnolor.shecare.http.model.ToolVideoResp;

import java.util.List;

public interface VideoContract {
    interface Presenter {
        void onShowVideo();

        void onSuccess(ToolVideoResp toolVideoResp);


        void onSearchVideo(String testName);

        void onSearchSuccess(List<ToolVideoResp.Video> categoryList);
    }

    interface View2 {

        void onVideoSuccess(ToolVideoResp toolVideoResp);

        void onSearchSuccess(List<ToolVideoResp.Video> categoryList);

    }
}
