/*
 * Displays one hormone test record received as a HormoneListItemBean under the "bean" extra and
 * offers actions on it. bindHormoneFromIntent stores the record in hormoneBean and fills the check
 * date, note, attachment image and six result rows. Each row gets a value trimmed by formatContent
 * and an icon chosen by getResultLevel. Binding runs at the end of onCreate, again from
 * onNewIntent, and after a successful edit, so the click handlers act on whichever record was
 * bound last. The coach action uploads a local attachment before calling CoachHelper, delete flags
 * the record and saves it through HormoneRepository, edit opens the add route and waits for a
 * result, and tapping the attachment opens an image preview.
 */
package com.jalnolor.shecare.activity.hormone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.print.HormonePrintRenderer;
import com.jalnolor.shecare.activity.hormone.contract.HormoneRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.HormoneDetailItemView;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.WechatServiceApi;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered with ARouter under "/app/hormone/details" so callers open it by path. The caller must
 * supply the record under "bean", because every action handler reads hormoneBean and nothing else
 * sets it.
 */
@Route(path = "/app/hormone/details")
public class HormoneDetailsActivity extends BaseActivity {

    private TopBar topBar;
    /**
     * The record currently on screen. It is replaced as a whole on each successful bind and read
     * again on every click, so actions always use the latest bound record.
     */
    private HormoneListItemBean hormoneBean;
    private ImageView deleteButton;
    private ImageView editButton;
    private TextView checkDateView, noteView;
    private ImageView attachmentView;
    private HormoneDetailItemView fshItemView, lhItemView, e2ItemView, progesteroneItemView, testosteroneItemView, prlItemView;
    /**
     * Request code 1001 for the edit screen. onActivityResult rebinds only when the returned code
     * matches this value and the result is RESULT_OK.
     */
    private static final int REQUEST_EDIT = 0x3e9;
    private Button coachButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hormone_list_details);
        topBar = findViewById(R.id.topBar);
        coachButton = findViewById(R.id.coachAction);
        deleteButton = findViewById(R.id.deleteAction);
        editButton = findViewById(R.id.editAction);

        checkDateView = findViewById(R.id.checkDate);
        noteView = findViewById(R.id.hormoneNote);
        attachmentView = findViewById(R.id.hormoneAttachment);

        // One row per hormone. Each row is filled independently in bindHormoneFromIntent, and the
        // null checks there let a layout leave out any of them.
        fshItemView = findViewById(R.id.fshItem);
        lhItemView = findViewById(R.id.lhItem);
        e2ItemView = findViewById(R.id.e2Item);
        progesteroneItemView = findViewById(R.id.pItem);
        testosteroneItemView = findViewById(R.id.tItem);
        prlItemView = findViewById(R.id.prlItem);

        // Only the left back button is handled; it closes the screen without setting a result.
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        // The status bar and top bar are given the same colour, and the title text and back arrow
        // are switched to white so they stay readable on it.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FF7486"));
        if (topBar != null) {
            topBar.setMidTextColor(Color.WHITE);
            topBar.setLeftDrawable(R.drawable.left_back_white, 50, 50);
            topBar.setBackgroundColor(Color.parseColor("#FF7486"));
        }
        if (coachButton != null) {
            coachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty picUrl that does not start with "http" is treated as a local
                    // file path. It is uploaded first, and the coach check then gets the address
                    // the server returns. Anything else, including an empty or null picUrl, is
                    // passed straight to the coach check.
                    if (!TextUtils.isEmpty(hormoneBean.getPicUrl()) && !hormoneBean.getPicUrl().startsWith("http")) {
                        // All three upload callbacks end in checkCoachWithPicture, and that method
                        // dismisses the dialog shown here.
                        showProgressDialog();
                        Map<String, String> params = new HashMap<>();
                        // The upload carries the signed-in user's auth token and a "path" value of
                        // "hormone" as request parameters.
                        params.put("authToken", UserInfoManager.getInstance().getAuthToken());
                        params.put("path", "hormone");
                        DataManager.uploadFile(params, new File(hormoneBean.getPicUrl()), new BaseCallback<UpLoadFileResp>() {
                            @Override
                            protected void on200Resp(UpLoadFileResp dataResp) {
                                Logger.i("上传激素六项化验单图片到shecare服务器成功");
                                // The address in dataResp.getData() becomes the picture address
                                // for the coach check.
                                checkCoachWithPicture(dataResp.getData());
                            }

                            @Override
                            protected void onNon200Resp(UpLoadFileResp dataResp) {
                                Logger.i("上传激素六项化验单图片到shecare服务器失败");
                                ToastUtils2.show(HormoneDetailsActivity.this, getString(R.string.upload_hormone_error));
                                // On a non-200 response the user is warned, but the coach check
                                // still goes ahead with an empty picture address.
                                checkCoachWithPicture("");
                            }

                            @Override
                            protected void onFailure(Throwable e1) {
                                Logger.i("上传激素六项化验单图片到shecare服务器失败:" + e1.getMessage());
                                ToastUtils2.show(HormoneDetailsActivity.this, getString(R.string.upload_hormone_error));
                                // An exception from the request takes the same route: a toast,
                                // then a coach check without a picture.
                                checkCoachWithPicture("");
                            }
                        });
                    } else {
                        // Remote URLs are reused as they are and nothing is uploaded.
                        // dismissProgressDialog is still called on this path, even though no
                        // dialog was shown.
                        checkCoachWithPicture(hormoneBean.getPicUrl());
                    }
                }
            });
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicOptionDialog optionDialog = new BasicOptionDialog(HormoneDetailsActivity.this);
                    optionDialog.builder().leftButtonText(getString(R.string.cancel))
                            .rightButtonText(getString(R.string.ok))
                            .content(getString(R.string.hormone_detail_delete_hint))
                            .initEvent(new BasicOptionDialog.OptionClickListener() {
                                @Override
                                public void clickLeftButton() {

                                }

                                @Override
                                public void clickRightButton() {
                                    // The record is not removed. It is flagged with deleted = 1
                                    // and saved back through HormoneRepository, and RESULT_OK is
                                    // set before finishing so the launching screen can react.
                                    hormoneBean.setDeleted(1);
                                    HormoneRepository.saveHormone(hormoneBean);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }).show();
                }
            });
        }
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add screen with the current record under "bean" so it can be
                    // edited. Its reply comes back to onActivityResult tagged with REQUEST_EDIT.
                    RouteNavigator.go(HormoneDetailsActivity.this, "/app/hormone/add", "bean", hormoneBean, REQUEST_EDIT);
                }
            });
        }
        if (attachmentView != null) {
            attachmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview title is the attachment label with its full-width colon "："
                    // removed. The attachment address is passed on unchanged as "uri", whether it
                    // is a local path or a remote URL.
                    RouteNavigator.go("/app/image/preview",
                            "title", getString(R.string.hormone_attachment).replace("：", ""),
                            "uri", hormoneBean.getPicUrl());
                }
            });
        }
        // Binding runs last, after every view reference above has been looked up. The listeners
        // read hormoneBean only when they are clicked, so registering them first is harmless.
        bindHormoneFromIntent(getIntent());
    }

    /**
     * Shared end point of every coach path. It closes the progress dialog and asks CoachHelper to
     * check coaching with type "hormone" and the given address, which may be empty, remote, or
     * whatever picUrl held.
     */
    private void checkCoachWithPicture(final String url) {
        dismissProgressDialog();
        CoachHelper.getInstance(this).checkCoach(url, "hormone", null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindHormoneFromIntent(intent);
    }

    /**
     * Chains two steps: first a link code from WechatServiceApi, then that code is fed to a
     * HormonePrintRenderer for image generation. The renderer is built only when the code arrives,
     * so it captures whichever hormoneBean is bound at that moment.
     */
    private Observable<String> buildShareImageObservable() {
        return WechatServiceApi.wechatServiceLinkCodeObservable()
                .flatMap(new Function<String, ObservableSource<String>>() {
                             @Override
                             public ObservableSource<String> apply(String wxLinkCode) throws Exception {
                                 HormonePrintRenderer hPrintRenderer = new HormonePrintRenderer(HormoneDetailsActivity.this, hormoneBean);
                                 return hPrintRenderer.generateImg(wxLinkCode);
                             }
                         }
                )
                ;
    }

    private void bindHormoneFromIntent(Intent intent) {
        // An intent without a HormoneListItemBean under "bean", including one with the extra
        // missing, is ignored. The current display and hormoneBean stay unchanged.
        Serializable data = intent.getSerializableExtra("bean");
        if (data instanceof HormoneListItemBean) {
            hormoneBean = (HormoneListItemBean) data;
            if (checkDateView != null) {
                checkDateView.setText(DateUtils2.getDateMinStr(hormoneBean.getCheckTime()));
            }
            if (noteView != null) {
                noteView.setText(hormoneBean.getNote());
            }
            if (attachmentView != null) {
                // With an empty picUrl, a null model is loaded, which cancels any earlier load and
                // clears the attachment view.
                Glide.with(this).load(TextUtils.isEmpty(hormoneBean.getPicUrl()) ? null : hormoneBean.getPicUrl()).into(attachmentView);
            }
            if (fshItemView != null) {
                // A result above -1 counts as entered. A result of -1 or lower shows the title
                // with no value and level 0, the same value getResultLevel returns for a normal
                // reading. Example: FSH 12.5 in "IU/L" is formatted as "12.5000", trimmed to
                // "12.5" and shown as "12.5 IU/L"; since 12.5 > 10.2, it gets the high icon.
                if (hormoneBean.getFshResult() > -1) {
                    fshItemView.setContent(getString(R.string.hormone_fsh_title),
                            formatContent(String.format("%.4f", hormoneBean.getFshResult())) + " " + hormoneBean.getFshUnit(),
                            getResultLevel("fsh", hormoneBean.getFshResult(), hormoneBean.getFshUnit()));
                } else {
                    fshItemView.setContent(getString(R.string.hormone_fsh_title), null, 0);
                }
            }
            if (lhItemView != null) {
                if (hormoneBean.getLhResult() > -1) {
                    lhItemView.setContent(getString(R.string.hormone_lh_title),
                            formatContent(String.format("%.4f", hormoneBean.getLhResult())) + " " + hormoneBean.getLhUnit(),
                            getResultLevel("lh", hormoneBean.getLhResult(), hormoneBean.getLhUnit()));
                } else {
                    lhItemView.setContent(getString(R.string.hormone_lh_title), null, 0);
                }
            }
            if (e2ItemView != null) {
                if (hormoneBean.getE2Result() > -1) {
                    e2ItemView.setContent(getString(R.string.hormone_e2_title),
                            formatContent(String.format("%.4f", hormoneBean.getE2Result())) + " " + hormoneBean.getE2Unit(),
                            getResultLevel("e2", hormoneBean.getE2Result(), hormoneBean.getE2Unit()));
                } else {
                    e2ItemView.setContent(getString(R.string.hormone_e2_title), null, 0);
                }
            }
            if (progesteroneItemView != null) {
                // Progesterone uses the key "p" in getResultLevel. Each row's key must match the
                // string tested there, or that row always gets level 0.
                if (hormoneBean.getpResult() > -1) {
                    progesteroneItemView.setContent(getString(R.string.hormone_p_title),
                            formatContent(String.format("%.4f", hormoneBean.getpResult())) + " " + hormoneBean.getpUnit(),
                            getResultLevel("p", hormoneBean.getpResult(), hormoneBean.getpUnit()));
                } else {
                    progesteroneItemView.setContent(getString(R.string.hormone_p_title), null, 0);
                }
            }
            if (testosteroneItemView != null) {
                // Testosterone follows the same pattern under the key "t", with its own units and
                // limits.
                if (hormoneBean.gettResult() > -1) {
                    testosteroneItemView.setContent(getString(R.string.hormone_t_title),
                            formatContent(String.format("%.4f", hormoneBean.gettResult())) + " " + hormoneBean.gettUnit(),
                            getResultLevel("t", hormoneBean.gettResult(), hormoneBean.gettUnit()));
                } else {
                    testosteroneItemView.setContent(getString(R.string.hormone_t_title), null, 0);
                }
            }
            if (prlItemView != null) {
                // Prolactin uses the key "prl". Its units include "μIU/ml" and "mIU/L", which are
                // matched as distinct strings.
                if (hormoneBean.getPrlResult() > -1) {
                    prlItemView.setContent(getString(R.string.hormone_prl_title),
                            formatContent(String.format("%.4f", hormoneBean.getPrlResult())) + " " + hormoneBean.getPrlUnit(),
                            getResultLevel("prl", hormoneBean.getPrlResult(), hormoneBean.getPrlUnit()));
                } else {
                    prlItemView.setContent(getString(R.string.hormone_prl_title), null, 0);
                }
            }
        }
    }

    /**
     * Internal levels only. getResultLevel converts HIGH and LOW into drawable ids before
     * returning, so callers get a drawable id or 0 and never 1 or 2.
     */
    private static final int LEVEL_NORMAL = 0;
    private static final int LEVEL_HIGH = 1;
    private static final int LEVEL_LOW = 2;

    /**
     * Looks up a fixed range for each hormone key and unit. The unit must match exactly, including
     * case and the "μ" character; any unmatched key or unit is treated as normal. Limits are
     * exclusive, so a value equal to a limit stays normal. Example: "lh" at 1.5 in "mIU/ml" is
     * normal, but at 1.5 in "IU/L" it is below 1.9 and gets the low icon.
     */
    public static int getResultLevel(String type, double result, String unit) {
        int level = LEVEL_NORMAL;
        if (TextUtils.equals(type, "fsh")) {
            if (TextUtils.equals(unit, "mIU/ml")) {
                if (result > 15) {
                    level = LEVEL_HIGH;
                } else if (result < 2.4) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "IU/L")) {
                if (result > 10.2) {
                    level = LEVEL_HIGH;
                } else if (result < 2.5) {
                    level = LEVEL_LOW;
                }
            }
        } else if (TextUtils.equals(type, "lh")) {
            if (TextUtils.equals(unit, "mIU/ml")) {
                if (result > 12.6) {
                    level = LEVEL_HIGH;
                } else if (result < 1.1) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "IU/L")) {
                if (result > 12.6) {
                    level = LEVEL_HIGH;
                } else if (result < 1.9) {
                    level = LEVEL_LOW;
                }
            }
        } else if (TextUtils.equals(type, "e2")) {
            if (TextUtils.equals(unit, "pmol/L")) {
                if (result > 854) {
                    level = LEVEL_HIGH;
                } else if (result < 46) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "pg/ml")) {
                if (result > 251) {
                    level = LEVEL_HIGH;
                } else if (result < 0) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "ng/ml")) {
                if (result > 122) {
                    level = LEVEL_HIGH;
                } else if (result < 27) {
                    level = LEVEL_LOW;
                }
            }
        } else if (TextUtils.equals(type, "p")) {
            if (TextUtils.equals(unit, "nmol/L")) {
                if (result > 4.83) {
                    level = LEVEL_HIGH;
                } else if (result < 0) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "ng/ml")) {
                if (result > 1.52) {
                    level = LEVEL_HIGH;
                } else if (result < 0) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "μg/L")) {

            }
        } else if (TextUtils.equals(type, "t")) {
            if (TextUtils.equals(unit, "nmol/L")) {
                if (result > 2.6) {
                    level = LEVEL_HIGH;
                } else if (result < 0.31) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "ng/ml")) {
                if (result > 0.75) {
                    level = LEVEL_HIGH;
                } else if (result < 0.084) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "μg/L")) {

            } else if (TextUtils.equals(unit, "ng/dl")) {
                if (result > 76) {
                    level = LEVEL_HIGH;
                } else if (result < 0) {
                    level = LEVEL_LOW;
                }
            }
        } else if (TextUtils.equals(type, "prl")) {
            if (TextUtils.equals(unit, "μIU/ml")) {
                if (result > 496) {
                    level = LEVEL_HIGH;
                } else if (result < 66) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "ng/ml")) {
                if (result > 30) {
                    level = LEVEL_HIGH;
                } else if (result < 2.8) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "mIU/L")) {
                if (result > 619) {
                    level = LEVEL_HIGH;
                } else if (result < 59) {
                    level = LEVEL_LOW;
                }
            } else if (TextUtils.equals(unit, "μg/L")) {

            }
        }
        if (level == LEVEL_HIGH) {
            return R.drawable.hormone_icon_high;
        } else if (level == LEVEL_LOW) {
            return R.drawable.hormone_icon_low;
        }
        return level;
    }

    /**
     * Strips trailing zeros from a number printed with four decimals, testing the longest zero run
     * first. Traces: "12.0000" gives "12", "12.5000" gives "12.5", "12.5600" gives "12.56", and
     * "12.5670" gives "12.567". Null, empty and one-character strings are returned unchanged.
     */
    public static String formatContent(String result) {
        int length = 0;
        int dotIndex = 0;
        if (!TextUtils.isEmpty(result)) {
            length = result.length();
            if (length > 1) {
                if (result.endsWith("0000")) {
                    dotIndex = result.lastIndexOf("0000");
                    // Cutting at dotIndex - 1 relies on the four zeros sitting right after the
                    // decimal point, so the point is dropped too: "10.0000" has its zeros at index
                    // 3, and substring(0, 2) gives "10".
                    result = result.substring(0, dotIndex - 1);
                } else if (result.endsWith("000")) {
                    dotIndex = result.lastIndexOf("000");
                    result = result.substring(0, dotIndex);
                } else if (result.endsWith("00")) {
                    dotIndex = result.lastIndexOf("00");
                    result = result.substring(0, dotIndex);
                } else if (result.endsWith(".0")) {
                    dotIndex = result.lastIndexOf(".0");
                    result = result.substring(0, dotIndex);
                } else if (result.endsWith("0")) {
                    dotIndex = result.lastIndexOf("0");
                    result = result.substring(0, dotIndex);
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            bindHormoneFromIntent(data);
        }
    }
}
