/*
 * Base for single-question fragments that load one attribute's question from the content provider,
 * show it through subclass hooks and store the chosen answer. Once the host activity exists, the
 * attribute id from the arguments also serves as the loader id. The loaded row supplies the
 * question id, the data type, the stored value, the hint and the options. On submit, the
 * subclass's getValue is inserted and reported, then control goes back to the host through
 * setResult.
 */
package com.cyteria.app.ui.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.callbacks.IQuestionsCallback;
import com.cyteria.app.utils.Constants;

public abstract class QuestionsBaseFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    protected static final String ATTRIBUTE_ID = "attribute_id";
    protected static final String TITLE = "title";

    protected static final String JOB_POST_ID = "job_post_id";

    protected static final int DATE_PICKER_TYPE = 100;          // date picker type

    private static final String NUMBER_DATA_TYPE = "Number";

    private static final String DATE_DATA_TYPE = "Date";

    protected IQuestionsCallback mCallback;

    private int mAttributeId;

    protected String mJobPostId;

    private String mDataType;

    private String mQuestionId;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host must implement IQuestionsCallback; any other activity makes this throw, so the
        // fragment never runs without a callback.
        if (getActivity() instanceof IQuestionsCallback) {
            mCallback = (IQuestionsCallback) getActivity();
        } else {
            throw new RuntimeException("Activity Must be implemented IQuestionsCallback");
        }
        if (getArguments() != null) {
            mAttributeId = getArguments().getInt(ATTRIBUTE_ID);
            mJobPostId = getArguments().getString(JOB_POST_ID);
            // Loading starts only for a positive attribute id. With 0 or a missing argument the
            // hooks are never called and the question stays empty. restartLoader drops any earlier
            // loader with the same id, so the row is queried again on each creation.
            if (mAttributeId > 0) {
                getActivity().getSupportLoaderManager().restartLoader(mAttributeId, null, this);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View view) {
        if (mCallback != null) {
            // The answer is saved before setResult, and setResult runs even when saveValue skipped
            // an empty value.
            saveValue();
            mCallback.setResult(null);
        }
    }

    private void saveValue() {
        String selectedValue = getValue();
        // Empty or null answers are neither inserted nor reported. Reporting uses mQuestionId from
        // onLoadFinished and casts the host to BaseActivity.
        if (!TextUtils.isEmpty(selectedValue)) {
            ContentValues values = new ContentValues();
            values.put("value", selectedValue);
            values.put("attributeId", mAttributeId);
            getActivity()
                    .getContentResolver().insert(BJProvider.URI_ATTRIBUTES_ANSWER, values);
            ((BaseActivity) getActivity()).getCleverTabManager().answerQuestion(mJobPostId, mQuestionId);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id matches the attribute id used in onActivityCreated, so this branch serves the
        // question row filtered by attribute_id.
        if (id == mAttributeId) {
            return new CursorLoader(getActivity(), BJProvider.URI_JQ_CATEGORY_ATTRIBUTE_DETAILS, null,
                    "attribute_id=?",
                    new String[] {String.valueOf(mAttributeId)}, null);
        } else if (id == Constants.LoaderIds.QUESTION_PROFILE_PIC) {
            return new CursorLoader(getActivity(), BJProvider.URI_JQ_PROFILE_ATTRIBUTES_DATA, null, null,
                    new String[] {"ProfilePic"}, null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == mAttributeId) {
            // Only the first row is read; an empty cursor leaves the view as it was.
            if (data.moveToFirst()) {
                String options = data.getString(data.getColumnIndex("options"));
                mQuestionId = data.getString(data.getColumnIndex("question_id"));
                mDataType = data.getString(data.getColumnIndex("date_type"));
                String value = data.getString(data.getColumnIndex("value"));
                String name = data.getString(data.getColumnIndex("attribute_name"));

                if (mDataType != null && mDataType.equals(NUMBER_DATA_TYPE)) {
                    setImeType(InputType.TYPE_CLASS_NUMBER);
                }
                // setValue runs before setOptions so a subclass can record the stored answer first
                // and mark it while it builds the options.
                setValue(value);
                setHint(name);
                setOptions(options);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * These hooks do nothing by default; subclasses override only the ones their input needs.
     */
    protected void setOptions(String options) {

    }

    protected void setImeType(int typeClassNumber) {

    }

    protected void setHint(String attributeName) {

    }

    protected abstract String getValue();

    protected abstract void setValue(String value);
}
