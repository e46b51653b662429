/*
 * Downloads the job category list, writes it to the job category table through the content
 * provider, then tells the caller whether the request succeeded. getCategoryList starts the
 * Retrofit call and returns. onResponse stores any categories in the body and reports, while
 * onFailure reports network or other errors. The rows written match those of
 * BasicAttributesInteractorImpl.getCategoryList, but every outcome here, failures included, is
 * tagged with REQ_GET_BASIC_CATEGORIES.
 */
package com.cyteria.app.domain.interactor.interactorimpl;

import android.content.ContentValues;
import android.content.Context;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.BasicCategoriesInteractor;
import com.cyteria.app.domain.repository.api.HttpConstants.RequestIds;
import com.cyteria.app.domain.repository.api.model.Categories;
import com.cyteria.app.domain.repository.api.model.Category;
import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicCategoriesInteractorImpl implements BasicCategoriesInteractor {

    private ResponseCallback callback;
    private final Context mContext;

    public BasicCategoriesInteractorImpl(Context context) {
        mContext = context;
    }

    @Override
    public void getCategoryList(CategoryAttributesApiRepository apiRepository, final ResponseCallback callback) {
        this.callback = callback;

        apiRepository.getCategoryList(new Callback<Categories>() {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {

                // A successful reply with a null body or an empty list stores nothing but is still
                // reported as success below.
                Categories categoryList = response.body();

                if (null != categoryList) {
                    List<Category> categories = categoryList.getCategories();

                    if (null != categories && categories.size() > 0) {

                        Iterator<Category> categoryIterator = categories.iterator();
                        ArrayList<ContentValues> contentValuesList = new ArrayList<>();

                        while (categoryIterator.hasNext()) {
                            Category category = categoryIterator.next();
                            // Category 1000 is never stored; every other category becomes one row.
                            if (category.getId().intValue() != 1000) {
                                ContentValues contentValues = new ContentValues();

                                contentValues.put("category_id", category.getId());
                                contentValues.put("category_name", category.getName());
                                // preference_rank copies the id, so ranking follows id order: ids
                                // 3 and 9 get ranks 3 and 9.
                                contentValues.put("preference_rank", category.getId());

                                contentValuesList.add(contentValues);
                            }
                        }
                        // All rows are written in one bulkInsert call.
                        mContext.getContentResolver().bulkInsert(BJProvider.URI_JOB_CATEGORY, contentValuesList
                                .toArray(new ContentValues[contentValuesList.size()]));
                    }
                }
                // Runs for every HTTP status. Only a 2xx reply reports success; an error status
                // stores nothing and goes to onError.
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
        return RequestIds.REQ_GET_BASIC_CATEGORIES;
    }
}
