/*
 * Declares an empty class with no fields or methods.
 */
package com.cyteria.app.ui.presenter;

public class Test {

}
