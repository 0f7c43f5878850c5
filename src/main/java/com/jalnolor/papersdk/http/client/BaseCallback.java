package com.jalnolor.papersdk.http.client;

import com.jalnolor.papersdk.http.respmodel.BaseModel;
import com.jalnolor.papersdk.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 请求结果回调：code 为 200 时回调 on200Resp，其余 code 回调 onNon200Resp，
 * 网络异常、解析失败或没有响应体（HTTP 错误）时回调 onFailure。
 */
public abstract class BaseCallback<E extends BaseModel> implements Callback<E> {

    @Override
    public void onResponse(Call<E> call, Response<E> response) {
        E body = response.body();
        if (body == null) {
            onFailure(new HttpException(response));
            return;
        }
        if (body.getCode() == 200) {
            on200Resp(body);
        } else {
            onNon200Resp(body);
        }
    }

    @Override
    public void onFailure(Call<E> call, Throwable t) {
        onFailure(t);
    }

    protected abstract void on200Resp(E data);

    protected void onNon200Resp(E data) {
        LogUtils.i("请求返回错误:" + data.getCode() + " " + data.getMessage());
    }

    protected void onFailure(Throwable t) {
        LogUtils.i("请求失败:" + t.getMessage());
    }
}
