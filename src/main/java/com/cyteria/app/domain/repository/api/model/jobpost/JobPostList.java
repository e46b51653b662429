/*
 * Declares an empty class with no fields or methods.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

public class JobPostList {
}
