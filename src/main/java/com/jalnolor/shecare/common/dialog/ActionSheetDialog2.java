/*
 * Builds a bottom-anchored menu dialog whose entries attach to two fixed views in the inflated
 * layout rather than to generated rows. The constructor captures the default display. builder()
 * inflates the layout, looks up the views and creates the Dialog, so the setters that touch the
 * dialog or its views may only be called after it. addSheetItem collects entries, and show() binds
 * the first two entries to the two fixed views before showing. Tapping cancel dismisses the sheet
 * and posts an LHCameraUtilMsg on the default EventBus carrying the cancelCamera flag.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.eventbusmsg.LHCameraUtilMsg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 从底部弹出的菜单。
 */
public class ActionSheetDialog2 extends BaseDialog {
    private Context context;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private TextView cancelView;
    /**
     * Entries in the order they were added; stays null until the first addSheetItem call, which is
     * why bindItemClicks checks for null.
     */
    private List<SheetItem> items;
    private View onlineServiceView;
    private View feedbackView;

    /**
     * Default display captured in the constructor; its width sets the sheet's minimum width and
     * its height caps the scroll area.
     */
    private Display display;
    private boolean titleShown = false;
    private TextView titleView;

    public ActionSheetDialog2(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog2 builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_feedback_actionsheet, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        onlineServiceView = view.findViewById(R.id.online_service_time);
        feedbackView = view.findViewById(R.id.feedback);
        // Cancel dismisses first and then posts the event, so subscribers receive cancelCamera
        // (true unless setCanceleCamera changed it) after the sheet is gone.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LHCameraUtilMsg lhMsg = new LHCameraUtilMsg();
                lhMsg.setCancelCarema(cancelCamera);
                EventBus.getDefault().post(lhMsg);
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y offsets of 0 pins the window to the bottom-left corner;
        // together with the screen-width minimum width, this makes the sheet span the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;         // 新位置X坐标
        lp.y = 0;         // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog2 setTitle(String title) {
        // Must follow builder(), because titleView is assigned there.
        titleShown = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * @category 点击空白区域是否关闭菜单
     */
    public ActionSheetDialog2 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    private boolean cancelCamera = true;    //取消拍照

    public ActionSheetDialog2 setCanceleCamera(boolean isCamera) {
        cancelCamera = isCamera;
        return this;
    }

    /**
     * @category 是否可以取消
     */
    public ActionSheetDialog2 setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * @param color 取消按钮字体颜色
     */
    public ActionSheetDialog2 setCancelColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    public ActionSheetDialog2 setOnDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        // Wraps the caller's listener so that a null argument is tolerated: the dialog always gets
        // a listener, and it forwards the call only when one was given.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(arg0);
                }
            }
        });
        return this;
    }

    private void bindItemClicks() {
        // With no entries nothing is bound, and the fixed views keep whatever click handlers they
        // already had.
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();
        // With seven or more entries the scroll area is capped at half the display height, e.g.
        // 960 px on a 1920 px tall screen; the cast requires the scroll view's parent in the
        // layout to be a LinearLayout.
        if (size >= 7) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.height = display.getHeight() / 2;
            scrollView.setLayoutParams(layoutParams);
        }
        // 为前两个条目绑定点击事件
        for (int i = 1; i <= size; i++) {
            final int index = i;
            SheetItem sheetItem = items.get(i - 1);
            String strItem = sheetItem.text;
            final ItemClickListener listener = sheetItem.listener;
            if (index == 1) {
                onlineServiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(index);
                        dialog.dismiss();
                    }
                });
            } else if (index == 2) {
                feedbackView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(index);
                        dialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * Call order decides which fixed view an entry binds to; duplicates are allowed.
     */
    public ActionSheetDialog2 addSheetItem(String strItem, SheetColor color, ItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 显示Dialog，展示
     */
    public ActionSheetDialog2 show() {
        // Binding happens here rather than in addSheetItem, so every entry added before show()
        // reaches the views; calling show() again rebinds and replaces the earlier handlers.
        bindItemClicks();
        dialog.show();
        return this;
    }

    public interface ItemClickListener {
        void onClick(int which);
    }

    public class SheetItem {
        String text;
        SheetColor color;
        ItemClickListener listener;

        public SheetItem(String text, SheetColor color, ItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetColor {
        /**
         * Each constant holds a hex color string, returned by getName.
         */
        Blue("#FF7486"), Red("#ff2121"), Black("#444444");
        private String name;

        private SheetColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared instances, so setName changes the value for every user
         * of that constant for the rest of the process.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
