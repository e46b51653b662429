/*
 * Declares an empty abstract base with no members and no interfaces, unlike AbstractInteractor.
 */
package com.cyteria.app.domain.interactor;

public abstract class BaseInteractor {
}
