/*
 * Shows a picture picker as one question step and fills it from locally stored attribute rows.
 * onCreateView inflates the layout once and puts a new PictureFragment into the image container
 * each time. onViewCreated restarts the loader, and onLoadFinished parses the stored JSON into a
 * DocumentType whose uploaded image goes to that picture fragment. On submit, the picture fragment
 * is asked to upload, the event is recorded through the activity's manager, and the base class
 * click handling runs. setValue and onActivityResult do nothing here, and getValue always returns
 * null.
 */
package com.cyteria.app.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.fragmentedUI.PictureFragment;
import com.cyteria.app.utils.Constants;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Question step that shows a PictureFragment in R.id.profile_image and fills it from the rows of
 * loader QUESTION_PROFILE_PIC whose attribute_name is "ProfilePic".
 */
public class JobApplyProfileImageFragment extends QuestionsBaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private PictureFragment mPictureFragment;

    /**
     * Only "job_post_id" is stored. onCreate here reads nothing from the arguments, so mJobPostId,
     * used on submit, comes from the base class.
     */
    public static JobApplyProfileImageFragment newInstance(String jobPostId) {
        JobApplyProfileImageFragment fragment = new JobApplyProfileImageFragment();
        Bundle args = new Bundle();
        args.putString("job_post_id", jobPostId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept when the fragment's view is destroyed, so returning from the back stack
        // reuses the inflated layout instead of inflating it again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.job_apply_question_profileimage_fragment, container, false);
        }
        mView.findViewById(R.id.button_submit).setOnClickListener(this);
        // This uses the activity's fragment manager, not a child manager. replace swaps out
        // whatever fragment is already in R.id.profile_image under the same class-name tag.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // A new picker is created on every view creation, so mPictureFragment always refers to the
        // one committed just below.
        mPictureFragment = PictureFragment.newInstance();
        fragmentManager.beginTransaction().replace(R.id.profile_image,
                mPictureFragment, PictureFragment.class.getName()).commit();

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // restartLoader, on this fragment's own loader manager, queries the rows again each time
        // the view is created. The id must match the case in onLoadFinished.
        getLoaderManager().restartLoader(Constants.LoaderIds.QUESTION_PROFILE_PIC, null, this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                // mPictureFragment is set in onCreateView, so this is null only before the first
                // view exists.
                if (mPictureFragment != null) {
                    mPictureFragment.uploadPhoto(null);
                    ((BaseActivity) getActivity()).getCleverTabManager().uploadQuestionPhoto(mJobPostId);
                }
                // The base handler runs after the upload has been started and logged, whether or
                // not a picture fragment exists.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void setValue(String value) {

    }

    @Override
    protected String getValue() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // moveToFirst is false for an empty cursor, so loadBasicInfo only ever receives a cursor
        // already placed on its first row.
        if (data != null && data.moveToFirst()) {
            switch (loader.getId()) {

                case Constants.LoaderIds.QUESTION_PROFILE_PIC:
                    loadBasicInfo(data);
                    break;

                default:
                    break;
            }
        }
        // The base class is notified for every result, including null or empty cursors.
        super.onLoadFinished(loader, data);
    }

    @SuppressLint("StringFormatInvalid")

    private void loadBasicInfo(Cursor data) {

        ObjectMapper mapper = new ObjectMapper();

        // do-while is used because the cursor is already on row one; a while loop starting with
        // moveToNext would skip that row.
        do {
            final String attributeName = data.getString(data.getColumnIndex("attribute_name"));
            final String value = data.getString(data.getColumnIndex("value"));
            if (attributeName.equals("ProfilePic")) {

                // An empty or null value clears the shown image; anything else is parsed as JSON.
                if (!TextUtils.isEmpty(value)) {
                    if (value != null) {
                        try {

                            // Malformed JSON throws IOException. It is printed below and the
                            // current image is left unchanged.
                            DocumentType documentType = mapper.readValue(value, DocumentType.class);
                            if (documentType != null) {
                                // If several rows are named "ProfilePic", each one overwrites the
                                // image, so the last parsable row wins.
                                mPictureFragment.setProfileImage(documentType.getUploaded());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mPictureFragment.setProfileImage(null);
                }
            }

        } while (data.moveToNext());
    }
}
