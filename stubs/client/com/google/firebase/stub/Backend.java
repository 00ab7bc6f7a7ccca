/*
 * Stand-in helper shared by the Firebase Firestore, Storage and Auth stand-ins (not a Firebase class): the stub
 * backend's address (system property vellefen.api.url, else env VELLEFEN_API_URL), one HTTP call, the background
 * thread that completes their Tasks and the one that polls for snapshot listeners, and posting to the main looper.
 */
package com.google.firebase.stub;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.function.Function;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Backend {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(daemon("firebase-stub"));
    /** Polls for the snapshot listeners of the running app process. */
    public static volatile ScheduledExecutorService POLLER = newPoller();
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** A non-2xx answer of the backend. */
    public static final class HttpStatusException extends IOException {
        public final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Backend() {
    }

    private static ScheduledExecutorService newPoller() {
        return Executors.newSingleThreadScheduledExecutor(daemon("firebase-stub-listen"));
    }

    /** The app starts as a new process (the host's next run): the listeners of the one before end with it. */
    public static void newProcess() {
        POLLER.shutdownNow();
        POLLER = newPoller();
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public static String baseUrl() {
        String url = System.getProperty("vellefen.api.url");
        if (url == null || url.isEmpty()) url = System.getenv("VELLEFEN_API_URL");
        if (url == null || url.isEmpty()) throw new IllegalStateException("Setting vellefen.api.url (or VELLEFEN_API_URL) is not set");
        return url.endsWith("/") ? url : url + "/";
    }

    /** The backend URL of a slash-separated path; each segment is percent-encoded. */
    public static HttpUrl url(String path) {
        return HttpUrl.get(baseUrl()).newBuilder().addPathSegments(path).build();
    }

    /** One request; answers the body text, or throws HttpStatusException on a non-2xx answer. */
    public static String call(String method, String path, String query, byte[] body, String type) throws IOException {
        HttpUrl.Builder url = url(path).newBuilder();
        if (query != null) url.query(query);
        RequestBody requestBody = body == null ? null : RequestBody.create(body, MediaType.get(type));
        Request request = new Request.Builder().url(url.build()).method(method, requestBody).build();
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code(), method + " " + path + ": HTTP " + response.code() + " " + text);
            }
            return text;
        }
    }

    /** Runs work on the background thread; the Task's listeners run on the main looper, as on a device. */
    public static <T> Task<T> task(Callable<T> work, Function<Exception, Exception> onError) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(onError.apply(e));
            }
        });
        return source.getTask();
    }

    public static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
