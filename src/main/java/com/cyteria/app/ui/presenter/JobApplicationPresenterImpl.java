/*
 * Loads a job seeker's applications and matching job posts for the JobApplicationView and keeps
 * local state in step with them. getJobApplications reads the access token and job seeker id from
 * preferences and fetches one page. It lets JobApplicationsParser handle the body, then updates
 * stored timestamps, counters or page numbers before passing the body to the view.
 * getMatchingJobPost fetches matching posts from an offset, writes them into the jobs content
 * provider through parseSearchJobPost, and returns the next offset to the view. getJobApplications
 * does nothing without an attached view, while getMatchingJobPost assumes one.
 */
package com.cyteria.app.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.JobApplicationInteractor;
import com.cyteria.app.domain.interactor.MatchingJobInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.JobApplicationInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.MatchingInteractorImpl;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.jobpost.Item;
import com.cyteria.app.domain.repository.api.model.jobpost.JobCategory;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.model.jobpost.Source;
import com.cyteria.app.domain.repository.api.parser.BaseParser;
import com.cyteria.app.domain.repository.api.parser.JobApplicationsParser;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;
import com.cyteria.app.ui.presenter.interactor.JobApplicationPresenter;
import com.cyteria.app.ui.viewinteractor.JobApplicationView;
import com.cyteria.app.utils.PreferencesManager;
import com.cyteria.app.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class JobApplicationPresenterImpl implements JobApplicationPresenter {

    /**
     * Null until setView is called; getJobApplications checks it before making a request.
     */
    JobApplicationView mJobApplicationView = null;

    @Override
    public void setView(JobApplicationView mJobApplicationView) {
        this.mJobApplicationView = mJobApplicationView;

    }

    @Override
    public void getJobApplications(final boolean loadMore, final String filter, final int limit, final int pageNumber, final String modifiedAfter) {
        // Without an attached view, no request is made and nothing is reported.
        if (mJobApplicationView != null) {
            // Both values come from preferences, default to null when never stored, and go to the
            // interactor as they are.
            final String authkey = PreferencesManager.getString(mJobApplicationView.getApplicationContext(), "AccessToken", null);
            String JobseekerId = PreferencesManager.getString(mJobApplicationView.getApplicationContext(), "job_seeker_id", null);

            mJobApplicationView.showLoading();


            JobApplicationInteractorImpl mJobApplicationInteractor = new JobApplicationInteractorImpl();
            mJobApplicationInteractor.execute(authkey, JobseekerId, filter, new JobApplicationAPIRepository(), new JobApplicationInteractor.ResponseCallback() {
                @Override
                public void onSuccess(int requestID, final Response<JobApplicationList> response) {
                    JobApplicationsParser parser = new JobApplicationsParser(mJobApplicationView.getApplicationContext());
                    // Everything below runs inside the parser's onSuccess, after it has handled
                    // the response body.
                    parser.parse(response.body(), new BaseParser.ParserCallback() {
                        @Override
                        public void onSuccess() {

                            // If the view no longer has an application context, nothing is stored
                            // and the view is not told of the result.
                            if (mJobApplicationView.getApplicationContext() != null) {
                                JobApplicationList result = response.body();

                                if (!loadMore) {
                                    // Fetch the next page when more applications remain on the server
                                    if (modifiedAfter != null) {
                                        // Paging continues while the total exceeds the items
                                        // covered so far. With 45 items and pages of 20, page 2
                                        // covers 40, so page 3 is requested; page 3 covers 60, so
                                        // paging stops. Each extra page goes through this whole
                                        // success path again.
                                        if ((result.getTotalCount() > (result.getPageSize() * result.getPageNumber()))) {
                                            getJobApplications(loadMore, filter, limit, pageNumber + 1, modifiedAfter);
                                        }
                                    }
                                    // The fetch time is saved as a timestamp string in this
                                    // format, under a key chosen by the filter below.
                                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                    String mJobApplicationDate = formatter.format(Calendar.getInstance().getTime());

                                    // A null filter means all applications. The total is added
                                    // onto inbox_count instead of replacing it, once per load:
                                    // the further pages fetched above add nothing.
                                    if (filter == null) {
                                        PreferencesManager.set(mJobApplicationView.getApplicationContext(), "JOB_APPLICATIONS", mJobApplicationDate);
                                        int count = PreferencesManager.getInt(mJobApplicationView.getApplicationContext(), "inbox_count", 0);
                                        count += pageNumber == 1 ? result.getTotalCount() : 0;
                                        PreferencesManager.set(mJobApplicationView.getApplicationContext(), "inbox_count", count);
                                    } else {

                                        // Only the "InterviewScheduled" filter keeps a counter,
                                        // and every non-null filter stores the timestamp under its
                                        // own name as the key.
                                        if (filter.equals("InterviewScheduled")) {
                                            int count = PreferencesManager.getInt(mJobApplicationView.getApplicationContext(), "interview_count", 0);
                                            count += pageNumber == 1 ? result.getTotalCount() : 0;
                                            PreferencesManager.set(mJobApplicationView.getApplicationContext(), "interview_count", count);

                                        }
                                        PreferencesManager.set(mJobApplicationView.getApplicationContext(), filter, mJobApplicationDate);

                                    }

                                } else {
                                    // On load-more, the page number is saved only when the page
                                    // had items, under "page_number" or the filter name followed
                                    // by "page_number". An empty last page therefore leaves the
                                    // previous number in place.
                                    if(result.getItems()!=null && result.getItems().size()>0){
                                        if (filter == null) {
                                            PreferencesManager.set(mJobApplicationView.getApplicationContext(), "page_number", result.getPageNumber());
                                        } else {
                                            PreferencesManager.set(mJobApplicationView.getApplicationContext(), filter + "page_number", result.getPageNumber());
                                        }
                                    }

                                }
                                if (mJobApplicationView != null) {
                                    mJobApplicationView.hideLoading();
                                    mJobApplicationView.onSuccess(response.body(), loadMore);
                                }

                            }

                        }
                    });
                }

                @Override
                public void onError(int requestID, String errorMsg) {
                    // Both failure paths hide loading and pass the message on, but only while a
                    // view is still attached.
                    if (mJobApplicationView != null) {
                        mJobApplicationView.hideLoading();
                        mJobApplicationView.onError(errorMsg);
                    }

                }

                @Override
                public void onNetworkError(int requestID, String errorMsg) {
                    if (mJobApplicationView != null) {
                        mJobApplicationView.hideLoading();
                        mJobApplicationView.onError(errorMsg);
                    }
                }
            }, modifiedAfter, pageNumber, limit);

        }


    }

    @Override
    public void getJobApplication(String jobPostId) {

    }

    @Override
    public void getMatchingJobPost(final boolean loadMore, final int start, String authorization, String jobSeekerId) {
        // The view is used here without a null check, so setView must already have run.
        mJobApplicationView.startMatchingLoading(loadMore);

        MatchingInteractorImpl matchingInteractor=new MatchingInteractorImpl();
        matchingInteractor.execute(authorization, jobSeekerId, start, new JobPostAPIRepository(), new MatchingJobInteractor.ResponseCallback() {
            @Override
            public void onSuccess(int requestId, Response<MatchingJobPost> response) {
                // The posts are written to the provider before the offset is worked out and the
                // view is notified.
                parseSearchJobPost(response.body());
                // The next offset advances by the number of items returned; for example, start 20
                // with 10 items gives 30. When the body or its items are missing, the offset stays
                // at start.
                int newstart=start;
                if(response!=null && response.body()!=null && response.body().getItems()!=null){
                    newstart=start+response.body().getItems().size();
                }
                mJobApplicationView.endMatchingLoading(response.body(), newstart);
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                // On failure the view gets no data and the unchanged offset, so the same range can
                // be requested again.
                mJobApplicationView.endMatchingLoading(null, start);
            }

            @Override
            public void onNetworkError(int requestId, String errorMsg) {
                mJobApplicationView.endMatchingLoading(null, start);
            }
        });
    }

    /**
     * Turns each matching post into one row, bulk-inserts all the rows into the jobs provider,
     * then notifies observers of that URI. Nothing happens when there is no context or no item
     * list.
     */
    private void parseSearchJobPost(final MatchingJobPost matchingJobPost) {
        final Context context = mJobApplicationView.getApplicationContext();
        if(context!=null && matchingJobPost!=null && matchingJobPost.getItems()!=null){
            List<Item> items=matchingJobPost.getItems();
            ContentValues[] values=new ContentValues[items.size()];
            int i=0;
            for(Item item:items){
                ContentValues value=new ContentValues();
                // An item without a source still adds an empty row, so the array has exactly one
                // entry per item.
                Source source=item.getSource();
                if(source!=null){
                    JobCategory jobCategory=source.getJobCategory();
                    value.put("jobId", source.getJobPostId());
                    value.put("description",source.getDescription());
                    value.put("title", source.getTitle());
                    value.put("salary", source.getSalary());
                    // Marks the rows written by this path as recommended jobs.
                    value.put("recommended_job", 1);
                    value.put("employerName", source.getEmployerName());
                    value.put("hasActiveCampaigns", source.isHasActiveCampaigns());
                    // The same key was put just above, and ContentValues keeps the last value, so
                    // the stored employerName is the company name.
                    value.put("employerName",source.getCompanyName());

                    if(jobCategory!=null){
                        value.put("job_category_id", jobCategory.getId());
                    }
                    value.put("created_on", source.getCreatedOn());
                    if(source.getAddress()!=null){
                        // The location label falls back from sublocality level 1 to level 2 to
                        // locality, taking the first non-empty one. It may still end up empty or
                        // null.
                        String place = source.getAddress().getSublocalityLevel1();
                        if (TextUtils.isEmpty(place)) {
                            place = source.getAddress().getSublocalityLevel2();
                        }
                        if (TextUtils.isEmpty(place)) {
                            place = source.getAddress().getLocality();
                        }

                        value.put("location", place);
                        if(source.getAddress().getLocation()!=null){
                            value.put("latitude", source.getAddress().getLocation().getLatitude());
                            value.put("longitude", source.getAddress().getLocation().getLongitude());
                            Double src_lat= source.getAddress().getLocation().getLatitude();
                            Double src_long=source.getAddress().getLocation().getLongitude();

                            String selected_loc_lat= PreferencesManager.getString(context, "selected_loc_lat");
                            String selected_loc_lang=PreferencesManager.getString(context,"selected_loc_lang");

                            // Distance is added only when the user's selected latitude and
                            // longitude are both stored. They are kept as strings and parsed to
                            // doubles here.
                            if ((!TextUtils.isEmpty(selected_loc_lat) && (!TextUtils.isEmpty(selected_loc_lang)))) {
                                String distance = Utils.calculationDistance(Double.valueOf(selected_loc_lat), Double.valueOf(selected_loc_lang), src_lat, src_long);
                                value.put("distance", distance);
                            }

                        }


                    }

                }
                values[i++]=value;
            }

            context.getContentResolver().bulkInsert(BJProvider.URI_JOBS, values);
            context.getContentResolver().notifyChange(BJProvider.URI_JOBS, null);
        }
    }
}
