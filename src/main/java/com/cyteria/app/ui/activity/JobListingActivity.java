/*
 * Lists job search results held in the app's content provider and lets the user refine them
 * through a filter dialog. One CursorLoader watches non-recommended job rows and drives the list
 * or the empty screen. A second loader gathers the categories marked for filtering into a
 * comma-separated id string. Searches go through the presenter with filters read from preferences
 * and a paging offset, and the presenter reports progress back through startSearchLoading,
 * endSearchLoading and hideLoading. Those calls keep isLoading, hasLoadmore and mStartFrom
 * current, and the adapter's load-more callback reads them to fetch the next page.
 */
package com.cyteria.app.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.ui.adapter.JobListAdapter;
import com.cyteria.app.ui.dialog.JobFilterDialogFragment;
import com.cyteria.app.ui.presenter.JobPostPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.JobPostPresenter;
import com.cyteria.app.ui.viewinteractor.JobPostView;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

public class JobListingActivity extends NetworkBaseActivity implements CursorRecyclerViewAdapter.OnItemClickListener,
        JobPostView, JobFilterDialogFragment.OnClickFromDialogFragment, LoaderManager.LoaderCallbacks<Cursor>,
        CursorRecyclerViewAdapter.OnLoadMoreCallBack {

    public static final String HOME_ACTION = "com.cyteria.jobseeker.HOME_ACTION";
    /**
     * Request code for the job details screen; an OK result from it is passed up to this
     * activity's caller, and this activity then finishes.
     */
    private static final int JOB_DETAILS = 100;

    private JobFilterDialogFragment mDialogFragment;
    /**
     * Tag given to show() when the filter dialog is displayed.
     */
    private String mName = "name";
    private RecyclerView mJobsRecyclerView;
    private JobListAdapter mJobListAdapter;
    private View mContentView;
    private View mEmptyScreen;
    private View mLoadingIndicator;
    /**
     * Comma-joined ids of the filter-selected categories, for example "4,9", or null when none are
     * selected; rebuilt on every delivery of the category loader.
     */
    private String mSelectedCatgory;
    private JobPostPresenter mPresenter;
    /**
     * True between startSearchLoading and hideLoading; the adapter's load-more logic reads it
     * through isLoading().
     */
    private boolean isLoading;
    /**
     * Recomputed after each page by endSearchLoading; starts true so the first search is allowed
     * to page.
     */
    private boolean hasLoadmore = true;
    /**
     * Offset sent with each search. A new search from the dialog resets it to 0, and each page
     * that leaves more results advances it.
     */
    private int mStartFrom = 0;
    /** Set when a search waits for loader 101 to deliver the selected categories. */
    private boolean mSearchOnCategories;


    @Override
    protected void onNetworkStateChange(boolean isOnline) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_jobs_listing);

        String action = getIntent().getAction();

        initToolBar(true);

        mPresenter = new JobPostPresenterImpl();
        mPresenter.setView(this);

        mLoadingIndicator = findViewById(R.id.loading_indicator);
        mEmptyScreen = findViewById(R.id.empty_screen);
        findViewById(R.id.fab_search_button).setOnClickListener(this);

        ((TextView) mEmptyScreen.findViewById(R.id.empty_title)).setText(R.string.empty_search_result_title);
        ((TextView) mEmptyScreen.findViewById(R.id.empty_desc)).setText(R.string.empty_search_result_desc);
        Button filterButton = (Button) mEmptyScreen.findViewById(R.id.but_recommended_job);
        filterButton.setText(R.string.empty_search_action);

        filterButton.setOnClickListener(this);
        mContentView = findViewById(R.id.card_view);
        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor
                (this, R.color.azure), PorterDuff.Mode.MULTIPLY);
        mJobsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // restartLoader rather than initLoader, so both cursors are queried fresh each time the
        // activity is created; results arrive in onLoadFinished.
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.SEARCH_JOB_POST, null, this);
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.SELECTED_CATEGORY_ID, null, this);

        // The filter dialog opens only on a fresh start that did not come with HOME_ACTION. In
        // every other case the previous non-recommended rows are cleared and a search runs with the
        // stored preferences as soon as loader 101 has delivered the selected categories.
        if (savedInstanceState == null && (action == null || !action.equals(HOME_ACTION))) {
            showDialog();
        } else {
            // Clearing the old non-recommended rows and notifying observers makes the jobs loader
            // reload, so stale results are not shown while the new search runs.
            getContentResolver().delete(BJProvider.URI_JOBS, "recommended_job=0", null);
            getContentResolver().notifyChange(BJProvider.URI_JOBS, null);
            mSearchOnCategories = true;
        }
    }

    /**
     * Builds the adapter only once. onDialogClick sets it back to null so that the next non-empty
     * load builds a fresh one. The adapter starts with a null cursor, and onLoadFinished swaps the
     * real one in.
     */
    private void setAdapter() {
        if (mJobListAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mJobsRecyclerView.setLayoutManager(linearLayoutManager);
            mJobListAdapter = new JobListAdapter(this, null);
            mJobsRecyclerView.setAdapter(mJobListAdapter);
            mJobListAdapter.setOnItemClickListener(this);
            mJobListAdapter.setOnLoadMoreCallBack(this);
        }
    }

    private void searchJobPostByFilter() {
        // Gender defaults to -1 when it was never stored. The bounding-box corners default to
        // null, and all values go to the presenter with the current offset.
        int gender = PreferencesManager.getInt(this, "gender", -1);
        String lat = PreferencesManager.getString(this, "selected_loc_lat");
        String lng = PreferencesManager.getString(this, "selected_loc_lang");

        String bottomRightLat = PreferencesManager.getString(this, "selected_bottom_right_lat", null);
        String bottomRightLng = PreferencesManager.getString(this, "selected_bottom_right_long", null);

        String topLeftLat = PreferencesManager.getString(this, "selected_top_left_lat", null);
        String topLeftLng = PreferencesManager.getString(this, "selected_top_left_long", null);


        String authorization = PreferencesManager.getString(this, "AccessToken", null);
        mPresenter.getJobPostByCurrentLocation(authorization, gender, lat, lng,
                topLeftLat, topLeftLng, bottomRightLat, bottomRightLng, mSelectedCatgory, mStartFrom);
    }

    @Override
    public void onDialogClick(View v) {
        switch (v.getId()) {
            // Runs only when isNetworkAvailable(true) passes. It clears old rows, restarts the
            // jobs loader and detaches the adapter. mStartFrom must be reset before
            // searchJobPostByFilter so that the first page is requested.
            case R.id.button_continue:
                if (isNetworkAvailable(true)) {
                    getContentResolver().delete(BJProvider.URI_JOBS, "recommended_job=0", null);
                    getContentResolver().notifyChange(BJProvider.URI_JOBS, null);
                    getSupportLoaderManager().restartLoader(Constants.LoaderIds.SEARCH_JOB_POST, null, this);
                    mStartFrom = 0;
                    mJobsRecyclerView.setAdapter(null);
                    mJobListAdapter = null;
                    addToCleverTab();
                    searchJobPostByFilter();
                }
                break;
            case R.id.category_change:
                //change category
                getCleverTabManager().changeCategoryOnSearch();
                // Opens category selection with request code 103.
                startActivityForResult(new Intent(this, JobCategoryActivity.class)
                                .setAction("com.cyteria.jobseeker.ui.activity.ACTION_FILTER_CATEGORY"),
                        103);
                break;
            default:
                break;
        }

    }

    private void addToCleverTab() {
        String locationString = PreferencesManager.getString(this, "selected_loc_addr");
        // Falls back to the stored pincode when no address text was saved, so the event still
        // carries a location.
        if (TextUtils.isEmpty(locationString)) {
            locationString = PreferencesManager.getString(this, "search_pincode");
        }
        getCleverTabManager().clickedSearchJobs(locationString, mSelectedCatgory);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on. JOB_DETAILS finishes with RESULT_OK passed on, and request
        // 105 finishes without setting a result.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case JOB_DETAILS:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 105:
                        finish();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int requestId, String errorMessage) {

    }

    @Override
    public void onNetworkError(int requestId, String message) {

    }

    void showDialog() {
        // Removes any fragment tagged "dialog" before showing a new filter dialog. The transaction
        // is added to the back stack, so Back pops it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        mDialogFragment = JobFilterDialogFragment.newInstance();
        mDialogFragment.show(ft, mName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case Constants.LoaderIds.SEARCH_JOB_POST:
                // Jobs loader: rows with recommended_job=0. Category loader: rows with
                // filter_selected=1. Any other id yields no loader.
                return new CursorLoader(this, BJProvider.URI_JOBS, null,
                        "recommended_job=0", null, null);
            case Constants.LoaderIds.SELECTED_CATEGORY_ID:
                return new CursorLoader(this, BJProvider.URI_JOB_CATEGORY, null,
                        "filter_selected=1", null, null);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case Constants.LoaderIds.SEARCH_JOB_POST:

                // An empty cursor shows the empty screen and never creates the adapter, so the
                // adapter exists only once a non-empty result has arrived.
                if (cursor.getCount() > 0) {
                    setAdapter();
                    mJobListAdapter.swapCursor(cursor);
                    mEmptyScreen.setVisibility(View.GONE);
                    mContentView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyScreen.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                }
                break;
            case Constants.LoaderIds.SELECTED_CATEGORY_ID:
                // Reset first, so that deselecting every category leaves null instead of the
                // previous list.
                mSelectedCatgory = null;
                if (cursor.moveToFirst()) {
                    do {
                        String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                        if (mSelectedCatgory == null) {
                            mSelectedCatgory = categoryId;
                        } else {
                            mSelectedCatgory = mSelectedCatgory + "," + categoryId;
                        }

                    } while (cursor.moveToNext());
                }
                if (mSearchOnCategories) {
                    // The flag is cleared before searching, so later reloads of the category
                    // cursor do not start further searches.
                    mSearchOnCategories = false;
                    searchJobPostByFilter();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    @Override
    public void onItemClick(View v, int post) {
        // The post and category ids are read from tags on the clicked row view rather than from
        // the position.
        String jobPostId = (String) v.getTag(R.string.tag_job_post_id);
        String categoryId = (String) v.getTag(R.string.tag_category_id);

        startActivityForResult(
                new Intent(this, JobInformationActivity.class)
                        .putExtra("jobPostId", jobPostId)
                        .putExtra("categoryId", categoryId), JOB_DETAILS);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page at the current mStartFrom.
        searchJobPostByFilter();
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean hasLoadMore() {
        return hasLoadmore;
    }

    @Override
    public void startSearchLoading() {
        // The full-screen indicator appears only while the list is empty. Otherwise the adapter is
        // told to show its own loading state.
        if (mJobListAdapter == null || mJobListAdapter.getItemCount() == 0) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        mEmptyScreen.setVisibility(View.GONE);
        isLoading = true;
        if (null != mJobListAdapter) {
            mJobListAdapter.setLoading(isLoading);
        }
    }

    @Override
    public void endSearchLoading(MatchingJobPost result, int number) {
        if (null != result) {
            // More pages remain only while the total exceeds number. For example, with a total of
            // 50, number 20 and 20 items returned, hasLoadmore is true and mStartFrom moves from 0
            // to 20. A null result leaves both values unchanged.
            hasLoadmore = result.getTotalCount() > number;
            if (hasLoadmore) {
                mStartFrom += result.getItems().size();
            }
        }
    }

    @Override
    public void hideLoading() {
        mLoadingIndicator.setVisibility(View.GONE);
        mEmptyScreen.setVisibility(View.GONE);
        isLoading = false;
        if (null != mJobListAdapter) {
            mJobListAdapter.setLoading(isLoading);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the search button and the empty-screen action button reopen the filter dialog.
        showDialog();
    }
}
