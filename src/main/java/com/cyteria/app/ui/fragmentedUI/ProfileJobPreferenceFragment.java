/*
 * Shows and collects the job-preference part of a user profile: two job-category choices, total
 * experience as years plus months, and current and desired salary. When the view is created, a
 * cursor loader is restarted over profile attribute rows, and onLoadFinished hands the cursor to
 * loadBasicInfo, which fills the fields and builds mJobPreferenceModels from the JobCategory row.
 * Tapping a preference row opens JobPreferenceCategoryDialogFragment with this fragment as its
 * target, and onAddJobPreferenceData writes the chosen name back. isValidationSuccess checks and
 * marks the fields, and prepareDataModels turns them into Attribute objects on UserDetails before
 * passing them to UserProfileActivity.
 */
package com.cyteria.app.ui.fragmentedUI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.ui.activity.UserProfileActivity;
import com.cyteria.app.ui.dialog.JobPreferenceCategoryDialogFragment;
import com.cyteria.app.ui.viewmodel.JobPrefCategoryModel;
import com.cyteria.app.ui.viewmodel.JobPreferenceModel;
import com.cyteria.app.utils.Constants;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment is used for rendering the job preferences.
 */

public class ProfileJobPreferenceFragment extends ProfileInfoFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        JobPreferenceCategoryDialogFragment.OnAddJobPreference {

    /**
     * Used as the dialog's fragment tag and as the sender name passed to
     * UserProfileActivity.onDataCollected.
     */
    public static final String TAG = "ProfileJobPreferenceFragment";

    /**
     * Root view kept from onCreateView; every field lookup below goes through it, so no method
     * here may run before the view is inflated.
     */
    private View mProfileJobPreferenceView;

    /**
     * Containers of the two preference rows, set in setJobPreferenceData; loadBasicInfo writes
     * into them, so they must be assigned before a cursor is delivered.
     */
    private RelativeLayout mFirstJobPrefLayout, mSecondJobPrefLayout;

    /**
     * One model per category option of the JobCategory attribute, with its has flag marking a
     * selection; jobPreferenceData rebuilds it, markJobPreferenceSelected rewrites the flags, and
     * prepareDataModels sends the whole list as the JobCategory value.
     */
    private List<JobPreferenceModel> mJobPreferenceModels = new ArrayList<>();

    /**
     * Request code handed to the category dialog through setTargetFragment.
     */
    private static final int PROFILE_JOB_PREF_CALL_BACK = 101;


    /**
     * Returns a fresh instance with an empty argument bundle; no state is passed in.
     */
    public static ProfileJobPreferenceFragment newInstance() {
        Bundle args = new Bundle();

        ProfileJobPreferenceFragment fragment = new ProfileJobPreferenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates without attaching to the container, since the fragment manager adds the returned
     * view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mProfileJobPreferenceView = inflater.inflate(R.layout.layout_profile_job_preferences, container, false);
        return mProfileJobPreferenceView;
    }

