/*
 * Displays the activity_lh_paper_result layout and nothing else; it reads no extras and wires no
 * views.
 */
package com.jalnolor.shecare.stickycalendar;

import android.os.Bundle;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;

public class LHPaperResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lh_paper_result);
    }
}
