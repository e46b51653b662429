/*
 * Empty marker type that bounds Presenter's type parameter, so any view can be bound through
 * setView.
 */
package com.cyteria.app.ui.viewinteractor;

public interface View {

}
