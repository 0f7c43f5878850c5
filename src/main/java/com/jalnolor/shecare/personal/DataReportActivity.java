/*
 * Shows the data report screen from activity_personal_data_report and wires only the top bar's
 * left button, which finishes the activity. The other three top bar callbacks do nothing.
 */
package com.jalnolor.shecare.personal;

import android.os.Bundle;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;

public class DataReportActivity extends BaseActivity {

	private TopBar topBar;
	
	/**
	 * Runs after setContentView in onCreate, because findViewById looks up the top bar in that
	 * layout.
	 */
	private void initView() {
		topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void rightClick() { }
            @Override
            public void midRightClick() {
            }
            @Override
            public void midLeftClick() { }
            @Override
            public void leftClick() {
            	// 返回上一页
            	DataReportActivity.this.finish();
            }
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data_report);
		initView();
	}
}
