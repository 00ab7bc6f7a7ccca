/*
 * Holds the counts and per-message results returned by the send endpoint, and its Companion builds
 * the Retrofit client that SenderFcm uses to reach it. The results list starts empty, so a reply
 * without that key leaves an empty list rather than null.
 */
package com.vellefen.client.fcm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClientFcm {
    /**
     * Single Companion instance; its public constructor only forwards to the private one and
     * ignores the null argument.
     */
    public static final Companion Companion = new Companion(null);
    private int canonical_ids;
    private int failure;
    private int multicast_id;
    private List<Map<String, Object>> results = new ArrayList<>();
    private int success;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgsMarker) {
            this();
        }

        public final ApiFcm call() {
            // A new Retrofit client is built on every call, with the base URL from the
            // vellefen.fcm.url system property when set and the FCM host otherwise. Scalars is
            // registered before Gson so the String body of sendNotification goes out as raw text,
            // while Gson parses the reply into ClientFcm.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("vellefen.fcm.url", "https://fcm.googleapis.com/")).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
            return retrofit.create(ApiFcm.class);
        }
    }

    public final int getCanonical_ids() {
        return this.canonical_ids;
    }

    public final int getFailure() {
        return this.failure;
    }

    public final int getMulticast_id() {
        return this.multicast_id;
    }

    public final List<Map<String, Object>> getResults() {
        return this.results;
    }

    public final int getSuccess() {
        return this.success;
    }

    public final void setCanonical_ids(int canonical_ids) {
        this.canonical_ids = canonical_ids;
    }

    public final void setFailure(int failure) {
        this.failure = failure;
    }

    public final void setMulticast_id(int multicast_id) {
        this.multicast_id = multicast_id;
    }

    public final void setResults(List<Map<String, Object>> results) {
        this.results = results;
    }

    public final void setSuccess(int success) {
        this.success = success;
    }
}
