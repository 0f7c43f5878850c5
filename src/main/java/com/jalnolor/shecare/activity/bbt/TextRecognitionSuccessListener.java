/*
 * Handles a successful ML Kit result for one frame. It checks every recognized line for a reading
 * of four or more characters, repairs a leading "B5" or "B6" and one stray non-digit at each end,
 * and adds values in the accepted ranges to the activity's recognizedTemps. The corners of the
 * last accepted line are scaled back to full size and posted for display. From the number of
 * readings and the seconds since the scan began, it then either clears isProcessing for the next
 * frame, posts the retry dialog after 60 s, or returns the most frequent reading with a saved
 * image id and finishes.
 */
package com.jalnolor.shecare.activity.bbt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.PaperRatioUtils;

class TextRecognitionSuccessListener implements OnSuccessListener<Text> {

    final TempAutoScanActivity activity;
    /**
     * The full-scale frame cut to the guide box; it is saved as the result image and shown by the
     * retry dialog.
     */
    final Bitmap bitmap;

    TextRecognitionSuccessListener(TempAutoScanActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onSuccess(Text visionText) {
        if (activity.scanContainerLayout == null) {
            return;
        }
        long endTime = System.currentTimeMillis() / 1000L;
        // Whole seconds since the scan's first frame, compared against 5 and 60 below.
        long offset = endTime - activity.startTime;

        Point[] foundRect = null;

        for (Text.TextBlock block : visionText.getTextBlocks()) {
            String blockText = block.getText();
            Point[] cornerPoints = block.getCornerPoints();
            Rect blockFrame = block.getBoundingBox();


            for (Text.Line line : block.getLines()) {
                String lineText = line.getText();
                Point[] lineCornerPoints = line.getCornerPoints();
                Rect lineFrame = line.getBoundingBox();

                if (!TextUtils.isEmpty(lineText)) {

                    int len = lineText.length();
                    // A reading needs at least four characters, such as "3652"; shorter lines are
                    // skipped.
                    if (len < 4) {
                        continue;
                    }

                    // "B6" or "B5" at the start becomes "36" or "35", so "B652" becomes "3652";
                    // replace changes every occurrence in the line, not only the prefix.
                    if (lineText.startsWith("B6")) {
                        lineText = lineText.replace("B6", "36");
                    } else if (lineText.startsWith("B5")) {
                        lineText = lineText.replace("B5", "35");
                    }

                    // The first test uses the length before trimming and the second reads it
                    // again, so "A3652x" (6 chars) becomes "3652x" and then "3652".
                    if (len > 4 && !Character.isDigit(lineText.charAt(0))) {
                        lineText = lineText.substring(1);
                    } if (lineText.length() > 4 && !Character.isDigit(lineText.charAt(lineText.length() - 1))) {
                        lineText = lineText.substring(0, lineText.length() - 1);
                    }

                    // Repeated so that a prefix exposed by trimming is also fixed, e.g. "-B652"
                    // becomes "B652" and then "3652".
                    if (lineText.startsWith("B6")) {
                        lineText = lineText.replace("B6", "36");
                    } else if (lineText.startsWith("B5")) {
                        lineText = lineText.replace("B5", "35");
                    }

                    try {
                        Logger.debug("lineText:" + lineText);
                        // Any non-digit left, such as a decimal point, makes parseInt throw, and
                        // the catch skips the line. Otherwise the last two digits are decimals:
                        // "3652" gives 36.52 and "9850" gives 98.50.
                        final float temp = Integer.parseInt(lineText) / 100f;
                        if ((temp >= 90 && temp < 110) || (temp >= 32 && temp < 43)) {
                            final String ratioText = PaperRatioUtils.formatRatioStr(temp);



                            // Before adding, the oldest entry is dropped once the list holds
                            // requiredResults entries, or after 5 s holds
                            // requiredResultsAfterDelay entries; with both at 1 only the latest
                            // reading is kept.
                            if (activity.recognizedTemps.size() >= activity.requiredResults
                                    || (offset > 5L && activity.recognizedTemps.size() >= activity.requiredResultsAfterDelay)  ) {
                                // 超出了大小，删除第一个
                                activity.recognizedTemps.remove(0);
                            }
                            activity.recognizedTemps.add(ratioText);
                            // Later matches overwrite this, so the box marks the last accepted
                            // line of the frame.
                            foundRect = lineCornerPoints;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        PaperCoordinatesData data = null;
        // Doubling maps a half-size corner such as (120, 45) to (240, 90) on the bitmap held here.
        if (foundRect != null && foundRect.length >= 4) {
            data = new PaperCoordinatesData();
            // openCV 处理时将图片缩小了2倍,需要还原大小
            data.setPoint1(new Point(foundRect[0].x * 2, foundRect[0].y * 2));
            data.setPoint2(new Point(foundRect[1].x * 2, foundRect[1].y * 2));
            data.setPoint3(new Point(foundRect[2].x * 2, foundRect[2].y * 2));
            data.setPoint4(new Point(foundRect[3].x * 2, foundRect[3].y * 2));
        }

        // 显示框
        activity.runOnUiThread(new ShowPaperMeasureRunnable(this, data));

        // 未扫到结果的情况
        if (activity.recognizedTemps.size() < activity.requiredResults
                && (offset <= 5L
                    || activity.recognizedTemps.size() < activity.requiredResultsAfterDelay)) {

            // 超时则提示重试，否则继续扫描
            if (offset > 60L ) {
                // Reached with fewer than requiredResults readings while the scan is at most 5 s
                // old, or with fewer than requiredResultsAfterDelay after that. Past 60 s the
                // dialog is posted and isProcessing stays set, which holds off frames until the
                // user chooses.
                activity.runOnUiThread(new ShowRetryDialogRunnable(this));
            } else {
                // Within the time limit the flag is cleared, so the next preview frame is
                // recognized.
                activity.isProcessing = false;
            }
            return;
        }

        // 结束扫描，将结果返回
        String temp = TempAutoScanActivity.getMostFrequentString(activity.recognizedTemps);
        // With every reading seen once, the latest one is returned; the frame is saved under a new
        // UUID, which is also returned as tempId.
        String tempId = UuidUtils.getUUID();
        MediaFileUtils.saveBitmap(bitmap, tempId);
        Intent intent = new Intent();
        intent.putExtra("temp", temp);
        intent.putExtra("tempId", tempId);
        activity.setResult(Activity.RESULT_OK, intent);
        // isProcessing stays set, so no further frame is processed while the activity finishes.
        activity.finish();
    }
}
