/*
 * Shows a SpermRecordListFragment, made with newInstance(true), inside a container layout and
 * passes activity results on to it. On first creation the fragment is added. After recreation the
 * restored fragment is found by container id instead, so no second copy is added.
 */
package com.jalnolor.shecare.activity.record.sperm;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.teststrip.fragment.SpermRecordListFragment;

@Route(path = "/app/record/sperm")
public class SpermRecordListActivity extends BaseActivity {
    private SpermRecordListFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            fragment = SpermRecordListFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        } else {
            fragment = (SpermRecordListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result so the fragment also sees results of activities started here.
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }
}
