/*
 * Shows the user's education qualifications on a profile screen and collects them for submission.
 * After the view is created, a cursor loader is restarted on the profile attributes URI. Each
 * non-empty cursor rebuilds the list from rows whose attribute_name is Qualification, parses each
 * JSON value into a Qualification, and adds a ViewEducationContainer row tagged with its index.
 * mEducationModels and the container's children stay index-aligned: the add link opens
 * EducationDialogFragment with position -1, a row click opens it with that row's tag, and the
 * dialog callbacks append, replace or remove at that index. prepareDataModels puts only the first
 * qualification into UserDetails before reporting to UserProfileActivity.
 */
package com.cyteria.app.ui.fragmentedUI;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.model.experiments.models.Qualification;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.ui.activity.UserProfileActivity;
import com.cyteria.app.ui.dialog.EducationDialogFragment;
import com.cyteria.app.ui.presenter.UserProfilePresenterImpl;
import com.cyteria.app.ui.viewinteractor.UserProfileView;
import com.cyteria.app.ui.widgets.ViewEducationContainer;
import com.cyteria.app.utils.Constants;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileEducationInfoFragment extends ProfileInfoFragment implements UserProfileView, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, ViewEducationContainer.EducationCallBack, EducationDialogFragment.OnEducationDialogCallBack {

    /**
     * Passed along with the collected data so the activity can tell which profile section
     * reported.
     */
    public static final String TAG = "ProfileEducationInfoFragment";
    /**
     * Request code given with this fragment as the dialog's target, so the dialog's callbacks come
     * back here.
     */
    private static final int EDUCATION_DIALOG_CODE = 101;
    private View mEducationView;
    private UserProfilePresenterImpl mUserProfilePresenter;

    private LinearLayout mEducationContainer;

    private TextView mAddEducationView;

    /**
     * Index i here is also the child index and the tag of the matching row in mEducationContainer;
     * every add, edit and delete keeps the two aligned.
     */
    private List<Qualification> mEducationModels = new ArrayList<>();

    public static ProfileEducationInfoFragment newInstance() {
        Bundle args = new Bundle();
        ProfileEducationInfoFragment dialogFragment = new ProfileEducationInfoFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void createView() {
        mUserProfilePresenter = new UserProfilePresenterImpl();
        mUserProfilePresenter.setView(ProfileEducationInfoFragment.this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the education info layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters; the fragment
        // manager attaches the view.
        mEducationView = inflater.inflate(R.layout.layout_profile_education_info, container, false);
        return mEducationView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((FragmentActivity) getContext()).getSupportLoaderManager().restartLoader(Constants.LoaderIds.PROFILE_EDUCATION_ATTRIBUTES, null, this);
        // The loader was restarted just above through the host cast to FragmentActivity, which
        // discards any earlier loader with that id so each new view gets fresh data.
        mAddEducationView = (TextView) mEducationView.findViewById(R.id.p_add_education);
        mAddEducationView.setOnClickListener(this);
        mEducationContainer = (LinearLayout) mEducationView.findViewById(R.id.education_container);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            // Must match the loader id passed to restartLoader in onViewCreated; any other id
            // gets a null loader.
            case Constants.LoaderIds.PROFILE_EDUCATION_ATTRIBUTES:
                // With null projection, selection and sort order, the loader asks for every column
                // of every row at that URI.
                cursorLoader = new CursorLoader(getActivity(), BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null, null,
                        null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // moveToFirst both rejects an empty cursor and places the cursor on the first row for the
        // do-while in loadBasicInfo; an empty result leaves earlier rows on screen.
        if (data != null && data.moveToFirst()) {
            switch (loader.getId()) {
                case Constants.LoaderIds.PROFILE_EDUCATION_ATTRIBUTES:
                    loadBasicInfo(data);
                    break;
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void loadBasicInfo(Cursor data) {
        ObjectMapper objectMapper = new ObjectMapper();
        // A later delivery replaces the entries and rows of an earlier one.
        mEducationModels.clear();
        mEducationContainer.removeAllViews();
        do {
            String attributeName = data.getString(data.getColumnIndex("attribute_name"));
            String value = data.getString(data.getColumnIndex("value"));
            // Other attributes, and Qualification rows with an empty value, are skipped.
            if (attributeName.equals("Qualification") && !TextUtils.isEmpty(value)) {
                setQualification(objectMapper, value);
                int i = 0;
                if (mEducationModels != null && mEducationModels.size() > 0) {
                    // Only entries without a row yet get one, so an earlier row's entries show once.
                    for (i = mEducationContainer.getChildCount(); i < mEducationModels.size(); i++) {
                        ViewEducationContainer viewEducationContainer = new ViewEducationContainer(getActivity(), mEducationModels.get(i));
                        viewEducationContainer.setTag(i);
                        viewEducationContainer.setExperienceCallBack(this);
                        mEducationContainer.addView(viewEducationContainer);
                    }
                    // A nonzero i means at least one row now exists, so the add link is hidden.
                    // Example: the first Qualification row gives one model and no children, the
                    // loop adds row 0, i ends at 1, and the link hides.
                    if (i != 0) {
                        mAddEducationView.setVisibility(View.GONE);
                    }
                }
            }
        } while (data.moveToNext());
    }

    /**
     * If value is not a JSON object, getJsonobject returns null and the toString call throws
     * inside the try. That failure, like a mapping failure, is logged, and nothing is added.
     */
    private void setQualification(ObjectMapper objectMapper, String value) {
        JSONObject jsonObject = getJsonobject(value);
        Qualification valueQualification = null;
        try {
            valueQualification = objectMapper.readValue(jsonObject.toString(), Qualification.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (valueQualification != null) {
            mEducationModels.add(valueQualification);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onValidationSuccess(int fieldCode, String fieldValue) {

    }

    @Override
    public void onValidationError(String errorMessage, int errorCode) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.p_add_education:
                // A null model with position -1 tells the dialog to create a new entry rather than
                // edit one.
                EducationDialogFragment dialogFragment = EducationDialogFragment.getInstance(null, -1);
                dialogFragment.setTargetFragment(ProfileEducationInfoFragment.this, EDUCATION_DIALOG_CODE);
                dialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "TAG");
                break;
        }
    }

    @Override
    public void onAddEducationData(Qualification educationModel, int position) {
        if (mEducationModels == null) {
            mEducationModels = new ArrayList<>();
        }
        // A position other than -1 edits the entry at that index in place: the old object's id,
        // name and description are updated, the row's text views are found by tag and refreshed,
        // and then the list slot is replaced.
        if (position != -1) {
            Qualification valueQualification = mEducationModels.get(position);
            valueQualification.setId(educationModel.getId());
            valueQualification.setName(educationModel.getName());
            valueQualification.setDescription(educationModel.getDescription());
            ((TextView)mEducationContainer.findViewWithTag(position).findViewById(R.id.education_level)).setText(educationModel.getName());
            ((TextView)mEducationContainer.findViewWithTag(position).findViewById(R.id.institute_name)).setText(educationModel.getInstitution());
            ((TextView)mEducationContainer.findViewWithTag(position).findViewById(R.id.education_experties)).setText(educationModel.getDescription());
            // Editing replaces the entry instead of inserting a second copy
            mEducationModels.set(position, educationModel);
        } else {
            // A new entry goes at the end in both the list and the container. Example: with two
            // entries it gets tag 2 and becomes child 2.
            position = mEducationModels.size();
            mAddEducationView.setVisibility(View.GONE);
            ViewEducationContainer viewEducationContainer = new ViewEducationContainer(getActivity(), educationModel);
            viewEducationContainer.setTag(position);
            viewEducationContainer.setExperienceCallBack(this);
            mEducationContainer.addView(viewEducationContainer);
            mEducationModels.add(position, educationModel);
        }
    }

    @Override
    public void onDeleteEducationData(int position) {
        // -1 means there is nothing to delete. The list index and child view index are taken as
        // the same, and the add link is shown again after any delete. The rows after it move up
        // one, and so do their tags.
        if (mEducationModels != null && position != -1) {
            mEducationModels.remove(position);
            mEducationContainer.removeViewAt(position);
            // Example: deleting position 1 of three rows moves the old row 2 to child 1, and its
            // tag is reset to 1.
            for (int i = position; i < mEducationContainer.getChildCount(); i++) {
                mEducationContainer.getChildAt(i).setTag(i);
            }
            mAddEducationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view, Qualification educationModels) {
        // The tag was set to the row's index when it was added, or reset after a delete, so it
        // addresses the matching model.
        int position = (int) view.getTag();
        EducationDialogFragment dialogFragment = EducationDialogFragment.getInstance(mEducationModels.get(position), position);
        dialogFragment.setTargetFragment(ProfileEducationInfoFragment.this, EDUCATION_DIALOG_CODE);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");

    }

    @Override
    public boolean isValidationSuccess() {
        // No checks run here; this section always reports itself as valid.
        return true;
    }

    @Override
    public void prepareDataModels(UserDetails userDetails) {
        // With no entries, nothing is added, but the activity is still notified. Otherwise the
        // Qualification attribute template from the database carries only the first entry.
        if (mEducationModels.size() > 0) {
            Attribute qualification = DBUtils.getAttributeObject(getActivity(), "Qualification");
            qualification.setValue(mEducationModels.get(0));
            userDetails.addQualifications(qualification);
        }
        ((UserProfileActivity) getActivity()).onDataCollected(userDetails, ProfileEducationInfoFragment.TAG);
    }
}
