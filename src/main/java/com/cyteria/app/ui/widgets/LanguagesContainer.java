/*
 * Shows a row of language entries, one inflated view per LanguageModel, and reports clicks on the
 * entries that are not selected. setLangauges rebuilds all children from a list, and resetLangauge
 * later rebinds one existing child to another model in place. Each child keeps its model as its
 * plain tag, and unselected children also keep id, name and code under keyed tags.
 */
package com.cyteria.app.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.ui.viewmodel.LanguageModel;

import java.util.List;

public class LanguagesContainer extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private List<LanguageModel> mLanguagesList;
    private LanguageClickListner mLanguageClickListner;

    public LanguagesContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LanguagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LanguagesContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
    }

    /**
     * Clearing first makes a repeated call replace the entries rather than append to them. The
     * list must not be null, because addLanguages iterates it directly.
     */
    public void setLangauges(List<LanguageModel> languageModels) {
        this.removeAllViews();
        mLanguagesList = languageModels;
        addLanguages();
        init();
    }

    public void setLanguageClickListner(LanguageClickListner languageClickListner) {
        mLanguageClickListner = languageClickListner;
    }

    private void addLanguages() {
        // Each model's id is overwritten with its position, so three models get the ids 0, 1 and
        // 2.
        for (int i = 0; i < mLanguagesList.size(); i++) {
            LanguageModel languageModel = mLanguagesList.get(i);
            languageModel.setlId(i);
            addLanguage(languageModel, i);
        }
    }

    /**
     * Scans the children in order, skips those without a code tag, and rebinds to add only the
     * first child whose code equals remove's code. When no child matches, nothing changes.
     */
    private void removeLangauge(LanguageModel remove, LanguageModel add) {
        for (int i = 0; i < getChildCount(); i++) {

            View view = getChildAt(i);
            Object codeTag = view.getTag(R.string.tag_l_code);
            // the selected language view carries no code tag
            if (codeTag == null) {
                continue;
            }
            String locale = codeTag.toString();
            if (locale.equals(remove.getlCode())) {
                updateView(view, add);
                break;
            }
        }
    }

    private void updateView(View languageView, LanguageModel languageModel) {
        // onClick reads this plain tag, so it is replaced together with the keyed tags.
        languageView.setTag(languageModel);
        TextView languageTextView = (TextView) languageView.findViewById(R.id.txt_language);
        languageTextView.setText(languageModel.getlString());

        languageView.setTag(R.string.tag_l_id, languageModel.getlId());
        languageView.setTag(R.string.tag_l_name, languageModel.getlString());
        languageView.setTag(R.string.tag_l_code, languageModel.getlCode());
    }

    private void addLanguage(LanguageModel languageModel, int index) {

        // The cast requires an Activity context. Because the root is null, the layout_ attributes
        // on the widget's root are not applied.
        View languageView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.language_widget, null,
                false);
        TextView languageNameWidget = (TextView) languageView.findViewById(R.id.txt_language);
        languageNameWidget.setText(languageModel.getlString());

        // Every entry except the first shows the border view.
        if (index > 0) {
            languageView.findViewById(R.id.lan_border_view).setVisibility(VISIBLE);
        }

        languageView.setOnClickListener(this);

        languageView.setTag(languageModel);

        // Selected entries get no keyed tags, which is how removeLangauge recognises and skips
        // them. They get a different text colour instead.
        if (languageModel.isSelected() == false) {
            languageView.setTag(R.string.tag_l_id, languageModel.getlId());
            languageView.setTag(R.string.tag_l_name, languageModel.getlString().toString());
            languageView.setTag(R.string.tag_l_code, languageModel.getlCode().toString());
        } else {
            ((TextView) languageView.findViewById(R.id.txt_language)).setTextColor
                    (ContextCompat.getColor(getContext(), R.color.white_three));
        }

        addView(languageView);
    }

    public void resetLangauge(LanguageModel remove, LanguageModel add) {
        removeLangauge(remove, add);
    }

    @Override
    public void onClick(View v) {
        if (mLanguageClickListner != null) {
            // The tag is the LanguageModel set by addLanguage or updateView. Clicks on a selected
            // entry are ignored.
            if (!((LanguageModel) v.getTag()).isSelected()) {
                mLanguageClickListner.onLanguageClick((LanguageModel) v.getTag());
            }
        }
    }

    public interface LanguageClickListner {
        void onLanguageClick(LanguageModel language);
    }


}
