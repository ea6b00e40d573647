// Stand-in for okhttputils' Callback (com.zhy:okhttputils, not served): parses the answer on the
// network thread; the on* methods run on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void onAfter(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }
}
