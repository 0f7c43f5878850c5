/*
 * Lets the user mark which of seven ListBar rows, Sun to Sta, belong to an alert's repeat set. The
 * selected state of each view is the only in-memory record. initView looks up the rows and wires
 * both click paths of every row to the same toggle. It then loads the stored choices through
 * restoreSelections. Edits stay on screen only until the top bar's right button runs
 * saveSelections, which writes all seven flags under ALERT_REPEAT_* keys, logs an analytics event
 * and closes; the left button closes without saving.
 */
package com.jalnolor.shecare.personal;

import android.os.Bundle;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.info.AppSessionState;
import com.umeng.analytics.MobclickAgent;

public class AlertRepeatListActivity extends BaseActivity implements View.OnClickListener, ListBar.OnRightButtonClickListener {
    private TopBar topBar;
    /**
     * One row per repeat option. saveSelections reads isSelected() from each row, so no separate
     * flag array is kept.
     */
    private ListBar sunBar;
    private ListBar monBar;
    private ListBar tueBar;
    private ListBar wedBar;
    private ListBar thuBar;
    private ListBar friBar;
    private ListBar staBar;

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // The right button is the save-and-close action handled in rightClick below.
        topBar.setRightButtonVisible(true);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void rightClick() {
                // Persisting happens only here, so any other way out of the screen keeps the flags
                // that were stored before.
                saveSelections();
                MobclickAgent.onEvent(AlertRepeatListActivity.this, "kAppMethod_UM_AlarmTime");
                finish();

            }


        });
        sunBar = (ListBar) findViewById(R.id.Sun);
        monBar = (ListBar) findViewById(R.id.Mon);
        tueBar = (ListBar) findViewById(R.id.Tue);
        wedBar = (ListBar) findViewById(R.id.Wed);
        thuBar = (ListBar) findViewById(R.id.Thu);
        friBar = (ListBar) findViewById(R.id.Fri);
        staBar = (ListBar) findViewById(R.id.Sta);

        // Each row reacts both to a tap on its body (onClick) and to its right button
        // (rightButtonClick), and both dispatch by view id to toggleBar.
        sunBar.setOnClickListener(this);
        sunBar.setOnListBarClickListener(this);

        monBar.setOnClickListener(this);
        monBar.setOnListBarClickListener(this);

        tueBar.setOnClickListener(this);
        tueBar.setOnListBarClickListener(this);

        wedBar.setOnClickListener(this);
        wedBar.setOnListBarClickListener(this);

        thuBar.setOnClickListener(this);
        thuBar.setOnListBarClickListener(this);

        friBar.setOnClickListener(this);
        friBar.setOnListBarClickListener(this);

        staBar.setOnClickListener(this);
        staBar.setOnListBarClickListener(this);


        // Runs after all seven lookups, because restoreSelections dereferences every bar field.
        restoreSelections();
    }

    /**
     * Copies each stored ALERT_REPEAT_* flag onto its row. Each if/else amounts to
     * setSelected(storedValue), so a false flag clears the row even if the layout had selected it.
     */
    private void restoreSelections() {

        boolean sunSelected = AppSessionState.getInstance().getBooleanUserPreference("ALERT_REPEAT_SUN");
        if (sunSelected) {
            sunBar.setSelected(true);
        } else {
            sunBar.setSelected(false);
        }
        boolean monSelected = AppSessionState.getInstance().getBooleanUserPreference("ALERT_REPEAT_MON");
        if (monSelected) {
            monBar.setSelected(true);
        } else {
            monBar.setSelected(false);
        }
        boolean tueSelected = AppSessionState.getInstance().getBooleanUserPreference("ALERT_REPEAT_TUE");
        if (tueSelected) {
            tueBar.setSelected(true);
        } else {
            tueBar.setSelected(false);
        }

        boolean wedSelected = AppSessionState.getInstance().getBooleanUserPreference("ALERT_REPEAT_WED");
        if (wedSelected) {
            wedBar.setSelected(true);
        } else {
            wedBar.setSelected(false);
        }

        boolean thuSelected = AppSessionState.getInstance().getBooleanUserPreference("ALERT_REPEAT_THU");
        if (thuSelected) {
            thuBar.setSelected(true);
        } else {
            thuBar.setSelected(false);
        }

        boolean friSelected = AppSessionState.getInstance().getBooleanUserPreference("ALERT_REPEAT_FRI");
        if (friSelected) {
            friBar.setSelected(true);
        } else {
            friBar.setSelected(false);
        }

        // The key and the view id use Sta as written. saveSelections and both switch statements
        // must use the same spelling, or this row would stop round-tripping.
        boolean staSelected = AppSessionState.getInstance().getBooleanUserPreference("ALERT_REPEAT_STA");
        if (staSelected) {
            staBar.setSelected(true);
        } else {
            staBar.setSelected(false);
        }
    }

    /**
     * Flips the view's selected state, so a selected row becomes unselected and the reverse. The
     * new value is what saveSelections later stores.
     */
    private void toggleBar(ListBar bar) {
        boolean selected = bar.isSelected();
        bar.setSelected(!selected);
    }

    /**
     * Writes all seven flags in one editor chain ended by apply(), so every key is rewritten on
     * each save even if only one row changed.
     */
    private void saveSelections() {
        AppSessionState.getInstance()
                .editUserPreferences()
                .put("ALERT_REPEAT_SUN", sunBar.isSelected())
                .put("ALERT_REPEAT_MON", monBar.isSelected())
                .put("ALERT_REPEAT_TUE", tueBar.isSelected())
                .put("ALERT_REPEAT_WED", wedBar.isSelected())
                .put("ALERT_REPEAT_THU", thuBar.isSelected())
                .put("ALERT_REPEAT_FRI", friBar.isSelected())
                .put("ALERT_REPEAT_STA", staBar.isSelected())
                .apply();
    }

    @Override
    public void onClick(View v) {
        // Ids that are not among the seven rows fall through with no effect.
        switch (v.getId()) {
            case R.id.Fri:
                toggleBar(friBar);
                break;
            case R.id.Mon:
                toggleBar(monBar);
                break;
            case R.id.Sta:
                toggleBar(staBar);
                break;
            case R.id.Sun:
                toggleBar(sunBar);
                break;
            case R.id.Thu:
                toggleBar(thuBar);
                break;
            case R.id.Tue:
                toggleBar(tueBar);
                break;
            case R.id.Wed:
                toggleBar(wedBar);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_repeat_list);
        // initView needs the content view set above, or its findViewById lookups would find
        // nothing.
        initView();
    }

    @Override
    public void rightButtonClick(ListBar listBar) {
        // Same id-to-row mapping as onClick. Keep the two switches in step when a row is added or
        // renamed.
        switch (listBar.getId()) {
            case R.id.Fri:
                toggleBar(friBar);
                break;
            case R.id.Mon:
                toggleBar(monBar);
                break;
            case R.id.Sta:
                toggleBar(staBar);
                break;
            case R.id.Sun:
                toggleBar(sunBar);
                break;
            case R.id.Thu:
                toggleBar(thuBar);
                break;
            case R.id.Tue:
                toggleBar(tueBar);
                break;
            case R.id.Wed:
                toggleBar(wedBar);
                break;
        }

    }
}
