/*
 * Checks the Utils helpers for server-date parsing, local interview times, the posted-days label,
 * camel-case splitting, email checks and distance text. Every test runs with the JVM default time
 * zone pinned to Asia/Calcutta (UTC+5:30), so that local-time results are fixed, and the old
 * default is put back afterwards.
 */
package com.cyteria.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date and text rules that login, location, interviews and the job lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setZone() {
        zone = TimeZone.getDefault();
        // Pinned so that local conversions give fixed results: 08:00 UTC becomes 13:30 here.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Calcutta"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void serverDatesParseInEveryFormatAndInterviewTimesTurnLocal() {
        Date withMillis = Utils.getDateFormattedWithTZ("2024-05-01T08:00:00.250Z", "UTC");
        // 1714550400 s is 2024-05-01T08:00Z. The .250 fraction is kept as 250 ms, and the form
        // without a fraction parses to the whole second.
        assertEquals(1714550400250L, withMillis.getTime());
        assertEquals(1714550400000L, Utils.getDateFormattedWithTZ("2024-05-01T08:00:00Z", "UTC").getTime());
        // A text in neither server form gives null rather than an exception.
        assertNull(Utils.getDateFormattedWithTZ("01/05/2024", "UTC"));

        // Stored as local text, the form the provider compares with datetime('now','localtime').
        assertEquals("2024-05-01 13:30:00", Utils.parseInterviewDatetoString("2024-05-01T08:00:00.000Z"));
        // Turns the stored local text into dd/MM/yyyy.
        assertEquals("01/05/2024", Utils.formattedDate("2024-05-01 13:30:00"));
    }

    @Test
    public void postedLabelIsHiddenTodayOrDaysAgo() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        long day = 24L * 60 * 60 * 1000;
        // Null input and input that does not parse both give no label.
        assertNull(Utils.dateDiffInDays(null, context));
        assertNull(Utils.dateDiffInDays("yesterday", context));
        assertEquals("today", Utils.dateDiffInDays(format.format(new Date()), context));
        // A time just over five days before now (five days and one second) reads as 5 days ago.
        assertEquals("5 days ago", Utils.dateDiffInDays(format.format(new Date(System.currentTimeMillis() - 5 * day - 1000)), context));
    }

    @Test
    public void textRules() {
        assertEquals("Offer Sent", Utils.splitCameCase("OfferSent"));
        assertEquals("Interview Scheduled", Utils.splitCameCase("InterviewScheduled"));
        assertTrue(Utils.isValidEmailAddress("ravi@example.com"));
        assertFalse(Utils.isValidEmailAddress("ravi@"));
        assertFalse(Utils.isValidEmailAddress(""));
        // Bangalore to Mysore, about 128 km as the crow flies.
        String distance = Utils.calculationDistance(12.9716, 77.5946, 12.2958, 76.6394);
        // The pattern accepts 120.0 to 129.9 km written with one decimal, so it checks the format
        // and the rough distance without depending on the exact formula.
        assertTrue(distance, distance.matches("12[0-9]\\.[0-9] km"));
    }
}
