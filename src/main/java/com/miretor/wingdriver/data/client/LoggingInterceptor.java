/*
 * OkHttp interceptor that reads the clock, then passes the request on unchanged and returns the
 * response as received.
 */
package com.miretor.wingdriver.data.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        System.nanoTime();

        Response response = chain.proceed(request);

        return response;
    }
}
