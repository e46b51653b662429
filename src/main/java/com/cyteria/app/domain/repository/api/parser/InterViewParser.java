/*
 * Writes each interview from a fetched list into the content provider and starts
 * InterviewSchedulerService to match each interview's status. parse stores the list and callback
 * in fields and calls execute(), so doInBackground reads them and onPostExecute then reports
 * success. Every item becomes a row. Items with status "Scheduled" and a time still ahead are
 * gathered into one batch scheduling request. Any other status removes that application's rows and
 * sends its own cancel request.
 */
package com.cyteria.app.domain.repository.api.parser;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.interview.InterviewList;
import com.cyteria.app.domain.repository.api.model.interview.Item;
import com.cyteria.app.service.InterviewSchedulerService;
import com.cyteria.app.service.model.ScheduleInterview;
import com.cyteria.app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterViewParser extends BaseParser {

    private InterviewList interview;
    private ParserCallback mParserCallback;

    public InterViewParser(Context context) {
        super(context);

    }

    /**
     * The callback is called later without a null check, so it must not be null.
     */
    public void parse(InterviewList interviewList, ParserCallback callback) {
        interview = interviewList;
        mParserCallback = callback;
        execute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Read once, so every item's interview time is compared with the same instant.
        long timeMili = System.currentTimeMillis();

        // These early returns still lead to onPostExecute, so the callback reports success even
        // when nothing was stored.
        if (mContext == null) {
            return null;
        }

        if (interview == null || interview.getItems() == null) {
            return null;
        }

        List<Item> interviews = interview.getItems();

        ArrayList<ScheduleInterview> scheduleInterviews = new ArrayList<>(interview.getItems().size());

        for (Item item : interviews) {

            ContentValues cv = parseInterView(item);

            if (cv != null) {
                mContext.getContentResolver().insert(BJProvider.URI_JOB_INTERVIEWS, cv);
            }


            if (item != null) {

                // Case-sensitive match; any other status string takes the cancel branch below.
                if (item.getStatus().equals("Scheduled")) {

                    // A null date sends the item to neither the batch nor the cancel path. With
                    // the current time at 1,000,000 ms, an interview at 1,500,000 ms is batched,
                    // while one at 900,000 ms is stored but not scheduled.
                    Date date = Utils.getDateFormattedWithTZ(item.getInterviewDateTime(), "UTC");

                    // Only interviews still in the future get scheduled
                    if (date != null && date.getTime() > timeMili) {

                        ScheduleInterview scheduleInterview = new ScheduleInterview();
                        scheduleInterview.setEmployerName(item.getContactName());
                        scheduleInterview.setJobApplicationId(item.getJobApplicationId());
                        scheduleInterview.setMilliSecond(date.getTime());
                        scheduleInterview.setInterviewtype(item.getType());
                        scheduleInterview.setJobApplicationId(item.getJobApplicationId());
                        scheduleInterview.setJobId(item.getJobPostId());
                        scheduleInterview.setJobSeekerId(item.getJobSeekerId());
                        scheduleInterviews.add(scheduleInterview);

                    }

                } else {

                    ScheduleInterview scheduleInterview = new ScheduleInterview();
                    scheduleInterview.setJobApplicationId(item.getJobApplicationId());

                    // Removes every interview row with this application id, including the one
                    // inserted above for this item.
                    mContext.getContentResolver()
                            .delete(BJProvider.URI_JOB_INTERVIEWS,
                                    "job_application_id=?",
                                    new String[]{item.getJobApplicationId()});

                    // One service start per non-scheduled item, each carrying a ScheduleInterview
                    // with only the application id set.
                    Intent intent = new Intent(mContext, InterviewSchedulerService.class);
                    intent.setAction("com.cyteria.jobseeker.ACTION_CANCEL_INTERVIEW");
                    intent.putExtra("SCHEDULE_INTERVIEW", scheduleInterview);
                    mContext.startService(intent);


                }

            }
        }
        // All future scheduled interviews go in one request, under the same extra key the cancel
        // path uses; with none, the service is not started.
        if (scheduleInterviews.size() > 0) {

            Intent intent = new Intent(mContext, InterviewSchedulerService.class);
            intent.setAction("com.cyteria.jobseeker.ACTION_SCHEDULE_MULTIPLE_INTERVIEWS");
            intent.putParcelableArrayListExtra("SCHEDULE_INTERVIEW", scheduleInterviews);
            mContext.startService(intent);

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mParserCallback.onSuccess();
    }

    /**
     * Maps one item onto the interview columns and never returns null. Only the date goes through
     * a conversion; the other fields are stored as returned.
     */
    private ContentValues parseInterView(Item interView) {

        ContentValues cv = new ContentValues();

        cv.put("interview_id", interView.getInterviewId());
        cv.put("interview_date_time",
                Utils.parseInterviewDatetoString(interView.getInterviewDateTime()));
        cv.put("interview_contact_number", interView.getContactNumber());
        cv.put("interview_contact_person", interView.getContactName());
        cv.put("interview_address", interView.getAddress());
        cv.put("job_seeker_id", interView.getJobSeekerId());
        cv.put("job_post_sql_id", interView.getJobPostId());
        cv.put("job_application_id", interView.getJobApplicationId());
        cv.put("employer_id", interView.getEmployerId());
        cv.put("interview_instructions", interView.getInstructions());
        cv.put("interview_type", interView.getType());
        cv.put("interview_status", interView.getStatus());

        return cv;
    }
}
