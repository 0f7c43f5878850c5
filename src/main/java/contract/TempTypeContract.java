/*
 * TempType saving contract: the presenter saves a TempTypeReq, the view's callbacks carry a
 * TempType prefix, and a failure is reported with or without an int code.
 */
package contract;

import com.jalnolor.shecare.http.postreq.TempTypeReq;

public interface TempTypeContract {

    interface TempTypeView {
        void onTempTypeSuccess();

        void showTempTypeError(int errorCode);

        void showTempTypeError();
    }

    interface TempTypePresenter {
        void onSaveTempType(TempTypeReq req);

        void onSuccess();

        void onFaliure(int errorCode);

        void onFaliure();
    }
}
