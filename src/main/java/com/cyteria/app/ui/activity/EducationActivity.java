/*
 * Lets the user pick an education level from R.array.txt_education, shown as inflated rows in
 * mGroup. Each row's tag holds its array index. A tap saves the label in the "education"
 * preference, restyles the rows, inserts a JSON {id, name} answer into the attributes provider and
 * reports the choice to CleverTabManager. The continue button appears only if a saved choice
 * existed at resume; while it is hidden, a tap moves straight on to JobCategoryActivity. RESULT_OK
 * from that screen is passed back and this activity closes.
 */
package com.cyteria.app.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationActivity extends BaseActivity {

    private String[] mData;
    protected LinearLayout mGroup;
    protected View mView;
    private int mPadding;
    private Button mBtnContinue;

    private View selectedView;
    private String mSelectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);

        initToolBar(true);

        mData = getResources().getStringArray(R.array.txt_education);

        mGroup = (LinearLayout) findViewById(R.id.group);
        mBtnContinue = (Button) findViewById(R.id.button_education_continue);
        mBtnContinue.setOnClickListener(this);

        // Runs before onResume loads mSelectedItem, so no row can match at this point; the
        // highlight is applied by updateSelection in onResume.
        createOption();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSelectedItem = PreferencesManager.getString(this, "education", "");
        // Normalizes older stored spellings so they match the shown label, e.g. "Post Doctorate"
        // becomes "Bachelors and above". The default "" leaves every row unselected.
        mSelectedItem = getNameforEducation(mSelectedItem);
        updateSelection();
        if (mSelectedItem == null || TextUtils.isEmpty(mSelectedItem)) {
            mBtnContinue.setVisibility(View.GONE);
        } else {
            mBtnContinue.setVisibility(View.VISIBLE);
            mBtnContinue.setEnabled(true);
        }
    }

    private void updateEducation() {
        // An empty selection writes nothing, neither the preference nor the provider row.
        if (!TextUtils.isEmpty(mSelectedItem)) {
            PreferencesManager.set(this, "education", mSelectedItem);
            JSONObject selectedValue = new JSONObject();
            try {
                // Example: "Masters" gives id 16 and name "Bachelors and above"; a label not
                // listed gives id 0.
                selectedValue.put("id", getEducationID(mSelectedItem));
                selectedValue.put("name", getNameforEducation(mSelectedItem));

                ContentValues values = new ContentValues();
                values.put("attributeId", Constants.UserProfile.EDUCATION_ATTRIBUTE_ID);
                values.put("value", selectedValue.toString());
                getContentResolver().insert(BJProvider.URI_ATTRIBUTES_ANSWER, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateSelection() {
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            View view = mGroup.getChildAt(i);
            TextView tv = (TextView) view.findViewById(R.id.name);
            // Case-insensitive match against each row's label. Rows that do not match go back to
            // the unselected colors, so after each tap only the rows carrying the chosen label
            // stay highlighted.
            if (tv.getText().toString().toLowerCase().equals(mSelectedItem.toLowerCase())) {
                view.setSelected(true);
                tv.setBackgroundColor(ContextCompat.getColor(this, R.color.azure));
                tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                selectedView = view;
            } else {
                tv.setBackgroundColor(ContextCompat.getColor(this, R.color.white_three));
                tv.setTextColor(ContextCompat.getColor(this, R.color.dark_grey_blue));
                view.setSelected(false);
            }
        }
    }

    /**
     * Several labels share one id: 12 for both twelfth-standard spellings, 16 for every higher
     * degree, 1 for both below-fifth spellings. Any other label returns 0.
     */
    private int getEducationID(String education) {
        int id = 0;
        switch (education) {
            case "5th Standard":
                id = 5;
                break;
            case "8th Standard":
                id = 8;
                break;
            case "10th Standard":
                id = 10;
                break;
            // Both spellings of the 12th-standard level share id 12. Likewise, all the
            // higher-degree labels below share id 16.
            case "12th Standard / PUC":
            case "10th + PUC/12th Standard":
                id = 12;
                break;
            case "Diploma":
                id = 14;
                break;
            case "Bachelors and above":
            case "Post Doctorate":
            case "Masters":
            case "PhD":
            case "Bachelors":
                id = 16;
                break;
            case "Less Than 5th Standard":
            case "Below 5th Standard":
                id = 1;
                break;
        }
        return id;
    }

    /**
     * A label not listed comes back unchanged. "FifthStandard" maps to "5th Standard".
     */
    private String getNameforEducation(String education) {
        switch (education) {
            case "FifthStandard":
            case "5th Standard":
                education = "5th Standard";
                break;
            case "10th + PUC/12th Standard":
                education = "12th Standard / PUC";
                break;
            case "Bachelors and above":
            case "Post Doctorate":
            case "Masters":
            case "PhD":
            case "Bachelors":
                education = "Bachelors and above";
                break;
            case "Less Than 5th Standard":
            case "Below 5th Standard":
                education = "Less Than 5th Standard";
                break;
        }
        return education;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code used for JobCategoryActivity both from the continue button and
        // from a direct tap.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void createOption() {
        for (int i = 0; i < mData.length; i++) {
            final View view = View.inflate(this, R.layout.layout_education_item, null);
            view.setOnClickListener(this);
            if (mData[i].equals(mSelectedItem)) {
                TextView tv = (TextView) view.findViewById(R.id.name);
                view.setSelected(true);
                tv.setBackgroundColor(ContextCompat.getColor(this, R.color.azure));
                tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                selectedView = view;
            }
            ((TextView) view.findViewById(R.id.name)).setText(mData[i]);
            // The index is read back in onClick with Integer.parseInt.
            view.setTag(i);
            mGroup.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_education_continue) {
            startActivityForResult(new Intent(EducationActivity.this,
                    JobCategoryActivity.class), 104);
        } else {
            // Apart from the continue button, only the rows register this listener, so any other
            // view here is a row.
            onCheckedChanged(view, Integer.parseInt(view.getTag().toString()));
        }
    }

    public void onCheckedChanged(View view, int checkedId) {
        mSelectedItem = mData[checkedId];
        // Saved here and again in updateEducation with the same value.
        PreferencesManager.set(this, "education", mSelectedItem);
        updateSelection();
        updateEducation();
        getCleverTabManager().enteredEducation(mSelectedItem);
        // A hidden button means there was no saved choice at the last resume, so the first pick
        // moves on at once. When a choice already existed, the user has to tap continue.
        if (mBtnContinue.getVisibility() != View.VISIBLE) {
            startActivityForResult(new Intent(EducationActivity.this,
                    JobCategoryActivity.class), 104);
        }
    }
}
