/*
 * Binds or unbinds a third-party account on the server and reports to one presenter using local
 * result codes. Both operations post a request through DataManager and send each callback path to
 * either onSuccess or onFaliure. Binding also copies the VIP end time and VIP status from the
 * response into AppSessionState before the presenter is told. The presenter can therefore read the
 * updated session values inside onSuccess.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BondThirdPartyAccountInfo;
import com.jalnolor.shecare.http.model.DeleteThirdPartyAccountInfo;
import com.jalnolor.shecare.http.postreq.BondThirdPartyAccountReq;
import com.jalnolor.shecare.http.postreq.DeleteThirdPartyAccountReq;
import com.jalnolor.shecare.info.AppSessionState;

import contract.ThirdPartyAccountContract;

public class ThirdPartyAccountModel {

    /**
     * Codes 0 to 3 tell the shared presenter which operation finished and how. Bind failures from
     * a non-200 response carry the server's code instead of RESULT_BOND_FAILURE.
     */
    private static final int RESULT_BOND_SUCCESS = 0;//绑定第三方账号成功

    private static final int RESULT_BOND_FAILURE = 1;//绑定第三方账号失败

    private static final int RESULT_DELETE_SUCCESS = 2;//删除第三方账号成功

    private static final int RESULT_DELETE_FAILURE = 3;//删除第三方账号失败

    private ThirdPartyAccountContract.ThirdPartyAccountPresenter callback;

    public ThirdPartyAccountModel(ThirdPartyAccountContract.ThirdPartyAccountPresenter callback){
        this.callback = callback;
    }

    /**
     * 绑定第三方账号
     * @param bondThirdPartyAccountReq 绑定第三方账号请求Bean
     */
    public void bondThirdPartyAccount(BondThirdPartyAccountReq bondThirdPartyAccountReq){
        DataManager.sendPostHttpRequest("bondThirdPartyAccount", bondThirdPartyAccountReq, new BaseCallback<BondThirdPartyAccountInfo>() {
            @Override
            protected void on200Resp(BondThirdPartyAccountInfo info) {
                // A 200 response may have no data; the session VIP fields then keep their previous
                // values and success is still reported.
                if (info.getData() != null) {
                    AppSessionState.getInstance().setVipEndTime(info.getData().getEndTime());
                    AppSessionState.getInstance().setVipStatus(info.getData().getVipStatus());
                }
                callback.onSuccess(RESULT_BOND_SUCCESS);
            }

            @Override
            protected void onNon200Resp(BondThirdPartyAccountInfo info) {
                super.onNon200Resp(info);
                // With a null body, the presenter gets no call at all for this request.
                if (info != null) {
                    callback.onFaliure(info.getCode());
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                callback.onFaliure(RESULT_BOND_FAILURE);
            }
        });
    }

    /**
     * 解除绑定第三方账号
     * @param deleteThirdPartyAccountReq 删除第三方账号请求Bean
     */
    public void deleteThirdPartyAccount(DeleteThirdPartyAccountReq deleteThirdPartyAccountReq){
        DataManager.sendPostHttpRequest("deleteThirdPartyAccount", deleteThirdPartyAccountReq, new BaseCallback<DeleteThirdPartyAccountInfo>() {
            @Override
            protected void on200Resp(DeleteThirdPartyAccountInfo info) {
                // Unbinding leaves session state untouched.
                callback.onSuccess(RESULT_DELETE_SUCCESS);
            }

            @Override
            protected void onNon200Resp(DeleteThirdPartyAccountInfo info) {
                super.onNon200Resp(info);
                // Unlike binding, the server's code is dropped here and the fixed delete-failure
                // code is reported.
                callback.onFaliure(RESULT_DELETE_FAILURE);
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                callback.onFaliure(RESULT_DELETE_FAILURE);
            }
        });
    }
}
