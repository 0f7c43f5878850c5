/*
 * Presents the channel checkboxes as a full-width bottom sheet in shuffled order and reports the
 * checked one to the ItemClickListener given to setEvent. builder() pulls every checkbox out of
 * its place in the inflated layout, shuffles all but index 10 and re-adds them two per row, while
 * index 10 is inserted into the last row. Checking an item either reports its number and calls
 * dissmiss(), or, for indexes 5 and 10, opens an input dialog whose answer decides what happens.
 * Back and outside touches cannot cancel the sheet.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelActionSheetDialog extends BaseDialog {
    private Context context;
    private Display display;
    /**
     * These are the row containers, filled two items each from the top; the seven rows hold the
     * thirteen shuffled items plus index 10.
     */
    private int[] layoutIds = new int[]{R.id.channel_ll1, R.id.channel_ll2, R.id.channel_ll3,
            R.id.channel_ll4, R.id.channel_ll5, R.id.channel_ll6, R.id.channel_ll7};
    /**
     * The array index is not the reported number. Index i reports i + 1, except index 4, which
     * reports 13, and indexes 12 and 13, which report i + 2. Indexes 5 and 10 open an input
     * dialog before reporting.
     */
    private int[] itemIds = new int[]{R.id.channel_item1, R.id.channel_item2, R.id.channel_item3,
            R.id.channel_item4, R.id.channel_item13, R.id.channel_item6, R.id.channel_item7, R.id.channel_item8, R.id.channel_item9,
            R.id.channel_item10, R.id.channel_item11, R.id.channel_item12, R.id.channel_item14, R.id.channel_item15};

    /**
     * Kept from builder() so the input-dialog callbacks can find and uncheck their checkbox.
     */
    private View contentView;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void clickItem(int position);

        void clickItem(int position, String infoWill);

        void clickItem(int position, String doctorName, String hospital);

    }

    public ChannelActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 第11项：弹出单项输入框，输入为空时取消勾选
     */
    private void showSingleInputDialog() {
        new InputContentDialog(context).builder().setEvent(new InputContentDialog.ContentUpdateListener() {
            @Override
            public void updateContent(String content) {
                // An empty answer unchecks item 10 so that it can be checked again to reopen the
                // input. The uncheck fires the change listener with false, which returns at once,
                // so nothing is reported.
                if (TextUtils.isEmpty(content)) {
                    CheckBox channel = (CheckBox) contentView
                            .findViewById(itemIds[10]);
                    channel.setChecked(false);
                    return;
                }
                if (listener != null) {
                    // The typed text is sent with number 11, and only then is the sheet closed.
                    listener.clickItem(11, content);
                }
                dissmiss();
            }
        }).show();
    }

    /**
     * 第6项：弹出双项输入框，输入为空时取消勾选
     */
    private void showDualInputDialog() {
        new DoctorInputDialog(context).builder().setEvent(new DoctorInputDialog.InputCallback() {
            @Override
            public void updateContent(String doctor, String subTitle) {
                // Item 5 follows the same rule: without a doctor name the item is unchecked and
                // nothing is reported; otherwise number 6 is sent with both fields.
                if (TextUtils.isEmpty(doctor)) {
                    CheckBox channel = (CheckBox) contentView
                            .findViewById(itemIds[5]);
                    channel.setChecked(false);
                    return;
                }
                if (listener != null) {
                    if (TextUtils.isEmpty(doctor)) {
                        listener.clickItem(6);
                    } else {
                        listener.clickItem(6, doctor, subTitle);
                    }
                }
                dissmiss();
            }
        }).show();
    }


    public ChannelActionSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_register_channel_actionsheet, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());


        // 定义Dialog布局和参数
        List<CheckBox> itemViews = new ArrayList<> ();
        List<CheckBox> itemOtherViews = new ArrayList<> ();
        for (int i = 0; i < itemIds.length; i++) {
            final int position = i;
            final CheckBox channel = (CheckBox) view.findViewById(itemIds[i]);

            channel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                    // Only checking an item acts; any uncheck, including the one made after an
                    // empty input, is ignored.
                    if (!checked) {
                        return;
                    }
                    // The two input items hand reporting over to their dialogs and leave the sheet
                    // open until an answer arrives.
                    if (position == 10) {
                        showSingleInputDialog();
                        return;
                    }
                    if (position == 5) {
                        showDualInputDialog();
                        return;
                    }
                    if (listener != null) {
                        if (position == 4) {
                            listener.clickItem(13);
                        } else if (position >= 12) {
                            listener.clickItem(position + 2);
                        } else {
                            listener.clickItem(position + 1);
                        }
                    }
                    dissmiss();
                }
            });

            if (i == 10) {
                itemOtherViews.add(channel);
            } else {
                itemViews.add(channel);
            }
            // A view that already has a parent cannot be added to another ViewGroup, so each
            // checkbox is detached from its place in the layout before it is re-added.
            if (channel.getParent() instanceof ViewGroup) {
                ((ViewGroup) channel.getParent()).removeView(channel);
            }
        }

        // Only the thirteen items other than index 10 are shuffled, so their order can change with
        // every build.
        Collections.shuffle(itemViews);

        for (int i = 0; i < itemViews.size(); i++) {
            // Two items go in each row: list positions 0 and 1 go to the first row, and position
            // 12 sits alone in the seventh.
            int positon = i / 2;
            LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[positon]);
            layout.addView(itemViews.get(i));
        }

        for (int i = 0; i < itemOtherViews.size(); i++) {
            LinearLayout layout = (LinearLayout) view.findViewById(layoutIds[layoutIds.length - 1]);
            // Index 10 is inserted at child index 1 of the last row rather than appended, so its
            // place does not depend on the shuffle.
            layout.addView(itemOtherViews.get(i), 1);
        }

        contentView = view;

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

        dialog.setContentView(view);
        // Neither the back key nor a touch outside closes the sheet.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 设置Dialog菜单显示的位置为底部
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero offsets pins the sheet to the bottom edge, and setMinimumWidth
        // above makes it span the screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getAttributes().x = 0;
        dialogWindow.getAttributes().y = 0;

        dialogWindow.setAttributes(dialogWindow.getAttributes());

        return this;
    }

    public ChannelActionSheetDialog setEvent(ItemClickListener l) {
        this.listener = l;
        return this;
    }

    public ChannelActionSheetDialog show() {
        // An exception thrown by show() is printed and swallowed, so callers always get this back.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
        return this;
    }

}
