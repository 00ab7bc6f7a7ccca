/*
 * Sends a data message to an FCM topic: send packs the six strings into a data object, addresses
 * it to /topics/ plus the topic and posts it through ClientFcm.Companion.call(). The request is
 * enqueued, so send returns at once and the outcome is only logged from the callback.
 */
package com.vellefen.client.fcm;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SenderFcm {
    public static final Companion Companion = new Companion(null);
    public static final String TAG = "FCM";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgsMarker) {
            this();
        }

        public final void send(String topic, String title, String body, String notransaksi, String jenis, String image, String idx) {
            try {
                JSONObject data = new JSONObject();
                data.put("title", title);
                data.put("body", body);
                data.put("notransaksi", notransaksi);
                data.put("jenis", jenis);
                data.put("image", image);
                data.put("idx", idx);
                JSONObject message = new JSONObject();
                // For example, topic "promo" gives the address "/topics/promo".
                message.put("to", "/topics/" + topic);
                message.put("data", data);
                ClientFcm.Companion.call().sendNotification(message.toString()).enqueue(new Callback<ClientFcm>() {
                    // Runs for any HTTP reply that arrives, whatever its status code, so the
                    // "Sukses" log line does not by itself mean delivery succeeded.
                    @Override
                    public void onResponse(Call<ClientFcm> call, Response<ClientFcm> response) {
                        Log.e(TAG, "Sukses " + response);
                        Log.e(TAG, "Send to : " + topic + " , Type : " + jenis + "  Title : " + title);
                    }

                    // Runs only when no reply arrives, such as on a network error; nothing is
                    // retried.
                    @Override
                    public void onFailure(Call<ClientFcm> call, Throwable t) {
                        Log.e(TAG, t.getMessage());
                    }
                });
            } catch (JSONException e) {
                // sneakyThrow throws by itself, so this outer throw never runs; it only lets the
                // compiler treat the catch block as ending here.
                throw sneakyThrow(e);
            }
        }

        // Rethrows a checked exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
