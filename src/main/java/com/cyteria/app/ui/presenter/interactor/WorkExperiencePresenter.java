/*
 * Presenter contract bound to a WorkExperienceView that checks TextView fields, takes a
 * StringBuffer for error text and an isCurrentCompany flag, and returns an int.
 */
package com.cyteria.app.ui.presenter.interactor;

import android.widget.TextView;

import com.cyteria.app.ui.viewinteractor.WorkExperienceView;

public interface WorkExperiencePresenter extends Presenter<WorkExperienceView> {

    int localValidateCredentials(final TextView[] fields, StringBuffer error, boolean isCurrentCompany);
}
