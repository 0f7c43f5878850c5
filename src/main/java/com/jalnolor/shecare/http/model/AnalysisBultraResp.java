/*
 * Carries an analysis result under data, a Serializable static nested Data with an id, an image
 * URL, a time string, a single neimo float and left and right float arrays. Fields are filled
 * through setters and read back unchanged.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class AnalysisBultraResp extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {


        private String id;
        private String imageUrl;
        private float neimo;
        /**
         * left and right are held by reference: setters keep the caller's array and getters hand
         * it back, so editing a returned array changes this object. Their lengths are not checked;
         * the two may differ or be null.
         */
        private float[] left;
        private float[] right;
        private String time;

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public float[] getLeft() {
            return left;
        }

        public float getNeimo() {
            return neimo;
        }

        public float[] getRight() {
            return right;
        }

        public String getTime() {
            return time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLeft(float[] left) {
            this.left = left;
        }

        public void setNeimo(float neimo) {
            this.neimo = neimo;
        }

        public void setRight(float[] right) {
            this.right = right;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
