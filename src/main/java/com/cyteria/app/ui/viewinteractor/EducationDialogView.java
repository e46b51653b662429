/*
 * Empty subtype of View, giving EducationDilaogPresenter a type to bind through setView.
 */
package com.cyteria.app.ui.viewinteractor;

public interface EducationDialogView extends View {

}
