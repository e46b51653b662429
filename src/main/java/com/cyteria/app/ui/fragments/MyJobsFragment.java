/*
 * Lists the user's job applications, or only interview-scheduled ones, depending on the page type
 * passed in the arguments. The rows come from local provider cursors, while a presenter fetches
 * pages from the server. onCreateView reads the page type and wires a scroll listener for paging,
 * and onViewCreated builds the adapter and requests page 1. The presenter reports back through
 * showLoading, onSuccess and hideLoading. hideLoading restarts two cursor loaders, active and
 * expired, whose results fill the adapter's two sections and toggle the empty screen. isLoading
 * and hasLoadmore gate further page requests.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.JSApplication;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.activity.JobInformationActivity;
import com.cyteria.app.ui.adapter.FragmentedListAdapter;
import com.cyteria.app.ui.presenter.JobApplicationPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.JobApplicationPresenter;
import com.cyteria.app.ui.uiinterfaces.IFragmentToActivity;
import com.cyteria.app.ui.viewinteractor.JobApplicationView;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

public class MyJobsFragment extends BaseJobListFragment implements SwipeRefreshLayout.OnRefreshListener,
        JobApplicationView, LoaderManager.LoaderCallbacks<Cursor>, CursorRecyclerViewAdapter.OnItemClickListener,
        CursorRecyclerViewAdapter.OnLoadMoreCallBack, View.OnClickListener {

    public static final int MY_JOBS = 0;
    public static final int MY_INTERVIEWS = 1;
    public static final String PAGE_TYPE = "page_type";
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyScreen;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Read from the arguments in onCreateView; all later methods branch on it.
     */
    private int mPageType;
    /**
     * Set by showLoading and cleared by hideLoading; while true, the scroll listener requests no
     * more pages.
     */
    private boolean isLoading;
    private FragmentedListAdapter mMyJobsFragmentAdapter;
    private JobApplicationPresenter mJobApplicationPresenter = null;
    /**
     * Starts true and changes only when a load-more result arrives in onSuccess.
     */
    private boolean hasLoadmore = true;
    private IFragmentToActivity mCallback;

    public static MyJobsFragment newInstance(int type) {
        MyJobsFragment fragment = new MyJobsFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance, so it survives view recreation.
        mJobApplicationPresenter = new JobApplicationPresenterImpl();
        mJobApplicationPresenter.setView(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMyJobsFragmentAdapter = new FragmentedListAdapter(getActivity());
        mMyJobsFragmentAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mMyJobsFragmentAdapter);

        // Page 1 is requested as a fresh load, which sends the stored fromDate.
        getApplications(false, 1);
    }

    /**
     * Requests 10 items per page. A fresh load sends the date stored in preferences under
     * "JOB_APPLICATIONS" for MY_JOBS, or under the status name for interviews; this is null if
     * nothing was stored. Load-more requests send a null date.
     */
    private void getApplications(boolean loadMore, int pageNumber) {

        String fromDate = null;
        if (mPageType == MY_JOBS) {
            if (!loadMore) {
                fromDate = PreferencesManager.getString(getApplicationContext(), "JOB_APPLICATIONS", null);
            }
            mJobApplicationPresenter.getJobApplications(loadMore, null, 10, pageNumber, fromDate);

        } else {
            final String statusFilter = "InterviewScheduled";
            if (!loadMore) {
                fromDate = PreferencesManager.getString(getApplicationContext(), statusFilter, null);
            }
            mJobApplicationPresenter.getJobApplications(loadMore, statusFilter, 10, pageNumber, fromDate);
        }

        // The adapter's loading row is shown only for load-more requests; hideLoading clears it.
        if (loadMore) {
            mMyJobsFragmentAdapter.setLoading(loadMore);
        }
    }

    @Override
    public void initLoader() {
        // Guards calls that arrive after the fragment has detached, for example from hideLoading.
        if (getActivity() != null) {
            if (mPageType == MY_JOBS) {
                // The loaders use the activity's loader manager, so these ids are shared with the
                // host activity. restartLoader drops any existing loader with the same id and
                // queries again.
                getActivity().getSupportLoaderManager().restartLoader(
                        Constants.LoaderIds.JOB_ACTIVE_APPLICATIONS, null, this);
                getActivity().getSupportLoaderManager().restartLoader(
                        Constants.LoaderIds.JOB_EXPIRED_APPLICATIONS, null, this);
            } else {
                getActivity().getSupportLoaderManager().restartLoader(
                        Constants.LoaderIds.JOB_INTERVIEW_APPLICATIONS, null, this);
                getActivity().getSupportLoaderManager().restartLoader(
                        Constants.LoaderIds.JOB_EXPIRED_INTERVIEW_APPLICATIONS, null, this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the local data each time the fragment resumes.
        initLoader();
    }

    @Override
    public void onStartProfileUpdate() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IFragmentToActivity. Otherwise attach fails with a
        // ClassCastException naming the context.
        try {
            mCallback = (IFragmentToActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IFragmentToActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Arguments must exist, as newInstance provides. A missing key reads as 0, which is
        // MY_JOBS.
        mPageType = getArguments().getInt(PAGE_TYPE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_list);

        if (mPageType == MY_JOBS) {
            mEmptyScreen = (RelativeLayout) view.findViewById(R.id.no_jobs_screen);
        } else {
            mEmptyScreen = (RelativeLayout) view.findViewById(R.id.no_interview_screen);
        }

        // The recommended-job button is looked up inside whichever empty screen was chosen, so
        // both layouts must contain it.
        mEmptyScreen.findViewById(R.id.but_recommended_job).setOnClickListener(this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = linearLayoutManager.getItemCount();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Loads the next page when within five items of the end. With 20 items, 8 visible
                // and the first visible at 7: 20 - 8 = 12 ≤ 7 + 5, so a page is requested.
                if (!isLoading() && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 5) && hasLoadMore()) {
                    // The last loaded page number is read from preferences under "page_number",
                    // defaulting to 1, so the first scroll-triggered request asks for page 2.
                    final int pageNumber = PreferencesManager.getInt(getActivity(), "page_number", 1);
                    Log.d("UT_LOG", "Page Number : " + pageNumber);
                    getApplications(true, pageNumber + 1);
                }
            }
        });

        return view;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 and also asks the application to fetch interview
        // applications.
        getApplications(false, 1);
        ((JSApplication) getActivity().getApplication()).getInterviewApplications();
    }

    @Override
    public void onLoadMore() {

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
    public void showLoading() {
        isLoading = true;
    }

    @Override
    public void onSuccess(JobApplicationList jobApplications, boolean loadMore) {
        if (loadMore) {
            // More pages remain while the total exceeds the items covered so far. With a total of
            // 25 and a page size of 10: page 2 gives 25 > 20, true; page 3 gives 25 > 30, false.
            hasLoadmore = jobApplications.getTotalCount() > (jobApplications.getPageSize() * jobApplications.getPageNumber());
        }
    }

    @Override
    public void hideLoading() {
        // The cursors are reloaded before the loading flag and the adapter's loading row are
        // cleared.
        refreshingDone();
        isLoading = false;
        mMyJobsFragmentAdapter.setLoading(isLoading);
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onNetworkError(String message) {

    }

    @Override
    public void startMatchingLoading(boolean loadMore) {

    }

    @Override
    public void endMatchingLoading(MatchingJobPost result, int startSize) {

    }

    @Override
    public Context getApplicationContext() {
        // Returns null once the fragment is detached.
        return getActivity() != null ? getActivity().getApplicationContext() : null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;

        // JOB_EXPIRED_APPLICATIONS and any other unlisted id fall to the default
        // expired-applications query. JOB_INTERVIEW_APPLICATIONS and
        // JOB_EXPIRED_INTERVIEW_APPLICATIONS are limited to applicantStatus "InterviewScheduled".
        switch (id) {

            case Constants.LoaderIds.JOB_ACTIVE_APPLICATIONS:
                loader = new CursorLoader(getActivity(), BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS, null, null, null, null);
                break;

            case Constants.LoaderIds.JOB_INTERVIEW_APPLICATIONS:
                loader = new CursorLoader(getActivity(), BJProvider.URI_JQ_JOB_ACTIVE_INTERVIEWS, null, "applicantStatus=?", new
                        String[]{"InterviewScheduled"}, null);
                break;

            case Constants.LoaderIds.JOB_EXPIRED_INTERVIEW_APPLICATIONS:
                loader = new CursorLoader(getActivity(), BJProvider.URI_JQ_JOB_INTERVIEW_EXPIRED_APPLICATIONS_WITH_JOB_DETAILS, null,
                        "applicantStatus=?", new String[]{"InterviewScheduled"}, null);
                break;

            default:
                loader = new CursorLoader(getActivity(), BJProvider.URI_JQ_JOB_EXPIRED_APPLICATIONS_WITH_JOB_DETAILS, null, null, null, null);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // JOB_ACTIVE_APPLICATIONS and JOB_INTERVIEW_APPLICATIONS fill the active section. Every
        // other id fills the expired section.
        switch (loader.getId()) {
            case Constants.LoaderIds.JOB_ACTIVE_APPLICATIONS:
            case Constants.LoaderIds.JOB_INTERVIEW_APPLICATIONS:
                mMyJobsFragmentAdapter.activeJobApplicationCursor(data);
                break;

            default:
                mMyJobsFragmentAdapter.expiredJobApplicationCursor(data);
                break;
        }

        // Runs after each loader finishes, so the empty screen reflects whichever sections have
        // loaded so far.
        mEmptyScreen.setVisibility(mMyJobsFragmentAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // These values come from tags the adapter sets on each row. A true application state is
        // reported as "Expired"; otherwise it is "Active" on MY_JOBS or "Upcoming" on interviews.
        String jobPostId = (String) view.getTag(R.string.tag_job_post_id);
        String empId = (String) view.getTag(R.string.tag_emp_id);

        String applicationStatus = (String) view.getTag(R.string.tag_application_status);
        Boolean applicationState = (Boolean) view.getTag(R.string.tag_application_state);
        String state;

        if (mPageType == MY_JOBS) {
            state = applicationState ? "Expired" : "Active";
            ((BaseActivity) getActivity()).getCleverTabManager().clickedApplication(true, jobPostId, applicationStatus, state);
        } else {
            state = applicationState ? "Expired" : "Upcoming";
            ((BaseActivity) getActivity()).getCleverTabManager().clickedApplication(false, jobPostId, applicationStatus, state);
        }
        startActivity(new Intent(getActivity(), JobInformationActivity.class).
                putExtra("jobPostId", jobPostId)
                .putExtra("emp_id", empId));
    }

    @Override
    public void refreshingDone() {
        // Re-queries both sections and stops the swipe-refresh spinner.
        initLoader();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_recommended_job:
                // mCallback is set in onAttach; the null check covers clicks that arrive before
                // attach.
                if (mCallback != null) {
                    mCallback.showRecommendedJob();
                }
                break;
        }
    }
}
