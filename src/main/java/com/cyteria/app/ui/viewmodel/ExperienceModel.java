package com.cyteria.app.ui.viewmodel;

/**
 * Placeholder model for a work experience; it has no fields yet.
 */
public class ExperienceModel {
}
