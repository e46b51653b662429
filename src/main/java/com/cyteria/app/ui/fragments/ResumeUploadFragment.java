/*
 * Shows a question's options as selectable text views split over two columns and returns the
 * tapped option as its JSON string. The base fragment's loader calls setValue with the stored
 * answer, then setOptions with the options JSON. setOptions marks the option whose id matches the
 * stored one. Tapping an option moves the single highlight and updates the value, while the submit
 * button defers to the base class, which saves getValue.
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

public class ResumeUploadFragment extends QuestionsBaseFragment {


    /**
     * Option views indexed by position; the position is also each view's tag and is used to clear
     * the old highlight.
     */
    private View[] mTextViews;

    /**
     * Option JSON strings keyed by the same position as the views.
     */
    private SparseArray<String> mOptions = new SparseArray<>();

    /**
     * Position of the highlighted option, or -1 while none is highlighted.
     */
    private int mPrevioulsySelected = -1;

    private LinearLayout mLinearLayoutLeft;
    private LinearLayout mLinearLayoutRight;

    private String mTitle;
    protected View mView;
    private LinearLayout.LayoutParams mLayoutParams;
    private String mSelectedValue;
    /**
     * Id parsed from the stored answer; it stays 0 until setValue parses one.
     */
    private int mSelectedId;

    public static ResumeUploadFragment newInstance(String jobPostId, String title, int attributeId) {
        ResumeUploadFragment fragment = new ResumeUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(ATTRIBUTE_ID, attributeId);
        bundle.putString(JOB_POST_ID, jobPostId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ResumeUploadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so the
        // widgets found in onViewCreated are the same ones.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_resume_question, container, false);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) mView.findViewById(R.id.title_question);
        textView.setText(mTitle);
        mLinearLayoutLeft = (LinearLayout) mView.findViewById(R.id.layout_left);
        mLinearLayoutRight = (LinearLayout) mView.findViewById(R.id.layout_right);
        mView.findViewById(R.id.button_submit).setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_submit:
                super.onClick(view);
                break;
            default:
                // Any view other than submit is an option whose tag holds its position. The
                // earlier highlight is cleared first so that only one option stays selected.
                if (mPrevioulsySelected != -1) {
                    mTextViews[mPrevioulsySelected].setSelected(false);
                }
                int position = (int) view.getTag();
                mPrevioulsySelected = position;
                mSelectedValue = mOptions.get(position);
                mTextViews[position].setSelected(true);
                break;
        }
    }

    @Override
    protected void setOptions(String options) {
        try {
            // Expects an object with an options array whose entries each hold a value object.
            // Nothing changes when the array is missing or empty.
            JSONArray array = JsonUtils.getJsonArray(new JSONObject(options), "options");
            if (array != null && array.length() > 0) {
                mTextViews = new View[array.length()];
                // Both columns and the map are cleared so that reloading does not duplicate the
                // options.
                mLinearLayoutLeft.removeAllViews();
                mLinearLayoutRight.removeAllViews();
                mOptions.clear();
                for (int i = 0, length = array.length(); i < length; i++) {
                    MultiValueTextView multiValueTextView = new MultiValueTextView(getActivity(), false);
                    multiValueTextView.setTag(i);
                    JSONObject object = array.getJSONObject(i).getJSONObject("value");
                    String name = JsonUtils.getStringValue(object, "value");
                    // The label comes from the value key and falls back to name.
                    if (name == null) {
                        name = JsonUtils.getStringValue(object, "name");
                    }
                    int id = JsonUtils.getIntValue(object, "id");
                    // A match restores both the highlight and the selected JSON, so submitting
                    // without a tap resends the stored answer.
                    if (id == mSelectedId) {
                        mPrevioulsySelected = i;
                        mSelectedValue = object.toString();
                        multiValueTextView.setSelected(true);
                    }
                    multiValueTextView.setText(name);
                    multiValueTextView.setOnClickListener(this);
                    // Even positions go left and odd ones go right: with five options, 0, 2 and 4
                    // fill the left column and 1 and 3 the right.
                    if (i % 2 == 0) {
                        mLinearLayoutLeft.addView(multiValueTextView, mLayoutParams);
                    } else {
                        mLinearLayoutRight.addView(multiValueTextView, mLayoutParams);
                    }
                    mTextViews[i] = multiValueTextView;
                    mOptions.put(i, object.toString());
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed; any views added before it stay in place.
            e.printStackTrace();
        }
    }

    @Override
    protected void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                // Only the id is kept; setOptions uses it to find the matching option and take its
                // full JSON.
                mSelectedId = JsonUtils.getIntValue(object, "id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getValue() {
        return mSelectedValue;
    }
}
