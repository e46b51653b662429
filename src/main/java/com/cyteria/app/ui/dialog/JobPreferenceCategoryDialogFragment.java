/*
 * Shows a list of job categories in a dialog and passes the tapped one back to the fragment that
 * opened it. The category rows come from a CursorLoader over BJProvider.URI_JOB_CATEGORY, and each
 * result cursor is swapped into a CategoryFilterAdapter. That adapter is built in list mode with
 * the already-chosen categories string. A tapped row becomes a JobPrefCategoryModel carrying the
 * preference number from the arguments, is sent to the target fragment through OnAddJobPreference,
 * and the dialog closes. The cancel text only closes the dialog.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.ui.adapter.CategoryFilterAdapter;
import com.cyteria.app.ui.viewmodel.JobPrefCategoryModel;
import com.cyteria.app.utils.Constants;

public class JobPreferenceCategoryDialogFragment extends BJDialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, CursorRecyclerViewAdapter.OnItemClickListener,
        View.OnClickListener {
    private RecyclerView mSelectedCategoryRecyclerView;
    private Dialog mDialog;
    private ImageView mCancelIcon;
    private TextView mCancelText;
    /**
     * Already-chosen categories as one string from the "SelectedChoices" argument; it is passed
     * unchanged to the adapter.
     */
    private String mSelectedCategory;
    /**
     * Preference slot this dialog fills, from the "JobPrefenence" argument; it is copied into
     * every model sent back.
     */
    private String mPrefNum;
    private OnAddJobPreference mCallBack;
    private JobPrefCategoryModel mJobPrefCategoryModel;
    private CategoryFilterAdapter mCategoryFilterAdapter;
    private OnAddJobPreference onAddJobPreference;

    /**
     * The bundle keys written here must match the ones read in onCreateDialog exactly, spelling
     * included.
     */
    public static JobPreferenceCategoryDialogFragment getInstance(String prefNum, String selectedChoices) {
        JobPreferenceCategoryDialogFragment jobPreferenceFragment = new JobPreferenceCategoryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("JobPrefenence", prefNum);
        bundle.putString("SelectedChoices", selectedChoices);
        jobPreferenceFragment.setArguments(bundle);
        return jobPreferenceFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so the arguments read here are
        // ready when the adapter is built in onViewCreated.
        mDialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog gets its content view, which DialogFragment
        // sets after this method returns.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mPrefNum = getArguments().getString("JobPrefenence");
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSelectedCategory = getArguments().getString("SelectedChoices");
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_job_pref_category, container, false);
        // restartLoader re-runs the query on every opening. Id 100 lives in this fragment's
        // LoaderManager, which ends the loader with the fragment.
        getLoaderManager().restartLoader(Constants.LoaderIds.CATEGORY_ID, null, this);
        mSelectedCategoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.selected_categories);
        mCancelText = (TextView) rootView.findViewById(R.id.cancel_text);
        mCancelText.setOnClickListener(this);
        // The opener must call setTargetFragment with a fragment that implements
        // OnAddJobPreference; otherwise this cast throws ClassCastException.
        mCallBack = (OnAddJobPreference) getTargetFragment();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectedCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        // The adapter gets no cursor here; rows appear only once onLoadFinished swaps one in.
        mCategoryFilterAdapter = new CategoryFilterAdapter(getContext(), mSelectedCategory,
                "MODE_LIST");
        mSelectedCategoryRecyclerView.setAdapter(mCategoryFilterAdapter);
        mCategoryFilterAdapter.setOnItemClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), BJProvider.URI_JOB_CATEGORY, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result hides the list entirely instead of showing an empty box.
        if (data.getCount() > 0) {
            mSelectedCategoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mSelectedCategoryRecyclerView.setVisibility(View.GONE);
        }

        // onLoadFinished relies on the adapter built in onViewCreated, so results must arrive
        // after that method has run.
        mCategoryFilterAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The category name is read from a view tag stored under the key
        // R.string.tag_category_name, not from the cursor by position.
        String catName = (String) view.getTag(R.string.tag_category_name);
        mJobPrefCategoryModel = new JobPrefCategoryModel(mPrefNum, catName);
        mCallBack.onAddJobPreferenceData(mJobPrefCategoryModel);
        // The callback runs before the dismiss, so the target already has the choice when the
        // dialog closes.
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }

    /**
     * The target fragment implements this to receive the chosen preference slot and category name.
     */
    public interface OnAddJobPreference {
        void onAddJobPreferenceData(JobPrefCategoryModel cat);
    }
}
