/*
 * Empty abstract base class with no members.
 */
package com.cyteria.app.ui.viewmodel;

public abstract class Model {
}
