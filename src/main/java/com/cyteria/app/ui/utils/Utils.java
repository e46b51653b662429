package com.cyteria.app.ui.utils;

/**
 * The screens' name for the app's one helper class, com.cyteria.app.utils.Utils.
 */
public class Utils extends com.cyteria.app.utils.Utils {
}
