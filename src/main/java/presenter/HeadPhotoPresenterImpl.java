/*
 * Creates its HeadPhotoModel with this presenter as the callback, so the model's results return
 * through onSuccess and onFaliure, which forward straight to the view with the error code kept.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.HeadPhotoReq;
import com.jalnolor.shecare.personal.model.HeadPhotoModel;

import contract.HeadPhotoContract;

/**
 * Saves the head photo through the model. Success and error codes reach the view.
 */
public class HeadPhotoPresenterImpl implements HeadPhotoContract.HeadPhotoPresenter{
    private HeadPhotoContract.HeadPhotoView view;
    private HeadPhotoModel model;

    public HeadPhotoPresenterImpl(HeadPhotoContract.HeadPhotoView view) {
        this.view = view;
        model = new HeadPhotoModel(this);
    }

    @Override
    public void onSaveHeadPhoto(HeadPhotoReq req) {
        // Returns nothing; the save result comes only through the callbacks below.
        model.saveHeadPhoto(req);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure(int errorCode) {
        view.showError(errorCode);
    }
}
