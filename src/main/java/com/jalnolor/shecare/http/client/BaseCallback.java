package com.jalnolor.shecare.http.client;

import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.log.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit callback that sorts a response by the envelope code: code 200 goes to on200Resp, any
 * other code to onNon200Resp, and a transport failure, an HTTP error or an empty body to
 * onFailure.
 */
public abstract class BaseCallback<T extends BaseModel> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (body == null) {
            onRespError(response.isSuccessful() ? new IOException("empty response body") : new HttpException(response));
        } else if (body.getCode() == 200) {
            onRespSuccess(body);
        } else {
            onRespFail(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onRespError(t);
    }

    public void onRespSuccess(T result) {
        on200Resp(result);
    }

    public void onRespFail(T result) {
        onNon200Resp(result);
    }

    public void onRespError(Throwable t) {
        onFailure(t);
    }

    protected abstract void on200Resp(T result);

    protected void onNon200Resp(T result) {
        Logger.i("接口返回非200: " + (result == null ? "null" : result.getCode() + " " + result.getMessage()));
    }

    protected void onFailure(Throwable t) {
        Logger.i("请求失败: " + (t == null ? "null" : t.getMessage()));
    }
}
