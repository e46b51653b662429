/*
 * Downloads the questions for one job category and stores them through the content provider. Each
 * attribute becomes one question row in the category questions table and one mapping row linking
 * the attribute to the category. execute starts the Retrofit call and returns. On status 200 the
 * reply is parsed and written synchronously before onSuccess, which echoes the category id of that
 * call. Other statuses and transport failures go to onError or onNetworkError, tagged with
 * REQ_CATEGORY_QUESTIONS.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import android.content.ContentValues;
import android.content.Context;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.CategoryQuestionsInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.CategoryQuestions;
import com.cyteria.app.domain.repository.api.model.experiments.models.AnswerValue;
import com.cyteria.app.domain.repository.api.model.experiments.models.AttributeOptions;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryQuestionsInteractorImpl implements CategoryQuestionsInteractor {

    private ResponseCallback callback;
    private final Context mContext;
    /**
     * The latest requested category. Each reply reports the category id of its own call.
     */
    private String mCategoryId;

    public CategoryQuestionsInteractorImpl(Context context) {
        mContext = context;
    }

    @Override
    public void execute(final String categoryid, final CategoryAttributesApiRepository apiRepository,
                        final ResponseCallback callback) {
        this.callback = callback;
        this.mCategoryId = categoryid;

        // Rows are stored under the categoryid captured from this call, not under mCategoryId, so
        // overlapping requests for different categories do not mix their rows.
        apiRepository.getCategoryQuestions(categoryid, new Callback<CategoryQuestions>() {
            @Override
            public void onResponse(Call<CategoryQuestions> call, Response<CategoryQuestions> response) {
                if (callback != null) {
                    switch (response.code()) {
                        case 200: {
                            // A 200 with a null body stores nothing but still reports success for
                            // this category.
                            CategoryQuestions questions = response.body();
                            parseQuestions(categoryid, questions);
                            callback.onSuccess(getRequestId(), categoryid);
                            break;
                        }
                        default:
                            // Any status other than 200 gets a fixed message, and nothing is
                            // stored.
                            callback.onError(getRequestId(), "Something Went Wrong. Please try later.");
                    }
                }
            }

            @Override
            public void onFailure(Call<CategoryQuestions> call, Throwable t) {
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
     * Builds both row lists in one pass so the two tables receive matching rows, n questions and n
     * mappings, then inserts the questions before the mappings.
     */
    private void parseQuestions(String categoryId, CategoryQuestions questions) {
        if (null != questions) {
            ObjectMapper mapper = new ObjectMapper();
            List<AttributeOptions> attributeOptions = questions.getQuestions();

            if (null != attributeOptions && attributeOptions.size() > 0) {

                Iterator<AttributeOptions> attributesOptionsIterator = attributeOptions.iterator();

                ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                ArrayList<ContentValues> attributesMappingValues = new ArrayList<>();

                while (attributesOptionsIterator.hasNext()) {
                    final AttributeOptions options = attributesOptionsIterator.next();

                    ContentValues contentValues = new ContentValues();
                    ContentValues categoryMappingValues = new ContentValues();

                    // Here the mapping id is the category id, whereas
                    // BasicAttributesInteractorImpl maps basic attributes under 1000, so the one
                    // mapping table holds both kinds of link.
                    categoryMappingValues.put("mapping_id", categoryId);
                    categoryMappingValues.put("attribute_id", options.getAttributeId());

                    contentValues.put("category_id", categoryId);
                    contentValues.put("attribute_id", options.getAttributeId());
                    contentValues.put("attribute_name", options.getAttributeName());
                    contentValues.put("attributeType", options.getAttributeType());
                    contentValues.put("question_id", options.getQuestionId());
                    contentValues.put("question_text", options.getQuestionText());
                    contentValues.put("classification", options.getClassification());
                    contentValues.put("date_type", options.getDataType());
                    AnswerValue answerValue = options.getOptions();

                    if (null != answerValue) {
                        try {
                            // Unlike the basic attributes, which keep only the nested options
                            // node, this serializes the whole AnswerValue, so the column holds the
                            // full object JSON rather than only its options array.
                            contentValues.put("options", mapper.writeValueAsString(answerValue));
                        } catch (JsonProcessingException e) {
                            // If serialization fails, the error is printed and the row is stored
                            // without an options column.
                            e.printStackTrace();
                        }
                    }
                    contentValuesList.add(contentValues);
                    attributesMappingValues.add(categoryMappingValues);
                }

                mContext.getContentResolver().bulkInsert(BJProvider.URI_CATEGORY_QUESTIONS, contentValuesList
                        .toArray(new ContentValues[contentValuesList.size()]));

                mContext.getContentResolver().bulkInsert(BJProvider.URI_ATTRIBUTES_MAPPING, attributesMappingValues
                        .toArray(new ContentValues[attributesMappingValues.size()]));
            }
        }
    }

    @Override
    public int getRequestId() {
        return RequestIds.REQ_CATEGORY_QUESTIONS;
    }
}
