package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.NavigationView;

public interface NavigationViewPresenter extends Presenter<NavigationView> {
    /**
     * Cookies go in as one String; the view gets Headers back on success.
     */
    void logout(String cookies);
}
