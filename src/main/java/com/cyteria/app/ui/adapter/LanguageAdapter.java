/*
 * Lists LanguageType options as checkable rows, each row's check state set from the option's
 * getHas value. The count and the rows come from the list given to the constructor, not from
 * ArrayAdapter's own storage.
 */
package com.cyteria.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.cyteria.app.domain.repository.api.model.experiments.models.LanguageType;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends ArrayAdapter<LanguageType> {
    private int layoutResourceId;
    private List<Integer> mSelectedChoices = new ArrayList<Integer>();
    private Context mContext;
    private ArrayList<LanguageType> mOptions;

    public LanguageAdapter(Context context, int layoutResourceId, List<LanguageType> list) {
        // ArrayAdapter receives no items here; getCount and getView read mOptions instead.
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        // The list is cast to ArrayList, so callers must pass an ArrayList or null.
        this.mOptions = (ArrayList<LanguageType>) list;
    }

    @Override
    public int getCount() {
        return mOptions == null ? 0 : mOptions.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflation uses the Activity's inflater, so the context must be an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }

        // The layout's root view must be a CheckedTextView, since the same view serves as both
        // label and check box.
        final TextView languageName = (TextView) convertView;
        final CheckedTextView langCheckBox = (CheckedTextView) convertView;

        LanguageType languageType = mOptions.get(position);

        // A null or empty name leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(languageType.getName())) {
            languageName.setText(languageType.getName());
        }
        if (languageType.getHas()) {
            langCheckBox.setChecked(true);
        } else {
            langCheckBox.setChecked(false);
        }
        return convertView;
    }
}
