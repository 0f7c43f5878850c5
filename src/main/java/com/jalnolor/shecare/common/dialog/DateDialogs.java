/*
 * Opens a HealthRecordsDialog date picker limited to the range from the stored pre-product start
 * date through today, and hands the picked date string to a listener on save. Both methods run the
 * same steps; showDateDialog also returns the dialog, or null when nothing was shown.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.info.AppSessionState;
import date.DateUtils2;

public class DateDialogs {

    public interface DateSelectListener {
        void select(String selectedDate);
    }

    public static void showAccidentalDateDialog(Context context, String title, final DateSelectListener listener) {
        String startTime = DateUtils2.getSimpleDate(AppSessionState.getInstance().getPreProductStartTime());
        String currentDate = DateUtils2.getSimpleDate();

        // The two date strings are compared lexicographically, which matches date order only for
        // fixed-width, year-first formats. A start date after today shows a toast and opens no
        // dialog.
        if (startTime.compareTo(currentDate) > 0) { //当前日期小于开始时间
            ToastUtils2.show(context, context.getString(R.string.sate_not_update));
            return;
        }

        // getStringToDate results are multiplied by 1000, so the bounds are in milliseconds,
        // running from the first second of the start day to the last second of today.
        long minDate = DateUtils2.getStringToDate(startTime + " 00:00:00") * 1000L;
        long maxDate = DateUtils2.getStringToDate(currentDate + " 23:59:59") * 1000L;
        HealthRecordsDialog healthRecordsDialog = new HealthRecordsDialog(context, 9, currentDate, null, -1)
            .setMaxDate(maxDate).setMinDate(minDate).builder().setTitle(title).setCancelable(true)
            .setCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setSave(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The date is read from HealthRecordsDialog's static result at the moment save
                    // is tapped; a null listener is skipped.
                    String dateResult = HealthRecordsDialog.dateResult();
                    if (listener != null) {
                        listener.select(dateResult);
                    }
                }
            });
        healthRecordsDialog.show();
    }

    public static HealthRecordsDialog showDateDialog(Context context, String title,
                                                     final DateSelectListener listener) {
        String startTime = DateUtils2.getSimpleDate(AppSessionState.getInstance().getPreProductStartTime());
        String currentDate = DateUtils2.getSimpleDate();

        if (startTime.compareTo(currentDate) > 0) { //当前日期小于开始时间
            ToastUtils2.show(context, context.getString(R.string.sate_not_update));
            // Callers must handle this null, which is returned when the start date lies after
            // today.
            return null;
        }

        long minDate = DateUtils2.getStringToDate(startTime + " 00:00:00") * 1000L;
        long maxDate = DateUtils2.getStringToDate(currentDate + " 23:59:59") * 1000L;

        HealthRecordsDialog healthRecordsDialog = new HealthRecordsDialog(context, 9, currentDate, null, -1)
            .setMaxDate(maxDate).setMinDate(minDate).builder().setTitle(title).setCancelable(true)
            .setCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setSave(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String dateResult = HealthRecordsDialog.dateResult();
                    if (listener != null) {
                        listener.select(dateResult);
                    }
                }
            });
        healthRecordsDialog.show();
        return healthRecordsDialog;
    }
}
