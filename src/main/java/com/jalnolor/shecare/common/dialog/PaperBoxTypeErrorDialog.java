/*
 * Shows a non-cancelable bottom sheet listing paper results whose box type did not match, and lets
 * the user pick a paper type and then a batch for each result. The type and batch lists come from
 * PaperBoxModel.getAllPaperInfo, with a JSON copy cached in user preferences as a fallback when
 * the request fails. Rows are only built after that data arrives, and each row records its choice
 * in selectedBatches under the paper's id. On confirm, every paper must have a batch; the batch
 * ids are written into the papers and the papers are re-queried one at a time. After that the
 * listener receives pendingPapers and the dialog closes. builder must run before show, because the
 * dialog itself is created there.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperInfoListResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.model.PaperBoxModel;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.info.UserInfoManager;
import date.DateUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 盒子型号不一致
 */
public class PaperBoxTypeErrorDialog extends BaseDialog {
    private Display display;
    /**
     * Used as the context for inflating views, loading the image and showing toasts, and for the
     * progress dialog shown during the confirm flow.
     */
    BaseActivity activity;
    /**
     * Not read by the row or confirm logic; it is handed to the PaperUpdateListener unchanged once
     * the update chain ends.
     */
    private List<ScPeripheralData> pendingPapers;
    private PaperUpdateListener updateListener;
    /**
     * The papers shown as rows, one row each; confirm writes a batch id into each of them.
     */
    private List<ScPeripheralData> papers;
    private LinearLayout itemContainer;
    private View contentView;
    //试纸类型名称对应的批号数据
    private HashMap<String, List<PaperDetailResp.Data>> paperDataMap;
    /**
     * Type names in LH, FSH, HCG order, keeping only types whose batch list is non-empty.
     * Positions in the type spinner index this list, and the adapter holds this exact list object.
     */
    private List<String> typeNames;
    //存储选择的批号数据
    HashMap<String, PaperDetailResp.Data> selectedBatches;


    /**
     * Receives pendingPapers after the confirm flow's update chain has finished.
     */
    public interface PaperUpdateListener {
        void updateData(List<ScPeripheralData> datas);
    }

    /**
     * Called by updatePaperData when its chain stops: on an empty list, after the last paper, or
     * on a failure code that halts the chain.
     */
    public interface FinishListener {
        void updateDataFinish();
    }


