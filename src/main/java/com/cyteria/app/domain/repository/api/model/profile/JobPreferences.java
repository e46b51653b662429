/*
 * Subclass of AttributeType whose value is a list of JobPreferenceModel entries, held through a
 * plain getter and setter.
 */
package com.cyteria.app.domain.repository.api.model.profile;

import com.cyteria.app.ui.viewmodel.JobPreferenceModel;

import java.util.List;

public class JobPreferences extends AttributeType {

	private List<JobPreferenceModel> value;

	public List<JobPreferenceModel> getValue() {
		return value;
	}

	public void setValue(List<JobPreferenceModel> value) {
		this.value = value;
	}
}
