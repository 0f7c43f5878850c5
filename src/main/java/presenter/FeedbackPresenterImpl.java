/*
 * Sends feedback through a FeedbackModel built with this presenter as its callback, then shows
 * plain success or error on the view.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.FeedBackUploadReq;
import com.jalnolor.shecare.http.postreq.FeedbackReq;
import com.jalnolor.shecare.personal.model.FeedbackModel;

import contract.FeedbackContract;

public class FeedbackPresenterImpl implements FeedbackContract.FeedbackPresenter {
    private FeedbackContract.FeedbackView view;
    private FeedbackModel model;

    public FeedbackPresenterImpl(FeedbackContract.FeedbackView view) {
        this.view = view;
        model = new FeedbackModel(this);
    }

    @Override
    public void onFeedbackMsg(FeedbackReq req) {
        model.feedbackMsg(req);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure() {
        view.showError();
    }

    /**
     * Hands the upload request to the model's feedbackMsg, the same method name the text overload
     * uses.
     */
    @Override
    public void onFeedbackMsg(FeedBackUploadReq req) {
        model.feedbackMsg(req);
    }
}
