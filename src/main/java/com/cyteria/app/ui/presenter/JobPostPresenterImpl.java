/*
 * Loads job posts for a map area and caches each page in the content provider, and fetches and
 * caches the full details of one post. A location search shows search loading and calls the search
 * interactor. It then writes the returned items as rows of the jobs table, hides loading and hands
 * the raw page and its offset to the view. The details path turns one post into a job-details row
 * plus one job-attributes row per requirement, inserts them, tells the view, then notifies
 * observers of both tables. Cached search rows carry a distance from the user's selected location
 * when one is stored in preferences. The view from setView supplies the application context for
 * every write.
 */
package com.cyteria.app.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.JobPostDetailsInteractor;
import com.cyteria.app.domain.interactor.JobPostInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.JobPostDetailsInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobPostInteractorImpl;
import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeAnswer;
import com.cyteria.app.domain.repository.api.model.jobpost.Address;
import com.cyteria.app.domain.repository.api.model.jobpost.Employer;
import com.cyteria.app.domain.repository.api.model.jobpost.Item;
import com.cyteria.app.domain.repository.api.model.jobpost.JobCategory;
import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.Location;
import com.cyteria.app.domain.repository.api.model.jobpost.MatchingJobPost;
import com.cyteria.app.domain.repository.api.model.jobpost.Plan;
import com.cyteria.app.domain.repository.api.model.jobpost.Salary;
import com.cyteria.app.domain.repository.api.model.jobpost.Source;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.Organisation;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.User;
import com.cyteria.app.ui.presenter.interactor.JobPostPresenter;
import com.cyteria.app.ui.viewinteractor.JobPostView;
import com.cyteria.app.utils.PreferencesManager;
import com.cyteria.app.utils.Utils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class JobPostPresenterImpl implements JobPostPresenter {

    /**
     * View that receives results and supplies the context; null until setView is called.
     */
    JobPostView mJobPostView = null;

    @Override
    public void getJobPostByCurrentLocation(String authToken, int gender, String latitude, String longitude,
                                            String topLeftLatitude, String topLeftLongitude,
                                            String bottomRightLatitude, String bottomRightLongitude,
                                            String categoryName, final int from) {
        // Search loading starts before the request is sent. Every outcome hides loading again, but
        // only success also ends search loading.
        if (mJobPostView != null) {
            mJobPostView.startSearchLoading();
        }
        final JobPostInteractorImpl jobPostListInteractor = new JobPostInteractorImpl();
        // from is final so the success callback can return the same paging offset to the view. All
        // other arguments go to the interactor unchanged.
        jobPostListInteractor.execute(authToken, gender, latitude, longitude, topLeftLatitude, topLeftLongitude, bottomRightLatitude, bottomRightLongitude, categoryName, from, new JobPostAPIRepository(), new JobPostInteractor.ResponseCallback() {
            @Override
            public void onSuccess(int requestId, Response<MatchingJobPost> response) {
                // The page is written to the provider before the view is told. When
                // endSearchLoading runs, the cached rows already exist. The view also receives the
                // raw body, possibly null, and the requested from offset.
                parseSearchJobPost(response.body());
                if (mJobPostView != null) {
                    mJobPostView.hideLoading();
                    mJobPostView.endSearchLoading(response.body(), from);
                }
            }

            // On failure the view only leaves its loading state. No message is passed on and the
            // cache is not touched.
            @Override
            public void onError(int requestId, String errorMsg) {
                if (mJobPostView != null) {
                    mJobPostView.hideLoading();
                }
            }

            @Override
            public void onNetworkError(int requestId, String errorMsg) {
                if (mJobPostView != null) {
                    mJobPostView.hideLoading();
                }
            }
        });
    }

    @Override
    public void getJobPostDetails(String authToken, final String jobPostId) {
        final JobPostDetailsInteractorImpl jobPostDetailsInteractor = new JobPostDetailsInteractorImpl();
        jobPostDetailsInteractor.execute(authToken, jobPostId, new JobPostAPIRepository(), new JobPostDetailsInteractor.ResponseCallback() {
            @Override
            public void onSuccess(int requestId, Response<JobPostDetails> response) {

                // A null body, as Retrofit gives when nothing was parsed, writes nothing and
                // leaves the view uninformed.
                JobPostDetails jobPostDetails = response.body();
                if (jobPostDetails != null) {

                    // Keys are job-details column names. When a nested object is null, its keys
                    // are absent from the row rather than set to null.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("job_post_id", jobPostDetails.getJobPostId());
                    contentValues.put("job_id", jobPostDetails.getJobId());

                    //JobCategory
                    JobCategory jobCategory = jobPostDetails.getJobCategory();
                    if (jobCategory != null) {
                        String categoryId = jobCategory.getId();
                        contentValues.put("category_id", categoryId);
                        contentValues.put("category_name", jobCategory.getName());
                    }

                    contentValues.put("job_description", jobPostDetails.getDescription());
                    contentValues.put("created_on", jobPostDetails.getCreatedOn());
                    contentValues.put("valid_until", jobPostDetails.getValidUntil());
                    contentValues.put("title", jobPostDetails.getTitle());

                    //Salary
                    Salary salary = jobPostDetails.getSalary();
                    if (salary != null) {
                        contentValues.put("salary", salary.getValue());
                    }

                    //Plans
                    Plan plan = jobPostDetails.getPlan();
                    if (plan != null) {
                        contentValues.put("plan_id", plan.getPlanId());
                    }

                    //Employer
                    Employer employer = jobPostDetails.getEmployer();
                    if (employer != null) {
                        User user = employer.getUser();
                        String employerName = null;
                        if (user != null) {
                            employerName = user.getFullName();
                            contentValues.put("employer_name", employerName);
                            contentValues.put("employer_id", user.getUserID());
                        }

                        //Organisation
                        Organisation organisation = employer.getOrganisation();
                        // Logo choice: the organisation logo if it is non-empty, otherwise the
                        // user's profile picture if a user exists. With neither, the row has no
                        // logo key.
                        if (organisation != null) {
                            contentValues.put("organisation", organisation.getName());
                            if (!TextUtils.isEmpty(organisation.getLogo())) {
                                contentValues.put("logo", organisation.getLogo());
                            } else if (user != null) {
                                contentValues.put("logo", user.getProfilePicture());
                            }
                        } else if (user != null) {
                            contentValues.put("logo", user.getProfilePicture());
                        }

                    }

                    contentValues.put("no_of_openings", jobPostDetails.getTotalNumberOfOpenings());
                    contentValues.put("no_of_vacancies", jobPostDetails.getCurrentVacancies());
                    contentValues.put("status", jobPostDetails.getStatus());

                    //Address
                    Address address = jobPostDetails.getAddress();
                    // Only locality, the first administrative area, coordinates and postal code
                    // are stored from the address.
                    if (address != null) {
                        contentValues.put("locality", address.getLocality());
                        contentValues.put("area_1", address.getAdministrativeAreaLevel1());

                        //Location
                        Location location = address.getLocation();
                        if (location != null) {
                            contentValues.put("latitude", location.getLatitude());
                            contentValues.put("longitude", location.getLongitude());
                        }

                        contentValues.put("postal_code", address.getPostalCode());
                    }

                    // setView must have been called by now. A null context skips every write
                    // below, including the requirements.
                    Context context = mJobPostView.getApplicationContext();

                    // Attributes are inserted before the details row, so both tables are populated
                    // when onSuccess fires and when the two URIs are notified.
                    parseJobRequirements(context, jobPostId, jobPostDetails.getJobRequirements());

                    if (context != null) {
                        // The view is told after the row exists, and observers are notified last.
                        context.getContentResolver().insert(BJProvider.URI_JOB_DETAILS, contentValues);
                        if (mJobPostView != null) {
                            mJobPostView.onSuccess();
                        }

                        context.getContentResolver().notifyChange(BJProvider.URI_JOB_DETAILS, null);
                        context.getContentResolver().notifyChange(BJProvider.URI_JOB_ATTRIBUTES, null);

                    }
                }
            }

            @Override
            public void onError(int requestId, String errorMsg) {

            }

            @Override
            public void onNetworkError(int requestId, String errorMsg) {

            }
        });
    }

    @Override
    public void setView(JobPostView jobPostView) {
        mJobPostView = jobPostView;
    }

    /**
     * One job-attributes row per requirement, keyed by the requested jobPostID. A null or empty
     * list inserts nothing and needs no context.
     */
    private void parseJobRequirements(Context context, String jobPostID, List<AttributeAnswer> jobRequirements) {
        if (jobRequirements != null && jobRequirements.size() > 0) {

            // Each AnswerValue is stored as its JSON text so the nested structure fits one column.
            ObjectMapper objectMapper = new ObjectMapper();
            ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

            for (AttributeAnswer attributeAnswer : jobRequirements) {
                ContentValues contentValues = new ContentValues();
                Integer attributeId = attributeAnswer.getAttributeId();
                Integer questionId = attributeAnswer.getQuestionId();
                String attributeName = attributeAnswer.getAttributeName();
                contentValues.put("attribute_id", attributeId);
                contentValues.put("question_id", questionId);
                contentValues.put("attribute_name", attributeName);
                contentValues.put("attributeType", attributeAnswer.getAttributeType());
                contentValues.put("classification", attributeAnswer.getClassification());
                contentValues.put("date_type", attributeAnswer.getDataType());
                contentValues.put("job_id", jobPostID);

                AnswerValue answerValue = attributeAnswer.getValue();
                // A null value or a serialisation failure only drops the value key. The row is
                // still added, so the row count equals the requirement count.
                try {
                    if (answerValue != null) {
                        String output = objectMapper.writeValueAsString(answerValue);
                        contentValues.put("value", output);
                    }
                } catch (JsonProcessingException ex) {
                    ex.printStackTrace();
                }
                contentValuesArrayList.add(contentValues);
            }
            if (context != null) {
                // A single bulkInsert with no change notification; the details path notifies
                // URI_JOB_ATTRIBUTES afterwards.
                context.getContentResolver().bulkInsert(BJProvider.URI_JOB_ATTRIBUTES,
                        contentValuesArrayList.toArray(new ContentValues[contentValuesArrayList.size()]));
            }
        }
    }

    /**
     * Turns one search page into rows for the jobs table. Each item produces exactly one row, in
     * list order, and an item with a null source still gives an empty row. A null page, a null
     * item list or an empty list writes nothing and sends no notification.
     */
    private void parseSearchJobPost(MatchingJobPost searchJobPost) {
        // The context is read before the page is checked, so a view must be set even when the page
        // is empty.
        Context context = mJobPostView.getApplicationContext();
        if (searchJobPost != null && searchJobPost.getItems() != null && searchJobPost.getItems().size() > 0) {
            List<Item> itemList = searchJobPost.getItems();
            int itemsSize = itemList.size();
            ContentValues[] contentValues = new ContentValues[itemsSize];
            int index = 0;
            for (Item item : itemList) {
                ContentValues value = new ContentValues();
                Source source = item.getSource();
                if (source != null) {
                    JobCategory jobCategory = source.getJobCategory();
                    value.put("jobId", source.getJobPostId());
                    value.put("description", source.getDescription());
                    value.put("title", source.getTitle());
                    value.put("salary", source.getSalary());
                    // Every row built here gets recommended_job 0.
                    value.put("recommended_job", 0);
                    value.put("employerName", source.getEmployerName());
                    value.put("company_name", source.getCompanyName());
                    value.put("hasActiveCampaigns", source.isHasActiveCampaigns());

                    value.put("created_on", source.getCreatedOn());
                    if (jobCategory != null) {
                        value.put("job_category_id", jobCategory.getId());
                    }

                    // The location text falls back from sublocality level 1 to level 2 to
                    // locality. For example, level 1 "" and level 2 null gives the locality. If
                    // the locality is empty too, that empty or null value is stored.
                    if (source.getAddress() != null) {
                        String location = source.getAddress().getSublocalityLevel1();
                        if (TextUtils.isEmpty(location)) {
                            location = source.getAddress().getSublocalityLevel2();
                        }
                        // If still user is not getting a sublocality then, check for locality only.
                        if (TextUtils.isEmpty(location)) {
                            location = source.getAddress().getLocality();
                        }
                        value.put("location", location);

                        // Coordinates and distance are written only when the address has a
                        // location. Otherwise the row has no latitude, longitude or distance keys.
                        if (source.getAddress().getLocation() != null) {
                            value.put("latitude", source.getAddress().getLocation().getLatitude());
                            value.put("longitude", source.getAddress().getLocation().getLongitude());

                            Double destLat = source.getAddress().getLocation().getLatitude();
                            Double destLong = source.getAddress().getLocation().getLongitude();
                            // The selected point comes from two preference strings, and both must
                            // be non-empty for a distance to be computed. Before any selection is
                            // stored, rows get no distance.
                            String selectedLocLatitude = PreferencesManager.getString(
                                    context, "selected_loc_lat");
                            String selectedLocLongitude = PreferencesManager.getString(
                                    context, "selected_loc_lang");
                            if (!TextUtils.isEmpty(selectedLocLatitude) && !TextUtils.isEmpty(selectedLocLongitude)) {
                                // Distance runs from the selected point to the job's coordinates
                                // and is stored as the string Utils returns. A stored preference
                                // that is not a number makes Double.valueOf throw
                                // NumberFormatException, which this method does not catch.
                                String distance = Utils.calculationDistance(
                                        Double.valueOf(selectedLocLatitude),
                                        Double.valueOf(selectedLocLongitude),
                                        destLat,
                                        destLong);
                                value.put("distance", distance);
                            }
                        }

                    }
                }
                // index advances once per item whatever the source holds, so the array is fully
                // filled with no null slots.
                contentValues[index++] = value;
            }
            if (context != null) {
                // One bulkInsert per page, followed by a single change notification, so observers
                // of the jobs URI reload once per page.
                context.getContentResolver().bulkInsert(BJProvider.URI_JOBS, contentValues);
                context.getContentResolver().notifyChange(BJProvider.URI_JOBS, null);
            }
        }
    }
}
