/*
 * Shows the About screen: the app version, a QR code for the download address, and rows that open
 * policy pages, call the service hotline, send email, copy a service contact, check for updates
 * and open the official site. onCreate sets the layout and then calls initView, which binds the
 * rows. Some rows get their own anonymous listeners, while others share this activity's onClick,
 * which switches on the view id. Calling the hotline goes through a confirm dialog, then a
 * CALL_PHONE permission request, then dialPhone. The phone number and email address are read from
 * the right-hand text of their rows.
 */
package com.jalnolor.shecare.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.QRCodeUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String OFFICIAL_SITE_URL = "http://www.vendor.example/";

    private final int requestCode = 100;
    private TopBar topBar;


    private ListBar officialSite;
    private ListBar version;
    private ListBar serviceWeChat;
    private ListBar buildVersion;
    private ListBar deleteAccount;
    private ImageView qrCodeImage;

    private ListBar supportMail;
    private ListBar serviceHotline;
    private ListBar checkVersion;
    private ListBar privacyPolicy;
    private ListBar userAgreement;
    private ListBar businessLicense;
    private ListBar medicalDisclaimer;

    /**
     * 初始化视图
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);

        // Only the left button has an action, which closes the screen.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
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

            }
        });

        qrCodeImage = (ImageView) findViewById(R.id.twoDemension_code_logo);
        // 生成二维码图片
        RelativeLayout.LayoutParams qrCodeImageLayoutParams = (RelativeLayout.LayoutParams) qrCodeImage.getLayoutParams();
        // The QR bitmap size comes from the width in the image's layout params, as set by the
        // layout.
        int width = qrCodeImageLayoutParams.width;

        // Any encoding error is only printed, and the image is left without a bitmap.
        try {
            Bitmap qrCodeBitmap = QRCodeUtils.encodeToQRWidth(WebUrls.getDownLoad(), width);
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        officialSite = (ListBar) findViewById(R.id.official_site);
        serviceWeChat = (ListBar) findViewById(R.id.serviceWX);
        serviceHotline = (ListBar) findViewById(R.id.serviceHotline);
        buildVersion = (ListBar) findViewById(R.id.buildVersion);
        supportMail = (ListBar) findViewById(R.id.supportMail);
        version = (ListBar) findViewById(R.id.version);
        privacyPolicy = (ListBar) findViewById(R.id.privacyPolicy);
        businessLicense = (ListBar) findViewById(R.id.business_license);
        medicalDisclaimer = (ListBar) findViewById(R.id.medicalDisclaimer);

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "TermsAndPrivacyPolicy");
            }
        });

        // This row uses the same route as the privacy policy row, but passes a url extra instead
        // of testPaperType.
        userAgreement = (ListBar) findViewById(R.id.userAgreement);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.userAgreementUrl);
            }
        });

        businessLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens through RouteNavigator's web helper rather than the help route.
                RouteNavigator.openWeb(WebUrls.businessLicenseUrl);
            }
        });

        medicalDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出医疗免责声明对话框
                new AlertDialogBuilder(AboutActivity.this).builder().setTitle(getString(R.string.medical_disclaimer))
                        .setMsg(getString(R.string.medical_disclaimer_hint), 3)
                        .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                            // The listener is empty, so the button has no action of its own.
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });

        version.setRightText(getVersion());
        if (version != null) {
            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 手动检测APP更新
                    checkAppVersion();
                }
            });
        }

        deleteAccount = (ListBar) findViewById(R.id.deleteAccount);
        // This row only navigates to the account safety page; nothing is deleted here.
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/my/account/safe");
            }
        });

        // These rows are looked up again by id and routed to onClick below. The null checks let
        // this code run on a layout that lacks some of the rows.
        if (findViewById(R.id.serviceWX) != null) {
            findViewById(R.id.serviceWX).setOnClickListener(this);
        }
        if (findViewById(R.id.serviceHotline) != null) {
            findViewById(R.id.serviceHotline).setOnClickListener(this);
        }
        if (findViewById(R.id.supportMail) != null) {
            findViewById(R.id.supportMail).setOnClickListener(this);
        }
        if (findViewById(R.id.checkVersion) != null) {
            findViewById(R.id.checkVersion).setOnClickListener(this);
        }
        if (findViewById(R.id.feedback) != null) {
            findViewById(R.id.feedback).setOnClickListener(this);
        }
        if (officialSite != null) {
            officialSite.setOnClickListener(this);
        }

        // Example: with buildType "test", the row is made visible and shows "#1". Any other value
        // leaves its visibility as the layout set it.
        if (buildVersion != null) {
            String buildType = getResources().getString(R.string.buildType);
            if (buildType.equals("test")) {
                buildVersion.setVisibility(View.VISIBLE);
                buildVersion.setRightText("#1");
            }
        }
    }

    /**
     * 打电话功能方法
     */
    @SuppressLint("MissingPermission")
    private void dialPhone() {
        // The number dialed is whatever text the hotline row shows on its right.
        if (serviceHotline != null) {
            String phoneNumber = serviceHotline.getRightText();
            try {
                // ACTION_CALL places the call without further user input and needs CALL_PHONE. The
                // only caller is requestCallPermission's onGranted, and the lint suppression
                // covers the missing check here.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(e.getMessage());
            }
        }
    }

    /**
     * 手动检测APP更新
     */
    private void checkAppVersion() {
        // Called by both the version row and the check-version row.
        UserInfoResolve.checkAppVersion(AboutActivity.this, false);
    }

    private void requestCallPermission() {
        XXPermissions.with(this).permission(Manifest.permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is true only when every requested permission was granted; since only
                        // CALL_PHONE is requested, it means that one permission.
                        if (all) {
                            dialPhone();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The toast is shown on any denial, whether or not the user chose never to
                        // be asked again.
                        ToastUtils2.show(AboutActivity.this, "您已禁止该应用拨打电话");
                    }
                });
    }

    /**
     * 弹出框接口
     */
    public void callPhone() {
        LayoutDialog layoutDialog = new LayoutDialog(this);
        // The dialog is added to the base activity's baseShecareDialogs list.
        baseShecareDialogs.add(layoutDialog);
        View layoutView = layoutDialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_option);
        // The title, text and buttons are set only if the inflated layout is a BasicOptionView.
        if (layoutView instanceof BasicOptionView) {
            BasicOptionView optionView = (BasicOptionView) layoutView;
            optionView.setOptionTitle(getString(R.string.warm_prompt));
            optionView.setOptionContent(getString(R.string.call_phone));
            optionView.setEvent(new BasicOptionView.OptionListener() {
                @Override
                public void cancel() {
                    layoutDialog.dissmiss();
                }

                @Override
                public void ok() {
                    // Dismisses the dialog before the permission prompt appears.
                    layoutDialog.dissmiss();
                    requestCallPermission();
                }
            });
        }

    }

    public String getVersion() {
        Logger.info("getVersion in AboutActivity!");
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Customer builds show the bare version name, while other builds append the build type;
        // for example, version 2.3.0 with type test gives 2.3.0-test.
        String versionName = packageInfo.versionName;
        String buildType = getResources().getString(R.string.buildType);
        if (buildType.equals("customer")) {
            return versionName;
        } else {
            return versionName + "-" + buildType;
        }
    }

    @Override
    public void onClick(View view) {
        // Used only by the official site case.
        Uri uri;
        switch (view.getId()) {
            case R.id.serviceWX:
                putTextIntoClip();
                break;
            case R.id.serviceHotline:
                callPhone();
                break;
            case R.id.supportMail:
                sendEmail();
                break;
            case R.id.checkVersion:
                checkAppVersion();  //检测APP更新
                break;
            case R.id.feedback:
                RouteNavigator.go("/app/about/feedback");
                break;
            case R.id.official_site:
                // Opens the site in whatever app handles the link, then records an analytics event
                // through MobclickAgent.
                uri = Uri.parse(OFFICIAL_SITE_URL);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                MobclickAgent.onEvent(AboutActivity.this, "kAppMethod_UM_OfficialWebCount");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.activity_personal_about);

        initView();

    }

    /**
     * 复制微信号到剪切板
     */
    public void putTextIntoClip() {
        if (serviceWeChat != null) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies a fixed text rather than the row's own text, then confirms with a short
            // toast.
            cmb.setPrimaryClip(ClipData.newPlainText("simple text copy", "example_service"));
            Toast.makeText(getApplicationContext(), "已复制", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 发送邮件功能方法
     */
    public void sendEmail() {
        if (supportMail != null) {
            String email = supportMail.getRightText();
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Uses a mailto link with the row's address, and the subject and body start empty.
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = getPackageManager();
            // Checks for a handler first, so a device with no mail app gets a toast instead of an
            // ActivityNotFoundException from startActivity.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            boolean isIntentSafe = activities != null && !activities.isEmpty();
            if (isIntentSafe) {
                startActivity(intent);
            } else {
                ToastUtils2.show(this, getString(R.string.system_has_no_email_app));
            }
        }
    }
}
