/*
 * Lets an activity get an image from the camera or from a gallery picker, and turns the returned
 * URI into a file path. pick and takePictures first build the target File for the camera and then
 * show a two-item action sheet. They return that File right away, so the caller must keep it to
 * read the photo once the camera result arrives in onActivityResult. choosePhoto and
 * PickImagesClickListener open an image picker: on API 33+ they use the PICK_IMAGES action, and on
 * older versions they first ask for READ_EXTERNAL_STORAGE. Each successful camera or ACTION_PICK
 * launch sets AppInfo's IS_ACCESS_SYSTEM_SERVICES flag to true, and the camera-permission branches
 * set it to false. getFilePathByUri handles file, FileProvider and content URIs, and passes
 * FileProvider URIs to a reflective lookup.
 */
package com.jalnolor.shecare.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.util.FileProviderUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.info.AppInfo;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 选择照片工具类
 */

public class ImagePickUtils {

    /**
     * Glide-backed loader, shared as a static and passed to ISNav.init just before the
     * multi-select gallery opens, so the gallery draws its thumbnails through Glide.
     */
    public static ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * The result reaches the activity's onActivityResult with requestCode. On API 33+ the system
     * photo picker needs no storage permission, so it is started at once. Below that, ACTION_PICK
     * is started only from onGranted, after READ_EXTERNAL_STORAGE is granted. A failure to start
     * shows a toast with the exception message instead of throwing.
     */
    public static void choosePhoto(final Activity activity, final int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= 33) { // android 13及以上
                Intent pickIntent = new Intent("android.provider.action.PICK_IMAGES");
                pickIntent.setType("image/*");
                activity.startActivityForResult(pickIntent, requestCode);
                // Set only after startActivityForResult has returned without throwing, so a failed
                // launch leaves the flag unchanged.
                AppInfo.getInstance().setIS_ACCESS_SYSTEM_SERVICES(true);
            } else {
                // 先请求读取存储权限，授权后再打开系统相册
                PermissionUtils.showRequestPermissionDialog(activity, R.string.common_images_permission_tips, R.string.images_permission, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK);
                            choosePhotoIntent.setType("image/*");
                            activity.startActivityForResult(choosePhotoIntent, requestCode);
                            AppInfo.getInstance().setIS_ACCESS_SYSTEM_SERVICES(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.show(activity, "打开系统相册失败：" + e.getMessage());
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.show(activity, "打开系统相册失败：" + e.getMessage());
        }
    }

