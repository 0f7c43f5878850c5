package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.papersdk.model.PaperCoordinatesData;

/**
 * Holds the overlays of the strip camera and shows one at a time: the automatic strip scan, the
 * automatic card scans (generic, JX and own-brand cards) and the manual shot window. Each show
 * method switches to its overlay and hands it the frame picture and analysis result.
 */
public class SmartPaperMeasureContainerLayout extends FrameLayout {

    private DocAutoSmartPaperMeasureLayout autoLayout;
    private CardAutoSmartPaperMeasureLayout cardAutoLayout;
    private JxCardAutoSmartPaperMeasureLayout jxCardAutoLayout;
    private ShecareCardAutoSmartPaperMeasureLayout shecareCardAutoLayout;
    private ManualSmartPaperMeasureLayout manualLayout;

    public SmartPaperMeasureContainerLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SmartPaperMeasureContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartPaperMeasureContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        autoLayout = new DocAutoSmartPaperMeasureLayout(context);
        cardAutoLayout = new CardAutoSmartPaperMeasureLayout(context);
        jxCardAutoLayout = new JxCardAutoSmartPaperMeasureLayout(context);
        shecareCardAutoLayout = new ShecareCardAutoSmartPaperMeasureLayout(context);
        manualLayout = new ManualSmartPaperMeasureLayout(context);
        View[] layouts = {autoLayout, cardAutoLayout, jxCardAutoLayout, shecareCardAutoLayout, manualLayout};
        for (View layout : layouts) {
            addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showOnly(autoLayout);
    }

    private void showOnly(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    public void setPaperType(int paperType) {
        shecareCardAutoLayout.setPaperType(paperType);
        manualLayout.setPaperType(paperType);
    }

    public void setPaperBrand(int paperBrand) {
        shecareCardAutoLayout.setPaperBrand(paperBrand);
        manualLayout.setPaperBrand(paperBrand);
    }

    public void setCardMode(boolean cardMode) {
        manualLayout.setCardMode(cardMode);
    }

    public void setPaperViewClick(ManualSmartPaperMeasureLayout.PaperViewClickListener listener) {
        manualLayout.setPaperViewClick(listener);
    }

    public void showAutoSmartPaperMeasure() {
        showAutoSmartPaperMeasure(null, null);
    }

    public void showAutoSmartPaperMeasure(PaperCoordinatesData coordinatesData, Bitmap paperBitmap) {
        showOnly(autoLayout);
        autoLayout.scanPaperCoordinatesData(coordinatesData, paperBitmap);
    }

    public void showCardAutoSmartPaperMeasure() {
        showCardAutoSmartPaperMeasure((Bitmap) null);
    }

    public void showCardAutoSmartPaperMeasure(Bitmap paperBitmap) {
        showOnly(cardAutoLayout);
        cardAutoLayout.scanPaperCoordinatesData(paperBitmap);
    }

    public void showCardAutoSmartPaperMeasure(PaperCoordinatesData coordinatesData, Bitmap paperBitmap) {
        showOnly(cardAutoLayout);
        cardAutoLayout.scanPaperCoordinatesData(paperBitmap, coordinatesData);
    }

    public void showJXCardAutoSmartPaperMeasure() {
        showJXCardAutoSmartPaperMeasure((Bitmap) null);
    }

    public void showJXCardAutoSmartPaperMeasure(Bitmap paperBitmap) {
        showOnly(jxCardAutoLayout);
        jxCardAutoLayout.scanPaperCoordinatesData(paperBitmap);
    }

    public void showJXCardAutoSmartPaperMeasure(PaperCoordinatesData coordinatesData, Bitmap paperBitmap) {
        showOnly(jxCardAutoLayout);
        jxCardAutoLayout.scanPaperCoordinatesData(paperBitmap, coordinatesData);
    }

    public void showShecareCardAutoSmartPaperMeasure() {
        showShecareCardAutoSmartPaperMeasure(null, null);
    }

    public void showShecareCardAutoSmartPaperMeasure(PaperCoordinatesData coordinatesData, Bitmap paperBitmap) {
        showOnly(shecareCardAutoLayout);
        shecareCardAutoLayout.scanPaperCoordinatesData(paperBitmap, coordinatesData);
    }

    public void showManualSmartPaperMeasure() {
        showManualSmartPaperMeasure(null);
    }

    /**
     * The manual window over the shot picture; null shows the window over what lies behind.
     */
    public void showManualSmartPaperMeasure(Bitmap paperBitmap) {
        showOnly(manualLayout);
        manualLayout.scanPaperBitmap(paperBitmap);
    }

    public ManualSmartPaperMeasureLayout.ManualMeasureData getManualSmartPaperMeasuereData() {
        return manualLayout.getData();
    }

    public CardAutoSmartPaperMeasureLayout.CardMeasureData getCardAutoSmartPaperMeasureData() {
        return cardAutoLayout.getData();
    }

    public JxCardAutoSmartPaperMeasureLayout.MeasureData getJxCardAutoSmartPaperMeasureData() {
        return jxCardAutoLayout.getData();
    }

    /**
     * Drops the pictures the overlays hold.
     */
    public void destroy() {
        autoLayout.scanPaperCoordinatesData(null, null);
        cardAutoLayout.scanPaperCoordinatesData(null);
        jxCardAutoLayout.scanPaperCoordinatesData(null);
        shecareCardAutoLayout.scanPaperCoordinatesData(null);
        manualLayout.scanPaperBitmap(null);
    }
}
