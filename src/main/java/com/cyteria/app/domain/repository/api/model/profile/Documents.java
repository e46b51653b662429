/*
 * Declares an empty class with no fields, getters or setters.
 */
package com.cyteria.app.domain.repository.api.model.profile;

public class Documents {

}
