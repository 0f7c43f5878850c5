/*
 * Pairs a presenter for loading and searching baike entries with a view that receives either the
 * full PregnantBaikeResp or a list of matching content items; neither side declares an error
 * callback.
 */
package com.jalnolor.shecare.main.contract;

import com.jalnolor.shecare.http.model.PregnantBaikeContentResp;
import com.jalnolor.shecare.http.model.PregnantBaikeResp;

import java.util.List;

public interface BaikeContract {
    interface Presenter {
        void onShowBaike();

        void onSuccess(PregnantBaikeResp pregnantBaikeResp);


        void onSearchBaike(String testName);

        void onSearchSuccess(List<PregnantBaikeContentResp.Content> contentList);

        void showBaikeContent(int index);
    }

    interface View2 {

        void onBaikeSuccess(PregnantBaikeResp pregnantBaikeResp);

        void onSearchSuccess(List<PregnantBaikeContentResp.Content> contentList);

    }
}
