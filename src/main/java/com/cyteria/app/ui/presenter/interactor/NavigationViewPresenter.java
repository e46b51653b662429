package com.cyteria.app.ui.presenter.interactor;

import com.cyteria.app.ui.viewinteractor.NavigationView;

public interface NavigationViewPresenter extends Presenter<NavigationView> {
    /**
     * The access token goes in as one String; the view gets Headers back on success.
     */
    void logout(String authToken);
}
