/*
 * Keeps a single Retrofit client and returns it on every call. Requests go over http to
 * EndPoints.BASE_URL, Gson converts the JSON bodies, and asynchronous callbacks are posted to the
 * main looper.
 */
package com.vs2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.vs2.music906.app.EndPoints;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Music906App extends Application {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        // The client is built only on the first call; every later call returns the cached
        // instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://" + EndPoints.BASE_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks touch the UI: hand them to the main thread (Retrofit only does so itself on Dalvik)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
