/*
 * Shows the user's HCG test strip records from the local database in a list, and adds new strips
 * by camera or gallery photo. onCreate reads the cycle start dates, builds the record date, binds
 * the views and calls initDate. initDate reads the records on an io thread and, on the main
 * thread, copies them into displayItems and sets a new adapter over that list. Gallery picks are
 * resolved to a file path and sent to the cropping screen, and strip images not yet on disk are
 * downloaded in the background. Type 2 refresh events reload the list, the colour button rebuilds
 * the adapter, and the back button starts a network sync.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouterUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.db.sync.SyncManager;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.HcgRefreshUtilMsg;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.record.PaperCameraActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.cropimage.ClipPaperActivity;
import com.jalnolor.shecare.teststrip.adapter.ViewInflater;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.db.RecordDao2;

import io.reactivex.functions.Consumer;

import com.jalnolor.shecare.info.AppSessionState;

import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import sync.SyncType;

import date.DateUtils2;

/**
 * 试纸tab的HCG列表
 */
@Route(path = "/app/test/strip/hcg")
public class StripHCGActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the strip camera. The result of this request is not handled in
     * onActivityResult, which acts only on REQUEST_PICK_PHOTO.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK_PHOTO = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Backing list of every adapter this class creates. Reloads clear and refill it in place
     * rather than replacing it, so the listeners, which index it by adapter position, always read
     * the list on screen.
     */
    private List<RecordInfo> displayItems = new ArrayList<RecordInfo>();
    /**
     * Raw rows from the database. Each load replaces this reference with the list the DAO returns,
     * so it holds only the latest query.
     */
    private List<RecordInfo> hcgRecords=new ArrayList<>();

    private TopBar topBar;
    private ListView hcgListView;
    private ImageView cameraButton;
    private ImageView colorInvertButton;

    /**
     * Colour mode passed to each new adapter. It is toggled only in onClick and survives reloads,
     * since initDate reuses it.
     */
    private boolean reverseColor = false;

    private ViewInflater adapter;
    // Each adapter, the first and the one built on a colour invert, expands and collapses rows
    // through this listener.
    private final ViewInflater.OnEditItemClickListener itemClickListener = new ViewInflater.OnEditItemClickListener() {

        @Override
        public void onItemClick(int flag, boolean b) {
            // flag indexes displayItems directly. This works because each adapter is built over
            // that same list, titles included.
            RecordInfo item=displayItems.get(flag);
            // b chooses the stored open flag: true stores 1 and false stores 0. The row is then
            // redrawn through whichever adapter the field holds at that moment.
            if (b) {
                item.setItemIsOpen(1);
            } else {
                item.setItemIsOpen(0);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Bounds of the cycle being grouped. They are assigned only inside initDate2's loop, so
     * initDate stamps rows with the value initDate2 last left here, or 0 if it has not run.
     */
    private long currentCycleStart;
    private long currentCycleEnd;
    private List<Long> cycleStartDates;
    private String recordDate;
    private RecordDao2 dbManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbManager=DbProvider.getInstance(App.getInstance()).getDBManager();
        setContentView(R.layout.test_strip_tab_activity_hcg);
        // Prepending 0 makes the first group run from time 0 up to the day before the first real
        // cycle start. For example, stored starts [A, B] become [0, A, B], and initDate2 then
        // forms the groups [0, A-1 day] and [A, B-1 day].
        this.cycleStartDates = dbManager.getAllCycleStart();
        this.cycleStartDates.add(0, 0L);
        //拍摄的照片使用的记录日期和时间
        recordDate=getIntent().getStringExtra("dateRecord")+" 12:00:00";

        // initView must come before initDate, because initDate's callback sets the adapter on
        // hcgListView and expects the view to be bound already.
        initView();
        initTopBar();
        initDate();
    }

    private void startCamera() {
        // The session flag records whether the camera was actually launched: it is set to true
        // only when PaperCameraActivity starts, and to false when the camera check fails.
        if (PermissionUtils.cameraIsCanUse()) {
            Intent it = new Intent(this, PaperCameraActivity.class);
            // The camera screen receives paper type 2 and the same record date that the gallery
            // path passes to the cropper. Photos from either source are therefore dated alike.
            it.putExtra("paperType", 2);
            it.putExtra("date", recordDate);
            startActivityForResult(it, REQUEST_CAMERA);
            AppSessionState.getInstance().setIS_ACCESS_SYSTEM_SERVICES(true);
        } else {
            AppSessionState.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
            Toast.makeText(this, R.string.photo_permission, Toast.LENGTH_SHORT).show();
        }
    }
    private void showPhotoSourceDialog() {
        // The sheet is kept in the base activity's baseShecareDialogs list. It is set to be
        // dismissed neither by the back key nor by outside touches, so the user picks one of the
        // two items.
        baseShecareDialogs.add(new com.jalnolor.shecare.common.dialog.ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.take_photo),
                        com.jalnolor.shecare.common.dialog.ActionSheetDialog.SheetItemColor.Blue,
                        new com.jalnolor.shecare.common.dialog.ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startCamera();
                            }
                        }).addSheetItem(getString(R.string.choose_photo),
                        com.jalnolor.shecare.common.dialog.ActionSheetDialog.SheetItemColor.Blue,
                        new com.jalnolor.shecare.common.dialog.ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                choosePhoto();
                            }
                        }).show());
    }

    private void choosePhoto() {
        ImagePickUtils.choosePhoto(this, REQUEST_PICK_PHOTO);
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the resolver gives
     * no cursor or the cursor is empty. The cursor is closed in both of the non-null cases.
     */
    private String queryImagePath(Uri uri, String selection) {
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        String imagePath = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return imagePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getImagePathFromIntent(Intent data) {

        String imagePath = null;
        Uri uri = data.getData();
        // Resolves a gallery result to a file path for each kind of URI. Document URIs from the
        // media provider, document URIs from the downloads provider, plain content URIs and file
        // URIs each take their own branch. Any other case leaves the path null.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The document id has the form "type:number". For example, "image:42" yields "42",
                // which gives the selection "_id=42" against external images.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // For download documents the whole document id is parsed as a long and appended to
                // the public downloads URI. An id that is not numeric throws NumberFormatException
                // here.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                imagePath = queryImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = queryImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片对应的路径
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    private void initTopBar() {
        // 顶部 topBar 初始化
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void midRightClick() {
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void leftClick() {
                // finish() does not end this method, so the two sync calls below still run while
                // the activity closes. They cover the day-based records and the LH records.
                StripHCGActivity.this.finish();
                // 点击返回时与网络同步记录
                SyncRecordInfoMsg syncRequest = new SyncRecordInfoMsg();
                syncRequest.setSyncInActivity(SyncType.TEST_STRIP);
                SyncManager syncManager = new SyncManager(StripHCGActivity.this,syncRequest);
                syncManager.syncRecordInfoWithNetwork(); // 同步按天记录的数据（和网络）
                syncManager.syncLHRecordInfoWithNetwork();
            }

            @Override
            public void rightClick() {
                RouterUtil.go("/app/test/paper/help", "testPaperType", "HCG");
            }
        });
    }

    /**
     * 要显示的 图片 不在SD卡中，从网络下载 到SD保存
     */
    private void downloadMissingPaperImages(){
        // The background loop works on a snapshot, so a later clear or addAll of displayItems on
        // the main thread does not change the list it walks.
        final List<RecordInfo> items = new ArrayList<RecordInfo>(displayItems);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    String tempPath = getExternalFilesDir(null).getAbsolutePath();
                    // A strip image is expected at PlayCamera/<paper id>.jpg under the app's
                    // external files directory. Only rows whose file is absent are fetched.
                    File file0 = new File("//" + tempPath + "/PlayCamera/" + items.get(i).getHCGPaperID() + ".jpg");
                    if (!file0.exists()) {
                        String strUrl = items.get(i).getHCGPaperID() + ".jpg";
                        // Each download failure is printed and the loop moves on to the next row,
                        // so a single bad image does not stop the others.
                        try {
                            ImageCacheUtil.saveGynaeImage2SDCardPrivateCacheDirFromNetwork(WebUrls.getTestPaperUrlPath() + strUrl, items.get(i).getHCGPaperID() + ".jpg", StripHCGActivity.this, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void initDate() {
        // The progress dialog is dismissed in both the success consumer and the error consumer, so
        // it closes however the load ends.
        showProgressDialog();
        // 耗时操作放到io线程中完成
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<List<RecordInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<RecordInfo>> e) throws Exception {

                // This runs on the io thread and builds a new list before it is
                // emitted. The result is a flat list with no title rows.
                final List<RecordInfo> items = new ArrayList<RecordInfo>();
                hcgRecords.clear();

                // The DAO argument 4 is passed as it stands, and the returned list replaces
                // hcgRecords.
                hcgRecords = dbManager.getAllRecordHCGCycle(4);
                for (int i = 0; i < hcgRecords.size(); i++) {
                    RecordInfo myItem = new RecordInfo();
                    myItem.setIsTitle(0);
                    myItem.setHCGDate(hcgRecords.get(i).getHCGDate());
                    myItem.setHCGPaperID(hcgRecords.get(i).getHCGPaperID());
                    myItem.setHCGIsSynced(hcgRecords.get(i).getHCGIsSynced());
                    myItem.setHCGResult(hcgRecords.get(i).getHCGResult());
                    myItem.setHCGImgOriginalPath(hcgRecords.get(i).getHCGImgOriginalPath());
                    // Rows built here carry currentCycleStart as their menses start date, and all
                    // of them start collapsed.
                    myItem.setMensesStartDate(currentCycleStart);
                    myItem.setHCGIsOpen(0);
                    myItem.setItemIsOpen(0);
                    items.add(myItem);
                }

                // Emission is skipped when the subscription was disposed before the read finished.
                // Only onNext is sent; onComplete never is.
                if (!e.isDisposed()) {
                    // The emitted list is copied into displayItems on the main thread, so adapter
                    // positions and later edits refer to the same objects.
                    e.onNext(items);
                }
            }
        })  .subscribeOn(Schedulers.io())          // 被观察者（subscribe 发生的线程）
                .observeOn(AndroidSchedulers.mainThread()) //  观察者 （onNext、onComplete 等等方法）的线程
                .subscribe(new Consumer<List<RecordInfo>>() {
                    @Override
                    public void accept(List<RecordInfo> lhItems) throws Exception {

                        // The list is cleared and refilled rather than reassigned, so
                        // itemClickListener and the new adapter see the same objects. Expanding a
                        // row then changes the object the adapter draws.
                        displayItems.clear();
                        displayItems.addAll(lhItems);
                        adapter = new ViewInflater(StripHCGActivity.this, displayItems, reverseColor);
                        adapter.setOnEditItemClickListener(itemClickListener);

                        hcgListView.setAdapter(adapter);
                        // This scrolls to the last row. With 5 rows it selects position 4; with no
                        // rows it passes -1.
                        hcgListView.setSelection(adapter.getCount() - 1);
                        hcgListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                        // The download runs after displayItems is filled, so its snapshot includes
                        // the rows just loaded.
                        downloadMissingPaperImages();

                        dismissProgressDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        dismissProgressDialog();

                        AppLogger.i("出现异常:"+throwable.getMessage());
                    }
                }));

    }

    /*
     * 功能：按经期分组显示所有HCG记录
     */
    public void initDate2() {
        RecordInfo myItem;
        // Builds the list grouped by cycle on the calling thread. It differs from initDate, which
        // builds a flat list on an io thread.
        displayItems.clear();
        if (this.cycleStartDates.size() < 1) {
            hcgRecords.clear();

            hcgRecords=dbManager.getAllRecordHCGCycle(4);

            for (int i = 0; i < hcgRecords.size(); i++) {
                myItem = new RecordInfo();
                myItem.setIsTitle(0);
                myItem.setHCGDate(hcgRecords.get(i).getHCGDate());
                myItem.setHCGPaperID(hcgRecords.get(i).getHCGPaperID());
                myItem.setHCGIsSynced(hcgRecords.get(i).getHCGIsSynced());
                myItem.setHCGResult(hcgRecords.get(i).getHCGResult());
                myItem.setHCGImgOriginalPath(hcgRecords.get(i).getHCGImgOriginalPath());
                myItem.setMensesStartDate(currentCycleStart);
                myItem.setHCGIsOpen(0);
                myItem.setItemIsOpen(0);
                displayItems.add(myItem);
            }
        } else {
            // The loop stops one short of the end, because each group needs the next start to find
            // its end. With only the prepended 0 present, the loop runs zero times and the list
            // stays empty.
            for (int i = 0; i < this.cycleStartDates.size() - 1; i++) {
                // 起始经期的起止时间
                this.currentCycleStart = cycleStartDates.get(i);
                // The end is the next start minus 24 * 3600 = 86400, in the units of the stored
                // starts, so a cycle ends just before the next one begins.
                this.currentCycleEnd = cycleStartDates.get(i + 1) - 24 * 3600;
                // The first ten characters of each formatted bound are kept and a time is
                // appended. The query then spans from 00:00:00 on the start day to 23:59:59 on the
                // end day.
                String startDate = DateUtils2.getDateTimeStr2bit(this.currentCycleStart).substring(0, 10) + " 00:00:00";
                String endDate = DateUtils2.getDateTimeStr2bit(this.currentCycleEnd).substring(0, 10) + " 23:59:59";

                hcgRecords.clear();

                hcgRecords=dbManager.getRecordHCGCycle(startDate,endDate);

                // Cycles that have no HCG records get neither a title row nor any item rows.
                if (hcgRecords.size() < 1) continue;

                String titleStr = DateUtils2.getDateTimeStr2bitZHOrOther(currentCycleStart, AppSessionState.getInstance().getCurrentLanguate(), "zh")
                        + "-" + DateUtils2.getDateTimeStr2bitZHOrOther(currentCycleEnd, AppSessionState.getInstance().getCurrentLanguate(), "zh");
                // 起始时间为0时只显示结束日期
                if (currentCycleStart == 0) {
                    titleStr = "-" + DateUtils2.getDateTimeStr2bitZHOrOther(currentCycleEnd, AppSessionState.getInstance().getCurrentLanguate(), "zh");
                }

                // 设置头（简短描述）
                myItem = new RecordInfo();
                // A title row carries only its title text. Because it takes a position in
                // displayItems, adapter positions count titles too.
                myItem.setIsTitle(1);
                myItem.setTitleMsg(titleStr);
                displayItems.add(myItem);


                // 添加这个经期的HCG记录
                for (int j = 0; j < hcgRecords.size(); j++) {

                    myItem = new RecordInfo();

                    myItem.setIsTitle(0);
                    myItem.setHCGDate(hcgRecords.get(j).getHCGDate());
                    myItem.setHCGPaperID(hcgRecords.get(j).getHCGPaperID());
                    myItem.setHCGIsSynced(hcgRecords.get(j).getHCGIsSynced());
                    myItem.setHCGResult(hcgRecords.get(j).getHCGResult());
                    myItem.setHCGImgOriginalPath(hcgRecords.get(j).getHCGImgOriginalPath());
                    // Each item row carries its own cycle's start, since currentCycleStart is
                    // updated before the rows of that cycle are built.
                    myItem.setMensesStartDate(currentCycleStart);
                    myItem.setHCGIsOpen(0);
                    myItem.setItemIsOpen(0);
                    displayItems.add(myItem);
                }
            }

        }
        adapter = new ViewInflater(StripHCGActivity.this, displayItems, reverseColor);
        // This listener opens and closes rows in the same way as itemClickListener, but it is
        // attached only to the adapter built here.
        adapter.setOnEditItemClickListener(new ViewInflater.OnEditItemClickListener() {

            @Override
            public void onItemClick(int flag, boolean b) {
                RecordInfo item=displayItems.get(flag);
                if (b) {
                    item.setItemIsOpen(1);
                } else {
                    item.setItemIsOpen(0);
                }
                adapter.notifyDataSetChanged();
            }
        });

        hcgListView.setAdapter(adapter);
        hcgListView.setSelection(adapter.getCount() - 1);
        hcgListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 要显示的 图片 不在SD卡中，从网络下载 到SD保存
        downloadMissingPaperImages();
    }

    public void initView() {
        hcgListView = (ListView) findViewById(R.id.hcg_list_view);

        // Both buttons send their clicks to this activity's onClick, which switches on the view
        // id.
        cameraButton = (ImageView) findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);
        colorInvertButton = (ImageView) findViewById(R.id.color_invert);
        colorInvertButton.setOnClickListener(this);
    }

    // 从相册选择图片后跳转到裁剪页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.i("MyInfoActivity onActivityResult! requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only gallery picks are acted on. A pick with a null Intent does nothing, and a path that
        // cannot be resolved shows the write-permission toast.
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (data != null) {
                String imagePath = getImagePathFromIntent(data);

                if (imagePath != null) {
                    // The cropper gets the file path, the record date and tab flag 2. It is
                    // started without a result code, so nothing returns through this method.
                    Intent intent = new Intent(this, ClipPaperActivity.class);
                    intent.putExtra("uri", imagePath);
                    intent.putExtra("date", recordDate);
                    intent.putExtra("tabFlag", 2);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.write_permission, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // All request codes, handled or not, are passed on to the base class and then to the share
        // API.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                showPhotoSourceDialog();
                break;
            case R.id.color_invert:
                // Each press flips the mode and logs a matching analytics event. A new adapter is
                // then built over the same displayItems, so expanded rows stay expanded after the
                // switch.
                if (!reverseColor) {
                    reverseColor = true;
                    MobclickAgent.onEvent(getApplicationContext(), "UM_LHPaper_Reverse_Color");
                } else {
                    reverseColor = false;
                    MobclickAgent.onEvent(getApplicationContext(), "UM_LHPaper_Cancel_Reverse");
                }
                adapter = new ViewInflater(StripHCGActivity.this, displayItems, reverseColor);
                adapter.setOnEditItemClickListener(itemClickListener);
                hcgListView.setAdapter(adapter);
                hcgListView.setSelection(adapter.getCount() - 1);
                hcgListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
        }
    }

    // 收到type为2的刷新事件时重新加载HCG列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHCGList(HcgRefreshUtilMsg event) {
        // Only type 2 events reload. initDate only starts the load, so notifyDataSetChanged
        // redraws the current adapter, and the reloaded rows arrive later through a new adapter.
        if (event.getType() == 2) {
            initDate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 接收 通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLHPhoto(LHRefreshUtilMsg event) {
        // Type 2 LH refresh messages reload the HCG list in the same way as refreshHCGList.
        if (event.getType() == 2) {
            initDate();
            adapter.notifyDataSetChanged();
        }
    }
}
