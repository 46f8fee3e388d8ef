/*
 * Retrofit GET calls, without parameters, for the app version response and the banner list.
 */
package com.vs2.music906.api;

import com.vs2.music906.model.ApkVersionRes;
import com.vs2.music906.model.BannerRes;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("apk_version_api.php")
    Call<ApkVersionRes> getApkVersion();

    @GET("allbanner.php")
    Call<BannerRes> getBannerImg();
}
