/*
 * Opens an image picker when the gallery item of the action sheet is tapped, passing on the
 * request code and selection limit it was built with. On API 33 and later it starts the system
 * photo picker directly. On older versions it asks for READ_EXTERNAL_STORAGE and leaves the launch
 * to ImagePickPermissionCallback, which reads the activity, the request code and the limit from
 * this object's fields.
 */
package com.jalnolor.shecare.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.util.PermissionUtils;

class GalleryPickClickListener implements ActionSheetDialog.OnSheetItemClickListener {

    final Activity    activity;
    final int         requestCode;
    final int         maxNum;

    GalleryPickClickListener(int maxNum, Activity activity, int requestCode) {
        this.maxNum = maxNum;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            // With a limit of 1 or less the extra is left out, and the picker then lets the user
            // choose a single image.
            if (maxNum > 1) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxNum);
            }
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.showRequestPermissionDialog(activity, R.string.common_images_permission_tips, R.string.images_permission, new ImagePickPermissionCallback(this), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
}
