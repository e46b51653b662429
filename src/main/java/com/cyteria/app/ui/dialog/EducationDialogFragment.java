/*
 * Dialog for adding or editing one education entry, made of a level, a school name and a
 * description. The arguments carry an existing Qualification's fields and list position; without
 * them the dialog works in add mode with position -1 and no delete button. Picking a level opens
 * EducationOptionDialogFragment, whose choice comes back through onEducationSelected. Save runs
 * the presenter's validation over the three fields and, when it passes, builds a new Qualification
 * and hands it to the target fragment through OnEducationDialogCallBack, as delete also does. The
 * target fragment must implement that interface.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.experiments.models.Qualification;
import com.cyteria.app.ui.presenter.EducationDialogPresenterImlp;
import com.cyteria.app.ui.viewinteractor.EducationDialogView;

public class EducationDialogFragment extends BJDialogFragment implements EducationDialogView, View.OnClickListener, EducationOptionDialogFragment.OnEducationSelectionCallBack, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Request code attached when this fragment becomes the option picker's target.
     */
    private static final int EDUCATION_SELECTION_CALL_BACK = 101;
    private TextView mEducationLevel;
    private EditText mSchoolName;
    private LinearLayout mDeletelayout;
    private TextView mCharcount;
    private Dialog mDialog;
    private OnEducationDialogCallBack mCallBack;
    /**
     * -1 marks a new entry; it is passed through unchanged to onAddEducationData so the callback
     * can tell adding from editing.
     */
    private int mPosition = -1;
    private String[] mEducationLevels;
    private Qualification valueQualification;
    private EducationDialogPresenterImlp mEducationDialogPresenter;

    /**
     * Field order matters: the validator's returned index selects the entry here that receives the
     * error, so 0 is the level, 1 the school and 2 the description.
     */
    private TextView[] mEditEducation;
    private EditText mEducationDec;
    /**
     * Mirrors the description's current length and is kept in step by the text watcher and
     * setData.
     */
    private int charCount = 1;
    private TextWatcher mTextWatcher;

    /**
     * Arguments are attached only when data is non-null, so passing null gives add mode even if a
     * position is supplied.
     */
    public static EducationDialogFragment getInstance(Qualification data, int position) {
        EducationDialogFragment dialogFragment = new EducationDialogFragment();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("education_level", data.getName());
            bundle.putString("education_school", data.getInstitution());
            bundle.putString("education_experties", data.getDescription());
            dialogFragment.setArguments(bundle);
        }
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so setTargetFragment must be called before the fragment is created; a
        // target that does not implement the interface throws ClassCastException here.
        mCallBack = (OnEducationDialogCallBack) getTargetFragment();
        if (getArguments() != null) {
            mPosition = getArguments().getInt("position");
            String education_level = getArguments().getString("education_level");
            String education_school = getArguments().getString("education_school");
            String education_experties = getArguments().getString("education_experties");
            // The rebuilt Qualification carries only name, institution and description; the id is
            // recomputed from the level label when saving.
            valueQualification = new Qualification();
            valueQualification.setName(education_level);
            valueQualification.setInstitution(education_school);
            valueQualification.setDescription(education_experties);
        }
        mEducationDialogPresenter = new EducationDialogPresenterImlp();
        mEducationDialogPresenter.setView(this);
        mEducationLevels = getResources().getStringArray(R.array.txt_education);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_education, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEducationLevel = (TextView) view.findViewById(R.id.education_level);
        mSchoolName = (EditText) view.findViewById(R.id.school_name);
        mEducationDec = (EditText) view.findViewById(R.id.edu_desc);
        mDeletelayout = (LinearLayout) view.findViewById(R.id.button_delete_layout);
        mCharcount = (TextView) view.findViewById(R.id.char_count);
        // The first two entries are the same views as mEducationLevel and mSchoolName, so errors
        // set through this array show on those fields.
        mEditEducation = new TextView[]{(TextView) view.findViewById(R.id.education_level),
                (EditText) view.findViewById(R.id.school_name),
                (TextView) view.findViewById(R.id.edu_desc)
        };


        mEducationDec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is the text's length after each change, whatever the edit.
                charCount = s.length();
                mCharcount.setText(String.format(getString(R.string.txt_text_limit), charCount));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // In add mode there is nothing to delete, so that button is hidden.
        if (mPosition == -1) {
            mDeletelayout.setVisibility(View.GONE);

        }
        mEducationLevel.setOnClickListener(this);
        mDeletelayout.setOnClickListener(this);
        view.findViewById(R.id.button_save).setOnClickListener(this);
        // Runs after the watcher is attached, so setting the saved description also refreshes the
        // character counter.
        setData();
    }

    private void setData() {
        if (valueQualification != null) {
            // Saved level names are converted to the labels shown in the picker before display.
            mEducationLevel.setText(getNameforEducation(valueQualification.getName()));
            mSchoolName.setText(valueQualification.getInstitution());
            mEducationDec.setText(valueQualification.getDescription());
            charCount = mEducationDec.length();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            case R.id.button_delete_layout:
                // Reports the stored position so the callback can remove that entry.
                mCallBack.onDeleteEducationData(mPosition);
                dismiss();
                break;
            case R.id.education_level:
                // The picker opens with the current level text; this fragment, as its target,
                // receives the chosen value through onEducationSelected.
                EducationOptionDialogFragment educationDialogFragment = EducationOptionDialogFragment
                        .newInstance(mEducationLevel.getText().toString());
                educationDialogFragment.setTargetFragment(this, EDUCATION_SELECTION_CALL_BACK);
                // getContext is cast to FragmentActivity, so the host must be one.
                educationDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "TAG");
                break;
            case R.id.button_save:
                StringBuffer messageStatus = new StringBuffer();
                // The presenter fills messageStatus and returns an index; any index below the
                // field count points at the field to flag, while a larger one means every field
                // passed.
                int errorIndex = mEducationDialogPresenter.localValidateCredentials(mEditEducation, messageStatus);
                if (errorIndex < mEditEducation.length) {
                    mEditEducation[errorIndex].setError(messageStatus);
                } else {
                    valueQualification = new Qualification();
                    // The id comes from the label via getEducationID; for example, "Diploma" gives
                    // 14, and an unknown label gives 0.
                    valueQualification.setId(getEducationID(mEducationLevel.getText().toString()));
                    valueQualification.setName(mEducationLevel.getText().toString());
                    valueQualification.setInstitution(mSchoolName.getText().toString());
                    valueQualification.setDescription(mEducationDec.getText().toString());
                    // Dismissal happens only after the callback, and only on success, so a failed
                    // validation keeps the dialog open with the error shown.
                    mCallBack.onAddEducationData(valueQualification, mPosition);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The null projection, selection and sort order request every column and row at that
        // content URI.
        return new CursorLoader(getActivity(), BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Implemented by the target fragment to receive added, edited or deleted entries by list
     * position.
     */
    public interface OnEducationDialogCallBack {
        void onAddEducationData(Qualification data, int position);

        void onDeleteEducationData(int position);
    }

    /**
     * Maps each known level label to a numeric code, and several labels share one; for example,
     * "Masters" and "PhD" both give 16, and "Below 5th Standard" gives 1. Any label not listed
     * gives 0.
     */
    private int getEducationID(String mSelectedItem) {
        switch (mSelectedItem) {
            case "Below 5th Standard":
            case "Less Than 5th Standard":
                return 1;
            case "5th Standard":
                return 5;
            case "8th Standard":
                return 8;
            case "10th Standard":
                return 10;
            case "12th Standard / PUC":
            case "10th + PUC/12th Standard":
                return 12;
            case "Diploma":
                return 14;
            case "Bachelors":
            case "Bachelors and above":
            case "Masters":
            case "PhD":
            case "Post Doctorate":
                return 16;


        }
        return 0;
    }

    /**
     * Normalises alternate or finer-grained names to the labels used on screen; for example,
     * "FifthStandard" becomes "5th Standard" and "PhD" becomes "Bachelors and above". Names not
     * listed, such as "Diploma", are returned unchanged.
     */
    private String getNameforEducation(String mSelectedItem) {

        switch (mSelectedItem) {
            case "Less Than 5th Standard":
            case "Below 5th Standard":
                mSelectedItem = "Less Than 5th Standard";
                break;
            case "5th Standard":
            case "FifthStandard":
                mSelectedItem = "5th Standard";
                break;
            case "10th + PUC/12th Standard":
                mSelectedItem = "12th Standard / PUC";
                break;

            case "Bachelors":
            case "Masters":
            case "PhD":
            case "Post Doctorate":
                mSelectedItem = "Bachelors and above";
                break;
        }
        return mSelectedItem;
    }


    @Override
    public void onEducationSelected(String value) {
        // Writes the picker's choice into the level field, which save later reads for both the
        // name and the id.
        mEducationLevel.setText(value);
    }
}
