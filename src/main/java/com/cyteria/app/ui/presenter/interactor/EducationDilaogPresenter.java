/*
 * Presenter contract for an EducationDialogView that checks an array of TextView fields, takes a
 * StringBuffer for error text and returns an int.
 */
package com.cyteria.app.ui.presenter.interactor;

import android.widget.TextView;

import com.cyteria.app.ui.viewinteractor.EducationDialogView;

public interface EducationDilaogPresenter extends Presenter<EducationDialogView> {

    int localValidateCredentials(final TextView[] fields, StringBuffer error);

}
