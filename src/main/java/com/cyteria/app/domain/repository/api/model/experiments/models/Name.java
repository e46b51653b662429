package com.cyteria.app.domain.repository.api.model.experiments.models;

/**
 * The user's first and last name, as the account model names it here; one class with
 * createuser.Name.
 */
public class Name extends com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.Name {
}
