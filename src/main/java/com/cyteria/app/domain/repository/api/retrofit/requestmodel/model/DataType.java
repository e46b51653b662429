/*
 * Gives subclasses a toEsValue that returns the object itself, unchanged.
 */
package com.cyteria.app.domain.repository.api.retrofit.requestmodel.model;

public abstract class DataType {

    public Object toEsValue() {
        return this;
    }
}
