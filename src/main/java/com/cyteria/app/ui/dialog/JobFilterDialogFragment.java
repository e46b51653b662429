/*
 * Shows a job-search filter dialog listing the selected categories and the current location, with
 * links to change either one and a continue button. The categories come from a CursorLoader over
 * BJProvider.URI_JOB_CATEGORY rows with filter_selected=1. That loader restarts on every onResume,
 * and the row count is kept in mSelectedCount for validation. The location text is read from
 * preferences, using "selected_loc_addr" first and "search_pincode" as a fallback. Clicks are
 * forwarded to the host activity, which must implement OnClickFromDialogFragment; continue is
 * forwarded only after validateData passes.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.activity.LocationActivity;
import com.cyteria.app.ui.adapter.CategoryFilterAdapter;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

public class JobFilterDialogFragment extends BJDialogFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private RecyclerView mSelectedCategoryRecyclerView;
    private TextView mLocationText;
    private CategoryFilterAdapter mCategoryFilterAdapter;
    private OnClickFromDialogFragment mCallBack;
    private View mSearchButton;
    private Dialog mDialog;
    /**
     * Row count of the last loaded cursor; it stays 0 until the first load finishes, so continue
     * is rejected before then.
     */
    private int mSelectedCount;

    public static JobFilterDialogFragment newInstance() {
        JobFilterDialogFragment dialogFragment = new JobFilterDialogFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * A public no-argument constructor is required so the framework can recreate the fragment.
     */
    public JobFilterDialogFragment() {
        mSelectedCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.activity_job_filter_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectedCategoryRecyclerView = (RecyclerView) view
                .findViewById(R.id.selected_categories);

        final TextView changeView = (TextView) view.findViewById(R.id.location_change);
        changeView.setOnClickListener(this);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and adds an
        // underline.
        changeView.setPaintFlags(changeView.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        final TextView categoryChangeView = (TextView) view.findViewById(R.id.category_change);
        categoryChangeView.setOnClickListener(this);
        categoryChangeView.setPaintFlags(categoryChangeView.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        mSearchButton = view.findViewById(R.id.button_continue);
        mSearchButton.setOnClickListener(this);

        mLocationText = (TextView) view.findViewById(R.id.location_text);

        mSelectedCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no cursor; onLoadFinished supplies one once the query completes.
        mCategoryFilterAdapter = new CategoryFilterAdapter(getContext(), null, "MODE_FILTER");
        mSelectedCategoryRecyclerView.setAdapter(mCategoryFilterAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader discards the previous result and queries again on each resume, so category
        // selections changed while the dialog was hidden show up when it returns.
        getLoaderManager().restartLoader(Constants.LoaderIds.SELECTED_CATEGORY_ID, null, this);
        if (getActivity() != null) {
            String locationString = PreferencesManager.getString(getActivity(), "selected_loc_addr");
            // The saved address is preferred; the pincode is used only when the address is null or
            // empty.
            if (TextUtils.isEmpty(locationString)) {
                locationString = PreferencesManager.getString(getActivity(), "search_pincode");
            }
            mLocationText.setText(locationString);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection is fixed and the id and args parameters are ignored, so every call queries
        // the same selected-category rows.
        return new CursorLoader(getContext(), BJProvider.URI_JOB_CATEGORY, null, "filter_selected=1", null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // For example, 3 selected rows make the list visible and 0 rows hide it; either count is
        // kept for validateData.
        mSelectedCount = data.getCount();
        if (mSelectedCount > 0) {
            mSelectedCategoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mSelectedCategoryRecyclerView.setVisibility(View.GONE);
        }
        mCategoryFilterAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View v) {
        // This check runs on every click, so a host that does not implement the interface throws
        // on the first tap.
        if (!(getActivity() instanceof OnClickFromDialogFragment)) {
            throw new RuntimeException("Activity Must be implemented OnClickFromDialogFragment");
        } else {
            mCallBack = (OnClickFromDialogFragment) getActivity();
            switch (v.getId()) {
                case R.id.button_continue:
                    // If validation fails, a toast has already been shown and the dialog stays
                    // open.
                    if (validateData()) {
                        mCallBack.onDialogClick(v);
                        dismiss();
                    }
                    break;

                case R.id.location_change:
                    ((BaseActivity) getActivity()).getCleverTabManager().changeLocationOnSearch();
                    // Because the fragment itself starts the activity, the result comes back to
                    // this fragment's onActivityResult under request code 501.
                    startActivityForResult(new Intent(getActivity(), LocationActivity.class)
                            .setAction("com.cyteria.jobseeker.location.REQUEST_LOCATION"), 501);
                    break;

                default:
                    // Any other click, such as the category link, is passed to the activity
                    // without closing the dialog.
                    mCallBack.onDialogClick(v);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Preferences are re-read whatever the resultCode, so even a cancelled pick refreshes
            // the text from the stored values.
            case 501:
                String locationString = PreferencesManager.getString(getActivity(), "selected_loc_addr");
                if (TextUtils.isEmpty(locationString)) {
                    locationString = PreferencesManager.getString(getActivity(), "search_pincode");
                }
                mLocationText.setText(locationString);
                break;
        }
    }

    /**
     * Categories are checked before location, so when both are missing only the category toast
     * appears.
     */
    private boolean validateData() {
        boolean valid = true;
        String location = mLocationText.getText().toString();
        if (mSelectedCount <= 0) {
            Toast.makeText(getActivity(), R.string.error_category_selection, Toast.LENGTH_LONG).show();
            valid = false;
        } else if (TextUtils.isEmpty(location)) {
            Toast.makeText(getActivity(), R.string.error_location_selection, Toast.LENGTH_LONG).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Implemented by the host activity; it receives the clicked view, and its id tells which
     * action was chosen.
     */
    public interface OnClickFromDialogFragment {
        void onDialogClick(View v);
    }

}
