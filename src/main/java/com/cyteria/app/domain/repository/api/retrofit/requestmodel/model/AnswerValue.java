/*
 * Requires each subclass to supply its own toEsValue result.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

public abstract class AnswerValue {

    public abstract Object toEsValue();

}