    /**
     * Only stores the activity; the dialog field stays unset until builder runs.
     */
    public PaperBoxTypeErrorDialog(BaseActivity activity) {
        this.activity = activity;
        //WindowManager：管理应用程序窗口的系统级服务提供者的接口。由 getSystemService 返回，通过 Context.WINDOW_SERVICE 指定。
        //getDefaultDisplay()：强烈建议每当您查询显示元素时，请改用Display所传递的回调 onDisplayChanged(int)。
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the sheet, wires confirm and builds the bottom dialog at screen width, then starts
     * the asynchronous paper-info request. The row container stays empty until that request's
     * callback calls initData.
     */
    public PaperBoxTypeErrorDialog builder(List<ScPeripheralData> pendingPapers, List<ScPeripheralData> papers, PaperUpdateListener listener) {
        this.pendingPapers = pendingPapers;
        this.papers = papers;
        this.updateListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_paper_box_data_type_error_actionsheet, null);
        // The confirm handler captures the lists passed to this call, not later field values.
        view.findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(papers, listener, pendingPapers));
        itemContainer = view.findViewById(R.id.paper_result_content);
        ImageView paperBixTypeErrorIv = view.findViewById(R.id.paper_box_type_error_iv);
        //Glide.with()：Glide将用于加载图像的上下文。该上下文用于各种目的，以确定查询哪个生命周期事件以及它是否已连接到主线程。因此，重要的是确保上下文适合Glide请求。建议尽可能传递一个 Activity ，因为 Activity 在应用程序的内部生命周期中是有界的，因此可以避免后台线程中许多潜在的泄漏并提供给用户一个可控制的生命周期。如果没有，当使用应用程序上下文时，Glide将只使用加载上下文的应用程序的中的始终与应用程序的生命周期绑定的生命周期来保守地管理请求。当执行资源回收内存时， Activity 更有可能比应用程序更快地被回收的这一事实也要考虑进去。
        //into()：为这个请求设置目标，并开始加载这个目标。将返回 ImageView 目标所有者传递给 Glide，Glide 就会在目标的顶层调用 setImageDrawable 来显示请求的静态 Drawable 。
        Glide.with(activity).load("https://files.example/cutom/3240a1ff-3275-4849-a8ea-1d2b9db9469f_%E7%BC%96%E7%BB%84.png").into(paperBixTypeErrorIv);
        contentView = view;

        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // With both cancel paths off, the confirm button's dismiss is the only way the dialog
        // closes in this code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //Window 对于使 View 周围有标准用户界面的顶级窗口来说 ，这代表小程序容器，以及对话框。
        //getWindow：检索此对话框的窗口。使用此窗口直接访问小部件，而无需通过findViewById()。
        Window dialogWindow = dialog.getWindow();
        //setGravity：设置窗口内容在屏幕上的位置。
        dialogWindow.setGravity(Gravity.BOTTOM);
        //getAttributes：返回窗口的布局参数。
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //x：x维度中的此视图的位置。
        lp.x = 0;
        //y：y维度上此视图的位置。
        lp.y = 0;
        //setAttributes：设置窗口的布局参数。
        dialogWindow.setAttributes(lp);
        //ViewGroup.LayoutParams：位置参数。
        //setLayoutParams：设置此视图的布局参数。
        view.setLayoutParams(new FrameLayout.LayoutParams(UserInfoManager.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Recreated on every builder call, so an earlier call's type names and selections are
        // dropped.
        paperDataMap = new HashMap<>();
        typeNames = new ArrayList<>();
        selectedBatches = new HashMap<String, PaperDetailResp.Data>();
        PaperBoxModel.CallbackPaperInfoList callbackPaperInfoList = new PaperBoxModel.CallbackPaperInfoList() {
            @Override
            public void success(PaperInfoListResp.Data data) {
                if (null != data) {
                    // The whole response is stored as JSON under "allBatchData"; the fail path
                    // reads this key back as its offline fallback.
                    UserInfoManager.getInstance().saveUserPreference("allBatchData", new Gson().toJson(data));
                    // Types with a null or empty list are skipped. For example, if only LH and HCG
                    // have batches, typeNames becomes [LH, HCG] and spinner position 1 means HCG.
                    if (null != data.getLh() && !data.getLh().isEmpty()) {
                        paperDataMap.put("LH试纸", data.getLh());
                        typeNames.add("LH试纸");
                    }
                    if (null != data.getFsh() && !data.getFsh().isEmpty()) {
                        paperDataMap.put("FSH试纸", data.getFsh());
                        typeNames.add("FSH试纸");
                    }
                    if (null != data.getHcg() && !data.getHcg().isEmpty()) {
                        paperDataMap.put("HCG试纸", data.getHcg());
                        typeNames.add("HCG试纸");
                    }
                    // Rows are rebuilt here because every row's type adapter reads typeNames and
                    // paperDataMap, which are only filled by this point.
                    initData();
                }
            }

            @Override
            public void fail(int errorCode, String msg) {
                // On failure, any cached response is fed through success, which also re-saves it.
                // The server's message is toasted only when nothing usable is cached.
                PaperInfoListResp.Data allPaperInfoBatch = null;
                String batchDataStr = UserInfoManager.getInstance().getStringUserPreference("allBatchData", "");
                if (!TextUtils.isEmpty(batchDataStr)) {
                    allPaperInfoBatch = new Gson().fromJson(batchDataStr, PaperInfoListResp.Data.class);
                }
                if (allPaperInfoBatch != null) {
                    success(allPaperInfoBatch);
                    return;
                }
                ToastUtils2.show(activity, msg);
            }
        };
        PaperBoxModel.getAllPaperInfo(callbackPaperInfoList);
        return this;
    }

    /**
     * Builds one row for a paper: a type spinner, a batch spinner that depends on the chosen type,
     * and the result time. The chosen batch is stored in selectedBatches under the paper's id.
     */
    public View getItemView(ScPeripheralData paper) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.view_paper_box_type_item, null);
        Spinner spinnerType = itemView.findViewById(R.id.spinner_type);
        Spinner spinnerBatch = itemView.findViewById(R.id.spinner_batch);
        TextView spinnerTypeValue = itemView.findViewById(R.id.spinner_type_value);
        TextView spinnerBatchValue = itemView.findViewById(R.id.spinner_batch_value);
        TextView paperResultDateTv = itemView.findViewById(R.id.paper_result_date);
        String date = paper.getDate();
        // The parsed date value is divided by 1000 before it is passed to the month-day-time
        // formatter.
        long dateLong = DateUtils2.getStringToLong(date) / 1000;
        paperResultDateTv.setText(String.format(activity.getString(R.string.paper_box_item_result_date), DateUtils2.getDateFormatMDHMSS(dateLong)));
        // These are parallel lists: index i of rowBatchNames is the card code of rowBatches at
        // index i.
        List<String> rowBatchNames = new ArrayList<>();
        List<PaperDetailResp.Data> rowBatches = new ArrayList<>();
        PaperTypeAdapter batchAdapter = new PaperTypeAdapter(activity, rowBatchNames, new PaperTypeAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // pos indexes rowBatches, the batches of the type picked in this row.
                if (!rowBatches.isEmpty()) {
                    // Picking batch position 2 takes rowBatches.get(2), shows its card code, and
                    // replaces any earlier batch stored for this paper.
                    PaperDetailResp.Data batchBean = rowBatches.get(pos);
                    spinnerBatchValue.setText(batchBean.getCardCode());
                    selectedBatches.put(paper.getPaperResult().getPaperId(), batchBean);
                }
                // Selection comes from the drop-down row's own click listener, not the Spinner's
                // selection, so the popup has to be closed by hand.
                hideSpinnerDropDown(spinnerBatch);
            }
        });
        spinnerBatch.setAdapter(batchAdapter);
        spinnerType.setAdapter(new PaperTypeAdapter(activity, typeNames, new PaperTypeAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // Changing the type drops the old batch choice, so confirm will block until a
                // batch of the new type is picked.
                selectedBatches.remove(paper.getPaperResult().getPaperId());
                spinnerTypeValue.setText(typeNames.get(pos));
                spinnerBatchValue.setText(null);
                // Each row has its own batch lists. They are cleared and refilled in place because
                // this row's batch adapter holds that exact list object.
                rowBatches.clear();
                rowBatchNames.clear();
                List<PaperDetailResp.Data> batches = paperDataMap.get(typeNames.get(pos));
                if (batches != null) {
                    rowBatches.addAll(batches);
                    for (PaperDetailResp.Data batchBean : batches) {
                        rowBatchNames.add(batchBean.getCardCode());
                    }
                }
                // Clears the batch highlight and notifies the adapter, so the refilled names are
                // drawn.
                batchAdapter.resetSelect();
                // Posted so it runs after the current click is handled: the type drop-down closes,
                // then the batch drop-down opens for the next choice.
                spinnerBatch.post(new Runnable() {
                    @Override
                    public void run() {
                        hideSpinnerDropDown(spinnerType);
                        spinnerBatch.performClick();
                    }
                });
            }
        }));
        return itemView;
    }

    /**
     * Replaces every row with one fresh row per paper, in list order; earlier row views and their
     * spinners are discarded.
     */
    public void initData() {
        itemContainer.removeAllViews();
        for (int i = 0; i < papers.size(); i++) {
            itemContainer.addView(getItemView(papers.get(i)));
        }
    }

    /**
     * Any exception from dialog.show is printed and swallowed, so a failed show leaves the dialog
     * hidden and still returns this.
     */
    public PaperBoxTypeErrorDialog show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Handles confirm; its raw lists hold ScPeripheralData, as the cast in onClick requires.
     */
    class ConfirmClickListener implements View.OnClickListener {
        final List papers;
        final PaperUpdateListener updateListener;
        final List pendingPapers;

        ConfirmClickListener(List papers, PaperUpdateListener listener, List pendingPapers) {
            this.papers = papers;
            this.updateListener = listener;
            this.pendingPapers = pendingPapers;
        }

        @Override
        public void onClick(View v) {
            // A new list is built because updatePaperData removes items from the list it gets;
            // this keeps this.papers intact.
            List papers = new ArrayList();
            for (int i = 0; i < this.papers.size(); i++) {
                ScPeripheralData paper = (ScPeripheralData) this.papers.get(i);
                PaperDetailResp.Data batchBean = selectedBatches.get(paper.getPaperResult().getPaperId());
                // A single paper without a batch stops the whole confirm after the toast. Papers
                // before it keep the batch id already written; for three papers with the second
                // unset, only the first gets its id.
                if (batchBean == null) {
                    ToastUtils2.show(activity, "请选择试纸类型与批号");
                    return;
                } else {
                    // The numeric card batch id is turned into a string by concatenation.
                    paper.getPaperResult().setBatchId(batchBean.getCardBatchId() + "");
                }
                papers.add(paper);
            }
            // The progress dialog stays up until updateDataFinish runs, however the update chain
            // ends.
            activity.showProgressDialog();
            updatePaperData(papers, new FinishListener() {
                @Override
                public void updateDataFinish() {
                    activity.dismissProgressDialog();
                    // The listener gets pendingPapers, not the list just updated, and then the
                    // dialog is dismissed.
                    updateListener.updateData(pendingPapers);
                    dissmiss();
                }
            });
        }
    }

    /**
     * Adapts a list of strings to a Spinner and highlights one position. It keeps the caller's
     * list object, so changes the caller makes show after notifyDataSetChanged. Picks are reported
     * through ItemSelectListener from clicks on drop-down rows.
     */
    public static class PaperTypeAdapter extends BaseAdapter {
        Context context;
        List<String> items;
        /**
         * -1 means no row is highlighted; resetSelect returns to this value.
         */
        private int selectedPosition = -1;//当前选中的位置
        private ItemSelectListener itemListener;

        public interface ItemSelectListener {
            void onItemSelected(int pos);
        }

        public PaperTypeAdapter(Context context, List<String> items, ItemSelectListener listener) {
            this.context = context;
            this.items = items;
            this.itemListener = listener;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the text view in the row's tag, so recycled rows skip findViewById.
         */
        static class ItemViewHolder {
            public TextView valueView;

            public ItemViewHolder(View convertView) {
                valueView = convertView.findViewById(R.id.value_tv);
            }
        }

        /**
         * Builds the collapsed Spinner view with the spinner_item_select layout, reusing
         * convertView when one is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder ivh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item_select, null);
                ivh = new ItemViewHolder(convertView);
                convertView.setTag(ivh);
            } else {
                ivh = (ItemViewHolder) convertView.getTag();
            }
            ivh.valueView.setText(items.get(position));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder ivh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item_dropdown, null);
                ivh = new ItemViewHolder(convertView);
                convertView.setTag(ivh);
            } else {
                ivh = (ItemViewHolder) convertView.getTag();
            }
            ivh.valueView.setText(items.get(position));
            // Set on every bind so the handler captures this call's position. A click stores it,
            // informs the listener, then redraws to move the highlight.
            ivh.valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (itemListener != null) {
                        itemListener.onItemSelected(selectedPosition);
                    }
                    notifyDataSetChanged();
                }
            });
            // Both branches set the background and text colour, because a recycled view may still
            // carry the other style.
            if (selectedPosition == position) {
                ivh.valueView.setBackgroundResource(R.drawable.spinner_item_select_bg);
                ivh.valueView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                ivh.valueView.setBackgroundResource(R.drawable.spinner_item_bg);
                ivh.valueView.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            return convertView;
        }

        /**
         * Clears the highlight and redraws, for example after the item list has been refilled.
         */
        public void resetSelect() {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * 关闭下拉列表
     */
    public static void hideSpinnerDropDown(Spinner spinner) {
        // Calls Spinner's non-public onDetachedFromWindow through reflection to close an open
        // drop-down. Any reflection failure is printed and ignored, leaving the drop-down as it
        // was.
        try {
            //getDeclaredMethod() 返回一个 Method 对象，它反映此 Class 对象所表示的类或接口的指定已声明方法
            //name：方法的简称
            //parameterTypes：方法的形参数组
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            //课通过反射改变其修饰符。
            //setAccessible：将此对象的 accessible 标志设置为指示的布尔值。值为 true 则指示反射的对象在使用时应该取消Java 语言访问检查。值为 false 则指示反射的对象应该实施Java 语言访问检查。
            method.setAccessible(true);
            //invoke：对带有指定参数的指定对象调用由此 Method 对象表示的底层方法。
            //obj：从中调用底层方法的对象
            //args：用于方法调用的参数
            method.invoke(spinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对未透传检测结果的试纸数据进行更新
     */
    public static void updatePaperData(final List<ScPeripheralData> papers, final FinishListener finishListener) {
        // An empty list ends the chain at once, calling finishListener if one is given.
        if (papers.isEmpty()) {
            if (finishListener != null) {
                finishListener.updateDataFinish();
            }
            return;
        }
        // Takes the head paper; each callback removes it and recurses on the rest, so requests run
        // one at a time in list order and the caller's list is emptied as they go.
        final ScPeripheralData paper = papers.get(0);
        PaperBoxModel.Callback callback = new PaperBoxModel.Callback() {
            @Override
            public void success(PaperResultResp.PaperResult result) {
                paper.getPaperResult().setStripFlag(result.getStripFlag());
                paper.getPaperResult().setResult(result.getResult());
                paper.getPaperResult().setCode(result.getCode());
                paper.getPaperResult().setMessage(result.getMessage());
                papers.remove(0);
                updatePaperData(papers, finishListener);
            }

            @Override
            public void fail(PaperResultResp.PaperResult result) {
                paper.getPaperResult().setStripFlag(result.getStripFlag());
                paper.getPaperResult().setResult(result.getResult());
                paper.getPaperResult().setCode(result.getCode());
                paper.getPaperResult().setMessage(result.getMessage());
                // Codes -10 and 202 move on to the next paper; any other failure code ends the
                // chain. For a list [A, B, C] where B fails with code 1, C is never requested and
                // finishListener is called.
                if (result.getCode() == -10 || result.getCode() == 202) {
                    papers.remove(0);
                    updatePaperData(papers, finishListener);
                } else {
                    if (finishListener != null) {
                        finishListener.updateDataFinish();
                    }
                }
            }
        };
        // The callback copies strip flag, result, code and message into the paper's result object
        // on both success and failure.
        PaperBoxModel.getRatioPaperResult(paper.getDate(), paper.getPaperResult(), callback);
    }

}
