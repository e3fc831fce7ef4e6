/*
 * Builds and holds one Retrofit stack for the REST API, using Gson and RxJava, and hands out its
 * service proxy. init must run first. It settles the base URL, then creates the OkHttp client,
 * then the Retrofit instance that reads that client, then the service from that Retrofit. The
 * order matters because each step reads the field the step before it set. getService rebuilds
 * Retrofit and the service only when the BASE_URL and CURR_URL fields disagree.
 */
package com.syvitia.android.core.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Singleton
public class RestClient {

    protected Gson gson;

    protected OkHttpClient httpClient;
    protected Retrofit retrofit;
    protected RestService service;

    /**
     * Default base URL, also used as the fallback when init gets an over-long port; CURR_URL holds
     * the URL the current Retrofit was built for.
     */
    private String BASE_URL = "http://api.community.example:";
    private String CURR_URL = BASE_URL;

    @Inject
    public RestClient() {
        configureGson();
    }

    private void configureGson() {
        gson = new GsonBuilder().create();
    }

    private void configureRetrofit() {
        configureRetrofit(BASE_URL);
    }

    private void configureService() {
        service = retrofit.create(RestService.class);
    }

    public OkHttpClient configureOkHttp() {

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The logging interceptor is installed at level NONE, so it logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClientBuilder.addInterceptor(interceptor);

        httpClient = httpClientBuilder
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        return httpClient;
    }

    public String getCURR_URL() {
        return CURR_URL;
    }

    public RestService getService(){
        // Until init has run, the fields are equal and service is still null, so null is returned.
        if(!BASE_URL.equals(CURR_URL)){
            retrofit = retrofit.newBuilder().baseUrl(BASE_URL).client(httpClient).build();
            service = retrofit.create(RestService.class);
            CURR_URL = BASE_URL;
        }
        return service;
    }

    public void init(String baseUrl){
        if(baseUrl != null && !baseUrl.isEmpty()){
            String[] parts = baseUrl.split(":");
            // a port longer than four digits falls back to the default base URL; the slash or path
            // after the port is not part of it
            if(parts.length > 2 &&  parts[2].split("/")[0].length() > 4){
                baseUrl = BASE_URL;
            }
            BASE_URL = baseUrl;
            CURR_URL = baseUrl;
        }
        // Runs even when baseUrl is null or empty, and then builds on the current BASE_URL.
        configureOkHttp();
        configureRetrofit();
        configureService();
    }

    private void configureRetrofit(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .build();
    }
}
