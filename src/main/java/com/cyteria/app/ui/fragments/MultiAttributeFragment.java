/*
 * Multi-select question whose options arrive as JSON and are shown as toggleable text views split
 * over two columns. The selection is a list of option ids. setValue restores earlier answers,
 * given either as a plain int array or as objects carrying value.id and value.has. setOptions
 * builds the views and marks ids already selected, clicks toggle ids, and getValue returns the ids
 * as a JSON array. setValue does not touch existing views, so it must run before setOptions for
 * restored choices to appear selected.
 */
package com.cyteria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.ui.widgets.MultiValueTextView;
import com.cyteria.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAttributeFragment extends QuestionsBaseFragment implements View.OnClickListener {
    private LinearLayout mLinearLayoutLeft, mLinearLayoutRight;
    /**
     * This class declares its own mView, which hides the same-named field inherited from the base
     * class; the methods here read and write this one.
     */
    protected View mView;
    private String mTitle;
    private LinearLayout.LayoutParams mLayoutParams;

    /**
     * Holds option ids in click order. The toggle in onClick adds an id only when it is absent, so
     * ids stay unique.
     */
    private List<Integer> mSelectedChoices = new ArrayList<Integer>();
    private HashMap<Integer, View> mTextViews = new HashMap<Integer, View>();
    /**
     * Maps each option id to the raw JSON of its "value" object.
     */
    private HashMap<Integer, String> mOptions = new HashMap<Integer, String>();

    public static MultiAttributeFragment newInstance(String jobPostId, String title, int attributeId) {
        MultiAttributeFragment fragment = new MultiAttributeFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("job_post_id", jobPostId);
        args.putInt("attribute_id", attributeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
        // One LayoutParams object is shared by every option view: full width and wrapped height.
        mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // The view is inflated only the first time and reused when the view is recreated.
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
            // Any other clicked view is an option view; its tag is the option id set in
            // setOptions.
            default:
                //toggle state
                int position = (Integer) v.getTag();
                if (mSelectedChoices.contains(position)) {
                    v.setSelected(false);
                    // The cast picks remove(Object), which removes the id itself. With choices [5,
                    // 12], removing id 12 via remove(int) would instead look for index 12 and
                    // throw.
                    mSelectedChoices.remove((Integer) position);
                } else {
                    v.setSelected(true);
                    mSelectedChoices.add(position);
                }
                break;
        }
    }


    @Override
    protected void setOptions(String options) {
        try {
            // Expects {"options": [{"value": {"id": ..., "value" or "name": ...}}, ...]}.
            JSONArray optionsArray = JsonUtils.getJsonArray(new JSONObject(options), "options");

            // An empty options array leaves the current views in place.
            if (mOptions != null && optionsArray.length() > 0) {
                mLinearLayoutLeft.removeAllViews();
                mLinearLayoutRight.removeAllViews();
                mTextViews.clear();

                for (int i = 0, size = optionsArray.length(); i < size; i++) {

                    MultiValueTextView textView = new MultiValueTextView(getActivity());
                    JSONObject value = optionsArray.getJSONObject(i).getJSONObject("value");
                    String text = JsonUtils.getStringValue(value, "value");
                    int id = JsonUtils.getIntValue(value, "id");

                    // Falls back to "name" when the option has no "value" text.
                    if (text == null) {
                        text = JsonUtils.getStringValue(value, "name");
                    }

                    // The view is pre-selected from choices that setValue restored earlier.
                    textView.setSelected(mSelectedChoices.contains(id));
                    mOptions.put(id, value.toString());

                    textView.setText(text);
                    textView.setOnClickListener(this);
                    textView.setTag(id);

                    // Options alternate by index: 0, 2, 4 go into the left column and 1, 3 into
                    // the right.
                    if (i % 2 == 0) {
                        mLinearLayoutLeft.addView(textView, mLayoutParams);
                    } else {
                        mLinearLayoutRight.addView(textView, mLayoutParams);
                    }
                    mTextViews.put(id, textView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setValue(String value) {
        mSelectedChoices.clear();
        // A null value leaves the selection empty, because it was cleared just above.
        if (value != null) {
            try {
                JSONArray values = new JSONArray(value);
                int size = values.length();
                if (size > 0) {
                    // Only element 0 decides the format for the whole array. A null object there
                    // selects the int-array reading.
                    JSONObject firstObject = JsonUtils.getJsonObject(values, 0);
                    if (firstObject == null) {
                        //array of int
                        for (int i = 0; i < size; i++) {
                            int id = JsonUtils.getIntValue(values, i);
                            // Entries that read as -1 are skipped.
                            if (id != -1) {
                                mSelectedChoices.add(id);
                            }
                        }
                    } else {
                        //array of JSONObject
                        for (int i = 0; i < size; i++) {
                            JSONObject valueObject = values.getJSONObject(i).getJSONObject("value");
                            int id = JsonUtils.getIntValue(valueObject, "id");
                            Boolean has = JsonUtils.getBooleanValue(valueObject, "has");
                            // Only objects with "has" set are treated as selected; others are
                            // ignored.
                            if (has) {
                                mSelectedChoices.add(id);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // On a parse error, ids added before the failing element stay selected.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getValue() {
        String s = null;
        // No selection yields null rather than "[]". Choices [3, 7] yield "[3,7]".
        if (mSelectedChoices.size() > 0) {
            s = new JSONArray(mSelectedChoices).toString();
        }
        return s;
    }
}
