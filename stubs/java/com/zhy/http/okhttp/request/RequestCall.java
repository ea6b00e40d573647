// Stand-in for okhttputils' RequestCall (com.zhy:okhttputils, not served): runs the request with okhttp3
// and hands the outcome to the callback on the main looper.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler handler = OkHttpUtils.getInstance().getDelivery();
        // Every callback gets id 0, whereas okhttputils passes on the id set on the request
        // builder.
        final int id = 0;
        // No onBefore call precedes the request, unlike okhttputils, which calls it on the main
        // thread before queuing the call.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        throw new IOException("Canceled!");
                    }
                    if (!response.isSuccessful()) {
                        // as okhttputils: a non-2xx answer is an error (the body text is kept in the message)
                        throw new IOException("request failed , reponse's code is : " + response.code()
                                + ", " + response.body().string());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    fail(handler, callback, call, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(Handler handler, final Callback<?> callback, final Call call, final Exception e, final int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
