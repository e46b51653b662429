/*
 * Asks the user to pick a gender, records the choice and moves on to EducationActivity. A cursor
 * loader fetches the Gender profile attribute, and setOptions stores its JSON options as tags on
 * the male and female layouts. Picking one saves the gender in preferences, inserts the chosen tag
 * as the answer for the loaded attribute id, and starts the next screen for a result. onResume
 * restores a choice saved on an earlier visit and decides whether the continue button is shown.
 * When the next screen returns RESULT_OK, this one passes that result back and closes.
 */
package com.cyteria.app.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.JsonUtils;
import com.cyteria.app.utils.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenderActivity extends NetworkBaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private LinearLayout mGenderMale;
    private LinearLayout mGenderFemale;
    private Button mBtnContinue;
    /**
     * The selected gender layout; updateGender reads its tag as the answer, so it must be set
     * before that runs.
     */
    private View mSelectedView;
    private ImageView mFemaleIcon;
    private ImageView mMaleIcon;
    private TextView mFemaleText;
    private TextView mMaleText;
    /**
     * Attribute id from the loaded Gender row; it stays 0 until the loader delivers a row.
     */
    private int mAttributeId;
    /**
     * A Constants.Gender value, or -1 from preferences when no gender has been saved yet.
     */
    private int mSelectedGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        initToolBar(true);
        setTitle(getString(R.string.txt_activity_title_gender));
        initView();
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.GENDER_ID, null, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.female_layout:
                mSelectedView = view;
                genderFemaleActive();
                genderMaleInactive();
                mBtnContinue.setEnabled(true);
                mSelectedGender = Constants.Gender.FEMALE;
                break;
            case R.id.male_layout:
                mSelectedView = view;
                genderMaleActive();
                genderFemaleInactive();
                mSelectedGender = Constants.Gender.MALE;
                mBtnContinue.setEnabled(true);
                break;
            default:
                break;
        }

        // With no earlier choice the continue button is hidden, so a tap commits and advances at
        // once. After a restored choice the button is visible, so a tap only changes the selection
        // and continue commits it.
        if ((view.getId() == R.id.male_layout || view.getId() == R.id.female_layout) && mBtnContinue.getVisibility() != View.VISIBLE) {
            updateGender();
            startEducationActivity();
        } else if (view.getId() == R.id.button_continue) {
            // Continue does nothing until a gender view is selected; onResume sets the selection
            // for a restored choice through the active helpers.
            if (mSelectedView != null) {
                updateGender();
                startEducationActivity();
            }
        }
    }

    private void updateGender() {
        PreferencesManager.set(this, "gender", mSelectedGender);
        String value = (String) mSelectedView.getTag();
        getCleverTabManager().enteredGender(value);
        ContentValues values = new ContentValues();
        values.put("attributeId", mAttributeId);
        values.put("value", value);
        getContentResolver().insert(BJProvider.URI_ATTRIBUTES_ANSWER, values);
    }

    private void startEducationActivity() {
        Intent intent = new Intent(GenderActivity.this, EducationActivity.class);
        // Request code 104 is matched in onActivityResult to pass the result back up the chain.
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // -1 is the default and means no gender has been saved.
        mSelectedGender = PreferencesManager.getInt(this, "gender", -1);
        if (mSelectedGender != -1) {
            if (mSelectedGender == Constants.Gender.MALE) {
                genderMaleActive();
            } else {
                genderFemaleActive();
            }
            mBtnContinue.setVisibility(View.VISIBLE);
            mBtnContinue.setEnabled(true);
        } else {
            mBtnContinue.setVisibility(View.GONE);
        }
    }

    private void genderFemaleActive() {
        // Besides restyling, this records the layout as the selection, so a restored choice can be
        // committed with continue.
        mSelectedView = mGenderFemale;
        mFemaleIcon.setImageResource(R.drawable.icon_female_active);
        mFemaleText.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void genderMaleActive() {
        mSelectedView = mGenderMale;
        mMaleIcon.setImageResource(R.drawable.icon_male_active);
        mMaleText.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void genderFemaleInactive() {
        mFemaleIcon.setImageResource(R.drawable.icon_female_inactive);
        mFemaleText.setTextColor(ContextCompat.getColor(this, R.color.border_grey));
    }

    private void genderMaleInactive() {
        mMaleIcon.setImageResource(R.drawable.icon_male_inactive);
        mMaleText.setTextColor(ContextCompat.getColor(this, R.color.border_grey));
    }

    private void initView() {
        mGenderMale = (LinearLayout) findViewById(R.id.male_layout);
        mGenderFemale = (LinearLayout) findViewById(R.id.female_layout);
        mBtnContinue = (Button) findViewById(R.id.button_continue);
        mFemaleIcon = (ImageView) findViewById(R.id.female_icon);
        mMaleIcon = (ImageView) findViewById(R.id.male_icon);
        mFemaleText = (TypefacedTextView) findViewById(R.id.gender_female_txt);
        mMaleText = (TypefacedTextView) findViewById(R.id.gender_male_txt);

        mGenderMale.setOnClickListener(this);
        mGenderFemale.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case Constants.LoaderIds.GENDER_ID:
                // Selects only the profile attribute row whose attribute_name is Gender.
                loader = new CursorLoader(this, BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA,
                        null, "attribute_name=?",
                        new String[]{"Gender"}, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is read; an empty result leaves the tags and the attribute id unset.
        if (data.moveToFirst()) {
            switch (loader.getId()) {
                case Constants.LoaderIds.GENDER_ID:
                    String options = data.getString(data.getColumnIndex("options"));
                    setOptions(options);
                    mAttributeId = data.getInt(data.getColumnIndex("attribute_id"));
                    break;
            }
        }
    }

    /**
     * Each option's nested "value" object is stored as JSON text. An option whose "value" field is
     * "Male" tags the male layout, and every other option tags the female layout, so if there are
     * several non-male options the last one wins. Example:
     * [{"value":{"value":"Male"}},{"value":{"value":"Female"}}] tags male with {"value":"Male"}
     * and female with {"value":"Female"}.
     */
    private void setOptions(String options) {
        try {
            JSONArray optionsArray = new JSONArray(options);
            if (optionsArray != null) {
                if (optionsArray.length() > 0) {
                    int size = optionsArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject valueObj = optionsArray.getJSONObject(i).getJSONObject("value");
                        if (JsonUtils.getStringValue(valueObj, "value").equals("Male")) {
                            mGenderMale.setTag(valueObj.toString());
                        } else {
                            mGenderFemale.setTag(valueObj.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged, which leaves the layout tags unset.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onNetworkStateChange(boolean isOnline) {

    }
}
