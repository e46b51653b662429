/*
 * Leads an applicant through the screening questions of one job post, one fragment per question,
 * and then submits the answers. The JOB_QUESTIONS cursor loader supplies the question rows, and
 * mSelectedPosition tracks how many have been shown. Each answer fragment calls setResult(Bundle),
 * which adds the next question, adds an extra profile picture step, or starts AppSyncService to
 * submit. The service reports through mReceiver to onReceiveResult, which closes the screen with
 * RESULT_OK on success. A second loader fills the app bar with the job's title, company, locality,
 * salary and category icon, and a row of bars shows progress.
 */
package com.cyteria.app.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.callbacks.IQuestionsCallback;
import com.cyteria.app.ui.fragmentedUI.ProfileInfoFragment;
import com.cyteria.app.ui.fragments.DatePickerFragment;
import com.cyteria.app.ui.fragments.FreeTextFragment;
import com.cyteria.app.ui.fragments.JobApplyExperienceFragment;
import com.cyteria.app.ui.fragments.JobApplyProfileImageFragment;
import com.cyteria.app.ui.fragments.MultiAttributeFragment;
import com.cyteria.app.ui.fragments.SingleAttributeFragment;
import com.cyteria.app.ui.utils.Utils;
import com.cyteria.app.ui.widgets.KeyBoardListenerRelativeLayout;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.FragmentCallBack;
import com.cyteria.app.utils.JsonUtils;
import com.cyteria.app.utils.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobApplyQuestionActivity extends NetworkBaseActivity implements FragmentCallBack, IQuestionsCallback,
        KeyBoardListenerRelativeLayout.OnKeyboardListener, LoaderManager.LoaderCallbacks<Cursor> ,
        ServiceResultReceiver.Receiver, ProfileInfoFragment.ProfileDataCollector {

    private static final String STATE_POSITION = "state_postion";
    /**
     * A "type" extra with this value makes setResult reload the questions instead of advancing.
     */
    private static final int APPLY_ANSWER_PROGRESS = 100;
    /**
     * Question rows from the first JOB_QUESTIONS load; onLoadFinished ignores later loads while
     * this cursor is open.
     */
    private Cursor mCursor;
    private String mJobPostId;
    private int mSelectedPosition = 0;
    private ServiceResultReceiver mReceiver;
    private View mAppBar;
    private LinearLayout mProgressLayout;
    private Handler mHandler = new Handler();
    /**
     * Set when no usable profile picture id is stored and no question row is named ProfilePic; it
     * adds one step after the last question.
     */
    private boolean needProfilePic = false;
    private String mCategoryID;

    @Override
    protected void onNetworkStateChange(boolean isOnline) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_apply_question_activity);
        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        initToolBar(true);
        setTitle(null);
        // The category id is used only in the submitApplication tracking call.
        mCategoryID = getIntent().getStringExtra("categoryId");
        mJobPostId = getIntent().getStringExtra("jobPostId");
        KeyBoardListenerRelativeLayout rootView = (KeyBoardListenerRelativeLayout) findViewById(R.id.rootLayout);
        rootView.setKeyboardListener(this);
        mAppBar = findViewById(R.id.appbar);
        findViewById(R.id.back_icon).setOnClickListener(this);
        mProgressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.JOB_QUESTIONS, null, this);
        if (savedInstanceState != null) {
            // mSelectedPosition counts the questions already shown, which is also the cursor index
            // of the next one. The restored back stack still shows the current one.
            mSelectedPosition = savedInstanceState.getInt(STATE_POSITION);
            setLinearProgressBar(mSelectedPosition);
        }
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.JOB_DETAILS_QUESTIONS, null, this);

    }

    /**
     * Adds one equal-weight bar per position. setupView sets the weight sum to the total number of
     * steps, so the bars fill that fraction of the row. Example: with 4 questions and no picture
     * step, the weight sum is 4, and position 3 fills three quarters of the row.
     */
    private void setLinearProgressBar(int position) {
        mProgressLayout.removeAllViews();
        for (int i = 0; i < position; i++) {
            TextView view = new TextView(this);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.azure));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);
            mProgressLayout.addView(view);
        }

    }

    private void addQuestionFragment(boolean isLastQuestion) {
        // A position past the last row leaves the screen unchanged. The position is incremented
        // before a fragment is picked, so afterwards it counts the question now shown.
        if (mCursor.moveToPosition(mSelectedPosition)) {
            setLinearProgressBar(mSelectedPosition + 1);
            mSelectedPosition++;
            String attributeType =
                    mCursor.getString(mCursor.getColumnIndex("attributeType"));
            int attributeId =
                    mCursor.getInt(mCursor.getColumnIndex("attribute_id"));
            String dataType = mCursor.getString(mCursor.getColumnIndex("date_type"));
            String question =
                    mCursor.getString(mCursor.getColumnIndex("question_text"));
            String attributName =
                    mCursor.getString(mCursor.getColumnIndex("attribute_name"));
            String options = mCursor.getString(mCursor.getColumnIndex("options"));
            // Fragments are chosen in this order: MultiValue type, then a ProfilePic attribute,
            // then a non-empty options list, then the date_type column (Date, Experience, or free
            // text for anything else).
            if (attributeType.equals("MultiValue"))
                addFragment(MultiAttributeFragment.newInstance(mJobPostId, question, attributeId), "test", true);
            else if (attributName != null && attributName.equals("ProfilePic"))
                addFragment(JobApplyProfileImageFragment.newInstance(mJobPostId), "test", true);
            else {
                if (options != null) {
                    try {
                        // The options column is a JSON object holding an "options" array; a parse
                        // failure falls through to the date_type choice.
                        JSONArray optionsArray = JsonUtils.getJsonArray(new JSONObject(options), "options");
                        if (optionsArray != null && optionsArray.length() > 0) {
                            addFragment(SingleAttributeFragment.newInstance(mJobPostId, question, attributeId), "test", true);
                            // Returning here stops the date_type switch from adding a second
                            // fragment.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                switch (dataType) {
                    case "Date":
                        addFragment(DatePickerFragment.newInstance(mJobPostId, question, attributeId), "test", true);
                        break;
                    case "Experience":
                        addFragment(
                                JobApplyExperienceFragment.newInstance(mJobPostId, question, attributeId), "test", true);
                        break;
                    default:
                        addFragment(FreeTextFragment.newInstance(mJobPostId, question, attributeId), "test", true);
                        break;
                }
            }
        }
    }


    /**
     * Answer fragments call this once an answer is saved, and onDataCollected calls it with null.
     * Example with 3 questions and needProfilePic: after the third question the position is 3,
     * which equals the count, so the picture step is added and the position becomes 4; the next
     * call has 4 >= 3 and submits. Without the picture step, position 3 submits straight away.
     */
    @Override
    public void setResult(Bundle bundle) {
        Utils.hideKeypad(this);
        if (bundle != null && bundle.containsKey("type")) {

            if (bundle.getInt("type") == APPLY_ANSWER_PROGRESS) {
                getSupportLoaderManager().restartLoader(Constants.LoaderIds.JOB_QUESTIONS, null, this);

            }
        } else if (needProfilePic && mSelectedPosition == mCursor.getCount()) {
            addFragment(JobApplyProfileImageFragment.newInstance(mJobPostId), "test", true);
            mSelectedPosition++;
        } else if (mSelectedPosition >= mCursor.getCount()) {
            updateQuestions();
        } else {
            addQuestionFragment(mSelectedPosition == mCursor.getCount() - 1);
        }
    }

    private void updateQuestions() {
        // Submission runs only when the network is available; progress id 102 is hidden again in
        // onReceiveResult.
        if (isNetworkAvailable(true)) {
            showProgress(getString(R.string.please_wait), 102);
            Intent intent = new Intent(this, AppSyncService.class);
            // The receiver travels in the intent so the service can report its result to
            // onReceiveResult.
            intent.putExtra("RECEIVER_TAG", mReceiver);
            intent.putExtra("jobPostId", mJobPostId);
            intent.setAction("com.cyteria.js.ACTION_ANSWER_QUESTIONS");
            getCleverTabManager().submitApplication(mJobPostId, mCategoryID);
            startService(intent);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity can redraw the progress bar and keep the index of the next
        // question.
        outState.putInt(STATE_POSITION, mSelectedPosition);
    }

    @Override
    public void onClick(View view, int type) {

    }

    @Override
    public void onClick(View view, int type, Bundle extras) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                onBackPressed(true);
                break;
        }
    }

    private void onBackPressed(boolean fromIcon) {
        if (fromIcon) {
            // The back icon steps back one question when the user is past the first: it decrements
            // the count and redraws the bar before default back handling. On the first question,
            // and on every system back press, the user is asked before leaving.
            if (mSelectedPosition > 1) {
                mSelectedPosition--;
                setLinearProgressBar(mSelectedPosition);
                super.onBackPressed();
            } else {
                showExitAlert();
            }
        } else {
            showExitAlert();
        }

    }


    @Override
    public void onBackPressed() {
        onBackPressed(false);
    }

    private void showExitAlert() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_question_exit)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar home button also asks for confirmation instead of leaving at once.
        if (item.getItemId() == android.R.id.home) {
            showExitAlert();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onShowKeyboard() {
        // The app bar is hidden while the keyboard is open and shown again when it closes.
        mAppBar.setVisibility(View.GONE);
    }

    @Override
    public void onHideKeyboard() {
        mAppBar.setVisibility(View.VISIBLE);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case Constants.LoaderIds.JOB_QUESTIONS:
                cursorLoader = new CursorLoader(this, BJProvider.URI_CATEGORY_QUESTIONS_BY_JOB_POST,
                        null, null, new String[]{mJobPostId}, null);
                break;
            case Constants.LoaderIds.JOB_DETAILS_QUESTIONS:
                cursorLoader = new CursorLoader(this, BJProvider.URI_JOB_DETAILS, null,
                        "job_post_id=?",
                        new String[]{mJobPostId}, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == Constants.LoaderIds.JOB_QUESTIONS) {
            // Only the first delivered cursor is used; a reload asked for by setResult does not
            // replace a cursor that is still open.
            if (mCursor == null || mCursor.isClosed()) {
                mCursor = data;
                String profileId = PreferencesManager.getString(this, "profile_pic");
                // An empty stored id or the value "15" counts as no usable profile picture.
                if (TextUtils.isEmpty(profileId) || profileId.equals("15")) {
                    needProfilePic = true;
                }
                // If the question list already contains a ProfilePic question, the extra picture
                // step is dropped.
                if (needProfilePic && mCursor.moveToFirst()) {
                    do {
                        String attributName = mCursor.getString(mCursor.getColumnIndex("attribute_name"));
                        if (attributName != null && attributName.equals("ProfilePic")) {
                            needProfilePic = false;
                        }
                    } while (mCursor.moveToNext());
                }

                if (mCursor.getCount() > 0) {
                    // Fragments are added from a posted Runnable rather than inside the loader
                    // callback, because fragment transactions are not allowed there.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupView();
                        }
                    });
                } else {
                    // With no questions there is nothing to answer, so the screen closes.
                    finish();
                }
            }
        } else if (loader.getId() == Constants.LoaderIds.JOB_DETAILS_QUESTIONS && data.moveToFirst()) {
            populateData(data);
        }
    }

    private void setupView() {
        // The weight sum counts the picture step when it will be shown, so each bar stands for one
        // step of the whole flow.
        if (needProfilePic)
            mProgressLayout.setWeightSum(mCursor.getCount() + 1);
        else
            mProgressLayout.setWeightSum(mCursor.getCount());
        // After a recreation the restored back stack already shows the current question.
        if (mSelectedPosition == 0)
            addQuestionFragment(false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    @TargetApi(21)
    public void populateData(Cursor data) {
        String companyName = data.getString(data.getColumnIndex("organisation"));
        ((TextView) findViewById(R.id.job_title)).setText(data.getString(data.getColumnIndex("title")));
        if (!TextUtils.isEmpty(companyName)) {
            ((TextView) findViewById(R.id.emp_text_title)).setText(String.format(getString(R.string.title_Job_application), companyName));
        } else {
            ((TextView) findViewById(R.id.emp_text_title)).setText(getString(R.string.title_Job_application_employer));
        }
        ((TextView) mAppBar.findViewById(R.id.company_name)).setText(companyName);
        mAppBar.findViewById(R.id.company_name).setVisibility(TextUtils.isEmpty(companyName) ? View.GONE : View.VISIBLE);
        ((TextView) mAppBar.findViewById(R.id.address)).setText(data.getString(data.getColumnIndex("locality")));
        ((TextView) mAppBar.findViewById(R.id.offering_salary)).setText(getString(R.string.txt_job_salary, data.getInt(data.getColumnIndex("salary"))));
        // The category id is used directly as an index into CATEGORY_ICON.
        int categoryId = data.getInt(data.getColumnIndex("category_id"));
        ((ImageView) mAppBar.findViewById(R.id.job_icon)).setImageResource(Constants.CATEGORY_ICON[categoryId]);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress(102);
        Log.d("AM_LOG","ANSWER SUCCESS");
        // Only RESULT_CODE_SUCCESS ends the flow; any other code shows the service's
        // SERVICE_MESSAGE and leaves the user on the last step.
        if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
            JobApplyQuestionActivity.this.setResult(RESULT_OK);
            finish();
        } else {
            String message = resultData.getString("SERVICE_MESSAGE");
            showSnackbar(message, true);
        }
    }

    /**
     * Finishing the profile info step advances the flow the same way a finished answer does,
     * through setResult(null).
     */
    @Override
    public void onDataCollected(UserDetails userDetails, String tag) {
        setResult(null);
    }
}
