/*
 * Fetches one job post's details from the server and caches them in the app's content provider. It
 * also requests a call number that links a job seeker to an employer. The details path turns the
 * nested response into one job-details row and one job-attributes row per requirement. It inserts
 * the attributes first, then the details row, then tells the view and notifies observers of both
 * tables. The call-number path builds a caller/callee payload and passes the server's result or
 * failure to the view unchanged. Both paths report to the view given to setView, and the details
 * success path reads that view's application context.
 */
package com.cyteria.app.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.JobApplicationNumberInteractor;
import com.cyteria.app.domain.interactor.JobPostDetailsInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.JobApplicationNumberInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.JobPostDetailsInteractorImpl;
import com.cyteria.app.domain.repository.api.model.CallUserType;
import com.cyteria.app.domain.repository.api.model.JobApplicationNumber;
import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeAnswer;
import com.cyteria.app.domain.repository.api.model.jobpost.Address;
import com.cyteria.app.domain.repository.api.model.jobpost.Employer;
import com.cyteria.app.domain.repository.api.model.jobpost.JobCategory;
import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.Location;
import com.cyteria.app.domain.repository.api.model.jobpost.Plan;
import com.cyteria.app.domain.repository.api.model.jobpost.Salary;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobPostAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.Organisation;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.User;
import com.cyteria.app.ui.presenter.interactor.JobDetailsFragmentPresenter;
import com.cyteria.app.ui.viewinteractor.JobDetailsFragmentView;
import com.cyteria.app.utils.Constants;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class JobDetailsFragmentImpl implements JobDetailsFragmentPresenter {

    /**
     * Callback target; null until setView runs. The callbacks read the field when a response
     * arrives, not when the request was made.
     */
    JobDetailsFragmentView mJobDetailsFragmentView = null;

    @Override
    public void getJobPostDetails(String authToken, final String jobPostId) {
        final JobPostDetailsInteractorImpl jobPostDetailsInteractor = new JobPostDetailsInteractorImpl();
        // jobPostId is final so the callback can stamp it on every requirement row it builds.
        jobPostDetailsInteractor.execute(authToken, jobPostId, new JobPostAPIRepository(), new JobPostDetailsInteractor.ResponseCallback() {
            @Override
            public void onSuccess(int requestId, Response<JobPostDetails> response) {

                JobPostDetails jobPostDetails = response.body();
                // Retrofit gives a null body when no body was parsed; in that case nothing is
                // written and the view is not told anything.
                if (jobPostDetails != null) {

                    // Keys are column names of the job-details table. When a nested object such as
                    // the category, salary, plan, employer or address is null, its keys are left
                    // out of the row rather than stored as null.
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
                    contentValues.put("callConnectEnabled", jobPostDetails.getCallConnectEnabled());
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
                        // employer_type is written whenever an employer exists, even when its user
                        // is null and no name or id follows.
                        contentValues.put("employer_type", employer.getEmployerType());

                        String employerName = null;
                        if (user != null) {
                            employerName = user.getFullName();
                            contentValues.put("employer_name", employerName);
                            contentValues.put("employer_id", user.getUserID());
                        }

                        //Organisation
                        Organisation organisation = employer.getOrganisation();
                        // A non-empty organisation logo wins. Otherwise the user's profile picture
                        // is used if a user exists, and with neither no logo key is put. For
                        // example, an organisation whose logo is "" and a present user gives the
                        // profile picture, while a null organisation and a null user gives no
                        // logo.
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
                    if (address != null) {
                        contentValues.put("formatted_address", address.getFormattedAddress());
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

                    // setView must already have been called. The returned context may still be
                    // null, in which case neither the attributes nor the details row is stored.
                    Context context = mJobDetailsFragmentView.getApplicationContext();

                    // Requirements are bulk-inserted before the details row, so they are already
                    // stored when the view hears onSuccess and when both URIs are notified.
                    parseJobRequirements(context, jobPostId, jobPostDetails.getJobRequirements());

                    if (context != null) {
                        // onSuccess comes after the insert, so a view that queries the provider on
                        // success finds the new row. Observers of the two URIs are notified only
                        // after that.
                        context.getContentResolver().insert(BJProvider.URI_JOB_DETAILS, contentValues);
                        if (mJobDetailsFragmentView != null) {
                            mJobDetailsFragmentView.onSuccess();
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

    /**
     * Builds one job-attributes row per requirement, each keyed by jobPostID, the id that was
     * requested, not the job id in the response. A null or empty list inserts nothing.
     */
    private void parseJobRequirements(Context context, String jobPostID, List<AttributeAnswer> jobRequirements) {
        if (jobRequirements != null && jobRequirements.size() > 0) {

            // The mapper turns each nested AnswerValue into a JSON string so it fits a single
            // column.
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
                // A null value or a serialisation failure leaves the value key out, but the row is
                // still added. Each requirement therefore yields exactly one row.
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
                // All rows go in through one bulkInsert. No change notification is sent here; the
                // caller notifies URI_JOB_ATTRIBUTES after inserting the details row.
                context.getContentResolver().bulkInsert(BJProvider.URI_JOB_ATTRIBUTES,
                        contentValuesArrayList.toArray(new ContentValues[contentValuesArrayList.size()]));
            }
        }
    }

    @Override
    public void setView(JobDetailsFragmentView jobDetailsFragmentView) {
        // Replacing the view redirects any request still in flight, since its callbacks read this
        // field when they fire.
        mJobDetailsFragmentView = jobDetailsFragmentView;
    }

    @Override
    public void getApplicationNumber(String authorization, int jobSeekerId, int userId, int jobId) {
        // Payload for one call-number request; the constructor argument is passed unchanged.
        JobApplicationNumber jobApplicationNumber = new JobApplicationNumber(6);

        // Employer receives the call, job seeker places it
        CallUserType callee = new CallUserType(userId, Constants.LEAD_ASSIST.USERT_TYPE_EMPLOYER);
        jobApplicationNumber.setCallee(callee);
        CallUserType caller = new CallUserType(jobSeekerId, Constants.LEAD_ASSIST.USERT_TYPE_JS);
        jobApplicationNumber.setCaller(caller);
        // The job id travels in the same payload as the caller and callee.
        jobApplicationNumber.setCyteriaJobId(jobId);

        final JobApplicationNumberInteractorImpl jobApplicationNumberInteractor = new JobApplicationNumberInteractorImpl();
        // Each outcome goes straight to the view. The error paths keep the request id and message
        // as received.
        jobApplicationNumberInteractor.execute(authorization, jobApplicationNumber, new JobApplicationAPIRepository(),
                new JobApplicationNumberInteractor.ResponseCallback() {

                    @Override
                    public void onSuccess(int requestId, Response<List<JobApplicationNumber>> response) {
                        if (mJobDetailsFragmentView != null) {
                            // The body is passed without a null check and may be null or an empty
                            // list, so the view has to handle both.
                            mJobDetailsFragmentView.onApplicationNumberCreated(response.body());
                        }
                    }

                    @Override
                    public void onError(int requestId, String errorMsg) {
                        if (mJobDetailsFragmentView != null) {
                            mJobDetailsFragmentView.onError(requestId, errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError(int requestId, String errorMsg) {
                        if (mJobDetailsFragmentView != null) {
                            mJobDetailsFragmentView.onNetworkError(requestId, errorMsg);
                        }
                    }
                });
    }
}
