/*
 * Base dialog fragment that owns an optional BJAlertDialog progress popup and closes it whenever
 * the fragment pauses, stops or is destroyed. Subclasses call showProgress and hideProgress, and
 * only one popup is kept at a time.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.cyteria.app.R;

public class BJDialogFragment extends DialogFragment {

    /**
     * Holds the most recently created popup; null until showProgress first runs with an attached
     * activity.
     */
    private BJAlertDialog mProgressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the popup at each of these lifecycle steps keeps it from outliving the
        // fragment's visible state.
        hideProgress();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
    }

    /**
     * Closes any popup that is already showing, then builds a new one that touching outside cannot
     * cancel. Nothing is built if there is no activity, and it is shown only while the fragment is
     * not detached.
     */
    protected void showProgress(String message) {

        if (mProgressBar != null && mProgressBar.isShowing()) {
            hideProgress();
        }

        if (getActivity() != null) {
            String msg;

            // A null or empty message falls back to the concatenation of two string resources.
            if (message == null || TextUtils.isEmpty(message)) {
                msg = getString(R.string.empty_screen_message) + getString(R.string.empty_screen_request_message);
            } else {
                msg = message;
            }

            mProgressBar = new BJAlertDialog(getActivity(), msg);
            mProgressBar.setCanceledOnTouchOutside(false);

            if (!isDetached()) {
                mProgressBar.show();
            }

        }
    }


    protected void hideProgress() {
        // Safe to call repeatedly and before any popup exists, because it only dismisses when one
        // has been created.
        if (mProgressBar != null)
            mProgressBar.dismiss();
    }

    public interface DialogCallback {
        void shorDialogProgress(String message);

        void hideDialogProgress();

        void showDialogError();
    }
}
