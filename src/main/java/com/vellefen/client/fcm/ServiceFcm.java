/*
 * Turns each incoming push data message into a stored row and a system notification.
 * onMessageReceived fills in the user's name, saves a dbEntity through a Room database it opens
 * and closes per message, then calls sendNotification with the HTML-stripped body and the new row
 * count as the notification id. sendNotification picks a channel by type through getChannel,
 * records the tap details in the shared VariableManager.INSTANCE, attaches an image or long-text
 * style and posts the notification.
 */
package com.vellefen.client.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.vellefen.client.R;
import com.vellefen.client.SplashScreen;
import com.vellefen.client.database.dbApp;
import com.vellefen.client.database.dbEntity;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.SessionManager;
import com.vellefen.client.helper.VariableManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.text.HtmlCompat;
import androidx.room.Room;

import com.bumptech.glide.Glide;

public final class ServiceFcm extends FirebaseMessagingService {
    /**
     * Returns a new map with a channel id and display name; the five known types get fixed entries
     * and anything else, including "", gets notif999. onMessageReceived turns a missing type into
     * "", so null never reaches the switch, which would throw on it.
     */
    private final Map<String, String> getChannel(String jenis) {
        Map<String, String> channel = new HashMap<>();
        switch (jenis) {
            case "Promo":
                channel.put("id", "notif003");
                channel.put("nama", "Notifikasi Promosi");
                return channel;
            case "Chat":
                channel.put("id", "notif004");
                channel.put("nama", "Notifikasi Livechat");
                return channel;
            case "Update":
                channel.put("id", "notif005");
                channel.put("nama", "Notifikasi Updates");
                return channel;
            case "Order":
                channel.put("id", "notif001");
                channel.put("nama", "Notifikasi Order");
                return channel;
            case "News":
                channel.put("id", "notif002");
                channel.put("nama", "Notifikasi Berita");
                return channel;
            default:
                break;
        }
        // Fallback channel for unrecognised types
        channel.put("id", "notif999");
        channel.put("nama", "Notifikasi Unknown");
        return channel;
    }

    /**
     * idx here is the row count passed by onMessageReceived, not the message's own idx, and it
     * becomes both the notification id and id_notification.
     */
    private final void sendNotification(String title, String body, String notransaksi, String jenis, String image, String idx) {
        Map<String, String> channel = getChannel(jenis);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel.get("id"));
        builder.setSmallIcon(R.drawable.ic_icon_notif);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setChannelId(channel.get("id"));
        builder.setShowWhen(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSound(RingtoneManager.getDefaultUri(2));
        VariableManager variableManager = VariableManager.INSTANCE;
        variableManager.setFrom_notification(true);
        variableManager.setId_notification(idx);
        // idtrx_notification and target_notification are reset first; for an Update the target
        // stays "", while notif_detail keeps whatever it already held.
        variableManager.setIdtrx_notification("");
        variableManager.setTarget_notification("");
        // An Update opens the store page through a VIEW intent; every other type opens
        // SplashScreen with CLEAR_TOP and also records the type and body.
        if (Objects.equals(jenis, "Update")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.vellefen.client"));
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            variableManager.setIdtrx_notification(notransaksi);
        } else {
            Intent intent2 = new Intent(getApplicationContext(), SplashScreen.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_IMMUTABLE));
            variableManager.setIdtrx_notification(notransaksi);
            variableManager.setTarget_notification(jenis);
            variableManager.setNotif_detail(body);
        }
        // A non-empty image URL, once trimmed, selects the picture style. Otherwise the body is
        // shown with a text style.
        if (image.trim().length() > 0) {
            // Load the notification image synchronously as a bitmap
            java.util.concurrent.Future<Bitmap> future = Glide.with(getApplicationContext()).asBitmap().load(image).submit();
            Bitmap bitmap;
            try {
                // get() blocks until Glide has loaded the bitmap; a load failure is rethrown as a
                // RuntimeException, so no notification is posted, though onMessageReceived has
                // already saved the row.
                bitmap = future.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            builder.setLargeIcon(bitmap);
            NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
            pictureStyle.bigPicture(bitmap);
            // Clearing the expanded large icon keeps the same bitmap from showing twice when the
            // notification is expanded.
            pictureStyle.bigLargeIcon((Bitmap) null);
            builder.setStyle(pictureStyle);
        } else {
            NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
            textStyle.bigText(body);
            builder.setStyle(textStyle);
        }
        // Channels exist only from API 26; creating one whose id already exists adds no duplicate,
        // so this runs for every message.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            NotificationChannel notificationChannel = new NotificationChannel(channel.get("id"), channel.get("nama"), 3);
            notificationChannel.setDescription(channel.get("nama"));
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // idx always comes from String.valueOf of an int in onMessageReceived, so parsing it back
        // succeeds.
        int parseInt = Integer.parseInt(idx);
        Notification notification = builder.build();
        notificationManagerCompat.notify(parseInt, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Only data messages are handled; a message with an empty data map is ignored.
        if (!remoteMessage.getData().isEmpty()) {
            SessionManager sessionManager = new SessionManager(this);
            String userName = sessionManager.isLogin() ? String.valueOf(sessionManager.getLogin().get("user_nama")) : "";
            // The {{namauser}} placeholder becomes the logged-in user's name, or is removed when
            // nobody is logged in.
            String body = data.get("body").replace("{{namauser}}", userName);
            // A message without a type is kept under "" and shown on the fallback channel.
            String jenis = data.get("jenis") != null ? data.get("jenis") : "";
            int sdkInt = Build.VERSION.SDK_INT;
            // The stored row keeps the HTML body, while the notification gets this plain-text
            // version.
            String plainBody = HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_COMPACT).toString();
            dbEntity entity = new dbEntity();
            entity.setTitle(data.get("title"));
            entity.setBody(body);
            entity.setNotransaksi(data.get("notransaksi"));
            entity.setJenis(jenis);
            entity.setImage(data.get("image"));
            entity.setIdx(data.get("idx"));
            entity.setWaktu(FunctionManager.Companion.TimeFull(new Date()));
            entity.setStatus(1);
            // A database is opened per message and closed after the notification; main-thread
            // queries are allowed so the insert and count run directly on this thread.
            dbApp database = Room.databaseBuilder(getApplicationContext(), dbApp.class, "dbApp").allowMainThreadQueries().build();
            database.dbdao().insert(entity);
            // The count is read after the insert, so it includes the new row: with three rows
            // stored before, the notification is posted with id 4.
            sendNotification(data.get("title"), plainBody, data.get("notransaksi"), jenis, data.get("image"), String.valueOf(database.dbdao().getGetAll().size()));
            database.close();
        }
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged, not stored or sent anywhere from here.
        Log.d("FCM", "Refreshed token received");
    }
}
