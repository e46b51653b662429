/*
 * Runs the home screen, which shows up to three interview applications, up to three offer
 * applications and a paged list of recommended jobs. When the view is created it builds the
 * adapter and starts network fetches through the presenter: loadData asks for the two application
 * statuses and getMatchingJobs for recommended jobs. The screen is filled from the local database
 * by three cursor loaders, which initLoader restarts from onResume and again from hideLoading once
 * a fetch ends. onLoadFinished sends each loader's data to its section of the adapter and shows or
 * hides the empty screen. The paging state (isLoading, hasLoadmore, mMatchSize) is written by
 * startMatchingLoading and endMatchingLoading and read by onLoadMore.
 */
package com.cyteria.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.JSApplication;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.activity.JobInformationActivity;
import com.cyteria.app.ui.activity.JobListingActivity;
import com.cyteria.app.ui.activity.ShowAllActivity;
import com.cyteria.app.ui.adapter.HomeFragmentAdapter;
import com.cyteria.app.ui.presenter.JobApplicationPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.JobApplicationPresenter;
import com.cyteria.app.ui.uiinterfaces.IFragmentToActivity;
import com.cyteria.app.ui.viewinteractor.JobApplicationView;
import com.cyteria.app.ui.viewmodel.Application;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeFragment to show the overview.
 */
