package com.jalnolor.shecare.common.events;

/**
 * One row of a day's record list: icon, title, row type (the adapter's TYPE_* value) and the
 * text shown on the right. A check row also carries its switch state; a detail row may carry an
 * image URL.
 */
public class RecordItem {
    private int img;
    private String title;
    private int rightType;
    private String typeContent;
    private boolean checked;
    private String imageUrl;

    public RecordItem(int img, String title, int rightType) {
        this(img, title, rightType, "");
    }

    public RecordItem(int img, String title, int rightType, String typeContent) {
        this.img = img;
        this.title = title;
        this.rightType = rightType;
        this.typeContent = typeContent;
    }

    public RecordItem(int img, String title, int rightType, String typeContent, boolean checked) {
        this(img, title, rightType, typeContent);
        this.checked = checked;
    }

    public RecordItem(int img, String title, int rightType, String typeContent, String imageUrl) {
        this(img, title, rightType, typeContent);
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImg() {
        return img;
    }

    public int getRightType() {
        return rightType;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeContent() {
        return typeContent;
    }

    public boolean isChecked() {
        return checked;
    }
}
