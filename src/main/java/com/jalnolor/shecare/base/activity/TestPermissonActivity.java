/*
 * Activity that asks for storage-write and phone-state permissions at creation, through a
 * PermissionRequester using request code 10000. If they are refused it finishes; if granted it
 * calls an empty hook. The system's permission result must go through onRequestPermissionsResult
 * to the requester for either outcome to fire.
 */
package com.jalnolor.shecare.base.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import permission.PermissionListener;
import permission.PermissionRequester;

public class TestPermissonActivity extends AppCompatActivity implements PermissionListener {

    private PermissionRequester permissionRequester;

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionRequester = new PermissionRequester(this, this);
        permissionRequester.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The requester returns true when it handled the result; only other results reach the
        // superclass.
        if (permissionRequester.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onPermissionsGranted() {
    }

    @Override
    public void requestPermissionsFail() {
        finish();
    }

    @Override
    public void requestPermissionsSuccess() {
        onPermissionsGranted();
    }
}
