/*
 * Base class for the app's activities. Before super.onCreate it starts a Mint crash-reporting
 * session and, if configured, locks the screen to portrait. It makes the toolbar's up button
 * finish the activity and offers helpers for snackbars, fragment replacement, the soft keyboard
 * and a shared progress dialog. Progress is tracked per request id in pendingRequest:
 * showProgress(message, id) records the id, and hideProgress dismisses the dialog only once no ids
 * remain. On every resume, checkForceUpdate compares the installed version with values stored in
 * preferences, then shows a blocking update dialog or posts a one-time notification.
 */
package com.cyteria.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.JSApplication;
import com.cyteria.app.R;
import com.cyteria.app.ui.dialog.BJAlertDialog;
import com.cyteria.app.utils.CleverTabManager;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private BJAlertDialog mProgressBar;
    /**
     * Only the keys matter, because the Boolean values are never read. The progress dialog stays
     * up while any key remains, and hideProgress expects onCreate to have created this map first.
     */
    private Map<Integer, Boolean> pendingRequest;
    private Toolbar toolbar;
    /**
     * Kept in a field so a later resume can see that the dialog is already up, and so onDestroy
     * can dismiss it.
     */
    private AlertDialog mForceUpdateDialog;

    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, before the orientation request and super.onCreate, in every activity that
        // extends this class.
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        if (Constants.ORIENTATION_LOCK) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        if (pendingRequest == null) {
            pendingRequest = new HashMap<>();
        }
    }

    public CleverTabManager getCleverTabManager() {
        return ((JSApplication) getApplication()).getCleverTabManager();
    }

    /**
     * Call this after setContentView, because it looks the toolbar up in the current layout. If
     * the layout has no R.id.toolbar it does nothing.
     */
    protected void initToolBar(boolean isShowHome) {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isShowHome);
            getSupportActionBar().setDisplayShowHomeEnabled(isShowHome);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home finishes the activity, but the item is still passed to super and super's result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, so the update check repeats whenever the
        // activity comes back to the foreground.
        checkForceUpdate();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void showSnackbar(String message) {
        showSnackbar(message, false);
    }

    public void showSnackbar(String message, boolean isLong) {
        // The current layout must contain a view with id rootLayout, because Snackbar.make needs a
        // non-null view to attach to.
        Snackbar.make(findViewById(R.id.rootLayout), message, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackbar(int resId) {
        showSnackbar(resId, false);
    }

    protected void showSnackbar(int resId, boolean islong) {
        showSnackbar(getResources().getString(resId), islong);
    }

    /**
     * Despite its name, resId is the message text. An actionColor of -1 keeps the default action
     * color. The snackbar is returned so the caller can dismiss or change it.
     */
    public Snackbar showSnackBar(String resId, View.OnClickListener clickListener,
                                 @ColorInt int actionColor, String action) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), resId, Snackbar.LENGTH_SHORT)
                .setAction(action, clickListener);
        if (actionColor != -1) {
            snackbar.setActionTextColor(actionColor);
        }
        snackbar.show();
        return snackbar;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void addFragment(Fragment fragment, String tag, boolean isAddBackStack) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment sits in R.id.container. The same tag is used to
            // find the fragment and to name the back-stack entry.
            ft.replace(R.id.container, fragment, tag);
            if (isAddBackStack) {
                ft.addToBackStack(tag);
            }
            // The commit goes through even after the state has been saved, but the change can be
            // lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
    }

    protected void hideSoftKeyBoard() {
        // Acts only when some view has focus and is attached to a window, since the keyboard is
        // hidden by that window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showProgress(String message) {
        // A new dialog is built only when none is showing, so calls made while one is visible
        // neither stack a second dialog nor change its message.
        if (mProgressBar == null || !mProgressBar.isShowing()) {
            // A null or empty message falls back to two string resources joined together.
            if (message == null || TextUtils.isEmpty(message)) {
                message = getString(R.string.empty_screen_message) + getString(R.string.empty_screen_request_message);
            }

            mProgressBar = new BJAlertDialog(this, message);
            mProgressBar.setMessage(message);
            mProgressBar.setCanceledOnTouchOutside(false);
            // Skipped while the activity is finishing, though mProgressBar still points at the
            // new, unshown dialog.
            if (!isFinishing())
                mProgressBar.show();
        }
    }

    /**
     * Example: ids 1 and 2 both register; hideProgress(1) leaves 2, so the dialog stays;
     * hideProgress(2) empties the map and dismisses it. Registering the same id twice counts it
     * once.
     */
    protected void showProgress(String message, int requestId) {

        if (pendingRequest == null) {
            pendingRequest = new HashMap<>();
        }
        if (!pendingRequest.containsKey(requestId))
            pendingRequest.put(requestId, true);
        showProgress(message);
        hideSoftKeyBoard();
    }

    protected void hideCallBackProgress() {
        if (mProgressBar != null && mProgressBar.isShowing() && !isFinishing()) {
            mProgressBar.dismiss();
        }
    }

    protected void hideProgress(int requestId) {

        if (pendingRequest.containsKey(requestId)) {
            pendingRequest.remove(requestId);
        }
        if (pendingRequest.isEmpty()) {
            // Besides dismissing the dialog, this also turns off the window's own indeterminate
            // progress indicator.
            setProgressBarIndeterminateVisibility(false);
            hideCallBackProgress();
        }
    }

    /**
     * When clearAll is true, every id is dropped and the dialog closes. When it is false, only id
     * -1 is removed, so the dialog closes only if nothing else is pending.
     */
    protected void hideProgress(boolean clearAll) {
        if (clearAll)
            pendingRequest.clear();
        hideProgress(-1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when a force-update dialog is showing or has just been shown; every other
     * path, including the warning notification, returns false.
     */
    protected boolean checkForceUpdate() {
        String version = null;
        // Stays -1 if the package lookup fails, so a stored code of 0 or more will then count as
        // newer.
        int versionCode = -1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String newAppVersion = PreferencesManager.getString(BaseActivity.this, "app_version", null);

        // With no stored "app_version" there is no update information, so nothing else is checked.
        if (newAppVersion == null) {
            return false;
        } else {
            boolean isUpdateAvailale = false;

            int appVersionCode = PreferencesManager.getInt(BaseActivity.this, "app_version_code");

            // Example: installed code 12 and stored code 14 means an update. If the stored code is
            // 12, the names are compared instead: stored "2.1" against installed "2.0" also means
            // an update. Any difference in name counts, not only a newer one.
            if (appVersionCode != -1 && appVersionCode > versionCode) {
                isUpdateAvailale = true;
            } else if (!(PreferencesManager.getString(BaseActivity.this, "app_version").equals(version))) {
                isUpdateAvailale = true;
            }

            if (isUpdateAvailale) {
                final String appurl = PreferencesManager.getString(this, "app_package_name");
                // The stored notification type picks the form: FORCE_UPDATE blocks with a dialog,
                // WARNING_UPDATE posts a notification, and any other value does nothing.
                int notificationId = PreferencesManager.getInt(BaseActivity.this, "notification_id");
                if (notificationId == Constants.NotificationTypes.FORCE_UPDATE) {
                    // A dialog still showing from an earlier resume stays; no second one is stacked.
                    if (mForceUpdateDialog != null && mForceUpdateDialog.isShowing()) {
                        return true;
                    }
                    // The dialog cannot be cancelled, so only OK closes it. OK opens the market
                    // URI built from app_market_string plus the stored package name, uses the http
                    // form if starting the first throws, and then finishes this activity.
                    mForceUpdateDialog = new AlertDialog.Builder(this).setTitle(R.string.force_update_available)
                            .setMessage(R.string.force_update_string)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_string) + appurl)));
                                    } catch (Exception e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_http_string) + appurl)));
                                    }
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .show();
                    return true;
                } else if (notificationId == Constants.NotificationTypes.WARNING_UPDATE) {
                    // Once this flag is set, later resumes skip the warning, so the notification
                    // is posted at most once while the flag stays set.
                    if (PreferencesManager.getBoolean(BaseActivity.this, "is_handled_warning_update"))
                        return false;
                    PreferencesManager.set(BaseActivity.this, "is_handled_warning_update", true);
                    String message = PreferencesManager.getString(BaseActivity.this, "app_update_message");
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_string) + appurl));
                    // FLAG_UPDATE_CURRENT with request code 0 reuses a matching pending intent and
                    // updates its extras instead of creating another.
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(BaseActivity.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(BaseActivity.this)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(getString(R.string.force_update_available))
                                    .setContentText(message)
                                    .setContentIntent(resultPendingIntent)
                                    .setAutoCancel(true);

                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The fixed id 100 means a newer warning replaces the earlier notification
                    // rather than adding a second one.
                    mNotifyMgr.notify(100, mBuilder.build());
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog's window from outliving the activity.
        if (mForceUpdateDialog != null && mForceUpdateDialog.isShowing()) {
            mForceUpdateDialog.dismiss();
        }
        super.onDestroy();
    }

    public void showAppRating() {
        // Defaults to false, so the dialog keeps appearing on each call until the user picks "No,
        // thanks".
        boolean dontShowAgain = PreferencesManager.getBoolean(BaseActivity.this, "dont_show_again", false);
        if (!dontShowAgain)
            showRateDialog();
    }

    /**
     * Builds the dialog's layout in code. Rate opens the market the same way the update dialog
     * does, Remind me later only dismisses, and No, thanks also sets dont_show_again.
     */
    private void showRateDialog() {
        final String appurl = PreferencesManager.getString(this, "app_package_name");
        final Dialog dialog = new Dialog(BaseActivity.this);
        final String title = getString(R.string.app_name);
        dialog.setTitle("Rate " + title);

        LinearLayout ll = new LinearLayout(BaseActivity.this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(BaseActivity.this);
        final String message = "If you enjoy using " + title + ", please take a moment to rate it. Thanks for your support!";
        tv.setText(message);
        // setWidth takes pixels, so the text's width changes with screen density.
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(BaseActivity.this);
        b1.setText("Rate " + title);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_string) + appurl)));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_http_string) + appurl)));
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(BaseActivity.this);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(BaseActivity.this);
        b3.setText("No, thanks");
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager.set(BaseActivity.this, "dont_show_again", true);
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

}
