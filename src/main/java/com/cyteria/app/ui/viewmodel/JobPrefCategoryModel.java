/*
 * Immutable pair set once by the constructor; neither value is checked, so a null prefNum or
 * catName reaches the getters unchanged.
 */
package com.cyteria.app.ui.viewmodel;

/**
 * A category picked for one job preference slot. prefNum is "FirstPreference",
 * "SecondPreference" or null when the pick is not for a preference slot.
 */
public class JobPrefCategoryModel {

    private String prefNum;
    private String catName;

    public JobPrefCategoryModel(String prefNum, String catName) {
        this.prefNum = prefNum;
        this.catName = catName;
    }

    public String getPrefNum() {
        return prefNum;
    }

    public String getCatName() {
        return catName;
    }
}
