/*
 * Shows a dialog for adding or editing one work-experience entry and hands the result back to its
 * target fragment. Edit mode starts in getInstance, which packs an existing model into arguments;
 * onCreate rebuilds mWorkExperienceModel from them, and setData fills the views once onViewCreated
 * has bound them. Save asks the presenter to validate the five views in mEditWorkExperience, then
 * builds a new model and passes it with mPosition to OnAddWorkExperienceDialog before dismissing.
 * The category comes back from a nested category dialog through onAddJobPreferenceData, and dates
 * come from a calendar picker whose result onDateSet routes by mFlagTimePeriod.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.ui.presenter.WorkExperiencePresenterImpl;
import com.cyteria.app.ui.viewinteractor.WorkExperienceView;
import com.cyteria.app.ui.viewmodel.ExperienceModel;
import com.cyteria.app.ui.viewmodel.JobPrefCategoryModel;
import com.cyteria.app.ui.viewmodel.WorkExperienceModel;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WorkExperienceDialogFragment extends BJDialogFragment implements WorkExperienceView, View.OnClickListener,
        CalendarDatePickerDialogFragment.OnDateSetListener, JobPreferenceCategoryDialogFragment.OnAddJobPreference {
    /**
     * Null for a new entry. In edit mode onCreate rebuilds it from the arguments, and Save
     * replaces it with the entered values once validation passes.
     */
    private WorkExperienceModel mWorkExperienceModel = null;
    private LinearLayout mDeletelayout;
    private WorkExperiencePresenterImpl mWorkExperiencePresenter;
    private TextView mCategory, mStartDate, mEndDate;
    private CheckBox mCurrentStatus;
    private EditText mCompanyName, mSalary;
    /**
     * Tells onDateSet which view gets the picked date: onClick sets 1 for the start date and 0 for
     * the end date just before opening the picker.
     */
    private int mFlagTimePeriod = 0;
    /**
     * The same pattern writes the picked dates in onDateSet and parses them back in
     * dateToCalender, so the picker can reopen on the date already shown.
     */
    private SimpleDateFormat mDateAndTimeFormat;
    private OnAddWorkExperienceDialog mCallBack;
    /**
     * -1 marks a new entry: the delete button is hidden, and the value reaches the save callback
     * unchanged.
     */
    private int mPosition = -1;
    /**
     * Holds the same views as the single fields, in this order. The index returned by validation
     * points into this array, so reordering it changes which view shows the error.
     */
    private TextView[] mEditWorkExperience;
    private String[] mCategories;
    private ArrayAdapter<String> mDataAdapter;
    private ExperienceModel mExperienceModel;
    private boolean mEditmode = false;
    private String TAG = "";
    private Dialog mDialog;
    /**
     * Request code given with setTargetFragment, so the category dialog can call back into this
     * fragment.
     */
    private static final int JOB_CATEGORY_OPTION_CALL_BACK = 101;

    /**
     * With null data no arguments are set, so onCreate leaves the dialog in add mode and mPosition
     * stays -1. Otherwise the category, start date, current flag, years and salary travel under
     * the keys that onCreate reads back.
     */
    public static WorkExperienceDialogFragment getInstance(WorkExperienceModel data, int position) {
        WorkExperienceDialogFragment dialogFragment = new WorkExperienceDialogFragment();
        if (data != null) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("category", data.getCategory());
            args.putString("start_date", data.getStartDate());
            args.putBoolean("current", data.getCurrent());
            args.putInt("no_of_years", data.getNumberOfYears());
            args.putInt("salary", data.getSalary());

            dialogFragment.setArguments(args);
        }
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set. A transparent
        // window background leaves only the inflated layout visible.
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Arguments exist only when getInstance got a model, so their presence selects edit mode.
        if (getArguments() != null) {
            this.mEditmode = true;
            this.mPosition = getArguments().getInt("position");
            String category = getArguments().getString("category");
            String start_date = getArguments().getString("start_date");
            Boolean current = getArguments().getBoolean("current");
            int no_of_years = getArguments().getInt("no_of_years");
            int salary = getArguments().getInt("salary");

            this.mWorkExperienceModel = new WorkExperienceModel(category, start_date, current, no_of_years, salary);
        }

        // The presenter keeps this fragment as its view, and Save relies on it for validation.
        mWorkExperiencePresenter = new WorkExperiencePresenterImpl();
        mWorkExperiencePresenter.setView(this);

        mDateAndTimeFormat = new SimpleDateFormat("EEE, d MMM yyyy");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_fragment_work_experience_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCategory = (TextView) view.findViewById(R.id.category);
        mCompanyName = (EditText) view.findViewById(R.id.company_name);
        mStartDate = (TextView) view.findViewById(R.id.start_date);
        mEndDate = (TextView) view.findViewById(R.id.end_date);
        mCurrentStatus = (CheckBox) view.findViewById(R.id.current_status);
        mSalary = (EditText) view.findViewById(R.id.salary);

        this.mEditWorkExperience = new TextView[]{(TextView) view.findViewById(R.id.category),
                (EditText) view.findViewById(R.id.company_name),
                (TextView) view.findViewById(R.id.start_date),
                (TextView) view.findViewById(R.id.end_date),
                (EditText) view.findViewById(R.id.salary)
        };


        // The target fragment must implement OnAddWorkExperienceDialog, or this cast throws. With
        // no target set, the Save and Delete handlers would call through null.
        mCallBack = (OnAddWorkExperienceDialog) getTargetFragment();

        mDeletelayout = (LinearLayout) view.findViewById(R.id.button_delete_layout);
        // Any toggle clears the end date. While the job is marked current, the end date is hidden
        // and takes no clicks, so no end date can be picked.
        mCurrentStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEndDate.setText("");
                if (isChecked) {
                    mEndDate.setVisibility(View.INVISIBLE);
                    mEndDate.setClickable(false);
                } else {
                    mEndDate.setVisibility(View.VISIBLE);
                    mEndDate.setClickable(true);
                }
            }
        });
        mCategory.setOnClickListener(this);


        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        // Only an existing entry, one with a position, can be deleted.
        if (mPosition == -1) {
            mDeletelayout.setVisibility(View.GONE);
        }
        mDeletelayout.setOnClickListener(this);
        view.findViewById(R.id.close_button).setOnClickListener(this);
        view.findViewById(R.id.button_save).setOnClickListener(this);
        // Must run after the views are bound, since setData writes into them.
        setData();
    }

    /**
     * Restores category, start date, current flag and salary. Setting the checkbox fires the
     * listener above, which clears the end date. Concatenation turns a salary of 0 into the text
     * "0".
     */
    private void setData() {
        if (mWorkExperienceModel != null) {
            mCategory.setText(mWorkExperienceModel.getCategory());
            mStartDate.setText(mWorkExperienceModel.getStartDate());
            mCurrentStatus.setChecked(mWorkExperienceModel.getCurrent());
            mSalary.setText("" + mWorkExperienceModel.getSalary());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category:
                showDialog();
                break;
            case R.id.button_save:
                int errorIndex;
                StringBuffer messageStatus = new StringBuffer();
                // The flag tells the presenter whether the entry is marked current.
                if (mCurrentStatus.isChecked()) {
                    errorIndex = mWorkExperiencePresenter.localValidateCredentials(mEditWorkExperience, messageStatus, true);
                } else {
                    errorIndex = mWorkExperiencePresenter.localValidateCredentials(mEditWorkExperience, messageStatus, false);
                }

                // An index below the array length names the first view that failed, so with 2 the
                // start-date view shows the message. Any higher value means every field passed.
                if (errorIndex < mEditWorkExperience.length) {

                    mEditWorkExperience[errorIndex].setError(messageStatus);
                } else {
                    String category = mCategory.getText().toString();
                    String start_date = mStartDate.getText().toString();
                    Boolean current = mCurrentStatus.isChecked();
                    // Years of experience is not edited here: an edited entry keeps its stored
                    // value, and a new one gets 0.
                    int no_of_years = mWorkExperienceModel != null ? mWorkExperienceModel.getNumberOfYears() : 0;
                    // parseInt throws NumberFormatException on empty or non-integer text, so this
                    // relies on validation having rejected such salary text.
                    int salary = Integer.parseInt(mSalary.getText().toString());

                    mWorkExperienceModel = new WorkExperienceModel(category, start_date, current, no_of_years, salary);

                    // The position is -1 for a new entry and the stored index otherwise, which
                    // lets the receiver tell adding from replacing.
                    mCallBack.onAddWorkExperienceData(mWorkExperienceModel, mPosition);

                    dismiss();
                }
                break;
            case R.id.button_delete_layout:
                // Only the position is sent. The delete button is hidden when the position is -1,
                // so -1 never comes from here.
                mCallBack.onDeleteWorkExperienceData(mPosition);
                dismiss();
                break;
            case R.id.close_button:
                dismiss();
                break;

            case R.id.start_date:
                mFlagTimePeriod = 1;
                // An empty or unparseable start date opens the picker on today.
                showDatePicker(dateToCalender(mStartDate.getText().toString()));
                break;
            case R.id.end_date:
                mFlagTimePeriod = 0;
                showDatePicker(dateToCalender(mEndDate.getText().toString()));
                break;
        }
    }

    private void showDialog() {
        // The current category text is handed over, and this fragment is set as the target, so the
        // chosen category comes back through onAddJobPreferenceData.
        JobPreferenceCategoryDialogFragment jobPreferenceCategoryDialogFragment = JobPreferenceCategoryDialogFragment.getInstance(null, mCategory.getText().toString());
        jobPreferenceCategoryDialogFragment.setTargetFragment(this, JOB_CATEGORY_OPTION_CALL_BACK);
        jobPreferenceCategoryDialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void onAddJobPreferenceData(JobPrefCategoryModel mJobPrefCategoryModel) {
        mCategory.setText(mJobPrefCategoryModel.getCatName());
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar mSelectedDate = Calendar.getInstance();
        mSelectedDate.set(Calendar.YEAR, year);
        mSelectedDate.set(Calendar.MONTH, monthOfYear);
        mSelectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (mFlagTimePeriod == 1) {
            mStartDate.setText(mDateAndTimeFormat.format(mSelectedDate.getTime()));
            mStartDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else {
            mEndDate.setText(mDateAndTimeFormat.format(mSelectedDate.getTime()));
            mEndDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    private void showDatePicker(Calendar mSelectedDate) {
        // Picks are limited to the range from the start of 1960 up to the current day.
        MonthAdapter.CalendarDay maxDate = new MonthAdapter.CalendarDay(System.currentTimeMillis());
        MonthAdapter.CalendarDay minDate = new MonthAdapter.CalendarDay(1960, Calendar.JANUARY, 1);


        // Preselects the day held by the given calendar, and weeks start on Sunday.
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment().setOnDateSetListener(this).setFirstDayOfWeek(Calendar.SUNDAY).setPreselectedDate(mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DATE)).setDateRange(minDate, maxDate);

        cdp.show(getActivity().getSupportFragmentManager(), "FRAG_TAG_DATE_PICKER");
    }

    /**
     * Empty text, or text that does not match the pattern (the exception is only printed), yields
     * the current date and time.
     */
    private Calendar dateToCalender(String date) {
        Calendar cal = Calendar.getInstance();
        if (!date.isEmpty()) {
            try {
                cal.setTime(mDateAndTimeFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return cal;
    }

    /**
     * The target fragment must implement this. Add and edit receive the model and the position,
     * while delete receives only the position.
     */
    public interface OnAddWorkExperienceDialog {
        public void onAddWorkExperienceData(WorkExperienceModel mWorkExperienceModel, int position);

        public void onDeleteWorkExperienceData(int position);
    }

}
