/*
 * Declares Retrofit GET calls for the category list, one category's questions and a fixed
 * attribute set, each sending only the Consumer-Key header.
 */
package com.cyteria.app.domain.repository.api.retrofit.service;

import com.cyteria.app.domain.repository.api.model.AttributesList;
import com.cyteria.app.domain.repository.api.model.Categories;
import com.cyteria.app.domain.repository.api.model.CategoryQuestions;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface CategoryService {

    @Headers("Accept: */*")
    @GET("v2/jobseekers/categories")
    Call<Categories> getCategoryList(@Header("Consumer-Key") String tokenKey);

    /**
     * categoryId is encoded into the path and must not be null; lang, channel and entity are fixed
     * in the template.
     */
    @Headers("Accept: */*")
    @GET("v2/jobseekers/categories/{categoryId}/questions?lang=en&channel=web&entity=jobseeker")
    Call<CategoryQuestions> getCategoryQuestions(@Header("Consumer-Key") String tokenKey, @Path("categoryId") String categoryId);

    /**
     * The category id is fixed in the path, so this call takes no id argument.
     */
    @Headers("Accept: */*")
    @GET("v2/jobseekers/categories/1000/attributes")
    Call<AttributesList> getBasicAttributes(@Header("Consumer-Key") String tokenKey);
}
