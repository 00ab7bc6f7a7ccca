/*
 * Declares the Retrofit endpoints the client calls on its backend, and GetAPI.Companion.call()
 * builds the object that implements them. Each method returns an unexecuted Call that the caller
 * must execute or enqueue. Every request carries the same two fixed headers. POST bodies are
 * prebuilt JSON strings, which the scalars converter registered first in GetAPI sends unchanged.
 * Responses are parsed by Gson into GetAPI, OutletAPI or ResponseApi.
 */
package com.vellefen.client.api;

import com.vellefen.client.response.ResponseApi;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DataAPI {

    /**
     * Paths that begin with "/" resolve against the host of the base URL, so any path segment in
     * that base URL is replaced rather than appended to.
     */
    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @GET("/api/v1/banner")
    Call<GetAPI> getBanner();

    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @GET("/api/v1/confiq/client")
    Call<GetAPI> getConfiq();

    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @POST("/api/v1/firestore/outlet")
    Call<OutletAPI> getOutlet(@Body String gsonObject);

    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @POST("/api/v1/firestore/detailoutlet")
    Call<OutletAPI> getDetailOutlet(@Body String gsonObject);

    /**
     * Retrofit substitutes the id into the URL path and URL-encodes it; the status payload goes in
     * the body.
     */
    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @POST("/api/v1/order/status/{id}")
    Call<GetAPI> updateOrder(@Path("id") String id, @Body String gsonObject);

    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @POST("/api/v1/forgetpassword/customapprequest")
    Call<ResponseApi> forgetPassword(@Body String body);

    /**
     * These OTP paths sit outside the /api/v1 prefix that the other endpoints share.
     */
    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @POST("/sendotp")
    Call<ResponseApi> getOTP(@Body String body);

    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @POST("/verifotp")
    Call<ResponseApi> verifOTP(@Body String body);

    @Headers({
            "Content-Type: application/json",
            "x-access-token: YOUR_ACCESS_TOKEN"
    })
    @POST("/api/v1/forgetpassword/verif")
    Call<ResponseApi> verifForgetPassword(@Body String body);

}
