package com.cyteria.app.domain.repository.api;

/**
 * Has no fields or methods, so it adds no behaviour of its own.
 */
public class APIUtils {
}
