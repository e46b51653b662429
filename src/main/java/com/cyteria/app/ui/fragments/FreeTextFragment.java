/*
 * Asks a question answered with free text typed into an EditText. setValue accepts either plain
 * text or a JSON object whose value field is shown, getValue returns the typed text as it stands,
 * and setImeType sets the field's input type. The layout is inflated once and kept across
 * onCreateView calls.
 */
package com.cyteria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTextFragment extends QuestionsBaseFragment {

    protected View mView;
    private EditText mContentView;
    private String mTitle;

    public static FreeTextFragment newInstance(String jobPostId, String question, int attributeId) {
        FreeTextFragment questionFragment = new FreeTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", question);
        bundle.putString("job_post_id", jobPostId);
        bundle.putInt("attribute_id", attributeId);
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_freetext_attribute, container, false);
        }
        TextView titleQuestion = (TextView) mView.findViewById(R.id.title_question);
        titleQuestion.setText(mTitle);
        mContentView = (EditText) mView.findViewById(R.id.value);
        mView.findViewById(R.id.button_submit).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void setValue(String value) {
        // Only text that starts with '{' is treated as JSON: {"value":"Java"} shows Java, and
        // other text is shown as it is. If that JSON fails to parse, the stack trace is printed
        // and the field keeps its old text.
        if (!TextUtils.isEmpty(value) && value.startsWith("{")) {
            try {
                String selectedValue = JsonUtils.getStringValue(new JSONObject(value),
                        "value");
                mContentView.setText(selectedValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mContentView.setText(value);
        }
    }

    @Override
    protected void setHint(String attributeName) {
        mContentView.setHint(attributeName);
    }

    @Override
    protected String getValue() {
        // Returns plain text, never the JSON form, so a value loaded as {"value":"Java"} comes
        // back as Java unless it is edited.
        return mContentView.getText().toString();
    }

    @Override
    protected void setImeType(int type) {
        // Replaces the field's whole input type with the given flags.
        mContentView.setInputType(type);
    }
}
