/*
 * Lazily builds one Retrofit service for the push-notification interface, with Gson converting the
 * bodies, and hands the same instance to every caller.
 */
package com.dalrador.jm.network.protecmedida.mas;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the push-notification registration service.
 */
public class MasWebPushNotificationAPIClient {

    private static final String BASE_URL = "https://push.newspaper.example/";

    private static MASWebPushNotificationInterface service;

    /**
     * Built once, then shared.
     */
    public static synchronized MASWebPushNotificationInterface getService() {
        // Because the method is synchronized, two first calls cannot each build their own service.
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(MASWebPushNotificationInterface.class);
        }
        return service;
    }
}
