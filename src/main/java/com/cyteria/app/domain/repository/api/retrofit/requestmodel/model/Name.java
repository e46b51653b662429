package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

/**
 * Name of a job post employer user; one class with createuser.Name.
 */
public class Name extends com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.Name {
}
