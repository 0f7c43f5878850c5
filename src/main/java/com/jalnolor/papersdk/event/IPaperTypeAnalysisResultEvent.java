package com.jalnolor.papersdk.event;

/**
 * Callback for paper type analysis: the algorithm paper type on success, or failure code and message.
 */
public interface IPaperTypeAnalysisResultEvent {
    public void onSuccessPaperTypeAnalysis(int paperType);

    public void onFailurePaperTypeAnalysis(int code, String message);
}
