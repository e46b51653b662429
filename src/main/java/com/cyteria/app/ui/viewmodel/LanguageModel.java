/*
 * Plain holder for a language entry with an int id, display string, code and selection flag.
 */
package com.cyteria.app.ui.viewmodel;

public class LanguageModel {

    private int lId;
    private String lString, lCode;
    private boolean isSelected;

    public LanguageModel() {

    }

    /**
     * Sets only id and value, so lCode stays null and isSelected false until their setters run.
     */
    public LanguageModel(int id, String value) {
        lId = id;
        lString = value;
    }

    public int getlId() {
        return lId;
    }

    public void setlId(int lId) {
        this.lId = lId;
    }

    public String getlString() {
        return lString;
    }

    public void setlString(String lString) {
        this.lString = lString;
    }

    public void setlCode(String lCode) {
        this.lCode = lCode;
    }

    public String getlCode() {
        return lCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
