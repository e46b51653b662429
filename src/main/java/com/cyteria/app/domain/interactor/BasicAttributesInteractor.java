/*
 * Declares three fetch calls that share one ResponseCallback. Its OnSuccess carries only the
 * request id, so no result data passes through the callback, and only that id tells which of the
 * three calls finished.
 */
package com.cyteria.app.domain.interactor;

import com.cyteria.app.domain.repository.api.retrofit.implementation.CategoryAttributesApiRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.UserApiRepository;

public interface BasicAttributesInteractor{

    int getRequestId();

    void getBasicAttributes(CategoryAttributesApiRepository categoryAttributesApiRepository,
                            ResponseCallback responseCallback);

    /**
     * The signature matches BasicCategoriesInteractor.getCategoryList, but this method takes this
     * interface's own ResponseCallback, so the two callback types are not interchangeable.
     */
    void getCategoryList(CategoryAttributesApiRepository categoryAttributesApiRepository
            ,ResponseCallback responseCallback);

    /**
     * Unlike the other two calls, this one needs a token and a user id, and it uses a
     * UserApiRepository.
     */
    void getUserDetails(String token,String userId, UserApiRepository userApiRepository,
                        ResponseCallback responseCallback);

    interface ResponseCallback {

        void OnSuccess(int requestId);

        void onNetworkError(int requestId, String errorMessage);

        void onError(int requestId, String errorMessage);
    }
}