    /**
     * restartLoader discards any earlier loader under this id, so each new view runs a fresh
     * query; the cast requires the host to be a FragmentActivity.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((FragmentActivity) getContext()).getSupportLoaderManager().restartLoader(Constants.LoaderIds.PROFILE_JOB_PREF_ATTRIBUTE, null, this);
        setupDrawableIcons();
        setJobPreferenceData();

    }

    /**
     * View.setBackground(Drawable) exists only from API 16, hence the target annotation. The rows
     * reuse one included layout, so each lookup finds the row first and then a shared child id
     * such as icon_view or profile_single_entry_single.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupDrawableIcons() {

        mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref).findViewById(R.id.icon_view)
                .setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_first_preference));

        mProfileJobPreferenceView.findViewById(R.id.p_job_second_pref).findViewById(R.id.icon_view)
                .setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_second_preference));


        // The experience row reuses a from/to layout whose two fields hold years and months here,
        // so its current-work checkbox is hidden.
        mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience).findViewById(R.id.p_current_work_check).setVisibility(View.GONE);


        mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience).findViewById(R.id.icon_view)
                .setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_time_period));

        mProfileJobPreferenceView.findViewById(R.id.p_job_pref_current_salary).findViewById(R.id.icon_view)
                .setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_salary));

        mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary).findViewById(R.id.icon_view)
                .setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_salary));

        ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref)
                .findViewById(R.id.profile_single_entry_single)).setHint(getString(R.string.hint_txt_first_pref));

        ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_second_pref)
                .findViewById(R.id.profile_single_entry_single)).setHint(getString(R.string.hint_txt_second_pref));

        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_current_salary)
                .findViewById(R.id.profile_single_entry_single)).setHint(getString(R.string.hint_txt_current_salary));

        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary)
                .findViewById(R.id.profile_single_entry_single)).setHint(getString(R.string.hint_txt_desired_salary));

        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary)
                .findViewById(R.id.profile_single_entry_single)).setInputType(InputType.TYPE_CLASS_NUMBER);

        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_current_salary)
                .findViewById(R.id.profile_single_entry_single)).setInputType(InputType.TYPE_CLASS_NUMBER);

        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                .findViewById(R.id.p_work_from_date)).setInputType(InputType.TYPE_CLASS_NUMBER);

        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                .findViewById(R.id.p_work_to_date)).setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    /**
     * Each listener passes a fixed tag, FirstPreference or SecondPreference, plus the row's
     * current text to the dialog; the same tag comes back in getPrefNum to onAddJobPreferenceData,
     * so the strings on both sides must match.
     */
    private void setJobPreferenceData() {

        mFirstJobPrefLayout = (RelativeLayout) mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref);
        mSecondJobPrefLayout = (RelativeLayout) mProfileJobPreferenceView.findViewById(R.id.p_job_second_pref);
        mFirstJobPrefLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JobPreferenceCategoryDialogFragment jobPreferenceCategoryDialogFragment = JobPreferenceCategoryDialogFragment.
                        getInstance("FirstPreference", ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref).findViewById(R.id.profile_single_entry_single))
                                .getText().toString());
                // Makes this fragment the dialog's target, which is how the dialog reaches
                // onAddJobPreferenceData.
                jobPreferenceCategoryDialogFragment.setTargetFragment(ProfileJobPreferenceFragment.this, PROFILE_JOB_PREF_CALL_BACK);
                jobPreferenceCategoryDialogFragment.show(getActivity().getSupportFragmentManager(),
                        TAG);

            }
        });
        mSecondJobPrefLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JobPreferenceCategoryDialogFragment jobPreferenceCategoryDialogFragment = JobPreferenceCategoryDialogFragment.
                        getInstance("SecondPreference", ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_second_pref).findViewById(R.id.profile_single_entry_single))
                                .getText().toString());
                jobPreferenceCategoryDialogFragment.setTargetFragment(ProfileJobPreferenceFragment.this, PROFILE_JOB_PREF_CALL_BACK);
                jobPreferenceCategoryDialogFragment.show(getActivity().getSupportFragmentManager(),
                        TAG);

            }
        });
    }

    /**
     * Expects the cursor already on its first row, as onLoadFinished ensures, because the do-while
     * handles the current row before moving on. Rows are matched by attribute_name; unknown names
     * and empty values leave the fields as they are, and a later row with the same name overwrites
     * an earlier one.
     */
    @SuppressLint("StringFormatInvalid")
    private void loadBasicInfo(Cursor data) {
        String attributeName, value, strOptions;
        ObjectMapper mapper = new ObjectMapper();

        do {
            attributeName = data.getString(data.getColumnIndex("attribute_name"));
            value = data.getString(data.getColumnIndex("value"));
            strOptions = data.getString(data.getColumnIndex("options"));

            if (attributeName.equals("JobCategory")) {
                if (!TextUtils.isEmpty(value)) {

                    ArrayList<String> jobPrefrence = new ArrayList<>();
                    // Selected names are gathered in option order, not in the order of the stored
                    // ids. Example: options with ids 3, 5, 8 and value [8,3] give the name of 3 as
                    // first and the name of 8 as second; a third selection is never shown.
                    jobPreferenceData(mapper, value, strOptions);

                    if (mJobPreferenceModels != null && mJobPreferenceModels.size() > 0) {
                        for (int i = 0; i < mJobPreferenceModels.size(); i++) {
                            if (mJobPreferenceModels.get(i).isHas()) {
                                jobPrefrence.add(mJobPreferenceModels.get(i).getValue());
                            }
                        }
                    }

                    // Inside a do-while, continue jumps to the moveToNext condition. With one
                    // selection only the first row is set and the second keeps its text; two or
                    // more set both.
                    switch (jobPrefrence.size()) {
                        case 0:
                            // nothing selected, move on to the next row
                            continue;
                        case 1:
                            break;
                        default:
                            ((TextView) mSecondJobPrefLayout.findViewById(R.id.profile_single_entry_single))
                                    .setText(jobPrefrence.get(1));
                            break;

                    }
                    ((TextView) mFirstJobPrefLayout.findViewById(R.id.profile_single_entry_single))
                            .setText(jobPrefrence.get(0));
                }

            } else if (attributeName.equals("TotalYearOfExperience")) {
                if (!TextUtils.isEmpty(value)) {

                    setTotalExperienceModel(value);
                }

            } else if (attributeName.equals("CurrentSalary")) {
                if (!TextUtils.isEmpty(value)) {
                    // The JSON in value is read for its own "value" key; an empty result or an
                    // amount of zero or less leaves the field unchanged.
                    String currentSalary = getJsonValue(value, "value");
                    int salary = 0;
                    if (!TextUtils.isEmpty(currentSalary)) {
                        salary = Integer.valueOf(currentSalary);
                    }

                    if (salary > 0) {
                        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_current_salary)
                                .findViewById(R.id.profile_single_entry_single)).setText(String.valueOf(salary));
                    }

                }
            } else if (attributeName.equals("ExpectedSalary")) {

                if (!TextUtils.isEmpty(value)) {
                    // Same handling as the current salary, feeding the desired-salary field.
                    String expetedSalary = getJsonValue(value, "value");
                    int salary = 0;
                    if (!TextUtils.isEmpty(expetedSalary)) {
                        salary = Integer.valueOf(expetedSalary);
                    }

                    if (salary > 0) {
                        ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary)
                                .findViewById(R.id.profile_single_entry_single)).setText(String.valueOf(salary));
                    }

                }
            }
        }
        while (data.moveToNext());
    }

    /**
     * The stored figure is a count of months, split into whole years and remaining months;
     * intValue drops any fraction first. Example: 30 gives 2 years and 6 months, and 30.9 gives
     * the same. The labels are switched to years and months, and the months label is made visible.
     */
    private void setTotalExperienceModel(String value) {

        if (!TextUtils.isEmpty(value)) {
            String totalExperience = getJsonValue(value, "value");
            if (!totalExperience.isEmpty()) {

                Double totalExp = Double.parseDouble(totalExperience);

                int years = totalExp.intValue() / 12;
                int months = totalExp.intValue() % 12;

                ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                        .findViewById(R.id.p_work_from_date)).setText("" + years);

                ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                        .findViewById(R.id.txt_frm_to_label)).setText(getString(R.string.txt_years));

                ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                        .findViewById(R.id.txt_months)).setText(getString(R.string.txt_months));

                mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience).findViewById(R.id.txt_months)
                        .setVisibility(View.VISIBLE);

                ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                        .findViewById(R.id.p_work_to_date)).setText("" + months);
            }
        }

    }

    /**
     * Each option's "value" field is itself a JSON string holding id, value and has. Entries whose
     * parsed object is null are skipped. The list is cleared first, so a later delivery replaces
     * the models of an earlier one.
     */
    private void jobPreferenceData(ObjectMapper mapper, String value, String strOptions) {
        if (!TextUtils.isEmpty(value)) {
            // Clearing up front means that if the options cannot be read, the list stays empty
            // instead of keeping stale models.
            mJobPreferenceModels.clear();

            JSONArray valueJsonArray = getJsonArray(strOptions);
            List<Integer> selectedList = null;
            try {
                // The stored value is a JSON list of selected option ids; if it fails to parse,
                // selectedList stays null and every model is marked unselected.
                selectedList = mapper.readValue(value, mapper.getTypeFactory().constructCollectionType(List.class, Integer.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (valueJsonArray != null) {
                try {
                    for (int i = 0; i < valueJsonArray.length(); i++) {
                        // Each option's own value field is JSON text that is parsed a second time
                        // to get id, value and has.
                        JSONObject object = getJsonobject(((JSONObject) valueJsonArray.get(i)).getString("value"));
                        if (object != null) {
                            JobPreferenceModel jobPreferenceModel = new JobPreferenceModel(Integer.parseInt(object.getString("id")), object.getString("value"), object.getBoolean("has"));
                            // The has flag read from the option is always overwritten by whether
                            // its id is in the stored selection.
                            if (selectedList != null && selectedList.contains(Integer.parseInt(object.getString("id")))) {
                                jobPreferenceModel.setHas(true);
                            } else {
                                jobPreferenceModel.setHas(false);

                            }
                            mJobPreferenceModels.add(jobPreferenceModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only the job-preference loader id is handled; any other id returns null. Null projection,
     * selection and sort order request every column and row the provider returns for that URI.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case Constants.LoaderIds.PROFILE_JOB_PREF_ATTRIBUTE:
                cursorLoader = new CursorLoader(getActivity(), BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA,
                        null, null, null, null);
                break;
        }
        return cursorLoader;
    }

    /**
     * Null or empty cursors are skipped, so loadBasicInfo always starts on a valid first row; the
     * cursor stays owned by the loader and is not closed here.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (null != data && data.moveToFirst()) {
            switch (loader.getId()) {
                case Constants.LoaderIds.PROFILE_JOB_PREF_ATTRIBUTE:
                    loadBasicInfo(data);
                    break;
            }
        }
    }

    /**
     * No reference to the cursor is kept after loadBasicInfo returns, so there is nothing to
     * release on reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Rebuilds the selection from the names on screen, since the dialog callback only changes
     * text. Example: with the rows showing "Sales" and "Design", exactly the options with those
     * names get has true and all others false; options sharing a name are all marked.
     */
    private void markJobPreferenceSelected() {

        String firstJPref = ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref)
                .findViewById(R.id.profile_single_entry_single)).getText().toString();

        String secondJPref = ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_second_pref)
                .findViewById(R.id.profile_single_entry_single)).getText().toString();

        for (int i = 0; i < mJobPreferenceModels.size(); i++) {
            if (mJobPreferenceModels.get(i).getValue().equals(firstJPref) || mJobPreferenceModels.get(i).getValue().equals(secondJPref)) {
                mJobPreferenceModels.get(i).setHas(true);
            } else
                mJobPreferenceModels.get(i).setHas(false);
        }
    }


    /**
     * Null results and unknown preference tags are ignored; only the row text changes here, and
     * the models are brought in line later by markJobPreferenceSelected during prepareDataModels.
     */
    @Override
    public void onAddJobPreferenceData(JobPrefCategoryModel jobPrefCategoryModel) {
        if (jobPrefCategoryModel != null) {
            if (jobPrefCategoryModel.getPrefNum().equals("FirstPreference")) {

                ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref)
                        .findViewById(R.id.profile_single_entry_single)).setText(jobPrefCategoryModel.getCatName());
            } else if (jobPrefCategoryModel.getPrefNum().equals("SecondPreference")) {

                ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_second_pref)
                        .findViewById(R.id.profile_single_entry_single)).setText(jobPrefCategoryModel.getCatName());
            }
        }
    }

    /**
     * Each salary is added only when its field has text. Experience is always added as a month
     * total, so empty fields send 0; for example, 3 years and 4 months give 3 * 12 + 4 = 40. The
     * host is cast to UserProfileActivity, which receives the filled details under TAG.
     */
    @Override
    public void prepareDataModels(UserDetails userDetails) {

        String currentSalaryStr = ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_current_salary)
                .findViewById(R.id.profile_single_entry_single)).getText().toString();
        if (!TextUtils.isEmpty(currentSalaryStr)) {
            Attribute currentSalary = DBUtils.getAttributeObject(getActivity(), "CurrentSalary");
            currentSalary.setValue(Double.parseDouble(currentSalaryStr));
            userDetails.addProfile(currentSalary);
        }

        String expectedSalaryStr = ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary)
                .findViewById(R.id.profile_single_entry_single)).getText().toString();

        if (!TextUtils.isEmpty(expectedSalaryStr)) {
            Attribute expectedSalary = DBUtils.getAttributeObject(getActivity(), "ExpectedSalary");
            expectedSalary.setValue(Double.parseDouble(expectedSalaryStr));
            userDetails.addProfile(expectedSalary);
        }

        Attribute totalYearOfExperience = DBUtils.getAttributeObject(getActivity(), "TotalYearOfExperience");
        String years = ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                .findViewById(R.id.p_work_from_date)).getText().toString();
        String months = ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                .findViewById(R.id.p_work_to_date)).getText().toString();

        int convertedMonths = 0;
        if (!TextUtils.isEmpty(years)) {
            convertedMonths = Integer.parseInt(years) * 12;
        }
        if (!TextUtils.isEmpty(months)) {
            convertedMonths += Integer.parseInt(months);
        }
        totalYearOfExperience.setValue(convertedMonths);
        userDetails.addProfile(totalYearOfExperience);

        // The flags must be synced with the displayed names before the list is attached, or a
        // choice made in the dialog since loading would not be sent.
        markJobPreferenceSelected();
        Attribute jobCategory = DBUtils.getAttributeObject(getActivity(), "JobCategory");
        jobCategory.setValue(mJobPreferenceModels);
        userDetails.addJobPreferences(jobCategory);


        ((UserProfileActivity) getActivity()).onDataCollected(userDetails, TAG);

    }

    /**
     * Every check runs without stopping at the first failure, so all invalid fields are marked in
     * one pass. Marks from an earlier run are reset first. The rules: a first preference is
     * required, years are 0 to 50, months are at most 11, and desired salary is 0 to 100000. The
     * second preference and the current salary are not checked.
     */
    @Override
    public boolean isValidationSuccess() {

        boolean isValid = true;

        TextView profileFistPref = ((TextView) mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref)
                .findViewById(R.id.profile_single_entry_single));

        if (TextUtils.isEmpty(profileFistPref.getText().toString())) {
            isValid = false;
            mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref).findViewById(R.id.border_view).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error_red));
        } else {
            mProfileJobPreferenceView.findViewById(R.id.p_job_first_pref).findViewById(R.id.border_view).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_10));
        }

        // Resets the desired-salary border up front, since the check below only ever sets it to
        // red.
        mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary).findViewById(R.id.border_view).
                setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_10));

        EditText expYrs = ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                .findViewById(R.id.p_work_from_date));

        EditText expMonths = ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_experience)
                .findViewById(R.id.p_work_to_date));

        // Resets both underlines so a field fixed since the last run no longer shows red.
        expYrs.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
        expMonths.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));

        if (!TextUtils.isEmpty(expYrs.getText().toString())) {
            int yrs = Integer.parseInt(expYrs.getText().toString());
            if (yrs < 0 || yrs > 50) {
                isValid = false;
                expYrs.setError(getString(R.string.error_invalid_year));
                expYrs.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));

            } else {
                expYrs.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));

            }
        }

        if (!TextUtils.isEmpty(expMonths.getText().toString())) {

            // Months above 11 belong in the years field, because prepareDataModels adds them
            // straight onto years times 12.
            if (Integer.parseInt(expMonths.getText().toString()) > 11) {
                isValid = false;
                expMonths.setError(getString(R.string.error_invalid_month));
                expMonths.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_text_underline));
            } else {
                expMonths.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_text_underline));
            }
        }

        EditText desiredSal = ((EditText) mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary)
                .findViewById(R.id.profile_single_entry_single));

        // Only a non-empty desired salary is range-checked; an empty field passes and is simply
        // left out by prepareDataModels.
        if (!TextUtils.isEmpty(desiredSal.getText().toString())) {
            double sal = Double.parseDouble(desiredSal.getText().toString());
            if (sal < 0 || sal > 100000) {
                isValid = false;
                mProfileJobPreferenceView.findViewById(R.id.p_job_pref_desired_salary).findViewById(R.id.border_view).
                        setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error_red));
            }
        }
        // True only when none of the checks above cleared the flag.
        return isValid;
    }


}
