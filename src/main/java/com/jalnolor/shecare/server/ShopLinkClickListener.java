/*
 * Click listener that hands a fixed shop URL and the owner's activity to ShopUtil.handleShop.
 */
package com.jalnolor.shecare.server;

import android.view.View;

import com.jalnolor.shecare.base.utils.ShopUtil;

class ShopLinkClickListener implements View.OnClickListener {
    final FeedbackPrompt owner;

    ShopLinkClickListener(FeedbackPrompt feedbackPrompt) {
        owner = feedbackPrompt;
    }

    @Override
    public void onClick(View view) {
        try {
            ShopUtil.handleShop(owner.activity, "https://s.click.taobao.com/t?e=m%3D2%26s%3DhZ%2FcJVco0CccQipKwQzePOeEDrYVVa64K7Vc7tFgwiHjf2vlNIV67sheL%2B02DO2sUQTSx8a5hQc82R0977H%2ByhFA0kAC0vHHsb8mCuhJQlRHR0hyquLPCTePE2KqmMEDbNt%2BQ9Mb0tem2vAytx9kdCTXbfNYWffoSqxMte2Xw%2BTbwJqEoV%2FRwQyW7mQwqx7e&scm=null&pvid=null&app_pvid=59590_11.186.132.66_599_1604999105843&ptl=floorId%3A17741&originalFloorId%3A17741&app_pvid%3A59590_11.186.132.66_599_1604999105843&union_lens=lensId%3APUB%401604999095%402105de11_40b7_175b166a3cf_1d57%4002duT3Ht3zEgbGVMNgV40dG");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
