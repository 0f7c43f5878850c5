/*
 * Groups PaperDetailResp.Data records into three lists, fsh, hcg and lh, inside a BaseModel
 * response. These match the three card categories named on PaperDetailResp's cardCategory field.
 */
package com.jalnolor.bluetoothsdk.http.respmodel;

import java.util.List;

public class PaperInfoListResp extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Any of the three lists is null until its setter runs, so check each one before iterating.
     */
    public static class Data {
        private List<PaperDetailResp.Data> fsh;
        private List<PaperDetailResp.Data> hcg;
        private List<PaperDetailResp.Data> lh;

        public List<PaperDetailResp.Data> getFsh() {
            return fsh;
        }

        public List<PaperDetailResp.Data> getHcg() {
            return hcg;
        }

        public List<PaperDetailResp.Data> getLh() {
            return lh;
        }

        public void setFsh(List<PaperDetailResp.Data> fsh) {
            this.fsh = fsh;
        }

        public void setHcg(List<PaperDetailResp.Data> hcg) {
            this.hcg = hcg;
        }

        public void setLh(List<PaperDetailResp.Data> lh) {
            this.lh = lh;
        }
    }
}
