/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.cyteria.app.domain.repository.api.retrofit.mapper;

public interface ResponseMapper {
}
