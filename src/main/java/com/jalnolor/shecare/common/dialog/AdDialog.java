/*
 * Shows an advert layout through the inherited show(id) and wires its taps to the bean's push
 * action. When the shown view is an AdWeb, the bean's image URL is loaded with separate close and
 * click callbacks; any other view becomes one large click target. A click dismisses the dialog,
 * sets the bean's allowPop to false, passes the bean with the held context to JpushActionHandler,
 * and then tells the optional AdListener.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.view.View;

import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.widget.AdWeb;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.utils.JpushActionHandler;

/**
 * 广告对话框
 *
 */
public class AdDialog extends LayoutDialog {

    public AdDialog(Context c) {
        super(c);
    }

    /**
     * Optional; both callbacks check it for null, so it may be set before or after show.
     */
    private AdListener event;


    public AdListener getEvent() {
        return event;
    }

    public void setEvent(AdListener event) {
        this.event = event;
    }

    /**
     * Shows the AdWeb close button by default.
     */
    public AdDialog show(int id, final JPushContextBean bean) {
        return show(id,bean,true);
    }
    public AdDialog show(int id, final JPushContextBean bean,boolean cancelbtn) {
        final View view = super.show(id);
        if(view instanceof AdWeb){
            AdWeb web= (AdWeb) view;
            web.load(bean.getImageUrl(), new AdWeb.AdClickListener() {
                // The close button only dismisses and notifies the listener; the bean is not
                // handed to JpushActionHandler.
                @Override
                public void cancel() {
                    dissmiss();
                    if(event!=null){
                        event.close();
                    }
                }

                @Override
                public void click() {
                    //点击图片和跳转关闭弹约
                    dissmiss();
                    bean.setAllowPop(false);
                    JpushActionHandler.handleJpushContextBean(contextRef.get(), bean);
                    if(event!=null){
                        event.click();
                    }
                }
            });
            web.showCancelBtn(cancelbtn);
        }else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击图片和跳转关闭弹约
                    dissmiss();
                    bean.setAllowPop(false);
                    JpushActionHandler.handleJpushContextBean(contextRef.get(), bean);
                    if(event!=null){
                        event.click();
                    }
                }
            });
        }


        return this;
    }

    public interface AdListener {
        void close();
        void click();
    }
}
