/*
 * Handles three intent actions on its worker thread: it schedules reminder alarms for a list of
 * interviews, cancels one interview's alarm, and posts the reminder notification when an alarm
 * fires. Every alarm's PendingIntent is built by reminder() and targets this same service with the
 * remind action, so scheduling, cancelling and firing all meet there.
 */
package com.cyteria.app.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.cyteria.app.R;
import com.cyteria.app.service.model.ScheduleInterview;
import com.cyteria.app.utils.Constants;

import java.util.ArrayList;

/**
 * Keeps one reminder alarm per scheduled interview, keyed by its job application id. The alarm
 * comes back to this service, which shows the reminder notification; tapping it opens the app.
 */
public class InterviewSchedulerService extends IntentService {

    /**
     * Public actions for callers; the remind action stays private because only reminder() puts it
     * on an intent.
     */
    public static final String ACTION_SCHEDULE_MULTIPLE_INTERVIEWS = "com.cyteria.jobseeker.ACTION_SCHEDULE_MULTIPLE_INTERVIEWS";
    public static final String ACTION_CANCEL_INTERVIEW = "com.cyteria.jobseeker.ACTION_CANCEL_INTERVIEW";
    private static final String ACTION_REMIND_INTERVIEW = "com.cyteria.jobseeker.ACTION_REMIND_INTERVIEW";
    /**
     * Extra key holding an ArrayList of ScheduleInterview for scheduling, or a single one for
     * cancelling.
     */
    private static final String SCHEDULE_INTERVIEW = "SCHEDULE_INTERVIEW";
    private static final String EXTRA_EMPLOYER_NAME = "employer_name";

    /**
     * The reminder shows this long before the interview.
     */
    private static final long REMINDER_LEAD_MILLIS = 60 * 60 * 1000;

    public InterviewSchedulerService() {
        super("InterviewSchedulerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted IntentService may be handed a null intent; nothing is done then.
        if (intent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (ACTION_SCHEDULE_MULTIPLE_INTERVIEWS.equals(intent.getAction())) {
            ArrayList<ScheduleInterview> interviews = intent.getParcelableArrayListExtra(SCHEDULE_INTERVIEW);
            for (ScheduleInterview interview : interviews) {
                // RTC_WAKEUP uses wall-clock time and wakes the device: an interview at 15:00 gets
                // its reminder at 14:00, and a trigger time already past fires at once. Scheduling
                // the same application again replaces its earlier alarm, because the PendingIntent
                // matches.
                alarmManager.set(AlarmManager.RTC_WAKEUP, interview.getMilliSecond() - REMINDER_LEAD_MILLIS,
                        reminder(interview.getJobApplicationId(), interview.getEmployerName()));
            }
        } else if (ACTION_CANCEL_INTERVIEW.equals(intent.getAction())) {
            ScheduleInterview interview = intent.getParcelableExtra(SCHEDULE_INTERVIEW);
            // A null employer name is enough here: PendingIntent matching ignores extras, so this
            // finds the alarm set for the same application id.
            alarmManager.cancel(reminder(interview.getJobApplicationId(), null));
        } else if (ACTION_REMIND_INTERVIEW.equals(intent.getAction())) {
            // The scheme-specific part of the interview: URI is the application id that reminder()
            // stored.
            showReminder(intent.getData().getSchemeSpecificPart(), intent.getStringExtra(EXTRA_EMPLOYER_NAME));
        }
    }

    /**
     * The application id is the intent's data, so the schedule and cancel requests of one
     * application match the same alarm.
     */
    private PendingIntent reminder(String jobApplicationId, String employerName) {
        Intent intent = new Intent(this, InterviewSchedulerService.class)
                .setAction(ACTION_REMIND_INTERVIEW)
                .setData(Uri.fromParts("interview", jobApplicationId, null))
                .putExtra(EXTRA_EMPLOYER_NAME, employerName);
        // Request code 0 is shared, so alarms differ only by their data URI; FLAG_UPDATE_CURRENT
        // refreshes the employer extra of a matching PendingIntent.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showReminder(String jobApplicationId, String employerName) {
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.interview_reminder_title))
                .setContentText(getString(R.string.interview_reminder_text, employerName == null ? "" : employerName))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag plus id form the notification key, so each application has its own notification and
        // a repeat reminder replaces it.
        notificationManager.notify(jobApplicationId, Constants.NotificationTypes.INTERVIEW_REMINDER, builder.build());
    }
}
