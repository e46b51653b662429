/*
 * Runs logout for the navigation screen and passes the result to the view stored by setView.
 * logout shows a loading indicator, then hands the token to a new logout interactor together with
 * a new API repository. The interactor answers through one of four callbacks: success passes the
 * response headers on, and the three failure kinds all pass the error text to the view's onError.
 * setView must come before logout, because showLoading is called on the field without a null
 * check.
 */
package com.cyteria.app.ui.presenter;

import com.cyteria.app.domain.interactor.LogoutInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LogoutInteractorImpl;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.ui.presenter.interactor.NavigationViewPresenter;
import com.cyteria.app.ui.viewinteractor.NavigationView;

import okhttp3.Headers;

public class NavigationViewPresenterImpl implements NavigationViewPresenter {

    private NavigationView mNavigationView;

    @Override
    public void setView(NavigationView view) {
        mNavigationView = view;
    }

    @Override
    public void logout(String authToken) {
        mNavigationView.showLoading();
        LogoutInteractorImpl logoutInteractor = new LogoutInteractorImpl();

        AuthenticationAPIRepository repository = new AuthenticationAPIRepository();

        logoutInteractor.execute(authToken,repository, new LogoutInteractor.ResponseCallback() {
            @Override
            public void OnLogoutSuccess(int status, Headers headers) {
                // Each callback checks the view first, so if setView(null) runs while the request
                // is in flight, the answer is dropped and the loader is never hidden.
                if(mNavigationView!=null ) {
                    mNavigationView.hideLoading();
                    mNavigationView.onLogoutSuccess(headers);
                }
            }

            @Override
            public void onError(int status, String error) {
                if(mNavigationView!=null ) {
                    // On every failure path the error is shown before the loader is hidden, the
                    // reverse of the success order.
                    mNavigationView.onError(error);
                    mNavigationView.hideLoading();
                }
            }

            @Override
            public void onLogoutError(int status, String error) {
                if(mNavigationView!=null ) {
                    mNavigationView.onError(error);
                    mNavigationView.hideLoading();
                }
            }

            @Override
            public void onNetworkError(int status, String error) {
                if(mNavigationView!=null ) {
                    mNavigationView.onError(error);
                    mNavigationView.hideLoading();
                }
            }
        });
    }
}
