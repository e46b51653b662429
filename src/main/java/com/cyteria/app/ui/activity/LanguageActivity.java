/*
 * Drives the opening screen: a five-page pager with dot indicators, a language picker, and buttons
 * that lead to sign-in, profile setup, or the employer app's store page. The language list comes
 * from two parallel resource arrays of codes and names. The chosen code is saved in preferences
 * and applied as the default locale, and the activity then restarts itself. When no access token
 * exists, an anonymous-login sync is started. A stored refresh token triggers a profile check.
 * onActivityResult routes successful flows to job listing or the home screen and finishes this
 * activity.
 */
package com.cyteria.app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.fragments.LanguageFragment;
import com.cyteria.app.ui.viewmodel.LanguageModel;
import com.cyteria.app.ui.widgets.LanguagesContainer;
import com.cyteria.app.utils.PreferencesManager;
import com.cyteria.app.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends NetworkBaseActivity implements ViewPager.OnPageChangeListener,
        LanguagesContainer.LanguageClickListner {

    /**
     * Request code for JobListingActivity, which is started with HOME_ACTION after a successful
     * profile update.
     */
    private static final int SEARCH_JOB = 103;

    private LanguagePagerAdapter mLanguagePagerAdapter;

    private ViewPager mViewPager;

    private LinearLayout mPagerIndicator;

    private int mDotsCount;

    /**
     * langCodes and langString are replaced in onCreate by the resource arrays and are indexed in
     * parallel: code i pairs with name i.
     */
    private String[] langCodes = new String[3];
    private String[] langString = new String[3];

    private LanguagesContainer mLanguagesContainer;
    private LanguageModel mLanguageModel;
    private ArrayList<LanguageModel> mLanguagesCollection;

    private static final int MARGIN_PAGE_INDICATER = 10;

    private ImageView[] mDots;
    private ImageView mSelectedPagerIndicater;

    private TextView mAlreadyLogin;
    private TextView mEmployerTapHere;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.txt_find_a_job).setOnClickListener(this);
        langCodes = getResources().getStringArray(R.array.lang_codes);
        langString = getResources().getStringArray(R.array.lang_names);
        // Must run after both arrays are loaded, because the fallback reads langCodes. The
        // returned code is unused here, but the call stores a language code in preferences if none
        // exists.
        selectedLocale();

        mAlreadyLogin = (TextView) findViewById(R.id.txt_already_sign_in);
        mAlreadyLogin.setOnClickListener(this);
        mEmployerTapHere = (TextView) findViewById(R.id.txt_already_employer);
        mEmployerTapHere.setOnClickListener(this);
        mLanguagePagerAdapter = new LanguagePagerAdapter(getSupportFragmentManager());
        mPagerIndicator = (LinearLayout) findViewById(R.id.view_pager_indicater);


        createSpannablesForEmployer();
        // Starts the anonymous-login service only when no access token is stored.
        createAccessToken();

        mPagerIndicator.removeAllViews();
        // The dots are built from the adapter's page count before the adapter is attached, so
        // onPageSelected always finds a dot for every page.
        setUiPageViewController();
        mViewPager.setAdapter(mLanguagePagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        mLanguagesContainer = (LanguagesContainer) findViewById(R.id.langauge_container);
        mLanguagesContainer.setLanguageClickListner(this);

        setLanguagesCollection();
        String refreshToken = PreferencesManager.getString(this, "RefreshToken", null);
        // Checks the profile only on a fresh start, not on recreation, and only when a refresh
        // token exists. The result is handled in onActivityResult.
        if (refreshToken != null && savedInstanceState == null) {
            startActivityForResult(new Intent(this, ProfileValidateActivity.class)
                            .setAction("com.cyteria.jobseeker.ui.activity.ACTION_CHECK_PROFILE_VALIDATE"),
                    ProfileValidateActivity.PROFILE_VALIDATION);
        }
    }

    private void createAccessToken() {
        String accessToken = PreferencesManager.getString(this, "AccessToken", null);
        if (TextUtils.isEmpty(accessToken)) {
            startService(new Intent(this, AppSyncService.class)
                    .setAction("com.cyteria.js.LOGIN_AS_ANONYMOUS_USER"));
        }

    }

    private void createSpannablesForLogin() {
        SpannableString ss = new SpannableString(getString(R.string.txt_already_on_sign_in));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span clickable but draws it without the default link underline.
                ds.setUnderlineText(false);
            }
        };


        // The span covers characters 20 to 26. setSpan throws if the string is shorter than 27
        // characters.
        ss.setSpan(clickableSpan, 20, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAlreadyLogin.setText(ss);

        mAlreadyLogin.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from flashing a background color.
        mAlreadyLogin.setHighlightColor(Color.TRANSPARENT);


    }

    private void createSpannablesForEmployer() {
        String s = getString(R.string.txt_employer_employer_app);
        // API 24 and later need the flags overload of Html.fromHtml; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mEmployerTapHere.setText(Html.fromHtml(s,
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            mEmployerTapHere.setText(Html.fromHtml(s));
        }

    }

    @Override
    protected void onNetworkStateChange(boolean isOnline) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_already_sign_in:
                startActivityForResult(new Intent(this, ProfileValidateActivity.class)
                        .setAction("com.cyteria.jobseeker.ui.activity.ACTION_LOGIN"), ProfileValidateActivity.LOGIN_REQUEST);
                break;
            case R.id.txt_find_a_job:
                startActivityForResult(new Intent(this, ProfileValidateActivity.class).
                                setAction("com.cyteria.jobseeker.ui.activity.ACTION_PROFILE_UPDATE"),
                        ProfileValidateActivity.PROFILE_UPDATE);
                getCleverTabManager().clickedFindFobs();
                break;
            case R.id.txt_already_employer:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store listing through a market: URI. If no app can handle it,
                // ActivityNotFoundException is caught and only logged.
                intent.setData(Uri.parse("market://details?id=com.cyteria.employer"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }


    private void changeLanguage(LanguageModel languageModel) {
        PreferencesManager.set(this, "language_code", languageModel.getlCode());
        // Saves the code, sets it as the default locale, and pushes it into the application
        // resources. The same intent is then relaunched without animation, so the screen is
        // rebuilt in the new language.
        Locale locale = new Locale(languageModel.getlCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        mLanguageModel.setlId(languageModel.getlId());
        mLanguageModel = languageModel;
        getApplicationContext().getResources().updateConfiguration(configuration, null);
        final Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets the previously selected dot before marking the dot at position as selected, so
        // only one dot is highlighted at a time.
        mSelectedPagerIndicater.setImageResource(R.drawable.non_selected_page_indicater);
        mSelectedPagerIndicater = mDots[position];
        mSelectedPagerIndicater.setImageResource(R.drawable.selected_page_indicater);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLanguageClick(LanguageModel languageModel) {
        changeLanguage(languageModel);
    }


    class LanguagePagerAdapter extends FragmentPagerAdapter {

        public LanguagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return LanguageFragment.newInstance(position);
        }


        @Override
        public int getCount() {
            // Fixed page count. The number of indicator dots derives from it.
            return 5;
        }
    }


    private void setUiPageViewController() {
        mDotsCount = mLanguagePagerAdapter.getCount();
        mDots = new ImageView[mDotsCount];

        // Ten dp converted to pixels sets each dot's width and height and the gap to its left.
        // Every dot except the first gets that gap.
        int rightMargin = Utils.dpToPx(this, MARGIN_PAGE_INDICATER);
        for (int i = 0; i < mDotsCount; i++) {
            mDots[i] = new ImageView(this);
            mDots[i].setImageResource(R.drawable.non_selected_page_indicater);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0)
                params.setMargins(rightMargin, 0, 0, 0);
            params.height = rightMargin;
            params.width = rightMargin;
            mPagerIndicator.addView(mDots[i], params);

        }

        mSelectedPagerIndicater = mDots[0];
        mSelectedPagerIndicater.setImageResource(R.drawable.selected_page_indicater);

    }


    private void setLanguagesCollection() {
        mLanguagesCollection = new ArrayList<>();
        // Builds one model per language code, only when a stored code exists. The current language
        // gets id 0 and is marked selected, and the others keep their array index. For example, if
        // the current code is at index 1, the ids are 0, 0, 2.
        String locale = selectedLocale();
        if (locale != null && !TextUtils.isEmpty(locale)) {
            for (int i = 0; i < langCodes.length; i++) {
                if (!langCodes[i].equals(locale)) {
                    LanguageModel languageModel = new LanguageModel();
                    languageModel.setlId(i);
                    languageModel.setlCode(langCodes[i]);
                    languageModel.setlString(langString[i]);
                    mLanguagesCollection.add(languageModel);
                } else {
                    mLanguageModel = new LanguageModel();
                    mLanguageModel.setlId(0);
                    mLanguageModel.setlCode(langCodes[i]);
                    mLanguageModel.setlString(langString[i]);
                    mLanguageModel.setSelected(true);
                    mLanguagesCollection.add(mLanguageModel);
                }
            }
            mLanguagesContainer.setLangauges(mLanguagesCollection);
        }
    }


    private String selectedLocale() {
        String locale = PreferencesManager.getString(this, "language_code", null);
        // Uses the saved code if present. Otherwise it takes the device locale when that appears
        // in langCodes, or langCodes[0], and persists the choice.
        if (TextUtils.isEmpty(locale)) {
            locale = checkForvalidLocate();
            PreferencesManager.set(this, "language_code", locale);
        }


        return locale;
    }

    private String checkForvalidLocate() {

        // Locale.toString() includes the country when one is set, as in en_US, so it matches only
        // a code written in exactly that form.
        String locale = Locale.getDefault().toString();
        for (int i = 0; i < langCodes.length; i++) {
            if (locale.equals(langCodes[i])) {
                return langCodes[i];
            }
        }

        return langCodes[0];
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK, a profile update opens job listing, and validation, login or a finished
        // job search replace this screen with HomeActivity. A failed result finishes only the
        // initial profile validation.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ProfileValidateActivity.PROFILE_UPDATE:
                        startActivityForResult(
                                new Intent(this, JobListingActivity.class)
                                        .setAction(JobListingActivity.HOME_ACTION), SEARCH_JOB);
                        break;
                    case ProfileValidateActivity.PROFILE_VALIDATION:
                        finish();
                        startActivity(new Intent(this, HomeActivity.class));

                        break;

                    case SEARCH_JOB:
                        finish();
                        startActivity(new Intent(this, HomeActivity.class));
                        break;
                    case ProfileValidateActivity.LOGIN_REQUEST:
                        finish();
                        startActivity(new Intent(this, HomeActivity.class));
                    default:
                        break;
                }
                break;
            default:
                if (requestCode == ProfileValidateActivity.PROFILE_VALIDATION) {
                    finish();
                }
                break;
        }
    }
}
