/*
 * Downloads reference data and user details and writes them into the app's content provider
 * tables, reporting completion through a ResponseCallback. getBasicAttributes stores each
 * attribute with its serialized options and maps every attribute under mapping id 1000. For the
 * JobCategory attribute it also fills the job category table from that attribute's options.
 * getCategoryList stores the category list itself, and getUserDetails hands the user's profile to
 * ProfileParserV2. All three start a Retrofit call, return, and report later from onResponse or
 * onFailure. The Context given to the constructor supplies the ContentResolver for every write.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import android.content.ContentValues;
import android.content.Context;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.BasicAttributesInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.AttributesList;
import com.cyteria.app.domain.repository.api.model.Categories;
import com.cyteria.app.domain.repository.api.model.Category;
import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.cyteria.app.domain.repository.api.model.experiments.models.JobSeeker;
import com.cyteria.app.domain.repository.api.model.experiments.models.MultiValue;
import com.cyteria.app.domain.repository.api.parser.BaseParser;
import com.cyteria.app.domain.repository.api.parser.ProfileParserV2;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;
import com.cyteria.app.utils.AppLog;
import com.cyteria.app.utils.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicAttributesInteractorImpl implements BasicAttributesInteractor {

    private ResponseCallback callback;
    private final Context mContext;

    public BasicAttributesInteractorImpl(Context context) {
        mContext = context;
    }

    @Override
    public void getBasicAttributes(final CategoryAttributesApiRepository apiRepository, final ResponseCallback callback) {

        this.callback = callback;
        final ObjectMapper mapper = new ObjectMapper();

        apiRepository.getBasicAttributes(new Callback<AttributesList>() {

            @Override
            public void onResponse(Call<AttributesList> call, Response<AttributesList> response) {
                if (callback != null) {
                    switch (response.code()) {
                        case 200: {
                            // Parsing and both bulk inserts run synchronously on the thread
                            // delivering this callback before OnSuccess is called, so a listener
                            // that queries the tables on success sees the new rows.
                            parseAttaributes(response, mapper);
                            if (callback != null) {
                                callback.OnSuccess(getRequestId());
                            }
                            break;
                        }
                        default:
                            callback.onError(getRequestId(), "Something Went Wrong. Please try later.");
                    }
                }
            }

            @Override
            public void onFailure(Call<AttributesList> call, Throwable t) {
                // The failure is logged before the callback check, so it is recorded even when no
                // callback was given.
                AppLog.d(BasicAttributesInteractorImpl.this, "on Failure : " + t.getMessage());
                if (callback != null) {
                    if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
                        callback.onNetworkError(getRequestId(), t.getMessage());
                    } else {
                        callback.onError(getRequestId(), t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Turns each attribute into one row for the attributes table and one row for the attribute
     * mapping table, then writes each list in a single bulkInsert. A missing body or an empty or
     * missing attribute list writes nothing, yet the caller still gets OnSuccess.
     */
    private void parseAttaributes(Response<AttributesList> response, final ObjectMapper mapper) {
        AttributesList attributesList = response.body();
        if (null != attributesList) {
            List<AttributeOptions> attributesOptions = attributesList.getAttributes();

            if (null != attributesOptions && attributesOptions.size() > 0) {

                Iterator<AttributeOptions> attributesOptionsIterator = attributesOptions.iterator();

                ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                ArrayList<ContentValues> categoryMappingContentValues = new ArrayList<>();

                while (attributesOptionsIterator.hasNext()) {
                    final AttributeOptions options = attributesOptionsIterator.next();

                    ContentValues contentValues = new ContentValues();
                    ContentValues categoryMappingValues = new ContentValues();

                    // Every basic attribute is mapped under the fixed id 1000, the same id that
                    // getCategoryList leaves out when storing categories.
                    categoryMappingValues.put("mapping_id", 1000);
                    categoryMappingValues.put("attribute_id", options.getAttributeId());

                    contentValues.put("attribute_id", options.getAttributeId());
                    contentValues.put("attribute_name", options.getAttributeName());
                    contentValues.put("attributeType", options.getAttributeType());
                    contentValues.put("classification", options.getClassification());
                    contentValues.put("date_type", options.getDataType());

                    AnswerValue answerValue = options.getOptions();

                    if (null != answerValue) {
                        // Any exception while extracting options, such as an options node that is
                        // missing or not an array, is printed and swallowed. The row is still
                        // stored, without the options column if the failure came before it was
                        // set, and the loop goes on.
                        try {
                            if (answerValue instanceof MultiValue) {
                                // findValue searches the whole tree for the first field named
                                // options, so for a MultiValue the stored text is that JSON array
                                // of option objects, not the whole AnswerValue.
                                ArrayNode optionsArray = (ArrayNode) mapper.valueToTree(answerValue).findValue("options");
                                contentValues.put("options", optionsArray.toString());

                                // The JobCategory attribute carries the category list as its
                                // options, so that array is also written to the job category
                                // table, before the attributes themselves are inserted.
                                if (options.getAttributeName().equals("JobCategory")) {
                                    updateCategoryTable(optionsArray.toString());
                                }
                            } else {
                                contentValues.put("options",
                                        mapper.valueToTree(answerValue).findValue("options").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    contentValuesList.add(contentValues);
                    categoryMappingContentValues.add(categoryMappingValues);
                }

                // Both inserts are built from arrays with one entry per attribute, so the
                // attributes table and the mapping table receive the same number of rows.
                mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES, contentValuesList
                        .toArray(new ContentValues[contentValuesList.size()]));

                mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES_MAPPING, categoryMappingContentValues
                        .toArray(new ContentValues[categoryMappingContentValues.size()]));
            }
        }
    }

    /**
     * Reads a JSON array whose elements each hold a value object with id, value and
     * answerOptionId, and stores one job category row per element. For
     * [{"value":{"id":5,"value":"Sales","answerOptionId":"a1"}}] the row is category_id 5,
     * category_name Sales, answerOptionId a1. An element without a value object throws
     * JSONException. That exception is caught outside the loop, so the whole batch is dropped and
     * nothing from this array is inserted.
     */
    private void updateCategoryTable(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<ContentValues> contentValuesList = new ArrayList<>();

            for (int i = 0, j = array.length(); i < j; i++) {
                JSONObject jsonObject = array.getJSONObject(i).getJSONObject("value");

                int categoryId = JsonUtils.getIntValue(jsonObject, "id");
                String categoryName = JsonUtils.getStringValue(jsonObject, "value");
                String answerId = JsonUtils.getStringValue(jsonObject, "answerOptionId");

                ContentValues values = new ContentValues();
                values.put("category_id", categoryId);
                values.put("category_name", categoryName);
                values.put("answerOptionId", answerId);
                contentValuesList.add(values);
            }
            mContext.getContentResolver().bulkInsert(BJProvider.URI_JOB_CATEGORY, contentValuesList
                    .toArray(new ContentValues[contentValuesList.size()]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the downloaded categories in the job category table, using each category's id as its
     * preference_rank, so a category with id 7 gets rank 7. The category with id 1000 is skipped.
     */
    @Override
    public void getCategoryList(CategoryAttributesApiRepository apiRepository, final ResponseCallback callback) {
        this.callback = callback;

        apiRepository.getCategoryList(new Callback<Categories>() {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {

                Categories categoryList = response.body();

                if (null != categoryList) {
                    List<Category> categories = categoryList.getCategories();

                    if (null != categories && categories.size() > 0) {

                        Iterator<Category> categoryIterator = categories.iterator();
                        ArrayList<ContentValues> contentValuesList = new ArrayList<>();

                        while (categoryIterator.hasNext()) {
                            Category category = categoryIterator.next();
                            if (category.getId().intValue() != 1000) {
                                ContentValues contentValues = new ContentValues();

                                contentValues.put("category_id", category.getId());
                                contentValues.put("category_name", category.getName());
                                contentValues.put("preference_rank", category.getId());

                                contentValuesList.add(contentValues);
                            }
                        }
                        mContext.getContentResolver().bulkInsert(BJProvider.URI_JOB_CATEGORY, contentValuesList
                                .toArray(new ContentValues[contentValuesList.size()]));
                    }
                }
                // Reached for every HTTP status. Only a 2xx reply reports OnSuccess; an error
                // status stores nothing and goes to onError.
                if (null != callback) {
                    if (response.isSuccessful()) {
                        callback.OnSuccess(getRequestId());
                    } else {
                        callback.onError(getRequestId(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<Categories> call, Throwable t) {
                if (callback != null) {
                    if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
                        // Failures here are reported with the fixed id 100 rather than
                        // getRequestId(), so a listener matching on
                        // REQ_GET_BASIC_ATTRIBUTES_CATEGORIES will not match them.
                        callback.onNetworkError(100, t.getMessage());
                    } else {
                        callback.onError(100, t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Fetches one user's profile with the given token and stores it through ProfileParserV2. Only
     * status 200 starts parsing, and success reaches the caller only when the parser invokes its
     * onSuccess. Any other status goes to onError with the HTTP reason phrase.
     */
    @Override
    public void getUserDetails(String token, String userId,
                               UserApiRepository apiRepository, final ResponseCallback callback) {
        this.callback = callback;
        apiRepository.getUserDetails(token, userId, new Callback<JobSeeker>() {
            @Override
            public void onResponse(Call<JobSeeker> call, Response<JobSeeker> response) {
                if (response.code() == 200) {
                    JobSeeker jobSeeker = response.body();
                    if (null != response) {
                        // A new parser is built for each reply and given the same Context this
                        // interactor was constructed with.
                        ProfileParserV2 parserV2 = new ProfileParserV2(mContext);
                        parserV2.parse(jobSeeker, new BaseParser.ParserCallback() {
                            @Override
                            public void onSuccess() {
                                if (null != callback) {
                                    callback.OnSuccess(getRequestId());
                                }
                            }
                        });
                    }
                } else {
                    if (null != callback) {
                        callback.onError(getRequestId(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<JobSeeker> call, Throwable t) {
                if (callback != null) {
                    if ((t instanceof UnknownHostException) || (t instanceof IOException)) {
                        callback.onNetworkError(getRequestId(), t.getMessage());
                    } else {
                        callback.onError(getRequestId(), t.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public int getRequestId() {
        return RequestIds.REQ_GET_BASIC_ATTRIBUTES_CATEGORIES;
    }
}
