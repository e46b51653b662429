/*
 * Settings screen that shows the app version and offers change password, language selection, a
 * store rating link and an about page. The four clickable views all register the activity itself,
 * and one onClick switch routes them by view id. A language choice is stored in preferences under
 * "language_code" and applied to the default locale and the application resources. The activity
 * then reports RESULT_LANG_CHANGED and relaunches itself with its own intent, so the screen is
 * rebuilt in the new language.
 */
package com.cyteria.app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.utils.PreferencesManager;

import java.util.Locale;

public class SettingsActivity extends BaseActivity {

    /**
     * -3 differs from Android's RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell a
     * language change apart from both.
     */
    public static final int RESULT_LANG_CHANGED = -3;
    private TextView mChangePasswordText;
    private View mAboutUS;
    private View mRateUs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        TextView versionName = (TextView) findViewById(R.id.version_name);
        try {
            // Reads this app's own package info. If the lookup throws, the exception is only
            // logged and the version text keeps its layout default.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // txt_version_number is used as a format string, and versionName fills its
            // placeholder.
            versionName.setText(String.format(getString(R.string.txt_version_number), version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initToolBar(true);
        setTitle(getResources().getString(R.string.title_activity_settings));
        initView();
    }

    private void initView() {
        mChangePasswordText = (TextView) findViewById(R.id.change_password_layout);
        mChangePasswordText.setOnClickListener(this);

        mAboutUS = findViewById(R.id.about_us);
        mAboutUS.setOnClickListener(this);

        mRateUs = findViewById(R.id.txt_rate_us);
        mRateUs.setOnClickListener(this);

        findViewById(R.id.language).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_layout:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.language:
                showLanguageDialog();
                break;
            case R.id.txt_rate_us:
                launchMarket();
                break;
            case R.id.about_us:
                String url = "http://www.jobportal.example/AboutUs.aspx";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void showLanguageDialog() {
        // Preselects position 0 when no code is stored or the stored code matches no entry.
        int selectedPosition = 0;
        String[] items = getResources().getStringArray(R.array.lang_names);
        String[] langCodes = getResources().getStringArray(R.array.lang_codes);
        String locale = PreferencesManager.getString(this, "language_code");

        if (locale != null) {
            // Looping over items while indexing langCodes assumes the two arrays run in parallel
            // and that langCodes is at least as long.
            for (int i = 0; i < items.length; i++) {
                if (langCodes[i].equals(locale)) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        // Final copy so the anonymous button listener can compare against the starting choice.
        final int preselectedPosition = selectedPosition;

        // Taps on the radio items need no listener of their own, because the checked position is
        // read only when the positive button is pressed.
        new AlertDialog.Builder(this).setSingleChoiceItems(items, selectedPosition, null)
                .setPositiveButton(R.string.text_change, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // If the user confirms the same position, nothing changes and the screen
                        // stays.
                        int newPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (newPosition != preselectedPosition) {
                            changeLanguage(newPosition);
                        }
                    }
                })
                .show();
    }

    private void changeLanguage(int newPosition) {
        String[] langCodes = getResources().getStringArray(R.array.lang_codes);
        // The stored code is read back at startup by SplashActivity.run, which splits it on "_".
        // Here it is applied whole as a language-only Locale.
        PreferencesManager.set(this, "language_code", langCodes[newPosition]);
        Locale locale = new Locale(langCodes[newPosition]);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the application context's resources lets screens created afterwards pick up the
        // new locale.
        getApplicationContext().getResources().updateConfiguration(config, null);

        // The result must be set before finish so the caller receives RESULT_LANG_CHANGED.
        // Restarting with the same intent, without animation, redraws this screen in the new
        // language.
        setResult(RESULT_LANG_CHANGED);
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    private void launchMarket() {
        // Store URI built from this app's package name. If no app handles it, the exception is
        // caught and the tap does nothing.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }
    }

}
