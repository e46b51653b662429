/*
 * Asks a question whose answer is a date. The answer is held in mServerDate as a UTC timestamp
 * string, which getValue returns and setValue accepts, and the screen shows it as day-month-year.
 * Tapping the value opens a calendar picker limited to 1 January 1960 through today, preselected
 * from the stored date or from today, and the chosen day is written back as a new timestamp. The
 * layout is inflated once and kept, while the title and listeners are set again on each
 * onCreateView.
 */
package com.cyteria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.utils.Utils;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerFragment extends QuestionsBaseFragment implements CalendarDatePickerDialogFragment.OnDateSetListener {
    protected View mView;
    private SimpleDateFormat mDateAndTimeFormat;
    private TextView mContentView;
    private String mTitle;
    private String mServerDate;

    public static DatePickerFragment newInstance(String jobPostId, String question, int attributeId) {
        DatePickerFragment questionFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", question);
        bundle.putString("job_post_id", jobPostId);
        bundle.putInt("attribute_id", attributeId);
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_date_attribute, container, false);
        }
        mDateAndTimeFormat = new SimpleDateFormat("EEE, d MMM yyyy");
        TextView titleQuestion = (TextView) mView.findViewById(R.id.title_question);
        titleQuestion.setText(mTitle);
        mContentView = (TextView) mView.findViewById(R.id.value);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        // Submit clicks go to this fragment, which is a View.OnClickListener through
        // QuestionsBaseFragment.
        mView.findViewById(R.id.button_submit).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void setValue(String value) {
        // The string is kept as given, even when it is empty or does not parse, so getValue
        // returns it unchanged; the text is updated only for a date that parses.
        mServerDate = value;
        if (!TextUtils.isEmpty(mServerDate)) {
            // Server dates end in 'Z' and are read as UTC.
            Date date = Utils.getDateFormattedWithTZ(mServerDate, "UTC");
            if (date != null) {
                mContentView.setText(getDob(date));
            }
        }
    }

    @Override
    protected void setHint(String attributeName) {
        mContentView.setHint(attributeName);
    }

    @Override
    protected String getValue() {
        return mServerDate;
    }

    @Override
    protected void setImeType(int type) {

    }

    private void showDatePicker() {
        Calendar selectedDate = dateToCalender();

        MonthAdapter.CalendarDay maxDate = new MonthAdapter.CalendarDay(System.currentTimeMillis());
        // Calendar months are zero-based, so JANUARY is 0, and the preselected month below uses
        // the same Calendar.MONTH scale.
        MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(1960, Calendar.JANUARY, 1);

        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setDateRange(minDate, maxDate)
                .setPreselectedDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH));
        cdp.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
                "FRAG_TAG_DATE_PICKER");
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are set, so the time of day and the local zone come from the
        // current moment. That time can shift the stored day: 5 Mar picked at 02:00 in UTC+5:30 is
        // stored as 2001-03-04T20:30:00.000Z, while the date displayed in the local zone is
        // 05-03-2001.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DATE, dayOfMonth);

        // The pattern adds a literal 'Z', so it formats in UTC. For example, 5 Mar 2001 at 14:30
        // in India (UTC+5:30) gives "2001-03-05T09:00:00.000Z".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mServerDate = simpleDateFormat.format(selectedDate.getTime());
        // Reads the string back through the same helper that setValue uses, so picked dates and
        // loaded dates share one display path.
        Date date = Utils.getDateFormattedWithTZ(mServerDate, "UTC");
        mContentView.setText(getDob(date));
    }

    private Calendar dateToCalender() {
        // Starts from the current moment, so with no stored date, or one that does not parse, the
        // picker opens on today.
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(mServerDate)) {
            Date date = Utils.getDateFormattedWithTZ(mServerDate, "UTC");
            if (date != null) {
                cal.setTime(date);
            }
        }
        return cal;
    }

    private String getDob(Date date) {
        // Formats in the default time zone, for example 05-03-2001 for 5 March 2001.
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
        return displayFormat.format(date);
    }
}
