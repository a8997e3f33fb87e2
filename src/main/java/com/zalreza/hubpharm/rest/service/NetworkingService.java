package com.zalreza.hubpharm.rest.service;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Gives the NetworkService of a base URL: Retrofit on OkHttp with the Jackson converter (with the
 * Kotlin module, so request bodies carry the models' JSON names), answering on the main thread.
 * The system property hubpharm.server, when set (e.g. http://127.0.0.1:8080/), replaces every
 * base URL, so one server serves the auth, api and invoices hosts.
 */
public class NetworkingService {

    public static final String SERVER_PROPERTY = "hubpharm.server";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Map<String, NetworkService> services = new HashMap<>();

    public static synchronized NetworkService get(String baseUrl) {
        String url = System.getProperty(SERVER_PROPERTY, baseUrl);
        NetworkService service = services.get(url);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create(
                            new ObjectMapper().registerModule(new KotlinModule.Builder().build())))
                    .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                    .build()
                    .create(NetworkService.class);
            services.put(url, service);
        }
        return service;
    }
}
