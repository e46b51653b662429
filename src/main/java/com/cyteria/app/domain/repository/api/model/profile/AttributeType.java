package com.cyteria.app.domain.repository.api.model.profile;

/**
 * Empty base for profile attribute models. Subclasses declare their own value field and its
 * accessors.
 */
public abstract class AttributeType {

}