public class HomeFragment extends BaseJobListFragment implements JobApplicationView,
        SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>,
        HomeFragmentAdapter.HomeClickListener, CursorRecyclerViewAdapter.OnLoadMoreCallBack {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private JobApplicationPresenter mPresenter;

    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private HomeFragmentAdapter mHomeFragmentAdapter;

    private boolean isLoadedMatchJob = false;

    private View mEmptyScreen;

    private View mLoadingView;

    private IFragmentToActivity mCallback;

    /**
     * True from startMatchingLoading until endMatchingLoading; isLoading() exposes it to the
     * adapter's load-more callback and to the scroll check.
     */
    private boolean isLoading;

    /**
     * Starts true so the first load-more is allowed; endMatchingLoading recomputes it from each
     * response.
     */
    private boolean hasLoadmore = true;

    /**
     * Bundle key under which mMatchSize is saved in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String MATCH_SIZE = "match_size";

    /**
     * Skip offset for the next load-more request, taken from the skipValue of the last
     * matching-jobs response.
     */
    private int mMatchSize;

    /**
     * Get a HomeFragment object.
     *
     * @return HomeFragment instance
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here, before onViewCreated calls loadData and getMatchingJobs.
        // setView(this) routes the presenter's callbacks back into the JobApplicationView methods
        // below.
        mPresenter = new JobApplicationPresenterImpl();
        mPresenter.setView(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the paging offset after recreation, so onLoadMore continues from the last skip
        // instead of 0.
        if(savedInstanceState != null) {
            mMatchSize = savedInstanceState.getInt(MATCH_SIZE);
        }

        // Starts without a cursor. Loader LOAD_MATCHING_JOBS supplies the recommended-jobs cursor
        // through swapCursor.
        mHomeFragmentAdapter = new HomeFragmentAdapter(getActivity(), null);
        mHomeFragmentAdapter.setOnLoadMoreCallBack(this);
        mHomeFragmentAdapter.setOnItemClickListener(this);
        // mRecyclerView was looked up in onCreateView, which runs before onViewCreated.
        mRecyclerView.setAdapter(mHomeFragmentAdapter);
        // Replaces the layout manager set in onCreateView; the scroll listener reads its counts
        // from this instance, so this is the one that must stay attached.
        final LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((JSApplication) getActivity().getApplication()).getInterviewApplications();
        // First page of recommended jobs: isLoadMore false makes startMatchingLoading show the
        // full loading view, and skip 0 starts at the top.
        getMatchingJobs(false,0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = linearLayoutManager.getItemCount();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int firstVisibleItem = linearLayoutManager.
                        findFirstVisibleItemPosition();

                // True when the items after the visible window number no more than the first
                // visible position plus 5; e.g. total 20, visible 6, first 9 gives 14 <= 14.
                if (!isLoading() && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + 5)) {
                    if (hasLoadMore()) {
                    }
                }

            }
        });

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loaders restart on every resume, so all three sections re-read the database each
        // time the fragment comes back to the foreground.
        initLoader();
        isLoadedMatchJob = false;

    }

    @Override
    public void onStartProfileUpdate() {
        // mLoadingView is only set once onCreateView has run.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends one request per status; each request gets the last-sync value stored in preferences
     * under that status name, or null if none was stored.
     */
    private  void  loadData(){
        String lastSyncDate = PreferencesManager
                .getString(getApplicationContext(), "InterviewScheduled",null);
        mPresenter.getJobApplications(false,"InterviewScheduled",3,1,lastSyncDate);
        lastSyncDate = PreferencesManager
                .getString(getApplicationContext(), "OfferSent",null);
        mPresenter.getJobApplications(false,"OfferSent",3,1,lastSyncDate);


    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_list);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The empty screen's button is relabelled as a job search and opens JobListingActivity.
        mEmptyScreen = view.findViewById(R.id.no_jobs_screen);
        Button ctaButton = (Button) mEmptyScreen.findViewById(R.id.but_recommended_job);
        ctaButton.setText(R.string.txt_search_job);
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        JobListingActivity.class));
            }
        });
        mLoadingView = view.findViewById(R.id.loading_indicator);
        mRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void initLoader() {
        // These loader ids must match the cases in onCreateLoader and onLoadFinished.
        // restartLoader drops any previous query and runs a new one, so each call re-reads the
        // database.
        if (getActivity() != null) {
            getActivity().getSupportLoaderManager().
                    restartLoader(Constants.LoaderIds.LOAD_INTERVIEWS, null, this);
            getActivity().getSupportLoaderManager().
                    restartLoader(Constants.LoaderIds.LOAD_OFFERS, null, this);
            getActivity().getSupportLoaderManager().
                    restartLoader(Constants.LoaderIds.LOAD_MATCHING_JOBS, null, this);

        }
    }


    /**
     * Repeats the start-up fetches. The swipe spinner is stopped in hideLoading, which also
     * restarts the loaders so the new data is shown.
     */
    @Override
    public void onRefresh() {
        loadData();
        ((JSApplication) getActivity().getApplication()).getInterviewApplications();
        getMatchingJobs(false,0);
    }


    /**
     * Reads the access token and job seeker id from preferences (null if absent) and passes them
     * to the presenter with the paging arguments.
     */
    private void getMatchingJobs(boolean isLoadMore,int skip){
        String access_token = PreferencesManager
                .getString(getActivity(),
                        "AccessToken", null);
        String jsID = PreferencesManager.getString(getActivity(),
                "job_seeker_id", null);
        mPresenter.getMatchingJobPost(isLoadMore,skip,access_token,jsID);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement IFragmentToActivity; otherwise attaching fails with
            // a message that names the context.
            mCallback = (IFragmentToActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IFragmentToActivity");
        }
    }

    @Override
    public void refreshingDone() {
        // Reloads the first page of recommended jobs, with skip 0.
        getMatchingJobs(false,0);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Each id builds its own query: InterviewScheduled rows from the active-interviews URI,
        // OfferSent rows from the applications-with-job-details URI, and jobs flagged
        // recommended_job=1. Any other id returns null.
        switch (id) {
            case Constants.LoaderIds.LOAD_INTERVIEWS:
                cursorLoader = new CursorLoader(getActivity(),
                        BJProvider.URI_JQ_JOB_ACTIVE_INTERVIEWS,
                        null,
                        "applicantStatus=?",
                        new String[]{"InterviewScheduled"},
                        null);
                break;
            case Constants.LoaderIds.LOAD_OFFERS:
                cursorLoader = new CursorLoader(getActivity(),
                        BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS,
                        null,
                        "applicantStatus=?",
                        new String[]{"OfferSent"},
                        null);
                break;

            case Constants.LoaderIds.LOAD_MATCHING_JOBS:
                cursorLoader = new CursorLoader(getActivity(),
                        BJProvider.URI_JOBS,
                        null,
                        "recommended_job=1",
                        null,
                        null);
                break;
            default:
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Interview and offer cursors are copied into lists of at most three Application objects,
        // while the matching-jobs cursor is handed to the adapter, which keeps it.
        switch (loader.getId()) {
            case Constants.LoaderIds.LOAD_INTERVIEWS:
                mHomeFragmentAdapter.setInterviewApplication(getApplicationFromCursor(data));
                break;
            case Constants.LoaderIds.LOAD_OFFERS:
                mHomeFragmentAdapter.setOfferApplication(getApplicationFromCursor(data));
                break;
            case Constants.LoaderIds.LOAD_MATCHING_JOBS:
                mHomeFragmentAdapter.swapCursor(data);
                break;
            default:
                break;
        }
        // Checked after every loader finishes, so the empty screen reflects whichever sections
        // have loaded so far.
        if (mHomeFragmentAdapter.isEmpty()) {
            mEmptyScreen.setVisibility(View.VISIBLE);
        } else {
            mEmptyScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the matching-jobs cursor is held by the adapter; interview and offer data were
        // copied into lists, so those loaders leave nothing to release.
        switch (loader.getId()) {
            case Constants.LoaderIds.LOAD_MATCHING_JOBS:
                if (mHomeFragmentAdapter != null) {
                    mHomeFragmentAdapter.swapCursor(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null, not an empty list, when the cursor has no rows. Otherwise it reads rows from
     * the first onward and stops after three: with 5 rows count reaches 3 on the third row and the
     * loop ends, and with 2 rows moveToNext returns false after the second.
     */
    private List<Application> getApplicationFromCursor(Cursor data) {
        List<Application> applicationList = null;
        int count = 0;
        if (data.moveToFirst()) {
            applicationList = new ArrayList<>();
            do {
                count++;
                String jobTitle = data.getString(data
                        .getColumnIndex("title"));
                String jobSalary = data.getString(data
                        .getColumnIndex("salary"));
                String jobPostID = data.getString(data
                        .getColumnIndex("jobId"));
                String jobApplicationId = data.getString(data
                        .getColumnIndex("applicationId"));
                String jobOrganisation = data.getString(data
                        .getColumnIndex("organisation"));
                String interview_date_time = data.getString(data
                        .getColumnIndex("interview_date_time"));
                String applicantStatus = data.getString(data
                        .getColumnIndex("applicantStatus"));
                String employer_id = data
                        .getString(data
                                .getColumnIndex("app_employerId"));
                int catId = data
                        .getInt(data.getColumnIndex("category_id"));
                String location = data.getString(data
                        .getColumnIndex("sub_locality"));
                // Falls back to locality when sub_locality is null or empty.
                if (TextUtils.isEmpty(location)) {
                    location = data.getString(data
                            .getColumnIndex("locality"));
                }
                int isRead = data.getInt(data.getColumnIndex("read_unread"));
                Application application = new Application();
                application.setRead(isRead);
                application.setCategoryId(catId);
                application.setTitle(jobTitle);
                application.setApplicationId(jobApplicationId);
                application.setSalary(jobSalary);
                application.setApplicationStatus(applicantStatus);
                application.setJobPostId(jobPostID);
                application.setOrganization(jobOrganisation);
                application.setLocation(location);
                application.setInterviewTime(interview_date_time);
                application.setEmployerId(employer_id);
                applicationList.add(application);

            } while (count != 3 && data.moveToNext());
        }
        return applicationList;
    }



    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Restarts the loaders so freshly stored rows are shown, and stops the swipe-refresh
        // spinner.
        initLoader();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(JobApplicationList body, boolean isInterviewApplications) {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onNetworkError(String errorMessage) {

    }

    @Override
    public void startMatchingLoading(boolean isLoadMore) {
        isLoading = true;
        // Only a first-page load shows the full loading view; load-more requests leave it hidden.
        if(!isLoadMore){
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endMatchingLoading(MatchingJobPost matchingJobPost,int skipValue) {
        isLoading = false;
        if (getActivity() != null) {
            if(matchingJobPost != null){
                // For example, totalCount 25 with skipValue 20 keeps load-more on, and skipValue
                // 25 turns it off. A null response leaves both hasLoadmore and mMatchSize
                // unchanged.
                hasLoadmore = (matchingJobPost.getTotalCount() > skipValue);
                mMatchSize = skipValue;
            }
            // Skipped once the fragment is detached, in which case getActivity() returns null.
            mHomeFragmentAdapter.setLoading(isLoading);
        }
        // Both views are hidden whatever the result; onLoadFinished shows the empty screen again
        // if the adapter turns out empty.
        mLoadingView.setVisibility(View.GONE);
        mEmptyScreen.setVisibility(View.GONE);
    }

    @Override
    public Context getApplicationContext() {
        // Null while the fragment is detached; loadData passes this value to PreferencesManager.
        return getActivity() != null ? getActivity().getApplicationContext() : null;
    }

    /**
     * Notify selected cell view that user has clicked on it.
     *
     * @param v        view selected
     * @param position position of selected item
     */
    @Override
    public void onItemClick(View v, int position) {
        // Reads the values stored as tags on the clicked cell. It then reports the click through
        // the host BaseActivity and opens JobInformationActivity with the post and employer ids.
        String jobPostId = (String) v.getTag(R.string.tag_job_post_id);
        String employer_id = (String) v.getTag(R.string.tag_emp_id);
        String applicationStatus = (String) v.getTag(R.string.tag_application_status);
        ((BaseActivity) getActivity()).getCleverTabManager().clickedJobFromHome(jobPostId,
                applicationStatus,null);
        startActivity(new Intent(getActivity(),
                JobInformationActivity.class)
                .putExtra("jobPostId", jobPostId).putExtra("emp_id", employer_id));
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, starting at the offset recorded by the last endMatchingLoading.
        getMatchingJobs(true,mMatchSize);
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
    public void onOfferViewAll() {
        // Offers open ShowAllActivity, while "view all" for interviews is passed to the host
        // activity through mCallback.
        startActivity(new Intent(getActivity(), ShowAllActivity.class).putExtra("ItemType",
                        "Offer"));
    }

    @Override
    public void onInterViewAll() {
        if(mCallback != null) {
            mCallback.showInterviewAll();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the paging offset across recreation; it is read back in onViewCreated.
        outState.putInt(MATCH_SIZE,mMatchSize);
        super.onSaveInstanceState(outState);
    }
}
