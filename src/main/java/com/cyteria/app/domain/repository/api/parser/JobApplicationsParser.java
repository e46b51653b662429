/*
 * Stores job applications in the content provider, along with the job posts and questions that
 * come with them. Either parse overload saves its input and callback in fields and calls
 * execute(). doInBackground takes the list path when a list is set and otherwise the single-item
 * path, and onPostExecute then reports success. The list path writes each embedded job post with
 * its requirements, then each application's question and mapping rows, then all application rows
 * in one bulk insert followed by a change notification. The single path writes only the question
 * rows and one application row.
 */
package com.cyteria.app.domain.repository.api.parser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.applications.JobApplicationList;
import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeAnswer;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.cyteria.app.domain.repository.api.model.jobpost.Address;
import com.cyteria.app.domain.repository.api.model.jobpost.Employer;
import com.cyteria.app.domain.repository.api.model.jobpost.JobCategory;
import com.cyteria.app.domain.repository.api.model.jobpost.JobPostDetails;
import com.cyteria.app.domain.repository.api.model.jobpost.Location;
import com.cyteria.app.domain.repository.api.model.jobpost.Plan;
import com.cyteria.app.domain.repository.api.model.jobpost.Salary;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.Organisation;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.User;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class JobApplicationsParser extends BaseParser {
    private JobApplicationList mJobApplicationsList;
    private Item mJobApplication;
    private ParserCallback mParserCallback;
    /**
     * Declares its own context field, which hides any inherited field of that name inside this
     * class; the constructor fills it and every method here reads it.
     */
    private Context mContext;

    public JobApplicationsParser(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // If both inputs were set on this instance, the list wins, because neither field is
        // cleared after use.
        if (mJobApplicationsList != null) {
            parseJobApplications(mJobApplicationsList);
        } else if (mJobApplication != null) {
            parseJobApplication(mJobApplication);
        }
        return null;
    }

    /**
     * Stores the list and callback, then starts the task; the callback is invoked in onPostExecute
     * without a null check.
     */
    public void parse(JobApplicationList jobApplicationList, ParserCallback callback) {
        mJobApplicationsList = jobApplicationList;
        mParserCallback = callback;
        execute();
    }

    /**
     * Single-application variant; stores the item and callback, then starts the task the same way.
     */
    public void parse(Item jobApplication, ParserCallback callback) {
        mJobApplication = jobApplication;
        mParserCallback = callback;
        execute();
    }

    /**
     * Writes one application row with the same columns as the list path. It does not store the
     * embedded job post or call notifyChange, and it reads mContext without a null check, so a
     * context is required.
     */
    private void parseJobApplication(Item application) {
        ContentValues values = new ContentValues();
        values.put("applicationId", application.getJobApplicationId());
        values.put("jobId", application.getJobPostId());
        values.put("created_time", application.getApplicationDate());
        values.put("app_employerId", application.getEmployerId());
        values.put("modified_time", application.getModifiedOnDate());
        values.put("applicantScore", application.getScore());
        values.put("applicantStatus", application.getStatus());
        // Every application this parser writes is stored with read_unread set to 1.
        values.put("read_unread", 1);

        // Question and mapping rows for the job post are written before the application row.
        parseQuestions(application.getJobPostId(),application.getAnswers());

        if (application.getActions()!=null){
            try {
                // The actions are rebuilt as a JSONObject and stored as its JSON text. If that
                // throws, the stack trace is printed and the row is still inserted, only without
                // an actions column.
                JSONObject jobAction = new JSONObject(application.getActions());
                values.put("actions", jobAction.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mContext.getContentResolver().insert(BJProvider.URI_JOB_APPLICATIONS,values);
    }

    /**
     * Builds one row per application into an array and writes them together. A list of n items
     * therefore yields one bulk insert of n rows, after n job post writes.
     */
    private void parseJobApplications(JobApplicationList jobApplications) {

        List<Item> list;
        if (jobApplications != null) {
            list = jobApplications.getItems();

            if (list != null) {
                // Sized to the list, and count fills every slot in order, so the array holds no
                // nulls when passed to bulkInsert.
                ContentValues[] contentValuesArr = new ContentValues[list.size()];
                int count = 0;

                for (Item application : list) {

                    JobPostDetails jobPostDetails = application.getJobPost();
                    // The job post, its requirements and the question rows are each written as
                    // separate inserts inside the loop, before the application rows reach the
                    // provider.
                    parseJobPost(jobPostDetails);

                    ContentValues values = new ContentValues();
                    values.put("applicationId", application.getJobApplicationId());
                    values.put("jobId", application.getJobPostId());
                    values.put("app_employerId", application.getEmployerId());
                    values.put("created_time", application.getApplicationDate());
                    values.put("modified_time", application.getModifiedOnDate());
                    values.put("applicantScore", application.getScore());
                    values.put("applicantStatus", application.getStatus());
                    values.put("read_unread", 1);

                    parseQuestions(application.getJobPostId(),application.getAnswers());

                    // Same handling as the single path: an actions value that fails to convert is
                    // left out, while the rest of the row is kept.
                    if (application.getActions()!=null){
                        try {
                            JSONObject jobAction = new JSONObject(application.getActions());
                            values.put("actions", jobAction.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    contentValuesArr[count++] = values;
                }

                // Without a context the application rows are dropped, and so are the job post and
                // question rows, whose writers check the same field.
                if (mContext != null) {
                    mContext.getContentResolver().bulkInsert(BJProvider.URI_JOB_APPLICATIONS,
                            contentValuesArr);
                    // One notification for the whole batch, sent only after the bulk insert.
                    mContext.getContentResolver().notifyChange(BJProvider.URI_JOB_APPLICATIONS,null);
                }
            }
        }
    }

    /**
     * Maps a job post onto the job details columns; each nested object that is null simply leaves
     * its columns out of the row. A null job post writes nothing.
     */
    private void parseJobPost(JobPostDetails jobPostDetails) {
        if (jobPostDetails != null) {
            ContentValues jobContentValues = new ContentValues();
            jobContentValues.put("job_post_id", jobPostDetails.getJobPostId());
            jobContentValues.put("job_id", jobPostDetails.getJobId());

            JobCategory jobCategory = jobPostDetails.getJobCategory();
            if (jobCategory != null) {
                String categoryId = jobCategory.getId();
                jobContentValues.put("category_id", categoryId);
                jobContentValues.put("category_name", jobCategory.getName());
            }

            jobContentValues.put("job_description", jobPostDetails.getDescription());

            jobContentValues.put("created_on", jobPostDetails.getCreatedOn());
            jobContentValues.put("valid_until", jobPostDetails.getValidUntil());
            jobContentValues.put("callConnectEnabled", jobPostDetails.getCallConnectEnabled());
            jobContentValues.put("title", jobPostDetails.getTitle());

            Salary salary = jobPostDetails.getSalary();
            if (salary != null) {
                jobContentValues.put("salary", salary.getValue());
            }

            Plan plan = jobPostDetails.getPlan();
            if (plan != null) {
                jobContentValues.put("plan_id", plan.getPlanId());
            }

            Employer employer = jobPostDetails.getEmployer();
            if (employer != null) {
                User user = employer.getUser();
                if (user != null){
                    String employerName = user.getFullName();
                    jobContentValues.put("employer_name", employerName);
                    jobContentValues.put("employer_id", user.getUserID());
                }
                // Logo choice: an organisation with a non-empty logo supplies it. An organisation
                // whose logo is empty or null, or no organisation at all, falls back to the user's
                // profile picture. With no user either, no logo column is set. For example, an
                // organisation with an empty logo and a user with a picture stores that picture.
                Organisation organisation = employer.getOrganisation();
                if (organisation != null) {
                    jobContentValues.put("organisation", organisation.getName());
                    // Fall back to the employer's profile picture when the organisation has no logo
                    if (!TextUtils.isEmpty(organisation.getLogo())) {
                        jobContentValues.put("logo", organisation.getLogo());
                    } else if (user != null) {
                        jobContentValues.put("logo", user.getProfilePicture());
                    }
                } else if (user != null) {
                    jobContentValues.put("logo", user.getProfilePicture());
                }
            }

            jobContentValues.put("no_of_openings", jobPostDetails.getTotalNumberOfOpenings());
            jobContentValues.put("no_of_vacancies", jobPostDetails.getCurrentVacancies());
            jobContentValues.put("status", jobPostDetails.getStatus());

            Address address = jobPostDetails.getAddress();
            if (address != null) {
                jobContentValues.put("formatted_address", address.getFormattedAddress());
                jobContentValues.put("locality", address.getLocality());
                jobContentValues.put("area_1", address.getAdministrativeAreaLevel1());

                Location location = address.getLocation();
                if (location != null) {
                    jobContentValues.put("latitude", location.getLatitude());
                    jobContentValues.put("longitude", location.getLongitude());
                }
                jobContentValues.put("postal_code", address.getPostalCode());
            }

            // Requirement rows go in before the details row, keyed by the same job post id.
            parseJobRequirements(mContext, jobPostDetails.getJobPostId(), jobPostDetails.getJobRequirements());

            if (mContext != null) {
                mContext.getContentResolver().insert(BJProvider.URI_JOB_DETAILS,jobContentValues);
                // parseJobRequirements sends no notification of its own, so the attribute notice
                // here is what announces its rows.
                mContext.getContentResolver().notifyChange(BJProvider.URI_JOB_DETAILS,null);
                mContext.getContentResolver().notifyChange(BJProvider.URI_JOB_ATTRIBUTES,null);
            }
        }
    }

    /**
     * Writes one attribute row per requirement, tagged with the job post id in job_id, in a single
     * bulk insert; a null or empty list writes nothing.
     */
    private void parseJobRequirements(Context context, String jobPostID,
                                      List<AttributeAnswer> jobRequirements) {
        if (jobRequirements != null && jobRequirements.size() > 0) {
            ObjectMapper objectMapper = new ObjectMapper();
            ContentValues contentValues;
            String attributeName;
            ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

            for (AttributeAnswer jobRequirement : jobRequirements) {
                //Parsing attributes
                contentValues = new ContentValues();
                attributeName = jobRequirement.getAttributeName();
                contentValues.put("attribute_id", jobRequirement.getAttributeId());
                contentValues.put("question_id", jobRequirement.getQuestionId());
                contentValues.put("attribute_name", attributeName);
                contentValues.put("attributeType", jobRequirement.getAttributeType());
                contentValues.put("classification", jobRequirement.getClassification());
                contentValues.put("date_type", jobRequirement.getDataType());
                contentValues.put("job_id",jobPostID);

                // The value object is serialized to JSON text with Jackson; on failure the row is
                // kept without a value column.
                AnswerValue value = jobRequirement.getValue();
                if (value != null) {
                    try {
                        String answer = objectMapper.writeValueAsString(value);
                        contentValues.put("value", answer);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }

                contentValuesArrayList.add(contentValues);
            }

            // Uses the context passed in, which parseJobPost supplies from mContext.
            if (context != null) {
                context.getContentResolver().bulkInsert(BJProvider.URI_JOB_ATTRIBUTES,
                        contentValuesArrayList.toArray(
                                new ContentValues[contentValuesArrayList.size()]));
            }
        }
    }

    /**
     * For each attribute, builds a question row and a mapping row that pairs the job post id, as
     * mapping_id, with the attribute id. The two lists stay index-aligned and are each written in
     * one bulk insert. Null or empty input writes nothing.
     */
    private void parseQuestions(String jobPostID, List<AttributeOptions> attributes){
        //Parsing Questions
        if (attributes != null && attributes.size() > 0) {
            ObjectMapper objectMapper = new ObjectMapper();

            Iterator<AttributeOptions> englishAttributesItr = attributes.iterator();
            ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
            ArrayList<ContentValues> attributesMapping = new ArrayList<>();
            AttributeOptions attribute;
            ContentValues questionOptionsContent,attributesMappingContent;

            while (englishAttributesItr.hasNext()) {
                attribute = englishAttributesItr.next();
                questionOptionsContent = new ContentValues();
                attributesMappingContent = new ContentValues();
                attributesMappingContent.put("mapping_id", jobPostID);
                attributesMappingContent.put("attribute_id", attribute.getAttributeId());

                questionOptionsContent.put("attribute_id", attribute.getAttributeId());
                questionOptionsContent.put("attribute_name", attribute.getAttributeName());
                questionOptionsContent.put("attributeType", attribute.getAttributeType());

                questionOptionsContent.put("question_id", attribute.getQuestionId());
                questionOptionsContent.put("question_text", attribute.getQuestionText());
                questionOptionsContent.put("classification", attribute.getClassification());
                questionOptionsContent.put("date_type", attribute.getDataType());

                // Options are stored as Jackson JSON text; if serialization fails, the question
                // row is still written without options.
                AnswerValue value = attribute.getOptions();
                if (value != null) {
                    try {
                        String answer = objectMapper.writeValueAsString(value);
                        questionOptionsContent.put("options", answer);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }

                contentValuesArrayList.add(questionOptionsContent);
                attributesMapping.add(attributesMappingContent);
            }

            // Question rows are written before mapping rows, and both are skipped when there is no
            // context.
            if (mContext != null) {
                mContext.getContentResolver().bulkInsert(BJProvider.URI_CATEGORY_QUESTIONS,
                        contentValuesArrayList.toArray(new ContentValues[contentValuesArrayList.size()]));
                mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES_MAPPING,
                        attributesMapping.toArray(new ContentValues[attributesMapping.size()]));
            }
        }
    }

    /**
     * Reports success whenever the task finishes, including when no input was set; the callback
     * must not be null.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mParserCallback.onSuccess();
    }
}
