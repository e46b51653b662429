/*
 * Shows an interview confirmation with the date split across several views, an optional location,
 * a fixed instruction text and an OK button that closes the dialog. newInstance stores the
 * date-time and location strings as arguments, and onCreate reads them back. onViewCreated parses
 * the date with Utils.parseDateToDate and formats each part separately with
 * android.text.format.DateFormat.
 */
package com.cyteria.app.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.utils.Utils;

import java.util.Date;

public class InterViewConfirmedDialogFragament extends BJDialogFragment {

    private static final String INTERVIEW_DATE_TIME = "INTERVIEW_DATE_TIME";
    private static final String JOB_LOCATION = "JOB_LOCATION";
    private String mInterviewDateTime;
    private String mJobLocation;
    private TextView mDate;
    private TextView mTime;
    private TextView mLocation;
    private TextView mDescription;
    private TextView mInterviewDay;
    private TextView mInterviewMonth;
    private TextView mYear;
    private TextView mHour;
    private TextView mMeridiem;

    public static InterViewConfirmedDialogFragament newInstance(String interviewDataTime,
                                                                String jobLocation) {
        InterViewConfirmedDialogFragament dialogFragment = new InterViewConfirmedDialogFragament();
        Bundle args = new Bundle();
        args.putString(INTERVIEW_DATE_TIME, interviewDataTime);
        args.putString(JOB_LOCATION, jobLocation);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, and the date and location views keep whatever
        // text the layout gives them.
        if (getArguments() != null) {
            mInterviewDateTime = getArguments().getString(INTERVIEW_DATE_TIME);
            mJobLocation = getArguments().getString(JOB_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature is requested before inflation, while the dialog still has no content,
        // and the window background is made transparent so the layout draws its own shape.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_fragment_interview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDate = (TextView) view.findViewById(R.id.interview_date);
        mTime = (TextView) view.findViewById(R.id.interview_time);
        mLocation = (TextView) view.findViewById(R.id.interview_location);
        mDescription = (TextView) view.findViewById(R.id.interview_description);
        mInterviewDay = (TextView) view.findViewById(R.id.interview_day);
        mInterviewMonth = (TextView) view.findViewById(R.id.interview_month);
        mYear = (TextView) view.findViewById(R.id.interview_year);
        mHour = (TextView) view.findViewById(R.id.interview_hour);
        mMeridiem = (TextView) view.findViewById(R.id.interview_ampm);

        // An empty or missing date string skips parsing, so the day, month, year, time and AM/PM
        // views keep their layout text.
        if (!TextUtils.isEmpty(mInterviewDateTime)) {
            Date date = Utils.parseDateToDate(mInterviewDateTime, null);
            // Each part is formatted separately for its own view. In an English locale, 14:30 on 5
            // March gives "05", "Mar", "02:30" and "PM". Because "hh" is a 12-hour field, 00:15
            // shows as "12:15" "AM".
            String monthName = (String) android.text.format.DateFormat.format("MMM", date);
            // Uses a four-digit year, so 2021 shows as "2021".
            String year = (String) android.text.format.DateFormat.format("yyyy", date);
            String day = (String) android.text.format.DateFormat.format("dd", date);
            String hour = (String) android.text.format.DateFormat.format("hh:mm", date);
            String am = (String) android.text.format.DateFormat.format("a", date);

            mInterviewDay.setText(day);
            mInterviewMonth.setText(monthName);
            mYear.setText(year);
            mHour.setText(hour);
            mMeridiem.setText(am);
        }

        // The instruction text is always the same generic resource string, whatever date or
        // location was passed.
        mDescription.setText(getString(R.string.txt_interview_generic_instr));
        // The location view is replaced only when a non-empty location was given.
        if (!TextUtils.isEmpty(mJobLocation)) {
            mLocation.setText(mJobLocation);
        }
        // OK only closes the dialog and returns no result to the caller.
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
