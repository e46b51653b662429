/*
 * Exercises BJProvider through the ContentResolver. Plain table URIs are used for insert, bulk
 * insert, query, update and delete, and the URI_JQ_ URIs return joined or aggregated rows. Each
 * test builds its rows with values and reads one column back with column. It compares the whole
 * list, so row order is checked too. The tests expect every table to start empty, as the first
 * category-count check shows.
 */
package com.cyteria.app.domain.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store as the app's screens and services use it: through the ContentResolver on
 * BJProvider's URIs.
 */
@RunWith(RobolectricTestRunner.class)
public class BJProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes key, value, key, value and so on. Every value is stored as its String form, so 4
     * becomes "4", and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private List<String> column(Uri uri, String name, String selection, String... args) {
        List<String> result = new ArrayList<>();
        // No varargs becomes null selection args. For URI_JQ_ URIs the provider supplies its own
        // query, and args given with a null selection fill that query, as the p4 lookup in the
        // application test shows.
        try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex(name)));
            }
        }
        return result;
    }

    @Test
    public void tableRowsAreInsertedQueriedUpdatedAndDeleted() {
        Uri row = resolver.insert(BJProvider.URI_JOBS, values("jobId", "j1", "title", "Driver", "job_category_id", "3"));
        // The returned URI is the table URI plus a row segment.
        assertTrue(row.toString().startsWith(BJProvider.URI_JOBS + "/"));
        int added = resolver.bulkInsert(BJProvider.URI_JOBS, new ContentValues[]{
                values("jobId", "j2", "title", "Cook", "job_category_id", "4"),
                values("jobId", "j3", "title", "Guard", "job_category_id", "3")});
        assertEquals(2, added);

        // Only j1 and j3 share category 3, and they come back in the order they were inserted.
        assertEquals(List.of("Driver", "Guard"), column(BJProvider.URI_JOBS, "title", "job_category_id=?", "3"));

        assertEquals(1, resolver.update(BJProvider.URI_JOBS, values("title", "Head cook"), "jobId=?", new String[]{"j2"}));
        assertEquals(0, resolver.update(BJProvider.URI_JOBS, values("title", "x"), "jobId=?", new String[]{"none"}));
        assertEquals(List.of("Head cook"), column(BJProvider.URI_JOBS, "title", "jobId=?", "j2"));

        // A job seen again replaces its row instead of adding one.
        resolver.insert(BJProvider.URI_JOBS, values("jobId", "j1", "title", "Bus driver"));
        assertEquals(List.of("Bus driver"), column(BJProvider.URI_JOBS, "title", "jobId=?", "j1"));

        assertEquals(1, resolver.delete(BJProvider.URI_JOBS, "jobId=?", new String[]{"j3"}));
        // A null selection deletes every remaining row, here j1 and j2.
        assertEquals(2, resolver.delete(BJProvider.URI_JOBS, null, null));
        assertEquals(List.of(), column(BJProvider.URI_JOBS, "title", null));
    }

    @Test
    public void categoryCountSumsJobsAndKeepsTheFirstRowOfACategory() {
        // The sum over an empty table is still one row whose count is null, so get(0) exists.
        assertNull(column(BJProvider.URI_JQ_GET_CATEGORY_COUNT, "count", null).get(0));
        resolver.insert(BJProvider.URI_JOB_CATEGORY, values("category_id", 1, "count", 4, "category_name", "Driver"));
        resolver.insert(BJProvider.URI_JOB_CATEGORY, values("category_id", 2, "count", 3, "category_name", "Cook"));
        resolver.insert(BJProvider.URI_JOB_CATEGORY, values("category_id", 1, "count", 9, "category_name", "Other"));
        // The result is 4 + 3 = 7, not 16. The second row for category 1 was dropped rather than
        // added or used to replace the first, so its name stays Driver; the jobs table, by
        // contrast, replaces.
        assertEquals(List.of("7"), column(BJProvider.URI_JQ_GET_CATEGORY_COUNT, "count", null));
        assertEquals(List.of("Driver"), column(BJProvider.URI_JOB_CATEGORY, "category_name", "category_id=?", "1"));
    }

    @Test
    public void applicationsSplitIntoActiveAndExpired() {
        // Dates far from now keep the results the same whenever the test runs.
        String future = "2999-01-01 10:00:00";
        String past = "2000-01-01 10:00:00";
        resolver.insert(BJProvider.URI_JOB_DETAILS, values("job_post_id", "p1", "title", "Driver", "valid_until", future));
        resolver.insert(BJProvider.URI_JOB_DETAILS, values("job_post_id", "p2", "title", "Cook", "valid_until", past));
        resolver.insert(BJProvider.URI_JOB_DETAILS, values("job_post_id", "p3", "title", "Guard", "valid_until", future));
        resolver.insert(BJProvider.URI_JOB_DETAILS, values("job_post_id", "p4", "title", "Clerk", "valid_until", future));
        // modified_time values 1 to 4 set the order: every list below comes back newest first, for
        // example Clerk (4) before Driver (1).
        resolver.insert(BJProvider.URI_JOB_APPLICATIONS, values("jobId", "p1", "applicationId", "a1", "applicantStatus", "Applied", "modified_time", 1));
        resolver.insert(BJProvider.URI_JOB_APPLICATIONS, values("jobId", "p2", "applicationId", "a2", "applicantStatus", "Applied", "modified_time", 2));
        resolver.insert(BJProvider.URI_JOB_APPLICATIONS, values("jobId", "p3", "applicationId", "a3", "applicantStatus", "Withdrawn", "modified_time", 3));
        resolver.insert(BJProvider.URI_JOB_APPLICATIONS, values("jobId", "p4", "applicationId", "a4", "applicantStatus", "InterviewScheduled", "modified_time", 4));
        resolver.insert(BJProvider.URI_JOB_INTERVIEWS, values("job_application_id", "a4", "interview_date_time", past));

        // Active here means Applied or InterviewScheduled on a post that is still valid. Cook's
        // post has expired and Guard was withdrawn, so both land in the expired list.
        assertEquals(List.of("Clerk", "Driver"), column(BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS, "title", null));
        assertEquals(List.of("Guard", "Cook"), column(BJProvider.URI_JQ_JOB_EXPIRED_APPLICATIONS_WITH_JOB_DETAILS, "title", null));
        assertEquals(List.of("Driver"), column(BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS, "title", "applicantStatus=?", "Applied"));
        // An interview whose time has passed is no longer an upcoming one but an expired one.
        assertEquals(List.of(), column(BJProvider.URI_JQ_JOB_ACTIVE_INTERVIEWS, "title", null));
        assertEquals(List.of("Clerk"), column(BJProvider.URI_JQ_JOB_INTERVIEW_EXPIRED_APPLICATIONS_WITH_JOB_DETAILS,
                "title", "applicantStatus=?", "InterviewScheduled"));
        // Without the status filter, the list holds Clerk, whose interview has passed, plus the
        // expired applications Guard and Cook.
        assertEquals(List.of("Clerk", "Guard", "Cook"),
                column(BJProvider.URI_JQ_JOB_INTERVIEW_EXPIRED_APPLICATIONS_WITH_JOB_DETAILS, "title", null));

        resolver.update(BJProvider.URI_JOB_INTERVIEWS, values("interview_date_time", future), "job_application_id=?", new String[]{"a4"});
        assertEquals(List.of("Clerk"), column(BJProvider.URI_JQ_JOB_ACTIVE_INTERVIEWS, "title", null));
        // The selection is null and p4 is only an arg, which the provider's own query uses to pick
        // that post.
        assertEquals(List.of("Clerk"), column(BJProvider.URI_JQ_JOB_DETAILS_WITH_APPLICATION_DETAILS, "title", null, "p4"));
    }
}
