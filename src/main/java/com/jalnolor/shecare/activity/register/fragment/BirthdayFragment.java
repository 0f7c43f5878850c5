/*
 * Lets the user pick a birthday on a date picker during registration and stores it as a
 * year-month-day string. onCreateView inflates the layout, initView finds the picker, and initData
 * seeds the year, month and day fields from the stored birthday or from a default about 28 years
 * back. The picker's listener then keeps those fields in step with the user's choice. dateResult
 * formats the fields, and saveData writes that string through UserInfoManager. Each time the page
 * becomes visible it tells the callback that the value is not empty and reports a statistics
 * event.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;

import java.util.Calendar;
import java.util.Date;

public class BirthdayFragment extends BaseFragment {
    private DatePicker datePicker;
    private int year, month, day;
    /**
     * maxDate defaults to now, so future dates can't be picked; minDate's -1 means no lower bound,
     * because initData applies only positive limits.
     */
    private long maxDate = System.currentTimeMillis();
    private long minDate = -1;
    /**
     * Only the two-argument constructor sets pageType; the value 3 hides the tips view.
     */
    private int pageType;
    private int spareValue;

    public BirthdayFragment() {
    }

    public BirthdayFragment(FragmentCallback callback, int pageType) {
        super(callback);
        this.pageType = pageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beiyun_user_data_birthday, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        String birthday = UserInfoManager.getInstance().getBirthday();
        if (TextUtils.isEmpty(birthday)) {   //设置默认年龄
            Calendar c = Calendar.getInstance();
            // This subtracts 28 × 365 days and ignores leap days. The long cast comes first
            // because the product, about 8.8e11 ms, would overflow an int.
            final Date defaultBirthday = new Date(System.currentTimeMillis() - (long) 28 * 365 * 24 * 3600 * 1000);
            c.setTime(defaultBirthday);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            try {
                // Expects "YYYY-MM-DD": for example, "1995-07-03" gives year 1995, month 6
                // (Calendar months start at 0) and day 3. A shorter or non-numeric string throws
                // and falls through to the default.
                year = Integer.parseInt(birthday.substring(0, 4));
                month = Integer.parseInt(birthday.substring(5, 7)) - 1;
                day = Integer.parseInt(birthday.substring(8, 10));
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                final Date defaultBirthday = new Date(System.currentTimeMillis() - (long) 28 * 365 * 24 * 3600 * 1000);
                c.setTime(defaultBirthday);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        }
        // The picker starts at the seeded fields, and its listener overwrites them, so dateResult
        // always reflects the picker.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                BirthdayFragment.this.year = year;
                BirthdayFragment.this.month = monthOfYear;
                BirthdayFragment.this.day = dayOfMonth;
            }
        });

        if (maxDate > 0) {
            datePicker.setMaxDate(maxDate);
        }
        if (minDate > 0) {
            datePicker.setMinDate(minDate);
        }
    }

    private void initView(View rootView) {
        datePicker = (DatePicker) rootView.findViewById(R.id.date_picker);
        if (pageType == 3) {
            rootView.findViewById(R.id.tips_view).setVisibility(View.GONE);
        }
    }

    public String dateResult() {
        // Adds 1 to undo the zero-based month and pads both parts to two digits: month 6 and day 3
        // become "07" and "03".
        String monthStr = month + 1 + "";
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        String dayStr = day + "";
        if (dayStr.length() == 1) {
            dayStr = "0" + dayStr;
        }
        return year + "-" + monthStr + "-" + dayStr;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(callback != null){
                // A date is always selected, so the page reports the value as not empty whenever
                // it is shown.
                callback.valueInvalid(false);
            }

            StatisticsReporter.statisticsCommon("APP_REGISTER_BIRTHDAY");
        }
    }

    /**
     * The fields are set by initData, so the view must be created before this is called; otherwise
     * the zero defaults yield "0-01-00".
     */
    public String saveData() {
        String birthday = dateResult();
        UserInfoManager.getInstance().setBirthday(birthday);
        return birthday;
    }
}
