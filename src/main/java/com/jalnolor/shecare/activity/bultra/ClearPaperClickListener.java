/*
 * Click handler that clears the overlay on the host's activity, passing null for both the
 * coordinates and the bitmap.
 */
package com.jalnolor.shecare.activity.bultra;

import android.view.View;

class ClearPaperClickListener implements View.OnClickListener {
    final ClearPaperHost host;

    ClearPaperClickListener(ClearPaperHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.activity.paperMeasureLayout.scanPaperCoordinatesData(null, null);
    }
}
