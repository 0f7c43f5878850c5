package com.jalnolor.shecare.http.model;

public class CropEnhanceImageResult extends BaseModel {
    private CropEnhanceImageResult.Result data;

    public CropEnhanceImageResult.Result getData() {
        return data;
    }

    public void setData(CropEnhanceImageResult.Result data) {
        this.data = data;
    }

    public static class Result {
        private int[] position;

        public int[] getPosition() {
            return position;
        }

        public void setPosition(int[] position) {
            this.position = position;
        }
    }
}
