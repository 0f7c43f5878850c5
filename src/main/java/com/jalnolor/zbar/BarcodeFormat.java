package com.jalnolor.zbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Symbologies the scanner can be switched on for; the id is the symbol type code that
 * ImageScanner.setConfig takes and Symbol.getType reports.
 */
public class BarcodeFormat {

    public static final BarcodeFormat EAN8 = new BarcodeFormat(Symbol.EAN8);
    public static final BarcodeFormat UPCE = new BarcodeFormat(Symbol.UPCE);
    public static final BarcodeFormat UPCA = new BarcodeFormat(Symbol.UPCA);
    public static final BarcodeFormat EAN13 = new BarcodeFormat(Symbol.EAN13);
    public static final BarcodeFormat I25 = new BarcodeFormat(Symbol.I25);
    public static final BarcodeFormat DATABAR = new BarcodeFormat(Symbol.DATABAR);
    public static final BarcodeFormat DATABAR_EXP = new BarcodeFormat(Symbol.DATABAR_EXP);
    public static final BarcodeFormat CODABAR = new BarcodeFormat(Symbol.CODABAR);
    public static final BarcodeFormat CODE39 = new BarcodeFormat(Symbol.CODE39);
    public static final BarcodeFormat PDF417 = new BarcodeFormat(Symbol.PDF417);
    public static final BarcodeFormat QRCODE = new BarcodeFormat(Symbol.QRCODE);
    public static final BarcodeFormat CODE93 = new BarcodeFormat(Symbol.CODE93);
    public static final BarcodeFormat CODE128 = new BarcodeFormat(Symbol.CODE128);

    /**
     * Every symbology the scanner can decode.
     */
    public static final List<BarcodeFormat> ALL_FORMAT_LIST;

    static {
        List<BarcodeFormat> list = new ArrayList<>();
        list.add(EAN8);
        list.add(UPCE);
        list.add(UPCA);
        list.add(EAN13);
        list.add(I25);
        list.add(DATABAR);
        list.add(DATABAR_EXP);
        list.add(CODABAR);
        list.add(CODE39);
        list.add(PDF417);
        list.add(QRCODE);
        list.add(CODE93);
        list.add(CODE128);
        ALL_FORMAT_LIST = Collections.unmodifiableList(list);
    }

    private final int id;

    private BarcodeFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
