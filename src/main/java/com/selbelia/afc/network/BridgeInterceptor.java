/*
 * Passes each request on unchanged, then saves its response's Authorization header in private
 * shared preferences, keeping the latest value the server sent.
 */
package com.selbelia.afc.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BridgeInterceptor implements Interceptor {
    private Application mApplication;

    public BridgeInterceptor(Application application) {
        this.mApplication = application;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (request != null) {
            String authorization = response.header("Authorization");
            SharedPreferences.Editor editor = mApplication.getSharedPreferences("SANY_TRUCK_ANDFRAME", Context.MODE_PRIVATE).edit();
            editor.putString("Authorization", authorization);
            // commit writes synchronously on the calling thread; a response lacking the header
            // stores null, which removes the key.
            editor.commit();
        }
        return response;
    }
}
