/*
 * Wraps a list of ToolVideoResp.Video items as a BaseModel response payload. The list is null
 * until set.
 */
package com.jalnolor.shecare.http.model;

import java.util.List;

public class SearchToolVideoResp extends BaseModel {
    private List<ToolVideoResp.Video> data;

    public List<ToolVideoResp.Video> getData() {
        return data;
    }

    public void setData(List<ToolVideoResp.Video> data) {
        this.data = data;
    }
}
