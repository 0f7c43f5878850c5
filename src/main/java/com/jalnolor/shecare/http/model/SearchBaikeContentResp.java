/*
 * Wraps a list of PregnantBaikeContentResp.Content items as a BaseModel response payload, reusing
 * that element type.
 */
package com.jalnolor.shecare.http.model;

import java.util.List;

public class SearchBaikeContentResp extends BaseModel {

    private List<PregnantBaikeContentResp.Content> data;

    public List<PregnantBaikeContentResp.Content> getData() {
        return data;
    }

    public void setData(List<PregnantBaikeContentResp.Content> data) {
        this.data = data;
    }
}
