/*
 * Runs as a minimal foreground service whose main job is to react when the user swipes the app's
 * task away. onCreate posts a silent, lowest-priority notification so the service can stay in the
 * foreground, and an intent carrying the stop action ends it early. When the task is removed and
 * the shared VariableManager marks the tracked transaction as Pending, the service sets that
 * transaction's Firestore document to cancelled, notifies the outlet through SenderFcm on success,
 * and only then stops itself; otherwise it stops at once.
 */
package com.vellefen.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.vellefen.client.fcm.SenderFcm;
import com.vellefen.client.helper.VariableManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.tasks.OnFailureListener;
import kotlin.jvm.functions.Function1;
import androidx.core.app.NotificationCompat;
import kotlin.Unit;

public final class BatalkanService extends Service {
    private final String ACTION_STOP_FOREGROUND_SERVICE;

    public BatalkanService() {
        ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    }

    /**
     * Registers the channel with importance 0, which is NotificationManager.IMPORTANCE_NONE, and
     * returns the same id for the builder; needs API 26, which onCreate checks first.
     */
    private final String createNotificationChannel(String channelId, String channelName) {
        NotificationChannel chan = new NotificationChannel(channelId, channelName, 0);
        chan.setLightColor(Color.BLUE);
        // -1 is Notification.VISIBILITY_SECRET, hiding the notification on a secure lock screen.
        chan.setLockscreenVisibility(-1);
        Object systemService = getSystemService("notification");
        ((NotificationManager) systemService).createNotificationChannel(chan);
        return channelId;
    }

    private final void stopForegroundService() {
        Log.e("BatalkanService", "Stop foreground service.");
        stopForeground(true);
        stopSelf();
    }

    public void onCreate() {
        String NOTIFICATION_CHANNEL_ID = "";
        super.onCreate();
        // Channels exist only from API 26; on older versions the id stays empty and
        // NotificationCompat ignores it.
        if (Build.VERSION.SDK_INT >= 26) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel("my_service", "My Background Service");
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setOngoing(false);
        // -2 is NotificationCompat.PRIORITY_MIN, which applies on devices below API 26 where no
        // channel sets the importance.
        notificationBuilder.setPriority(-2);
        notificationBuilder.setCategory("service");
        Notification notification = notificationBuilder.build();
        // 101 is the notification id that stopForeground(true) later removes.
        startForeground(101, notification);
    }

    public void onDestroy() {
        super.onDestroy();
        Log.e("BatalkanService", "Service Destroyed");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("BatalkanService", "Service Started");
        // A null intent is tolerated; only an intent whose action equals the stop action ends the
        // service.
        if (intent != null && Intrinsics.areEqual(intent.getAction(), this.ACTION_STOP_FOREGROUND_SERVICE)) {
            stopForegroundService();
        }
        // 2 is START_NOT_STICKY: if the process is killed, the system does not recreate the
        // service.
        return 2;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTaskRemoved(Intent rootIntent) {
        final VariableManager manager = VariableManager.INSTANCE;
        // Any status other than Pending skips Firestore and stops the service at once.
        if (Intrinsics.areEqual(manager.getDestroystatustrans(), "Pending")) {
            // update takes field/value pairs: the status becomes Dibatalkan, the canceller is
            // recorded as Customer with a fixed reason, and the dibatalkan field is set to an
            // empty string.
            Task docRef = FirebaseFirestore.getInstance().collection("transaksi").document(((VariableManager) manager).getDestroyidtrans()).update("status_pengerjaan", "Dibatalkan", "dibatalkan", "", "dibatalkan_nama", "Customer", "alasan_dibatalkan", "dibatalkan oleh pelanggan");
            // Adapts the success handler to Kotlin's one-argument function type so invokeSuccess
            // can call it.
            final class OrderCancelCallback extends Lambda implements Function1 {

                OrderCancelCallback() {
                    super(1);
                }

                public final void invoke(Void it) {
                    String keterangan = "Pesanan Dibatalkan oleh " + manager.getPelNama() + ". Mungkin terlalu lama menunggu konfirmasi dari outlet!!";
                    SenderFcm.Companion.send(manager.getDestroyidoutlet(), "[" + manager.getDestroynamaoutlet() + "] Pesanan Dibatalakan", keterangan, manager.getDestroyidtrans(), "Order", "", "0");
                    Log.e("destroy ---> ", manager.getDestroynamaoutlet());
                    Log.e("destroy ---> ", manager.getPelNama());
                    Log.e("destroy ---> ", manager.getDestroyidoutlet());
                    Log.e("destroy ---> ", manager.getDestroyidtrans());
                    // This runs asynchronously, while the service still runs: it stops once the
                    // update has completed.
                    stopForeground(true);
                }

                @Override
                public Object invoke(Object o) {
                    invoke((Void) o);
                    // A Kotlin function that returns nothing must return Unit.INSTANCE.
                    return Unit.INSTANCE;
                }
            }

            final Function1 successListener = new OrderCancelCallback();
            final OnFailureListener ignoreErrors = BatalkanService::ignoreFailure;
            docRef.addOnSuccessListener(result -> invokeSuccess(successListener, result)).addOnFailureListener(ignoreErrors);
            // The service stops only once the update has completed, either way.
            docRef.addOnCompleteListener(task -> stopSelf());
        } else {
            stopSelf();
        }
    }

    /**
     * Bridges the Firestore success callback to the Kotlin function, passing the update's Void
     * result through unchanged.
     */
    public static void invokeSuccess(Function1 callback, Object result) {
        callback.invoke(result);
    }

    // Failures of the cancel update are ignored.
    public static void ignoreFailure(Exception e) {
    }

    public final String getACTION_STOP_FOREGROUND_SERVICE() {
        return ACTION_STOP_FOREGROUND_SERVICE;
    }

}
