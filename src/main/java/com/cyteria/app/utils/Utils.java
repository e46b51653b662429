/*
 * Stateless helpers used across the screens: date parsing and formatting built on
 * Constants.DATE_FORMATS and Constants.DATE_FORMAT, dp-to-pixel conversion, two-pass bitmap
 * sampling, age and distance text, a calling-hours check, and keyboard and network checks. The
 * date helpers chain together: parseDate, parseDateToDate and the two formatters all end in
 * getDateFormattedWithTZ, which tries each server pattern in turn. Each call builds its own
 * SimpleDateFormat, so no instance of that non-thread-safe class is shared between threads.
 */
package com.cyteria.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyteria.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for dates, sizes, bitmaps and input checks. The screens also reach these under
 * the name com.cyteria.app.ui.utils.Utils.
 */
public class Utils {

    /**
     * Employers take calls from CALL_START_HOUR (inclusive) to CALL_END_HOUR (exclusive), local time.
     */
    private static final int CALL_START_HOUR = 9;
    private static final int CALL_END_HOUR = 21;

    /**
     * Tries each of Constants.DATE_FORMATS in the given zone; null when none matches.
     */
    public static Date getDateFormattedWithTZ(String date, String timeZoneId) {
        if (date == null) {
            return null;
        }
        // The first pattern that parses wins, and parse(String) may stop before the end of the
        // text. A short pattern placed before a longer one can therefore take a longer date and
        // drop its tail, so the order of DATE_FORMATS matters.
        for (String pattern : Constants.DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            try {
                return format.parse(date);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Turns the server's UTC interview time into local DEFAULT_DATE_FORMAT text, the form the
     * provider compares with datetime('now','localtime').
     */
    public static String parseInterviewDatetoString(String utcDate) {
        Date date = getDateFormattedWithTZ(utcDate, "UTC");
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(Constants.DATE_FORMAT.DEFAULT_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Date half of INTERVIEW_LIST_FORMAT for a stored interview time.
     */
    public static String formattedDate(String dateTime) {
        return formatPart(dateTime, 0);
    }

    /**
     * Time half of INTERVIEW_LIST_FORMAT for a stored interview time.
     */
    public static String formattedTime(String dateTime) {
        return formatPart(dateTime, 1);
    }

    private static String formatPart(String dateTime, int part) {
        Date date = parseDateToDate(dateTime, null);
        if (date == null) {
            // Text that cannot be parsed, or null, is returned just as it came in.
            return dateTime;
        }
        // Relies on INTERVIEW_LIST_FORMAT holding exactly one ", " between its two patterns; part
        // 0 is the date pattern and part 1 the time pattern.
        String pattern = Constants.DATE_FORMAT.INTERVIEW_LIST_FORMAT.split(", ")[part];
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses with the given pattern, or with Constants.DATE_FORMATS when it is null, in the local
     * zone; null when nothing matches.
     */
    public static Date parseDateToDate(String date, String pattern) {
        if (pattern == null) {
            return getDateFormattedWithTZ(date, TimeZone.getDefault().getID());
        }
        try {
            // With an explicit pattern no zone is set, so the device's default zone applies, the
            // same zone as on the null-pattern path.
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses a server date; throws when it matches none of Constants.DATE_FORMATS.
     */
    public static Date parseDate(String date) throws ParseException {
        Date parsed = parseDateToDate(date, null);
        if (parsed == null) {
            throw new ParseException("Unparseable date: " + date, 0);
        }
        return parsed;
    }

    /**
     * "today" or "N days ago" for a posting date, as the job details screen words it; null for a
     * missing or unparsable date, which hides the label.
     */
    public static String dateDiffInDays(String createdOn, Context context) {
        Date date = parseDateToDate(createdOn, null);
        if (date == null) {
            return null;
        }
        // Counts elapsed whole days, rounded down. 50 hours gives 2 and returns "2" plus days_ago,
        // while anything under 48 hours returns today.
        long diff = TimeUnit.DAYS.convert(System.currentTimeMillis() - date.getTime(), TimeUnit.MILLISECONDS);
        if (diff > 1) {
            return diff + context.getString(R.string.days_ago);
        }
        return context.getString(R.string.today);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static int dpToPx(int dp) {
        return dpToPx(Resources.getSystem(), dp);
    }

    private static int dpToPx(Resources resources, int dp) {
        // For example, 10 dp at a density of 1.5 gives 15 px. The no-context overload reads the
        // system display metrics instead of the app's.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * Decodes the image file no larger than needed for the requested size.
     */
    public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In the first pass only the image's size is read into outWidth and outHeight; no pixels
        // are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles the sample size while halving once more still leaves both sides at least the
        // requested size. A 4000x3000 image asked for at 1000x750 goes 1, 2, 4 and stops there,
        // since 3000/8 is below 750, so it is decoded at a quarter of its size.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Whole years from the date of birth to today; empty for no date.
     */
    public static String getAge(Date dateOfBirth) {
        if (dateOfBirth == null) {
            return "";
        }
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Takes a year off when this year's birthday has not yet come, judged by day of year.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(age);
    }

    public static boolean isAllowingTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // With these bounds, 20:59 on the device clock is allowed and 21:00 is not.
        return hour >= CALL_START_HOUR && hour < CALL_END_HOUR;
    }

    /**
     * Distance between the two points in kilometres, one decimal.
     */
    public static String calculationDistance(double fromLat, double fromLng, double toLat, double toLng) {
        float[] results = new float[1];
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
        // results[0] is the distance in metres. Locale.US keeps a dot as the decimal mark whatever
        // the device language.
        return String.format(Locale.US, "%.1f km", results[0] / Constants.METER_TO_KM);
    }

    public static boolean isValidEmailAddress(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * "OfferSent" becomes "Offer Sent".
     */
    public static String splitCameCase(String text) {
        if (text == null) {
            return null;
        }
        // Inserts a space only where a lowercase letter is followed by an uppercase one.
        // "InterviewScheduled" splits, but a run of capitals such as "HRRound" stays joined.
        return text.replaceAll("(?<=[a-z])(?=[A-Z])", " ");
    }

    /**
     * The text of an HTML job description, without its tags.
     */
    public static String stripHtml(String html) {
        // trim drops the line breaks that block tags such as paragraphs leave at the ends of the
        // text.
        return Html.fromHtml(html).toString().trim();
    }

    public static void hideKeypad(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting counts as
        // available.
        return info != null && info.isConnectedOrConnecting();
    }
}
