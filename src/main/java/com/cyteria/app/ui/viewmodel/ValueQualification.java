package com.cyteria.app.ui.viewmodel;

/**
 * One education entry of the profile. The profile screen only declares a list of them and reads
 * none of their fields, so the entry holds none.
 */
public class ValueQualification {
}
