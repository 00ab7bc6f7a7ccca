/*
 * Declares one Retrofit call that posts a raw JSON string to the fcm/send path and reads the reply
 * as a ClientFcm.
 */
package com.vellefen.client.fcm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiFcm {
    @Headers({"Content-Type: application/json", "Authorization: key=YOUR_FCM_SERVER_KEY"})
    @POST("fcm/send")
    Call<ClientFcm> sendNotification(@Body String data);
}
