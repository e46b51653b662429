/*
 * An unchecked exception with no fields and only the default constructor.
 */
package com.cyteria.app.domain.repository.exception;

public class APIException extends RuntimeException {
}
