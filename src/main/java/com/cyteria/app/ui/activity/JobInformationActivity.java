/*
 * On first creation only, builds JobInformationFragment from the jobPostId, categoryId and emp_id
 * extras of the launching intent. After that it relays. Activity results go first to the
 * Truecaller client the fragment registers and otherwise to the fragment. A successful apply sets
 * this screen's result for the caller, and onApply is forwarded to the fragment found by its tag.
 */
package com.cyteria.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyteria.app.R;
import com.cyteria.app.ui.callbacks.IFragmentJobInformationCallbacks;
import com.cyteria.app.ui.dialog.VerifyOTPDialogFragment;
import com.cyteria.app.ui.fragments.JobInformationFragment;
import com.cyteria.app.utils.Constants;
import com.truecaller.android.sdk.TrueClient;

/**
 * Hosts JobInformationFragment for one job post, and the sign-up, OTP and congrats steps it opens.
 * Returns RESULT_OK once the user signed up or in, or applied to the job.
 */
public class JobInformationActivity extends NetworkBaseActivity implements IFragmentJobInformationCallbacks,
        VerifyOTPDialogFragment.DialogFragmentCallBack {

    /**
     * Request code JobInformationFragment uses for JobApplyQuestionActivity.
     */
    private static final int APPLY_JOB = 100;

    /**
     * Set by the fragment through setTruceCallerClient; while null, onActivityResult skips
     * Truecaller.
     */
    private TrueClient mTrueClient;

    @Override
    protected void onNetworkStateChange(boolean isOnline) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_information);
        initToolBar(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            // A missing extra becomes a null argument.
            args.putString(JobInformationFragment.JOB_POST_ID, intent.getStringExtra("jobPostId"));
            // The category may be missing; the fragment then takes it from the job row.
            args.putString(JobInformationFragment.CATEGORY_ID, intent.getStringExtra("categoryId"));
            args.putString(JobInformationFragment.EMPOLYER_ID, intent.getStringExtra("emp_id"));
            addFragment(JobInformationFragment.newInstance(args),
                    Constants.FragmentTags.FRAG_TAG_JOB_INFORMATION, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Truecaller's own result is consumed here and not passed on.
        if (mTrueClient != null && mTrueClient.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // A fragment's request code arrives in the low 16 bits. An accepted application makes the
        // caller's search screen close as well.
        if ((requestCode & 0xffff) == APPLY_JOB && resultCode == RESULT_OK) {
            // Only RESULT_OK sets it, so a cancelled apply leaves any earlier result in place.
            setResult(RESULT_OK);
        }
        // super delivers the result to the fragment that started the request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTruceCallerClient(TrueClient truecallerClient) {
        // Replaces any earlier client; only the latest one sees activity results.
        mTrueClient = truecallerClient;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onApply() {
        // Found by the tag given in onCreate, which also finds a fragment restored after
        // recreation.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(Constants.FragmentTags.FRAG_TAG_JOB_INFORMATION);
        // instanceof also covers a null lookup, so nothing happens when the fragment is absent.
        if (fragment instanceof JobInformationFragment) {
            ((JobInformationFragment) fragment).onApply();
        }
    }

    @Override
    public void setResult(Bundle data) {
        // The result intent exists even when data is null; otherwise the extras are copied in.
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // Always RESULT_OK; a later setResult call overwrites this one.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void showCongratsDialog() {

    }

    @Override
    public void onVerificationSuccess() {

    }

    @Override
    public void shorDialogProgress(String message) {

    }

    @Override
    public void hideDialogProgress() {

    }

    @Override
    public void showDialogError() {

    }
}
