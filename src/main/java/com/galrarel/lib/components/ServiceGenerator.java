package com.galrarel.lib.components;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services against the API base url: the stored session setting "hostURL", else
 * the manifest meta-data "app.baseURL". Bodies are read and written with Gson.
 */
public class ServiceGenerator {

    /**
     * When authToken is given it is sent as the X-REST-TOKEN header of every call; with null the
     * service methods pass their own token headers.
     */
    public static <S> S createService(Class<S> serviceClass, Context context, final String authToken) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (authToken != null && !authToken.equals("")) {
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("X-REST-TOKEN", authToken)
                            .build();
                    return chain.proceed(request);
                }
            });
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApplicationData.getBaseURL(context))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(serviceClass);
    }
}
