/*
 * Builds a card-style dialog with a close control and a buy button. The buy button closes the
 * dialog, then posts an EventBus ChangeTabEvent asking the app to switch to the market tab with a
 * shop URL. builder() must run before show(), because it creates the inherited dialog that show()
 * and both click handlers read; without it show() does nothing.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;

public class BuyServiceDialog extends BaseDialog {
    private TextView textView;
    private Context  context;

    private String channelTag;

    public BuyServiceDialog(Context context, String channelTag) {
        super();
        this.context = context;
        this.channelTag = channelTag;
    }

    /**
     * 设置Dialog对象
     */
    public BuyServiceDialog builder() {
        // 获取Dialog视图
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_buy_service_layout, null);

        // With a 1080 px wide display the minimum width becomes (int)(1080 * 0.9) = 972.
        int screenWidth =  ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.setMinimumWidth((int) (screenWidth * 0.9));

        View  closeView = view.findViewById(R.id.dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // The close listener above reads dialog only when clicked, so creating the dialog after
        // registering that listener is fine.
        dialog = new AppCompatDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        View  buyBtn = view.findViewById(R.id.buy_service_btn);
        buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Shop type is 100 by default and 101 only when the session flag equals exactly 1;
                // the chosen type also goes into the tracking suffix below.
                int pmShopType = 100;
                if (AppSessionState.getInstance().getYouyunshiDutuFirstFlag() == 1) {
                    pmShopType = 101;
                }
                String  url = WebUrls.getPregnancyMasterShopUrl(pmShopType);
                if (!TextUtils.isEmpty(channelTag)) {
                    // With channelTag "home" and type 101 this appends "&s=home_NO_101_BUY"; a
                    // null or empty tag leaves the URL unchanged.
                    url = url + "&s=" + channelTag + "_NO_" + pmShopType + "_BUY";
                }
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));

            }
        });

        return this;
    }

    /**
     * 显示弹出动画
     */
    public BuyServiceDialog show() {
        if(dialog != null){
            dialog.show();
        }
        return this;
    }

}
