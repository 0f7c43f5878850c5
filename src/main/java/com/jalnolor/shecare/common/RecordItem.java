/*
 * Plain mutable holder of public fields for one record entry, with no behavior.
 */
package com.jalnolor.shecare.common;

public class RecordItem {
    public String title;
    public String code;
    public String iconUrl;
    public int type;
    public String content;
    public int sortOrder;
    public String remark;
}