    /**
     * 获取真实路径
     * 1、content://
     * 2、file://
     * 3、FileProvider的转换，通常用于android 7.0及以上
     *
     * @param context 上下文
     * @param uri     内容提供域
     * @return 文件关联的真实路径
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        String result = null;
        // The file scheme is tested first, then the app's own FileProvider authority, and only
        // then the general content scheme. A FileProvider URI also uses the content scheme, so it
        // must be caught before the MediaStore query branch to reach the reflective resolver. The
        // method returns null when no branch matches, the query gives no cursor, or the cursor has
        // no first row.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            result = uri.getPath();
        } else if (uri.getAuthority().equals(FileProviderUtils.getFileProviderName(context))) {
            result = getPathFromFileProvider(context, uri);
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks for the MediaStore DATA column only, and only the first row is read.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        result = cursor.getString(index);
                    }
                }
                // The cursor is closed on the normal path whether or not a row was found.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 将content://com.demo.fileprovider/root/1234.jpg转换成/storage/emulated/0/1234.jpg
     */
    private static String getPathFromFileProvider(Context context, Uri uri) {
        // Scans every installed package's providers for one whose authority equals the URI's. If
        // that provider's class is FileProvider, it calls FileProvider's private static
        // getPathStrategy(Context, String) through reflection. It then calls the strategy's
        // getFileForUri(Uri), which maps the URI back to the File that the provider's path
        // configuration points at. Any reflection or lookup failure is logged, and the method ends
        // with null.
        try {
            // GET_PROVIDERS fills in PackageInfo.providers, which the loop below reads; without
            // that flag providers stays null and nothing would match.
            List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (null == packInfos) {
                return null;
            }
            // The name is compared without regard to case, so a provider declared as a subclass
            // with its own class name does not match and the lookup gives null.
            String fileProviderClassName = FileProvider.class.getName();
            for (PackageInfo info : packInfos) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (uri.getAuthority().equals(provider.authority)) {
                            if (provider.name.equalsIgnoreCase(fileProviderClassName)) {
                                try {
                                    Method m = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                    m.setAccessible(true);
                                    // The receiver is null because getPathStrategy is static.
                                    Object strategy = m.invoke(null, context, uri.getAuthority());
                                    if (strategy != null) {
                                        String methodName = "getFileForUri";
                                        // PathStrategy is a nested type of FileProvider, so it is
                                        // loaded by its binary name with a '$' separator.
                                        Method method = Class.forName(
                                                FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod(methodName, Uri.class);
                                        method.setAccessible(true);
                                        Object invoke = method.invoke(strategy, uri);
                                        // The instanceof check also guards against a null return
                                        // from getFileForUri.
                                        if (invoke instanceof File) {
                                            return ((File) invoke).getAbsolutePath();
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after the first provider with a matching authority, whatever
                            // its class, and leaves only the inner provider loop; the outer loop
                            // still goes on through the remaining packages.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED; read-only mounted storage counts as
     * unavailable.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The target is MediaFileUtils.getPlayCameraPath()/sourcePath, or null when storage is not
     * mounted. The sheet is shown and added to baseShecareDialogs only when the activity is a
     * BaseActivity. For other activities nothing is shown, but the File is still returned.
     */
    public static File pick(final Activity activity, final int picturesRequestCode, final int pickRequestCode, final String sourcePath) {
        File photoFile = null;
        if (hasSdcard()) {
            photoFile = new File(MediaFileUtils.getPlayCameraPath(), sourcePath);
        }
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            // Effectively final copy, so the anonymous listener below can capture the nullable
            // photoFile.
            final File file = photoFile;
            ArrayList<BaseDialog> dialogs = baseActivity.baseShecareDialogs;
            dialogs.add(new ActionSheetDialog(activity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(activity.getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The camera is checked when the item is tapped, not when the
                                    // sheet is built, so permission granted in between is picked
                                    // up.
                                    if (PermissionUtils.cameraIsCanUse()) { // 检查可否使用相机
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        if (hasSdcard()) {
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                            } else {
                                                Uri uri = FileProvider.getUriForFile(activity,
                                                        FileProviderUtils.getFileProviderName(activity), file);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                            }
                                            // Passes sourcePath along as the "imageName" extra on
                                            // the capture intent.
                                            intent.putExtra("imageName", sourcePath);
                                            activity.startActivityForResult(intent, picturesRequestCode);
                                            AppInfo.getInstance().setIS_ACCESS_SYSTEM_SERVICES(true);
                                        } else {
                                            Toast.makeText(activity, R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
                                        }
                                    } else { // 没有拍照权限请求拍照权限
                                        // Camera unusable: the flag is cleared, a toast is shown
                                        // and the camera permission is requested. onGranted is
                                        // empty, so after granting, the user has to tap the item
                                        // again to start the camera.
                                        AppInfo.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
                                        Toast.makeText(activity, R.string.photo_permission, Toast.LENGTH_SHORT).show();
                                        PermissionUtils.showRequestCameraPermissionDialog(activity, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                            }
                                        });
                                    }
                                }
                            }).addSheetItem(activity.getString(R.string.choose_photo), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Same flow as choosePhoto, reported under pickRequestCode.
                                    choosePhoto(activity, pickRequestCode);
                                }
                            }).show());
        }
        return photoFile;
    }

    /**
     * On API 30+ the target lies in the app-specific Pictures directory from getExternalFilesDir,
     * and on older versions it is directly under the external storage root. In both cases it is
     * null when storage is not mounted. The sheet is shown for any activity type, and it is not
     * added to a dialog list. The gallery item lets the user pick up to maxNum images.
     */
    public static File takePictures(final Activity activity, final int cameraRequestCode, final int galleryRequestCode, final String path, final int maxNum) {
        File file = null;
        if (hasSdcard()) {
            if (Build.VERSION.SDK_INT >= 30) {
                String reportImagesPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                file = new File(reportImagesPath, path);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), path);
            }
        }
        final File outputFile = file;
        new ActionSheetDialog(activity).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(activity.getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (PermissionUtils.cameraIsCanUse()) { // 检查可否使用相机
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (hasSdcard()) {
                                        try {
                                            // Creates the empty target file before its URI is
                                            // built. A failure here is only logged, and the intent
                                            // is still sent.
                                            outputFile.createNewFile();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                                        } else {
                                            Uri uri = FileProvider.getUriForFile(activity,
                                                    FileProviderUtils.getFileProviderName(activity), outputFile);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        }
                                        intent.putExtra("imageName", path);
                                        activity.startActivityForResult(intent, cameraRequestCode);
                                        AppInfo.getInstance().setIS_ACCESS_SYSTEM_SERVICES(true);
                                    } else {
                                        Toast.makeText(activity, R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
                                    }
                                } else { //没有拍照权限请求拍照权限
                                    AppInfo.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
                                    Toast.makeText(activity, R.string.photo_permission, Toast.LENGTH_SHORT).show();
                                    PermissionUtils.showRequestCameraPermissionDialog(activity, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                        }
                                    });
                                }
                            }
                        }).addSheetItem(activity.getString(R.string.choose_photo), ActionSheetDialog.SheetItemColor.Blue,
                new PickImagesClickListener(maxNum, activity, galleryRequestCode)).show();
        return file;
    }

    /**
     * Handles the gallery item of takePictures, keeping the limit, the activity and the request
     * code for the picker launch.
     */
    static class PickImagesClickListener implements ActionSheetDialog.OnSheetItemClickListener {
        private final int maxNum;
        private final Activity activity;
        private final int requestCode;

        PickImagesClickListener(int maxNum, Activity activity, int requestCode) {
            this.maxNum = maxNum;
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(int which) {
            // On this branch no storage permission is needed, and the IS_ACCESS_SYSTEM_SERVICES
            // flag is not changed.
            if (Build.VERSION.SDK_INT >= 33) { // android 13及以上
                Intent intent = new Intent("android.provider.action.PICK_IMAGES");
                // The limit extra is added only for values above 1, so maxNum of 1 or less leaves
                // the system picker in single-select mode.
                if (maxNum > 1) {
                    intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", maxNum); // 允许负责多选的情况，选择的最大的图片数量
                }
                intent.setType("image/*");
                activity.startActivityForResult(intent, requestCode);
            } else {
                // 先请求读取存储权限，授权后再打开图片选择器
                PermissionUtils.showRequestPermissionDialog(activity, R.string.common_images_permission_tips, R.string.images_permission, new GalleryGrantedCallback(this), Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        /**
         * Reads the activity, limit and request code back through the owning listener instead of
         * copying them.
         */
        static class GalleryGrantedCallback extends PermissionUtils.PermissionCallback {
            private final PickImagesClickListener owner;

            GalleryGrantedCallback(PickImagesClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onGranted() {
                // Storage is checked again here, since it can change while the permission dialog
                // is open.
                if (hasSdcard()) {
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            .statusBarColor(ContextCompat.getColor(owner.activity, R.color.app_primary_dark_color))
                            .title(owner.activity.getString(R.string.gallery))
                            .titleBgColor(ContextCompat.getColor(owner.activity, R.color.app_primary_dark_color))
                            .btnText(owner.activity.getString(R.string.next))
                            .needCamera(false)
                            .needCrop(false)
                            .rememberSelected(false) // 再次打开记住上次选中图片集合
                            .maxNum(owner.maxNum)
                            .build();
                    // 跳转到图片选择器
                    ISNav.getInstance().init(imageLoader);
                    // ISNav.init must run before this call so the list screen has a loader. The
                    // result comes back under owner.requestCode.
                    ISNav.getInstance().toListActivity(owner.activity, config, owner.requestCode);
                } else {
                    Toast.makeText(owner.activity, R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
