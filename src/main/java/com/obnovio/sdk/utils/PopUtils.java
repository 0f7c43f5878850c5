/*
 * Builds full-screen PopupWindow dialogs anchored at the bottom-left of a parent view's root: a
 * numeric keypad entry dialog, a baby growth summary card filled from a BaoBaoGrowTJBean.DataBean,
 * and a delete confirmation whose text depends on a status code. Each builder inflates its layout,
 * fills the views, shows the window and then wires buttons to a callback that receives the window;
 * none of them dismiss it, so the caller owns dismissal. KeypadAdapter supplies the keypad keys,
 * and calculatePopWindowPos separately works out where a popup fits beside an anchor.
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.model.BaoBaoGrowTJBean;

public class PopUtils {
    public static final String TAG = "PopUtil";

    /**
     * Callback for showPopWindow; confirmClick receives the entry field's text with surrounding
     * whitespace trimmed.
     */
    public interface OnPopClickLisenter {
        void cancelClick(PopupWindow window);

        void confirmClick(PopupWindow window, String value);
    }

    public interface OnPopNumberClickLisenter {
        void cancelClick(PopupWindow window);

        void handNumPan(String value);

        void confirmClick(PopupWindow window, String value);


    }

    public interface OnPopSendMessageLisenter {
        void closePopWindow(PopupWindow window);

        void sendOfficeMessage(PopupWindow window);

        void sendOtherDoctorMessage(PopupWindow window);
    }


    /**
     * Callback shared by popBaoBaocsWindow and popDeleteOrNoView; each handler is passed the shown
     * window so the caller can dismiss it.
     */
    public interface OnHanderMessage {
        void handlerCancel(PopupWindow window);

        void handlerConfirm(PopupWindow window);


    }
    public interface OffPopWidow{
        void closePopWindow(PopupWindow window);

    }


    /**
     * Shows the keypad dialog prefilled with value, titled with title and unit label postText, and
     * reports cancel or confirm to lisenter. Typing goes through the GridView keypad, which
     * rewrites the field from its own buffer on each key press.
     */
    public static void showPopWindow(final Context context, View parentView, String title, String value, String postText,
                                     final OnPopClickLisenter lisenter) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_simple_window, null);

        // 设置按钮的点击事件
        TextView cancle = (TextView) contentView.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) contentView.findViewById(R.id.btn_confirm);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridViewWeight);

        TextView content_title = (TextView) contentView.findViewById(R.id.content_title);
        TextView tv_unit = (TextView) contentView.findViewById(R.id.tv_unit);
        final EditText et_num = (EditText) contentView.findViewById(R.id.et_num);

        // The field shows value until the first key press; the keypad buffer starts empty, so that
        // first press replaces value rather than appending to it.
        et_num.setText(value);
        et_num.setFocusable(true);
        et_num.setFocusableInTouchMode(true);
        et_num.requestFocus();
        content_title.setText(title);
        tv_unit.setText(postText);

        final KeypadAdapter adapter = new KeypadAdapter(context);
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Typed characters live here, one buffer per shown dialog, since a new listener is
            // created on each call.
            StringBuilder input = new StringBuilder("");

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 只允许输入一个小数点
                if (input.toString().contains(".") && ((String) adapter.getItem(position)).contains(".")) {
                    // A second decimal point is ignored: with buffer "12." the "." key returns
                    // before anything changes.
                    return;
                }
                // 最后一个按键是删除键
                if (position == adapter.getCount() - 1) {
                    // Delete is recognised as the adapter's last position; on an empty buffer it
                    // does nothing.
                    if (!(input.length() - 1 < 0)) {
                        input.deleteCharAt(input.length() - 1);
                    }

                } else {
                    // The buffer caps at eight characters, so a ninth digit is dropped while
                    // delete still works.
                    if (input.length() >= 8) {
                        return;
                    }
                    String intString = (String) adapter.getItem(position);
                    input.append(intString);
                }
                String resultSrr = input.toString();
                // An emptied buffer displays "0" instead of blank, but the buffer itself stays
                // empty, so the next digit replaces that 0.
                if (resultSrr.length() <= 0) {
                    resultSrr = "0";
                }
                et_num.setText(resultSrr);

            }
        });

        // Both sizes are MATCH_PARENT, so the window covers the whole screen.
        final PopupWindow window = new PopupWindow(contentView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置为true，back按键会返回
        window.setFocusable(true);

        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // setSoftInputMode replaces the previous value, so the mode left in effect is
        // adjust-resize.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // PopupWindow on older platform versions needs a background drawable for outside touches
        // and the back key to dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable(null, ""));
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();

        int popWindowWidth = window.getWidth();
        // Placed against the bottom-left of the parent's root view with zero offset.
        window.showAtLocation(parentView.getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "onClick: btn_cancel");
                lisenter.cancelClick(window);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "onClick: btn_confirm");
                // The field is read at click time, so confirm gets whatever the keypad last wrote,
                // for example "0" after every digit was deleted, or the prefilled value if no key
                // was pressed.
                lisenter.confirmClick(window, et_num.getText().toString().trim());
            }
        });
    }

    /**
     * Both screen size helpers read the resources' display metrics in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }



    /**
     * Shows the baby growth card from bean and routes cancel, back, confirm and share clicks to
     * handler. The bean's time shaft list must hold at least four entries, since indexes 0 to 3
     * are read without a check.
     */
    public static void popBaoBaocsWindow(final Context context, View parentView, BaoBaoGrowTJBean.DataBean bean, final OnHanderMessage handler) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_baobao_window_view, null);


        final TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        final TextView btn_confirm = (TextView) contentView.findViewById(R.id.btn_confirm);
        final FrameLayout flDelAction = (FrameLayout) contentView.findViewById(R.id.flDelAction);
        final ImageView iv_share_Action = (ImageView) contentView.findViewById(R.id.iv_share_Action);

        final RelativeLayout back = (RelativeLayout) contentView.findViewById(R.id.back);
        final ImageView ivDelectAction = (ImageView) contentView.findViewById(R.id.ivDelectAction);
        final TextView title_text = (TextView) contentView.findViewById(R.id.title_text);

        final TextView tv_gxbm = (TextView) contentView.findViewById(R.id.gxbm);
        final TextView tv_yuncheng = (TextView) contentView.findViewById(R.id.tv_yuncheng);
        final TextView tv_chusheng_day = (TextView) contentView.findViewById(R.id.tv_chusheng_day);
        final TextView tv_jianhu_num = (TextView) contentView.findViewById(R.id.tv_jianhu_num);
        final TextView tv_shutait_num = (TextView) contentView.findViewById(R.id.tv_shutait_num);
        final TextView tv_usewtaix_num = (TextView) contentView.findViewById(R.id.tv_usewtaix_num);
        final TextView tv_bbmiaoshu = (TextView) contentView.findViewById(R.id.tv_bbmiaoshu);

        final ImageView iv_baobao_zt = (ImageView) contentView.findViewById(R.id.iv_baobao_zt);
        final ImageView iv_baobao_jh = (ImageView) contentView.findViewById(R.id.iv_baobao_jh);
        final ImageView iv_baobao_td = (ImageView) contentView.findViewById(R.id.iv_baobao_td);
        final ImageView iv_baobao_use = (ImageView) contentView.findViewById(R.id.iv_baobao_use);

        flDelAction.setVisibility(View.VISIBLE);
        iv_share_Action.setVisibility(View.VISIBLE);
        ivDelectAction.setVisibility(View.GONE);

        title_text.setText("宝宝出生了");


        tv_gxbm.setText(bean.getTitle());
        tv_yuncheng.setText(bean.getTimeText());
        // Entries 0 to 3 fill the four stat rows in order, each giving its text here and its icon
        // below.
        tv_chusheng_day.setText(((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(0)).getText());
        tv_jianhu_num.setText(((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(1)).getText());
        tv_shutait_num.setText(((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(2)).getText());
        tv_usewtaix_num.setText(((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(3)).getText());
        tv_bbmiaoshu.setText(bean.getContent());
        // Each icon comes from the same list entry as its text row, loaded through WtxImageLoader
        // with R.mipmap.baby_boy passed for every slot.
        WtxImageLoader.getInstance().displayImage(context, ((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(0)).getIcon(), iv_baobao_zt, R.mipmap.baby_boy);
        WtxImageLoader.getInstance().displayImage(context, ((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(1)).getIcon(), iv_baobao_jh, R.mipmap.baby_boy);
        WtxImageLoader.getInstance().displayImage(context, ((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(2)).getIcon(), iv_baobao_td, R.mipmap.baby_boy);
        WtxImageLoader.getInstance().displayImage(context, ((BaoBaoGrowTJBean.DataBean.TimeShaftListBean) bean.getTimeShaftList().get(3)).getIcon(), iv_baobao_use, R.mipmap.baby_boy);

        final PopupWindow window = new PopupWindow(contentView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置为true，back按键会返回
        window.setFocusable(true);

        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // This overrides the earlier setOutsideTouchable(true), so touches outside do not close
        // the card.
        window.setOutsideTouchable(false);
        // With a null parent the card is never shown, yet the click listeners below are still
        // attached to the window.
        if (parentView != null && parentView.getRootView() != null)
            window.showAtLocation(parentView.getRootView(),
                    Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.handlerCancel(window);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.handlerConfirm(window);
            }

        });

        // The header back area acts the same as the cancel button.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handlerCancel(window);
            }
        });
        // Sharing first makes the window non-focusable and outside-touchable with a background,
        // records 112 under the key "sharebaobaocz" through SPUtils, then calls handlerConfirm
        // just as the confirm button does.
        iv_share_Action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setOutsideTouchable(true);
                window.setFocusable(false);

                // 标记分享来源
                SPUtils.putInt(context, "sharebaobaocz", 112);

                handler.handlerConfirm(window);

            }
        });


    }

    /**
     * Shows the delete confirmation with a text chosen by status and sends cancel and confirm
     * clicks to handler; a null parent means nothing is shown.
     */
    public static void popDeleteOrNoView(final Context context, View parentView,int status,final OnHanderMessage handler) {

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_delete_record_view, null);

        // 设置按钮的点击事件
        final TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        final TextView btn_confirm = (TextView) contentView.findViewById(R.id.btn_confirm);
        final TextView tv_waitreplay = (TextView) contentView.findViewById(R.id.tv_waitreplay);
        final TextView tv_replay = (TextView) contentView.findViewById(R.id.tv_replay);

        // Status 2 shows the waiting-reply text; any other value, such as 0 or 1, shows the reply
        // text instead.
        if(status == 2){
            tv_waitreplay.setVisibility(View.VISIBLE);
            tv_replay.setVisibility(View.GONE);
        }else {
            tv_waitreplay.setVisibility(View.GONE);
            tv_replay.setVisibility(View.VISIBLE);
        }


        final PopupWindow window = new PopupWindow(contentView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置为true，back按键会返回
        window.setFocusable(true);

        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The final outside-touch setting is false, so tapping outside does not dismiss the
        // dialog.
        window.setOutsideTouchable(false);
        if (parentView != null && parentView.getRootView() != null)
            window.showAtLocation(parentView.getRootView(),
                    Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.handlerCancel(window);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.handlerConfirm(window);
            }
        });
    }

    /**
     * Supplies the twelve keypad labels to the GridView in showPopWindow; that listener depends on
     * the last entry, "x", acting as delete and on "." being the only key containing a decimal
     * point.
     */
    public static class KeypadAdapter extends BaseAdapter {
        public String[] keys;
        public Context context;

        public KeypadAdapter(Context context) {
            // Order matters: positions 0 to 8 are digits 1 to 9, 9 is the decimal point, 10 is
            // zero and 11 is delete.
            this.keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "x"};
            this.context = context;
        }

        @Override
        public int getCount() {
            return keys.length;
        }

        @Override
        public Object getItem(int i) {
            return keys[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views keep their TextView in a ViewHolder tag, so findViewById runs only
            // when a cell is first inflated.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_weight_edit, null);
                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.tvWeightEdit);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.label.setText("" + keys[i]);
            return view;
        }

        public class ViewHolder {
            public TextView label;
        }
    }


    /**
     * Returns screen x and y for a popup beside anchorView: right-aligned to the screen edge, and
     * below the anchor when the space under it fits the content, otherwise above. For example, on
     * a 1080x1920 screen with anchor top 1700, anchor height 100 and a 400x300 content view, only
     * 120 pixels remain below, so the result is x 680 and y 1400.
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        // Measuring with UNSPECIFIED lets the content take its wanted size, which getMeasuredWidth
        // and getMeasuredHeight need before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // x is the same in both branches; only y depends on the direction.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
