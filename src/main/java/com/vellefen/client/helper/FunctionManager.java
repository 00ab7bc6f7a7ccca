package com.vellefen.client.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.vellefen.client.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Texts, dates, distances and small device helpers shared by the screens. Money and dates are
 * written the Indonesian way; day names are the keys of an outlet's schedule (senin..minggu).
 */
public final class FunctionManager {
    public static final Companion Companion = new Companion();

    private static final Locale INDONESIA = new Locale("in", "ID");
    private static final String FULL = "dd MMMM yyyy HH:mm";
    private static final String[] HARI = {"minggu", "senin", "selasa", "rabu", "kamis", "jumat", "sabtu"};

    public static final class Companion {
        private Companion() {
        }

        private static String format(String pattern, Date date) {
            return new SimpleDateFormat(pattern, INDONESIA).format(date);
        }

        /** A number with Indonesian thousands grouping and no currency sign: "15000" is "15.000". */
        public final String Currency(String value) {
            return NumberFormat.getNumberInstance(INDONESIA).format(Double.parseDouble(value));
        }

        /** The whole Rupiah text, sign included: "15000" is "Rp15.000". */
        public final String KursIndo(String value) {
            NumberFormat format = NumberFormat.getCurrencyInstance(INDONESIA);
            format.setMaximumFractionDigits(0);
            return format.format(Double.parseDouble(value));
        }

        public final String TimeFull(Date date) {
            return format(FULL, date);
        }

        /** Reads a TimeFull text back; an unreadable text gives the current time. */
        public final Date ConvDate(String text) {
            try {
                return new SimpleDateFormat(FULL, INDONESIA).parse(text);
            } catch (ParseException e) {
                return new Date();
            }
        }

        public final String DateShort(Date date) {
            return format("dd MMM yyyy", date);
        }

        public final String DateOnly(Date date) {
            return format("dd MMMM yyyy", date);
        }

        public final String HourOnly(Date date) {
            return format("HH", date);
        }

        public final String MinuteOnly(Date date) {
            return format("mm", date);
        }

        public final String getNamaBulan(Date date) {
            return format("MMMM", date);
        }

        public final String YearFullOnly(Date date) {
            return format("yyyy", date);
        }

        /** The day's name in lower case, as the outlets' schedules name their keys. */
        public final String getHari(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return HARI[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }

        /** Whole days from the first date to the second; negative when the second is earlier. */
        public final long DiffDate(Date from, Date to) {
            return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
        }

        /** The start of the date's day. */
        public final Date timeBefore(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        /** The end of the date's day. */
        public final Date timeAfter(Date date) {
            return new Date(timeBefore(date).getTime() + TimeUnit.DAYS.toMillis(1) - 1);
        }

        /** Milliseconds left as "mm:ss". */
        public final String countDown(long millis) {
            long seconds = millis / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }

        /** Rounded to two decimals. */
        public final double decimalRound(double value) {
            return Math.round(value * 100.0) / 100.0;
        }

        public final boolean containsUppercase(String text) {
            return !text.equals(text.toLowerCase(Locale.ROOT));
        }

        public final boolean containsNumber(String text) {
            return text.matches(".*\\d.*");
        }

        private static Cipher cipher(int mode, String email) throws Exception {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(email.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher;
        }

        /** The password encrypted with a key made from the e-mail address. */
        public final String encrypt(String plain, String email) {
            try {
                return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, email).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The password back; a text that another e-mail encrypted, or none did, gives "". */
        public final String decrypt(String encrypted, String email) {
            try {
                return new String(cipher(Cipher.DECRYPT_MODE, email).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return "";
            }
        }

        public final void deleteCache(Context context) {
            deleteDir(context.getCacheDir());
        }

        private static boolean deleteDir(File dir) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
            return dir.delete();
        }

        /** The distance between two points, in km; an empty coordinate counts as 0. */
        public final float hitungJarak(String lat1, String lng1, String lat2, String lng2) {
            float[] result = new float[1];
            Location.distanceBetween(parse(lat1), parse(lng1), parse(lat2), parse(lng2), result);
            return result[0] / 1000f;
        }

        private static double parse(String value) {
            return value == null || value.isEmpty() ? 0.0 : Double.parseDouble(value);
        }

        public final boolean isLocationEnabled(Context context) {
            return LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        }

        /** Draws the status bar over the window's background, which becomes the given drawable. */
        public final void setStatusBar(Window window, Activity activity, int drawable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
            window.setBackgroundDrawable(ContextCompat.getDrawable(activity, drawable));
        }

        /** A service's duration, given in hours, as hours or (from a whole day on) days. */
        public final String ConvJam(int waktu, Context context) {
            if (waktu >= 24 && waktu % 24 == 0) {
                return context.getResources().getQuantityString(R.plurals._Hari, waktu / 24, waktu / 24);
            }
            return waktu + " " + context.getString(R.string.jam);
        }

        public final boolean appInstalledOrNot(String packageName, Activity activity) {
            try {
                activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
