/*
 * Unit tests for the FunctionManager helpers reached through its Kotlin companion. The helpers
 * cover Indonesian money formatting, day-name keys, date formatting, parsing and day counts, the
 * countdown text, rounding, map distance, password rules, per-email encryption and duration text.
 * Each test feeds fixed inputs and checks the exact results. Robolectric supplies the application
 * Context that ConvJam needs for its strings.
 */
package com.vellefen.client.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionManagerTest {
    /**
     * Kotlin companion functions are reached from Java through the Companion field.
     */
    private final FunctionManager.Companion f = FunctionManager.Companion;

    @Test
    public void moneyIsGroupedTheIndonesianWay() {
        assertEquals("15.000", f.Currency("15000"));
        // Groups of three digits are separated by dots: 1250000 becomes "1.250.000".
        assertEquals("1.250.000", f.Currency("1250000"));
        assertEquals("0", f.Currency("0"));
        // The pattern accepts "Rp" followed by an optional whitespace character.
        assertTrue(f.KursIndo("20000").matches("Rp\\s?20\\.000"));
    }

    @Test
    public void dayNamesAreTheScheduleKeys() {
        // 5 January 2026 was a Monday, 11 January a Sunday.
        assertEquals("senin", f.getHari(new GregorianCalendar(2026, Calendar.JANUARY, 5).getTime()));
        // 9 January is four days after the Monday, so it gives "jumat".
        assertEquals("jumat", f.getHari(new GregorianCalendar(2026, Calendar.JANUARY, 9).getTime()));
        assertEquals("minggu", f.getHari(new GregorianCalendar(2026, Calendar.JANUARY, 11).getTime()));
    }

    @Test
    public void datesRoundTripAndCountWholeDays() {
        Date date = new GregorianCalendar(2026, Calendar.MARCH, 14, 9, 30).getTime();
        // Formatting the date and parsing it back returns the same instant. Seconds are zero here.
        assertEquals(date, f.ConvDate(f.TimeFull(date)));
        assertEquals("09", f.HourOnly(date));
        assertEquals("30", f.MinuteOnly(date));
        assertEquals("2026", f.YearFullOnly(date));
        Date later = new GregorianCalendar(2026, Calendar.MARCH, 17, 10, 0).getTime();
        // 14 March 09:30 to 17 March 10:00 is 3 days and 30 minutes, which counts as 3. Swapping
        // the arguments keeps the sign, giving -3.
        assertEquals(3, f.DiffDate(date, later));
        assertEquals(-3, f.DiffDate(later, date));
        assertTrue(f.timeBefore(date).before(date) && f.timeAfter(date).after(date));
        // The two bounds are one day minus one millisecond apart, so they span a single day.
        assertEquals(f.timeBefore(date).getTime() + 24L * 3600 * 1000 - 1, f.timeAfter(date).getTime());
        // An unreadable text gives a date all the same, as the inbox needs one.
        assertTrue(f.ConvDate("bukan tanggal") != null);
    }

    @Test
    public void countDownDistanceAndRounding() {
        // 65000 ms is 1 minute 5 seconds, giving "01:05". 999 ms is under one second, giving
        // "00:00".
        assertEquals("01:05", f.countDown(65_000));
        assertEquals("00:00", f.countDown(999));
        // 1.2345 is cut to two decimals, exactly 1.23.
        assertEquals(1.23, f.decimalRound(1.2345), 0.0);
        float km = f.hitungJarak("-6.2", "106.8", "-6.2", "106.81");
        // At latitude -6.2, a 0.01 degree step in longitude is about 1.1 km.
        assertEquals(1.1, km, 0.05);
        assertEquals(0f, f.hitungJarak("-6.2", "106.8", "-6.2", "106.8"), 0f);
        // A place not picked yet is an empty coordinate, read as 0.
        assertTrue(f.hitungJarak("-6.2", "106.8", "", "") > 10000);
    }

    @Test
    public void passwordRules() {
        assertTrue(f.containsUppercase("abcD"));
        assertFalse(f.containsUppercase("abcd1"));
        assertTrue(f.containsNumber("abc1"));
        assertFalse(f.containsNumber("abcD"));
    }

    @Test
    public void passwordsEncryptPerEmailAndRoundTrip() {
        // The email acts as the key: only the same email decrypts the cipher, and an empty cipher
        // decrypts to an empty string.
        String cipher = f.encrypt("Rahasia123", "budi@example.com");
        assertNotEquals("Rahasia123", cipher);
        assertEquals("Rahasia123", f.decrypt(cipher, "budi@example.com"));
        assertNotEquals("Rahasia123", f.decrypt(cipher, "ani@example.com"));
        assertEquals("", f.decrypt("", "budi@example.com"));
    }

    @Test
    public void serviceDurationInHoursOrDays() {
        // 6 stays as a count of hours. 48 comes out starting with "2", i.e. 48 divided by 24.
        assertTrue(f.ConvJam(6, RuntimeEnvironment.getApplication()).startsWith("6 "));
        assertTrue(f.ConvJam(48, RuntimeEnvironment.getApplication()).startsWith("2 "));
    }
}
