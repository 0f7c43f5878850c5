/*
 * Head photo contract: the presenter saves a photo request and relays plain success or an int
 * error code to the view.
 */
package contract;

import com.jalnolor.shecare.http.postreq.HeadPhotoReq;

public interface HeadPhotoContract {

    interface HeadPhotoView {
        void onSuccess();

        void showError(int errorCode);
    }

    interface HeadPhotoPresenter {
        void onSaveHeadPhoto(HeadPhotoReq req);

        void onSuccess();

        void onFaliure(int errorCode);
    }
}
