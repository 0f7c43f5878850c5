/*
 * Runs once storage permission is granted for the gallery item and opens the image selector
 * library's multi-select list for the activity held by the listener. The selection limit and the
 * request code come from the GalleryPickClickListener. The chosen paths come back to that
 * activity's onActivityResult under the "result" extra. Without external storage, as reported by
 * ImagePickUtils, only a toast is shown.
 */
package com.jalnolor.shecare.personal;

import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

class ImagePickPermissionCallback extends PermissionUtils.PermissionCallback {

    final GalleryPickClickListener listener;

    ImagePickPermissionCallback(GalleryPickClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        if (ImagePickUtils.hasSdcard()) {
            // maxNum is the free room computed by the add callback in AboutFeedbackActivity, so a
            // selection cannot push picList past its limit.
            ISListConfig config = new ISListConfig.Builder().multiSelect(true)
                    .statusBarColor(ContextCompat.getColor(listener.activity, R.color.app_primary_dark_color)) // 状态栏颜色
                    .title(listener.activity.getString(R.string.gallery))//标题
                    .titleBgColor(ContextCompat.getColor(listener.activity, R.color.app_primary_dark_color)) // 顶部背景色
                    .btnText(listener.activity.getString(R.string.next))
                    .needCamera(false).needCrop(false)//是否需要展示相机,裁剪
                    .rememberSelected(false) // false每次都会清空选中的照片
                    .maxNum(listener.maxNum).build();

            ISNav.getInstance().init(ImagePickUtils.imageLoader);

            //参数1 上下文, 参数2 配置  参数3 请求码
            ISNav.getInstance().toListActivity(listener.activity, config, listener.requestCode);
        } else {
            Toast.makeText(listener.activity, R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
        }
    }
}
