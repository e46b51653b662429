/*
 * Empty subtype of View for binding a WorkExperiencePresenter.
 */
package com.cyteria.app.ui.viewinteractor;

public interface WorkExperienceView extends View {
}
