/*
 * Pairs a presenter that starts a version check with a view that reports its outcome. The success
 * callbacks are overloaded for two response types, CheckAppUpdateInfo and CheckAppVersionInfo, so
 * the argument's static type selects which overload runs.
 */
package com.jalnolor.shecare.main.contract;

import com.jalnolor.shecare.http.model.CheckAppUpdateInfo;
import com.jalnolor.shecare.http.model.CheckAppVersionInfo;
import com.jalnolor.shecare.http.postreq.CheckAppVersionReq;

public interface CheckAppVersionContract {
    interface Presenter {
        void onCheckAppVersion(CheckAppVersionReq checkAppVersionReq);

        void onSuccess(CheckAppUpdateInfo checkAppUpdateInfo);

        void onSuccess(CheckAppVersionInfo checkAppVersionInfo);

        void onFaliure();

        void onFaliure(int resultCode);
    }

    interface View2 {
        void onVersionSuccess(CheckAppUpdateInfo checkAppUpdateInfo);

        void onVersionSuccess(CheckAppVersionInfo checkAppVersionInfo);

        void showVersionError();

        void showVersionError(int resultCode);
    }
}
