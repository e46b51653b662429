/*
 * Base for answer values; each subclass converts itself through toEsValue.
 */
package com.cyteria.app.domain.repository.api.model.experiments.models;

public abstract class AnswerValue {
    public abstract Object toEsValue();
}
