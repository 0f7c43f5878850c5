package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperInfoListResp;
import com.jalnolor.bluetoothsdk.model.PaperBoxModel;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.info.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks for the type and batch of the card the strip box is about to read, when the box can't tell
 * it by itself. The batches come from the SDK's list of all strip cards (the last list received
 * is used when the request fails); confirm hands the chosen batch to the listener.
 */
public class PaperBoxTypeErrorDialog2 extends BaseDialog {
    private final Context context;
    private OnPaperSelectListener selectListener;
    private final HashMap<String, List<PaperDetailResp.Data>> paperDataMap = new HashMap<>();
    private final List<String> typeNames = new ArrayList<>();
    private final List<String> batchNames = new ArrayList<>();
    private List<PaperDetailResp.Data> currentBatches;
    private PaperDetailResp.Data selectedBatch;
    private LinearLayout itemContainer;

    public interface OnPaperSelectListener {
        void selectData(PaperDetailResp.Data paperData);
    }

    public PaperBoxTypeErrorDialog2(Context context) {
        this.context = context;
    }

    public PaperBoxTypeErrorDialog2 builder(OnPaperSelectListener listener) {
        this.selectListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.view_paper_box_data_type_error_actionsheet, null);
        itemContainer = view.findViewById(R.id.paper_result_content);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBatch == null) {
                    ToastUtils2.show(context, "请选择试纸类型与批号");
                    return;
                }
                if (selectListener != null) {
                    selectListener.selectData(selectedBatch);
                }
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        view.setLayoutParams(new FrameLayout.LayoutParams(UserInfoManager.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        PaperBoxModel.getAllPaperInfo(new PaperBoxModel.CallbackPaperInfoList() {
            @Override
            public void success(PaperInfoListResp.Data data) {
                if (null != data) {
                    UserInfoManager.getInstance().saveUserPreference("allBatchData", new Gson().toJson(data));
                    paperDataMap.clear();
                    typeNames.clear();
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
                    initData();
                }
            }

            @Override
            public void fail(int errorCode, String msg) {
                String batchDataStr = UserInfoManager.getInstance().getStringUserPreference("allBatchData", "");
                if (!TextUtils.isEmpty(batchDataStr)) {
                    PaperInfoListResp.Data cached = new Gson().fromJson(batchDataStr, PaperInfoListResp.Data.class);
                    if (cached != null) {
                        success(cached);
                        return;
                    }
                }
                ToastUtils2.show(context, msg);
            }
        });
        return this;
    }

    private void initData() {
        itemContainer.removeAllViews();
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_paper_box_type_item, null);
        Spinner spinnerType = itemView.findViewById(R.id.spinner_type);
        Spinner spinnerBatch = itemView.findViewById(R.id.spinner_batch);
        TextView spinnerTypeValue = itemView.findViewById(R.id.spinner_type_value);
        TextView spinnerBatchValue = itemView.findViewById(R.id.spinner_batch_value);
        // The card is not read yet, so the row has no result date.
        itemView.findViewById(R.id.paper_result_date).setVisibility(View.GONE);
        PaperBoxTypeErrorDialog.PaperTypeAdapter batchAdapter = new PaperBoxTypeErrorDialog.PaperTypeAdapter(context, batchNames, new PaperBoxTypeErrorDialog.PaperTypeAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                if (currentBatches != null) {
                    selectedBatch = currentBatches.get(pos);
                    spinnerBatchValue.setText(selectedBatch.getCardCode());
                }
                PaperBoxTypeErrorDialog.hideSpinnerDropDown(spinnerBatch);
            }
        });
        spinnerBatch.setAdapter(batchAdapter);
        spinnerType.setAdapter(new PaperBoxTypeErrorDialog.PaperTypeAdapter(context, typeNames, new PaperBoxTypeErrorDialog.PaperTypeAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // A new type drops the batch chosen before.
                selectedBatch = null;
                spinnerTypeValue.setText(typeNames.get(pos));
                spinnerBatchValue.setText(null);
                currentBatches = paperDataMap.get(typeNames.get(pos));
                batchNames.clear();
                if (currentBatches != null) {
                    for (PaperDetailResp.Data batchBean : currentBatches) {
                        batchNames.add(batchBean.getCardCode());
                    }
                }
                batchAdapter.resetSelect();
                spinnerBatch.post(new Runnable() {
                    @Override
                    public void run() {
                        PaperBoxTypeErrorDialog.hideSpinnerDropDown(spinnerType);
                        spinnerBatch.performClick();
                    }
                });
            }
        }));
        itemContainer.addView(itemView);
    }

    public PaperBoxTypeErrorDialog2 show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
