package com.vellefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.vellefen.client.fcm.ServiceFcm;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/**
 * The host's part around the app, for the tests and the start: the stub backend on this machine,
 * a device's threading for Retrofit, and a person who grants permissions and follows each screen
 * the app opens.
 */
public final class AppHost {
    private static Backend backend;

    private AppHost() {
    }

    /**
     * The backend at the port of the setting backend.port, started once and then kept; null where
     * one that the start command started already listens there.
     */
    public static Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(Integer.getInteger("backend.port", 18080));
            } catch (java.io.UncheckedIOException e) {
                System.out.println("Using the backend that already listens on port " + Integer.getInteger("backend.port", 18080));
            }
        }
        return backend;
    }

    /** A backend with the seed data only. */
    public static Backend freshBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        return backend();
    }

    /**
     * What a device gives the app before it starts, as a new process: Retrofit, which picks its
     * callback thread by platform, answers on the main thread as on Android; the app's own native
     * library sits where the system loader finds it; no Firestore listener of an earlier run is left.
     */
    public static void prepare() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        System.loadLibrary("keys");
        com.google.firebase.stub.Backend.newProcess();
        installProviders();
        backend();
    }

    /** The content providers of the manifest, which a device creates as the app starts (Firebase's init among them). */
    private static void installProviders() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the intent names, as the system does, and shows it. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A person's "Allow" for each permission the activity asked for last. */
    public static void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
    }

    /** Lets the main looper run, with real time for network answers, for at most the given time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs until the app starts an activity, at most for the given time; its intent, or null. */
    public static Intent nextStarted(long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent == null && System.currentTimeMillis() < end) {
            step();
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return intent;
    }

    /** The next screen that the app opens (the system's permission dialog aside), at most the given time for each start; or null. */
    public static Intent nextScreen(long millis) {
        Intent next;
        do {
            next = nextStarted(millis);
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Lets the app run (main looper and network) until the condition holds, at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            run(100);
        }
    }

    /**
     * Follows the app from the given activity through each of its own activities that it starts
     * (the system's, such as the permission dialog, aside) until it starts none for quietMillis;
     * the last one.
     */
    public static Activity follow(Activity activity, long quietMillis, List<String> screens) {
        screens.add(describe(activity));
        Intent next;
        while ((next = nextStarted(quietMillis)) != null) {
            // Robolectric hands the started intents back newest first; a device stacks them in the order started.
            Deque<Intent> started = new ArrayDeque<>();
            for (; next != null; next = shadowOf(app()).getNextStartedActivity()) {
                started.push(next);
            }
            for (Intent intent : started) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                    activity = launch(intent);
                    grantPermissions(activity);
                    screens.add(describe(activity));
                }
            }
        }
        return activity;
    }

    /** The activity's name and the texts that it shows. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " " + texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text that the activity's view with the id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text that the view with the id under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out and gives the nearest view around a shown text starting with the given one
     * that holds the view with the id (with null: the first view with the id).
     */
    public static View row(View list, String startsWith, int holds) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View found = startsWith == null ? list.findViewById(holds) : find(list, startsWith);
        assertNotNull(startsWith + " not shown", found);
        View v = found;
        while (v.findViewById(holds) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View view, String startsWith) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(startsWith)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), startsWith);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One request to the stub backend's document store (json null for none); the answer's body, which must come with 200. */
    public static String store(String method, String path, String json) {
        HttpRequest.BodyPublisher body = json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json);
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend().url() + "/store/" + path))
                    .method(method, body).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(method + " " + path + ": " + response.body(), 200, response.statusCode());
            return response.body();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The code in the last SMS that Auth logged for the number. */
    public static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            code = item.msg.startsWith("SMS to " + phone + ": ") ? item.msg.substring(item.msg.length() - 6) : code;
        }
        return code;
    }

    /** A data message of the app's form, to Budi, as FCM hands it over. */
    public static void push(String jenis, String title, String body, String notransaksi, String image) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        data.put("notransaksi", notransaksi);
        data.put("jenis", jenis);
        data.put("image", image);
        data.put("idx", "0");
        receive(new RemoteMessage.Builder("pel-budi").setData(data).build());
    }

    /** A message as FCM hands it to ServiceFcm: onMessageReceived on a thread of the service's own, not the main one. */
    public static void receive(RemoteMessage message) throws InterruptedException {
        ServiceFcm service = Robolectric.setupService(ServiceFcm.class);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread fcm = new Thread(() -> {
            try {
                service.onMessageReceived(message);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        fcm.start();
        while (fcm.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            fcm.join(20);
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }
}
