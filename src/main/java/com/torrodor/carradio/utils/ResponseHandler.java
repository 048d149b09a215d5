package com.torrodor.carradio.utils;

import com.google.gson.Gson;
import com.torrodor.carradio.beans.ApiErrorBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that ends each request in exactly one of apiError and onComplete. A 2xx
 * answer gives statusCode, onSuccess and then onComplete(call, null); an error status gives only
 * apiError; a network failure gives only onComplete(call, throwable). A cancelled call gives
 * nothing, so callbacks don't reach the views of a destroyed activity.
 */
public abstract class ResponseHandler<T> implements Callback<T> {

    public abstract void onSuccess(T body);

    public abstract void apiError(ApiErrorBean bean);

    public abstract void onComplete(Call<T> call, Throwable t);

    /**
     * Called with the HTTP code of a successful answer, before onSuccess.
     */
    public void statusCode(int code) throws Exception {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            try {
                statusCode(response.code());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onSuccess(response.body());
            onComplete(call, null);
        } else {
            apiError(parseError(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) return;
        onComplete(call, t);
    }

    private ApiErrorBean parseError(Response<T> response) {
        try {
            ApiErrorBean bean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
            if (bean != null && bean.getMessage() != null) return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ApiErrorBean(response.code(), response.message());
    }
}
