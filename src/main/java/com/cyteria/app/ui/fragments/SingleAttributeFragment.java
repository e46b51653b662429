/*
 * Shows one question with single-choice options in two columns and tracks which option the user
 * picked. The host passes the saved answer through setValue and the choices through setOptions.
 * setOptions builds one MultiValueTextView per option, tags it with its index, and preselects the
 * one whose id matches the saved answer. Taps on an option come back through onClick, which moves
 * the selection and keeps the chosen option's JSON in mSelectedValue. getValue returns that JSON,
 * and the submit button is handled by the base class.
 */
package com.cyteria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.ui.widgets.MultiValueTextView;
import com.cyteria.app.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleAttributeFragment extends QuestionsBaseFragment {
    private LinearLayout mLinearLayoutLeft;
    private LinearLayout mLinearLayoutRight;
    /**
     * One view per option, indexed like the options array, and rebuilt by each setOptions call
     * that finds options.
     */
    private View[] mTextViews;
    private int mSelectedId;
    private String mSelectedValue;
    private String mTitle;
    protected View mView;
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Index into mTextViews of the option currently selected, or -1 while nothing is selected.
     */
    private int mPrevioulsySelected = -1;
    /**
     * Maps an option's index to the JSON text of its value object, which is the string getValue
     * returns once that option is chosen.
     */
    private SparseArray<String> mOptions = new SparseArray<>();

    /**
     * Packs the question text, attribute id and job post id into the arguments; this class reads
     * back only the title.
     */
    public static SingleAttributeFragment newInstance(String jobPostId, String question, int qId) {
        SingleAttributeFragment fragment = new SingleAttributeFragment();
        Bundle args = new Bundle();
        args.putString("title", question);
        args.putInt("attribute_id", qId);
        args.putString("job_post_id", jobPostId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once per fragment instance, so a later onCreateView returns the
        // same view with the option rows it already holds.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_language_question, container, false);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) mView.findViewById(R.id.title_question)).setText(mTitle);
        mLinearLayoutLeft = (LinearLayout) mView.findViewById(R.id.layout_left);
        mLinearLayoutRight = (LinearLayout) mView.findViewById(R.id.layout_right);
        // Option views also use this fragment as their listener, so onClick tells them apart from
        // the submit button by id.
        mView.findViewById(R.id.button_submit).setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                super.onClick(v);
                break;
            default:
                // Clears the highlight on the old choice first, so only one option ever shows as
                // selected.
                if (mPrevioulsySelected != -1) {
                    mTextViews[mPrevioulsySelected].setSelected(false);
                }
                // The tag is the option index set in setOptions. For example, tapping the third
                // option gives pos 2, and mSelectedValue becomes mOptions.get(2).
                int pos = (int) v.getTag();
                mPrevioulsySelected = pos;
                mSelectedValue = mOptions.get(mPrevioulsySelected);
                mTextViews[pos].setSelected(true);
                break;
        }
    }

    @Override
    protected void setOptions(String options) {
        try {
            // Expects a JSON object whose "options" array holds objects, each with a nested
            // "value" object that carries "id" and either "value" or "name" for the label.
            JSONArray optionsArray = JsonUtils.getJsonArray(new JSONObject(options), "options");
            // A missing or empty array leaves the previous option views and selection as they
            // were.
            if (optionsArray != null && optionsArray.length() > 0) {
                mTextViews = new View[optionsArray.length()];
                mLinearLayoutLeft.removeAllViews();
                mLinearLayoutRight.removeAllViews();
                this.mOptions.clear();

                for (int i = 0, size = optionsArray.length(); i < size; i++) {
                    MultiValueTextView tv = new MultiValueTextView(getActivity(), false);
                    tv.setTag(i);
                    JSONObject value = optionsArray.getJSONObject(i).getJSONObject("value");
                    // The label falls back to "name" when "value" is absent.
                    String text = JsonUtils.getStringValue(value, "value");
                    if (text == null) {
                        text = JsonUtils.getStringValue(value, "name");
                    }
                    int id = JsonUtils.getIntValue(value, "id");
                    // Preselects the option whose id came from setValue, so setValue has to run
                    // before setOptions for this to have any effect; it is then the value submitted
                    // unless another option is tapped.
                    if (id == mSelectedId) {
                        mPrevioulsySelected = i;
                        mSelectedValue = value.toString();
                        tv.setSelected(true);
                    }
                    tv.setText(text);
                    tv.setOnClickListener(this);
                    // Even indices go to the left column and odd ones to the right. Five options
                    // give 0, 2 and 4 on the left and 1 and 3 on the right, so they read row by
                    // row.
                    if (i % 2 == 0) {
                        mLinearLayoutLeft.addView(tv, mLayoutParams);
                    } else {
                        mLinearLayoutRight.addView(tv, mLayoutParams);
                    }
                    mTextViews[i] = tv;
                    this.mOptions.put(i, value.toString());
                }
            }
        } catch (JSONException e) {
            // A parse failure, including one partway through the loop, is only logged, and the
            // options added before it stay on screen.
            e.printStackTrace();
        }

    }

    @Override
    protected void setValue(String value) {
        // A null or empty value keeps the previous mSelectedId, which starts at 0. Malformed JSON
        // is logged and also keeps it.
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                mSelectedId = JsonUtils.getIntValue(jsonObject, "id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getValue() {
        // Stays null until an option is preselected from the saved answer or tapped.
        return mSelectedValue;
    }
}
