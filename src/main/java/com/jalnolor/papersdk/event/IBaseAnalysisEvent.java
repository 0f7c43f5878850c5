package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.PaperResultDialog;
import com.jalnolor.papersdk.model.PaperResult;

/**
 * Function：试纸分析流程回调（结果对话框、进度框、SaaS 分析结果）
 */
public interface IBaseAnalysisEvent {
    public void showProgressDialog();

    public void dismissProgressDialog();

    /**
     * 用户在结果对话框中取消
     */
    public void cancel();

    /**
     * 保存分析结果
     */
    public void save(PaperResult paperResult);

    /**
     * SaaS 平台分析出错
     */
    public void saasAnalysisError(String result, int errorCode);

    /**
     * SDK 的结果对话框已显示
     */
    public void paperResultDialogShow(PaperResultDialog paperResultDialog);
}
