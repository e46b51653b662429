/*
 * Declares the calls that fetch the category list, the basic attributes and one category's
 * questions. None returns a value; each hands its result to the given Retrofit callback.
 */
package com.cyteria.app.domain.repository.api.retrofit.mapper;

import com.cyteria.app.domain.repository.api.model.AttributesList;
import com.cyteria.app.domain.repository.api.model.Categories;
import com.cyteria.app.domain.repository.api.model.CategoryQuestions;

import retrofit2.Callback;

public interface CategoryAttributesMapper {

    void getCategoryList(Callback<Categories> callback);

    void getBasicAttributes(Callback<AttributesList> callback);

    void getCategoryQuestions(String categoryId, Callback<CategoryQuestions> callback);
}
