/*
 * Feedback view and presenter: the presenter sends either a text request or an upload request,
 * then reports plain success or failure with no code.
 */
package contract;

import com.jalnolor.shecare.http.postreq.FeedBackUploadReq;
import com.jalnolor.shecare.http.postreq.FeedbackReq;

public interface FeedbackContract {

    interface FeedbackView {
        void onSuccess();

        void showError();
    }

    interface FeedbackPresenter {
        void onFeedbackMsg(FeedbackReq req);

        void onFeedbackMsg(FeedBackUploadReq req);

        void onSuccess();

        void onFaliure();
    }
}
