/*
 * Retrofit service that sends a GET to a full URL given by the caller and returns the raw body.
 */
package com.telrolia.jsyIM.fileview;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {

    @GET
    Call<ResponseBody> loadPdfFile(@Url String path);
}
