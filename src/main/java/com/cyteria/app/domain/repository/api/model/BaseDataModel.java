/*
 * Empty base type with no fields or methods.
 */
package com.cyteria.app.domain.repository.api.model;

public class BaseDataModel {
}
