/*
 * Base class for job list fragments that reload when a background sync finishes and that queue
 * changes to application status for sync. While the fragment is resumed, a LocalBroadcastManager
 * receiver for the sync-complete action calls the subclass's initLoader. addToSyncService writes
 * the change locally first, then starts AppSyncService.
 */
package com.cyteria.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJobListFragment extends Fragment {

    private BroadcastReceiver mAppSynReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.cyteria.jobseeker.ACTION_SYNC_COMPLETE")) {
                initLoader();
            }
        }
    };

    public abstract void refreshingDone();

    public abstract void initLoader();

    public abstract void onStartProfileUpdate();

    /**
     * Does nothing unless jobId is non-null. jobId goes into the sync request as application_id,
     * while jobPostId selects the local job application row to update, so the two ids play
     * different roles.
     */
    protected void addToSyncService(String jobId, String jobPostId, int applicationStatus) {
        ContentValues localValues = new ContentValues();
        localValues.put("code", Constants.SYNC_REQ_CODE.UPDATE_STATUS);

        if (jobId != null) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("application_id", jobId);
                jsonObj.put("status", applicationStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The queued row carries the request code, the JSON params and the creation time in
            // milliseconds.
            localValues.put("params", jsonObj.toString());
            localValues.put("created_time", System.currentTimeMillis());

            getActivity().getContentResolver().insert(BJProvider.URI_SYNC_DATA, localValues);

            ContentValues cv = new ContentValues();
            cv.put("jobId", jobPostId);
            cv.put("applicantStatus", applicationStatus);
            getActivity().getContentResolver().update(BJProvider.URI_JOB_APPLICATIONS, cv,
                    "jobId=?", new String[]{jobPostId});

            // Notifying the applications URI lets cursors that observe it reload with the new
            // status; initLoader below reloads this fragment's own data.
            getActivity().getContentResolver().notifyChange(BJProvider.URI_JOB_APPLICATIONS, null);

            Intent syncService = new Intent(getActivity(), AppSyncService.class);
            syncService.setAction("com.cyteria.js.ACTION_UPDATE_STATUS");
            getActivity().startService(syncService);
            initLoader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so sync completions that arrive while the
        // fragment is paused are missed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAppSynReceiver,
                new IntentFilter("com.cyteria.jobseeker.ACTION_SYNC_COMPLETE"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAppSynReceiver);
    }

}
