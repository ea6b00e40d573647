// Stand-in for okhttputils' GetBuilder / PostFormBuilder / OtherRequestBuilder (com.zhy:okhttputils,
// not served): one builder for the get, post (form) and put requests the app makes.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequestBuilder {

    private final String mMethod;
    private final Request.Builder mBuilder = new Request.Builder();
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private RequestBody mBody;

    public OkHttpRequestBuilder(String method) {
        mMethod = method;
    }

    public OkHttpRequestBuilder url(String url) {
        mBuilder.url(url);
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        mBuilder.tag(tag);
        return this;
    }

    public OkHttpRequestBuilder addHeader(String name, String value) {
        mBuilder.addHeader(name, value);
        return this;
    }

    public OkHttpRequestBuilder addParams(String name, String value) {
        mParams.put(name, value);
        return this;
    }

    public OkHttpRequestBuilder requestBody(RequestBody body) {
        mBody = body;
        return this;
    }

    public RequestCall build() {
        RequestBody body = mBody;
        // Parameters go only into a form body, so a GET sends none of them, whereas okhttputils'
        // GetBuilder appends them to the URL as a query string.
        if (body == null && !mMethod.equals("GET")) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return new RequestCall(mBuilder.method(mMethod, body).build());
    }
}
