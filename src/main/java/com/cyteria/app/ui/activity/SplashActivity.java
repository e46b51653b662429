/*
 * Startup screen that syncs data, applies the saved language and then opens the next screen.
 * onCreate starts AppSyncService to update pincodes, and every onResume starts it again with the
 * sync-attributes action. If basic attributes were already loaded, the next step is posted after
 * 3000 ms without waiting for the sync. Otherwise a progress view is shown and a receiver is
 * attached: success posts the step after 1000 ms, and certain failures show a network-error
 * dialog. onPause and onDestroy remove the posted step so it cannot fire while the screen is
 * inactive.
 */
package com.cyteria.app.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.HttpConstants;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.utils.PreferencesManager;

import java.util.Locale;

public class SplashActivity extends NetworkBaseActivity implements Runnable, ServiceResultReceiver.Receiver {

    /**
     * Delay in milliseconds when attributes are already cached.
     */
    private static final int SPLASH_TIME_OUT = 3000;
    /**
     * Shorter delay in milliseconds used after a successful sync result.
     */
    private static final int TIME_OUT = 1000;
    /**
     * Replaced by a new Handler in onResume and onReceiveResult; removeCallbacks only clears steps
     * posted on the handler currently held.
     */
    private Handler mHandler;
    private Dialog dialog;
    private ServiceResultReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCleverTabManager().appLunched();

        setContentView(R.layout.activity_splash);
        Intent service = new Intent(this, AppSyncService.class);
        service.setAction("com.cyteria.js.ACTION_UPDATE_PINCODES");
        // mReceiver is assigned only later in onResume, so this request carries a null receiver.
        service.putExtra("RECEIVER_TAG", mReceiver);
        startService(service);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Stops a pending run from starting the next screen after the activity is gone.
            mHandler.removeCallbacks(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onNetworkStateChange(boolean isNetworkAvailable) {
    }

    @Override
    public void run() {
        String languageCode = PreferencesManager.getString(SplashActivity.this, "language_code");
        if (languageCode == null) {
            // Default used when no language has been chosen yet.
            languageCode = "en_US";
        }

        String[] parts = languageCode.split("_");
        // For example, "en_US" splits into en and US and builds Locale("en","US"), while a code
        // without "_" builds a language-only Locale.
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, null);

        boolean isProfileUpdated = PreferencesManager.getBoolean(this, "is_profile_updated", false);
        String refreshToken = PreferencesManager.getString(this, "RefreshToken", null);
        // Home opens only when a refresh token exists and the profile flag is set; otherwise the
        // language screen opens.
        if (refreshToken != null && isProfileUpdated) {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, LanguageActivity.class));
        }
        // Finishing removes the splash, so Back does not return to it.
        finish();
    }

    @Override
    protected void onPause() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // 127 is the same id that onResume passes to showProgress.
        hideProgress(127);
        // onResume posts the next step again.
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(this, AppSyncService.class);
        service.setAction("com.cyteria.js.ACTION_SYNC_ATTRIBUTES");
        // The service is started on resume either way. This flag only decides whether the screen
        // waits for the service's result.
        boolean isBasicAttributeLoaded = PreferencesManager
                .getBoolean(SplashActivity.this, "basic_attributed_loaded", false);

        if (isBasicAttributeLoaded) {
            mHandler = new Handler();
            mHandler.postDelayed(this, SPLASH_TIME_OUT);
        } else {
            showProgress(getString(R.string.loading), 127);
            // new Handler() here binds to the main thread's looper, since onResume runs on it.
            mReceiver = new ServiceResultReceiver(new Handler());
            mReceiver.setReceiver(this);
            service.putExtra("RECEIVER_TAG", mReceiver);
        }
        startService(service);
        super.onResume();
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress(127);

        // The next step is posted only on success; any other result posts nothing.
        if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
            mHandler = new Handler();
            mHandler.postDelayed(this, TIME_OUT);
        } else {
            String message = null;
            if (resultData != null) {
                int requestCode = resultData.getInt("request_code");
                // Only these request codes show the network dialog. For any other code the
                // progress is hidden and the splash stays on screen.
                if (requestCode == HttpConstants.RequestIds.REQ_GET_BASIC_ATTRIBUTES_CATEGORIES
                        || requestCode == AppSyncService.RESULT_CODE_FAIL_NO_INTERNET
                        || requestCode == HttpConstants.RequestIds.REQ_GET_BASIC_CATEGORIES) {
                    showConfirmLocationDialog();
                }
            } else {
                // Without result data, a snackbar is requested and the activity finishes.
                showSnackbar(message, true);
                finish();

            }
        }
    }

    private void showConfirmLocationDialog() {
        // Prevents stacking a second dialog while one is visible.
        if (dialog != null && dialog.isShowing()) {
            return;
        } else {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.network_error_dialog);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            Button btnConfirm = (Button) dialog.findViewById(R.id.btn_ok);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.netwrork_error_txt);
            txtTitle.setText(getString(R.string.txt_active_network_error_splash));
            // Back or an outside tap cancels the dialog and closes the app's splash.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the user returns from system settings, onResume runs again and
                    // restarts the sync with a new receiver.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            // Skips showing a window on an activity that is already finishing.
            if (!isFinishing()) {
                dialog.show();
            }

        }
    }
}
