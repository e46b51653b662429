/*
 * Base class for this app's fragments, sharing a progress dialog, a network check and the action
 * bar title. The progress dialog is tracked by request id: showProgress(message, id) records the
 * id and shows the dialog, hideProgress(id) removes it and dismisses the dialog once none remain,
 * and onResume shows the dialog again while ids are still pending. A connectivity broadcast
 * receiver is registered in onStart and unregistered in onStop. Subclasses supply getTitle, which
 * is set on the host BaseActivity's action bar once the activity is created.
 */
package com.cyteria.app.ui.fragments;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.ui.activity.BaseActivity;
import com.cyteria.app.ui.activity.NetworkBaseActivity;
import com.cyteria.app.ui.dialog.BJAlertDialog;
import com.cyteria.app.ui.utils.Utils;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseFragment class includes method which relates to Fragment common for all
 * fragments
 */

public abstract class BaseFragment extends Fragment {

    private BJAlertDialog mProgressBar;
    private Tracker mTracker;
    protected View mView;
    /**
     * Request ids still waiting. Only the keys matter; every value stored is true.
     */
    private Map<Integer, Boolean> pendingRequest;

    public BaseFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showProgress(message, id), hideProgress(id) and onResume all read this map, so they
        // depend on onCreate having run.
        if (pendingRequest == null) {
            pendingRequest = new HashMap<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registration here and removal in onStop must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(mNetworkReceiver, filter);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(mNetworkReceiver);
        super.onStop();
    }

    /**
     * Defers to a NetworkBaseActivity host, which receives showError. Any other host gets the
     * plain Utils check, where showError is unused, and a detached fragment reports no network.
     */
    public boolean isNetworkAvailable(boolean showError) {
        if (getActivity() != null && getActivity() instanceof NetworkBaseActivity) {
            return ((NetworkBaseActivity) getActivity()).isNetworkAvailable(showError);
        } else if (getActivity() != null) {
            return Utils.isNetworkAvailable(getActivity());
        } else {
            return false;
        }
    }

    // Network broadcast receiver which receives network change event
    BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public void onNetworkChanged(boolean isNetworkAvailable) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = getTitle();
        // A null title leaves the action bar title as it was. A non-null title needs the host to
        // be a BaseActivity that has an action bar.
        if (title != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getTitle());
        }
    }

    protected void showSnackbar(String text, boolean isLong) {
        if (getActivity() != null) {
            // The snackbar is anchored on the activity's rootLayout view, so any host layout used
            // with this needs a view with that id.
            Snackbar.make(getActivity().findViewById(R.id.rootLayout),
                    text, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
        }
    }

    /*
     * Method for initializing the loader
     */
    protected <T> void initLoader(int loaderId, Bundle args, LoaderManager.LoaderCallbacks<T> callbacks) {
        // Uses the framework LoaderManager from android.app, not the support one. A loader that
        // exists but has been reset is restarted; in every other case initLoader either reuses the
        // existing loader and its data or creates a new one.
        Loader<T> loader = getActivity().getLoaderManager().getLoader(loaderId);
        if (loader != null && loader.isReset()) {
            getActivity().getLoaderManager().restartLoader(loaderId, args, callbacks);
        } else {
            getActivity().getLoaderManager().initLoader(loaderId, args, callbacks);
        }
    }

    /*
     * method for showing the progress bar dialog while the fragment is loading
     */

    private void showProgress(String message) {
        // A new dialog is made only when none is showing and the fragment is attached. A null or
        // empty message falls back to two string resources joined together.
        if ((mProgressBar == null || !mProgressBar.isShowing()) && getActivity() != null) {
            if (message == null || TextUtils.isEmpty(message)) {
                message = getString(R.string.empty_screen_message) + getString(R.string.empty_screen_request_message);
            }
            mProgressBar = new BJAlertDialog(getActivity(), message);
            mProgressBar.setCanceledOnTouchOutside(false);
            // When the fragment is detached, the dialog is still created and stored but not shown.
            if (!isDetached()) {
                mProgressBar.show();
            }
        }
    }

    /*
     * Supply request Id so that the progress dialog wont be cancelled when multiple requests!
     */
    protected void showProgress(String message, int requestId) {
        // A repeated id is ignored. With ids 1 and 2 both pending, one dialog shows:
        // hideProgress(1) keeps it and hideProgress(2) dismisses it. The second id's message is
        // dropped while the first dialog is showing.
        if (!pendingRequest.containsKey(requestId)) {
            pendingRequest.put(requestId, true);
            showProgress(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog without clearing pending ids, so onResume can show it again.
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
         * If there is any pending request, show progress
         */
        if (!pendingRequest.isEmpty()) {
            showProgress(null);
        }
    }

    /**
     * method for hiding the progress bar dialog
     */
    protected void hideProgress() {
        // Dismisses the last dialog created, whatever request ids are pending.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
    }

    /*
     * Use this method after supplying showProgress(message, requestId);
     */
    protected void hideProgress(int requestId) {
        if (pendingRequest.containsKey(requestId)) {
            pendingRequest.remove(requestId);
        }
        // An unknown id changes nothing, but the dialog is still dismissed if no ids remain.
        if (pendingRequest.isEmpty()) {
            hideProgress();
        }
    }

    /**
     * method for showing the toast message
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

    }


    /**
     * method for hide keyboard
     */
    protected void hideSoftKeyBoard() {
        // Acts only when some view has focus and is attached to a window.
        if (getActivity().getCurrentFocus() != null
                && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public abstract String getTitle();

    /**
     * Returns null for text that is not a JSON object, after printing the stack trace.
     */
    protected JSONObject getJsonobject(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
