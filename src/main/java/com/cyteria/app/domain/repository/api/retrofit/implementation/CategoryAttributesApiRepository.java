/*
 * Implements CategoryAttributesMapper by turning each request into one CategoryService call that
 * always carries APIUtils.CONSUMER_KEY and never an access token, and by enqueueing it so the
 * result reaches the Callback asynchronously.
 */
package com.cyteria.app.domain.repository.api.retrofit.implementation;

import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.Categories;
import com.cyteria.app.domain.repository.api.model.AttributesList;
import com.cyteria.app.domain.repository.api.model.CategoryQuestions;
import com.cyteria.app.domain.repository.api.retrofit.mapper.CategoryAttributesMapper;
import com.cyteria.app.domain.repository.api.retrofit.service.CategoryService;

import retrofit2.Callback;

/**
 * Categories, the basic profile attributes and category questions over CategoryService.
 */
public class CategoryAttributesApiRepository implements CategoryAttributesMapper {

    private final CategoryService service = APIUtils.getService(CategoryService.class);

    @Override
    public void getCategoryList(Callback<Categories> callback) {
        service.getCategoryList(APIUtils.CONSUMER_KEY).enqueue(callback);
    }

    @Override
    public void getBasicAttributes(Callback<AttributesList> callback) {
        service.getBasicAttributes(APIUtils.CONSUMER_KEY).enqueue(callback);
    }

    @Override
    public void getCategoryQuestions(String categoryId, Callback<CategoryQuestions> callback) {
        // categoryId goes through as given; nothing here checks it for null or empty.
        service.getCategoryQuestions(APIUtils.CONSUMER_KEY, categoryId).enqueue(callback);
    }
}
