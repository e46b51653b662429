/*
 * Declares a category list fetch through CategoryAttributesApiRepository that reports success with
 * only the request id, or else a network or general error.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;

public interface BasicCategoriesInteractor {

    int getRequestId();

    void getCategoryList(CategoryAttributesApiRepository categoryAttributesApiRepository
            , BasicCategoriesInteractor.ResponseCallback responseCallback);

    interface ResponseCallback{

        void OnSuccess(int requestId);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }

}
