/*
 * Plays two roles. It is a Gson-mapped response holding a value, a message and a list of JSON
 * objects, and through its Companion it is also the factory for the DataAPI client. Fields start
 * as empty strings and an empty list, so keys missing from the JSON keep these defaults; an
 * explicit JSON null still overwrites them.
 */
package com.vellefen.client.api;

import com.vellefen.client.Keys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class GetAPI {
    public static final Companion Companion = new Companion();
    private String value = "";
    private String message = "";
    /**
     * Each entry is one JSON object from the response; under Gson's default mapping, numbers
     * arrive as Double and nested objects arrive as maps.
     */
    private List<Map<String, Object>> result = new ArrayList<>();

    public final String getValue() {
        return this.value;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(final String value) {
        this.message = value;
    }

    public final List<Map<String, Object>> getResult() {
        return this.result;
    }

    public final void setResult(final List<Map<String, Object>> value) {
        this.result = value;
    }

    public static final class Companion {

        /**
         * Every invocation builds a new OkHttpClient and Retrofit instance, and nothing is cached
         * here. The connect, read and write timeouts are each 120 seconds. Retrofit tries
         * converters in the order they were added, so String bodies and responses go through the
         * scalars converter and all other types fall through to Gson.
         */
        public final DataAPI call() {
            OkHttpClient client = (new OkHttpClient()).newBuilder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .writeTimeout(120L, TimeUnit.SECONDS).build();
            return (new Retrofit.Builder())
                    .baseUrl(Keys.INSTANCE.getAPIUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(DataAPI.class);
        }

        /**
         * Private, so the only instance is the static Companion field.
         */
        private Companion() {
        }
    }
}
