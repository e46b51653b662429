/*
 * Shows the work-experience step of the profile flow as a list of rows, one for each entry in
 * mWorkExperienceModels. Each time the view is created, a cursor loader over the profile
 * attributes data runs again, and loadBasicInfo rebuilds the rows from the JSON value of the
 * WorkExperience attribute. The add button and each row's click open WorkExperienceDialogFragment
 * with this fragment as its target. Results come back through onAddWorkExperienceData, and
 * deletions through onDeleteWorkExperienceData. Each row's tag is its index in the model list, and
 * adding, deleting and loading all keep the rows and the list aligned; prepareDataModels hands the
 * list to the host activity.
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
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.ui.dialog.WorkExperienceDialogFragment;
import com.cyteria.app.ui.presenter.UserProfilePresenterImpl;
import com.cyteria.app.ui.viewinteractor.UserProfileView;
import com.cyteria.app.ui.viewmodel.WorkExperienceModel;
import com.cyteria.app.ui.widgets.ViewWorkInformationContainer;
import com.cyteria.app.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileWorkExperienceInfoFragment extends ProfileInfoFragment implements UserProfileView,
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, ViewWorkInformationContainer.ExperienceCallBack,
        WorkExperienceDialogFragment.OnAddWorkExperienceDialog {
    /**
     * Request code set with this fragment as the dialog's target fragment, for both adding and
     * editing.
     */
    public final static int WORK_EXPERIENCE_DIALOG_FRAGMENT_CALLBACK = 101;
    private TextView mAddWorkExperienceView;
    private LinearLayout mWorkExperienceContainer;
    private View mWorkExperienceView;
    /**
     * Row models in display order: index i belongs to the row tagged i. A load whose JSON fails to
     * parse sets this to null, which is why the callbacks check it again.
     */
    private List<WorkExperienceModel> mWorkExperienceModels = new ArrayList<>();
    private UserProfilePresenterImpl mUserProfilePresenter;

    public ProfileWorkExperienceInfoFragment() {
        createView();
    }

    /**
     * Attaches an empty arguments Bundle, so nothing is passed in.
     */
    public static ProfileWorkExperienceInfoFragment newInstance() {
        Bundle args = new Bundle();
        ProfileWorkExperienceInfoFragment fragment = new ProfileWorkExperienceInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs from the constructor, so every instance, including those from newInstance, has a
     * presenter bound to it before any lifecycle callback.
     */
    private void createView() {
        mUserProfilePresenter = new UserProfilePresenterImpl();
        mUserProfilePresenter.setView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view is inflated once and kept, so later onCreateView calls reuse the same hierarchy,
        // whose rows the restarted loader builds again.
        if (mWorkExperienceView == null) {
            mWorkExperienceView = inflater.inflate(R.layout.layout_profile_work_experience, container, false);
        }
        mAddWorkExperienceView = (TextView) mWorkExperienceView.findViewById(R.id.p_add_work_experience);
        mAddWorkExperienceView.setOnClickListener(this);
        // The container has to be looked up before the loader is restarted below, because
        // loadBasicInfo adds rows to it. A restart also reruns the query each time the view is
        // created.
        mWorkExperienceContainer = (LinearLayout) mWorkExperienceView.findViewById(R.id.p_experience_container);

        ((FragmentActivity) getContext()).getSupportLoaderManager().restartLoader(Constants.LoaderIds.PROFILE_WORK_EXPERIENCE_ATTRIBUTES, null, this);


        return mWorkExperienceView;
    }

    @Override
    public void onAddWorkExperienceData(WorkExperienceModel workExperienceModel, int position) {

        // A failed JSON parse in loadBasicInfo leaves the list null, so it is recreated before any
        // entry is stored.
        if (mWorkExperienceModels == null) {
            mWorkExperienceModels = new ArrayList<>();
        }
        // A position other than -1 edits an existing row. The row is found by its tag, which
        // equals its index, and its title, salary and duration texts are rewritten in place; for
        // example, editing the second entry arrives with position 1 and updates the row tagged 1.
        if (position != -1) {
            ((TextView) mWorkExperienceContainer.findViewWithTag(position).findViewById(R.id.title)).setText(workExperienceModel.getCategory());
            ((TextView) mWorkExperienceContainer.findViewWithTag(position).findViewById(R.id.salary)).setText(workExperienceModel.getSalary().toString());
            if (workExperienceModel.getCurrent()) {
            }

            ((TextView) mWorkExperienceContainer.findViewWithTag(position).findViewById(R.id.duration)).setText(
                    workExperienceModel.getStartDate() + "-end date" + "(" + workExperienceModel.getNumberOfYears() + ")");
        } else {
            // A new entry (position -1) takes the next index. With two entries it gets position 2,
            // its row is tagged 2 and appended last, and its model is stored at index 2 below.
            position = mWorkExperienceModels.size();
            ViewWorkInformationContainer viewWorkInformationContainer = new ViewWorkInformationContainer(getContext(), workExperienceModel);
            viewWorkInformationContainer.setTag(position);
            viewWorkInformationContainer.setExperienceCallBack(this);
            mWorkExperienceContainer.addView(viewWorkInformationContainer);
        }
        // An edited entry replaces the existing model; a new entry is appended
        if (position < mWorkExperienceModels.size()) {
            mWorkExperienceModels.set(position, workExperienceModel);
        } else {
            mWorkExperienceModels.add(position, workExperienceModel);
        }

    }

    @Override
    public void onDeleteWorkExperienceData(int postion) {
        if (mWorkExperienceModels == null) {
            return;
        }
        // The model and the row are removed at the same index, which relies on list order matching
        // child order. With rows tagged 0, 1 and 2, deleting 1 leaves two rows that the loop
        // retags 0 and 1.
        if (postion != -1) {
            mWorkExperienceModels.remove(postion);
            mWorkExperienceContainer.removeViewAt(postion);
            // The rows after it move up one, and so do their tags.
            for (int i = postion; i < mWorkExperienceContainer.getChildCount(); i++) {
                mWorkExperienceContainer.getChildAt(i).setTag(i);
            }
        }
    }

    /**
     * Like the education step: the entries go in as the WorkExperience attribute only when there
     * are any, then the host is told with this step's tag.
     */
    @Override
    public void prepareDataModels(UserDetails user) {
        if (mWorkExperienceModels != null && mWorkExperienceModels.size() > 0) {
            // DBUtils supplies the attribute object for the WorkExperience name, and the whole
            // model list becomes its value; the host activity is then cast to
            // ProfileDataCollector, so it must implement that interface.
            Attribute workExperience = DBUtils.getAttributeObject(getActivity(), "WorkExperience");
            workExperience.setValue(mWorkExperienceModels);
            user.getExperience().add(workExperience);
        }
        ((ProfileDataCollector) getActivity()).onDataCollected(user, "ProfileWorkExperienceInfoFragment");
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Returns true in every case, even with zero entries.
     */
    @Override
    public boolean isValidationSuccess() {
        return true;
    }

    @Override
    public void onValidationSuccess(int status, String param) {

    }

    @Override
    public void onValidationError(String message, int type) {


    }

    /**
     * Only PROFILE_WORK_EXPERIENCE_ATTRIBUTES gets a loader. Any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case Constants.LoaderIds.PROFILE_WORK_EXPERIENCE_ATTRIBUTES:
                // Queries the profile attributes URI with no projection, selection or sort order,
                // so every attribute row comes back and loadBasicInfo picks out the one it needs.
                cursorLoader = new CursorLoader(getActivity(),
                        BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null, null, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // A null or empty cursor is skipped and existing rows stay as they are. moveToFirst also
        // puts the cursor on its first row, which the do-while in loadBasicInfo needs.
        if (c != null && c.moveToFirst()) {
            switch (loader.getId()) {
                case Constants.LoaderIds.PROFILE_WORK_EXPERIENCE_ATTRIBUTES:
                    loadBasicInfo(c);
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @SuppressLint("StringFormatInvalid")
    private void loadBasicInfo(Cursor c) {
        // Walks every row. Only a WorkExperience row with a non-empty value changes anything, and
        // if there are several such rows the last one wins, because each rebuild clears the
        // container first.
        do {
            String attributeName = c.getString(c.getColumnIndex("attribute_name"));

            String value = c.getString(c.getColumnIndex("value"));
            if (attributeName.equals("WorkExperience")) {
                if (!TextUtils.isEmpty(value)) {

                    // The loaded entries replace the rows of an earlier delivery.
                    mWorkExperienceContainer.removeAllViews();
                    // A parse failure returns null here, which leaves no rows and a null list
                    // until the next add.
                    mWorkExperienceModels = getWorkExperience(value);
                    if (mWorkExperienceModels != null && mWorkExperienceModels.size() > 0) {
                        if (mWorkExperienceModels.size() <= 2) {
                        }
                        for (int i = 0; i < mWorkExperienceModels.size(); i++) {

                            ViewWorkInformationContainer viewWorkInformationContainer = new ViewWorkInformationContainer(
                                    getContext(), mWorkExperienceModels.get(i));
                            // Tags follow the list index so the edit and delete callbacks can map
                            // a row back to its model.
                            viewWorkInformationContainer.setTag(i);
                            viewWorkInformationContainer.setExperienceCallBack(this);
                            mWorkExperienceContainer.addView(viewWorkInformationContainer);
                        }
                    }
                }
            }
        } while (c.moveToNext());
    }

    @Override
    public void onClick(View view) {
        // A null model with position -1 opens the dialog for a new entry; onAddWorkExperienceData
        // treats -1 as an append.
        WorkExperienceDialogFragment workExperienceDialogFragment = WorkExperienceDialogFragment.getInstance(null, -1);
        workExperienceDialogFragment.setTargetFragment(this, WORK_EXPERIENCE_DIALOG_FRAGMENT_CALLBACK);
        workExperienceDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onClick(View view, WorkExperienceModel experienceModel) {
        // The clicked row's tag is its list index. The model given to the dialog is read from the
        // list at that index, and the same index is passed on, so onAddWorkExperienceData edits
        // that entry in place.
        int position = (Integer) view.getTag();
        WorkExperienceDialogFragment workExperienceDialogFragment = WorkExperienceDialogFragment.getInstance(mWorkExperienceModels.get(position), position);
        workExperienceDialogFragment.setTargetFragment(this, WORK_EXPERIENCE_DIALOG_FRAGMENT_CALLBACK);
        workExperienceDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "TAG");
    }

    /**
     * The stored WorkExperience value is a JSON array of whole entries, as ProfileParserV2 keeps
     * them; text that is no such array gives null.
     */
    private List<WorkExperienceModel> getWorkExperience(String value) {
        // Each array element must have category, startDate, current, numberOfYears and salary. A
        // missing or wrongly typed field throws, and then the whole list is dropped, not just that
        // entry; an empty array gives an empty list.
        List<WorkExperienceModel> models = new ArrayList<>();
        try {
            JSONArray entries = new JSONArray(value);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                models.add(new WorkExperienceModel(entry.getString("category"), entry.getString("startDate"),
                        entry.getBoolean("current"), entry.getInt("numberOfYears"), entry.getInt("salary")));
            }
        } catch (JSONException e) {
            return null;
        }
        return models;
    }
}
