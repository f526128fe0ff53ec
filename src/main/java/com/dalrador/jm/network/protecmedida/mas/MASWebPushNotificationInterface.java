/*
 * Retrofit endpoint that POSTs to a path built from the given instance id, which goes into the
 * path as given, without URL encoding.
 */
package com.dalrador.jm.network.protecmedida.mas;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MASWebPushNotificationInterface {

    @POST("/WebPushNotification/instance/{IID}/androidapp/YOUR_APP_ID/")
    Call<Object> registerApplicationToken(@Path(value = "IID", encoded = true) String IID);
    
}
