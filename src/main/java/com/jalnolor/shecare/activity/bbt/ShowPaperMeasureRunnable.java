/*
 * Runnable that the text-recognition success listener posts to the UI thread. It passes the
 * corners of the matched line, or null when no line matched, to the activity's scan container.
 */
package com.jalnolor.shecare.activity.bbt;

import com.jalnolor.papersdk.model.PaperCoordinatesData;

class ShowPaperMeasureRunnable implements Runnable {

    final TextRecognitionSuccessListener listener;
    final PaperCoordinatesData coordinates;

    ShowPaperMeasureRunnable(TextRecognitionSuccessListener instance, PaperCoordinatesData coordinates) {
        this.listener = instance;
        this.coordinates = coordinates;
    }

    @Override
    public void run() {
        listener.activity.scanContainerLayout.showAutoSmartPaperMeasure(coordinates, null);
    }
}
