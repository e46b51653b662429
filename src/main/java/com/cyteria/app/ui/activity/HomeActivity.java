/*
 * Runs the main screen: a three-page ViewPager of job lists under a sliding tab strip, plus a
 * navigation drawer with a profile header, a location row, menu items and a logout footer. Tab
 * badges and the profile progress bar follow default shared preferences through
 * onSharedPreferenceChanged, and two cursor loaders fill in the user's name and the interview
 * badge from the content provider. Picking a new location queues a profile update row in the sync
 * table and starts AppSyncService with mReceiver, so its outcome comes back through
 * onReceiveResult. Logout goes through the presenter, which has this activity as its view, so
 * showLoading, hideLoading, onError and onLogoutSuccess are where its results arrive.
 */
package com.cyteria.app.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.androiduilibrary.widgets.CircleImageView;
import com.cyteria.androiduilibrary.widgets.SlidingTabLayout;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.adapter.NavigationDrawerAdapter;
import com.cyteria.app.ui.fcm.RegistrationIntentService;
import com.cyteria.app.ui.fragments.BaseJobListFragment;
import com.cyteria.app.ui.fragments.HomeFragment;
import com.cyteria.app.ui.fragments.MyJobsFragment;
import com.cyteria.app.ui.presenter.NavigationViewPresenterImpl;
import com.cyteria.app.ui.presenter.interactor.NavigationViewPresenter;
import com.cyteria.app.ui.uiinterfaces.IFragmentToActivity;
import com.cyteria.app.ui.viewinteractor.NavigationView;
import com.cyteria.app.ui.viewmodel.NavigationDrawerListModel;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every callback type this screen needs: sync results, clicks on the search button and
 * drawer header and footer, presenter view events, cursor loaders, fragment requests and
 * preference changes.
 */
public class HomeActivity extends BaseActivity implements ServiceResultReceiver.Receiver, View.OnClickListener,
        NavigationView, LoaderManager.LoaderCallbacks<Cursor>, IFragmentToActivity,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The length of this array, three, sets the pager's page count in getCount. Indexes 0, 1 and 2
     * must stay in line with the fragments built in HomePagerAdapter.getItem and with the tab
     * children 1 and 2 used as badges.
     */
    private static final int[] TITLES = new int[]{R.string.title_home,
            R.string.title_my_job, R.string.title_interviews};

    /**
     * These request codes go to startActivityForResult, and onActivityResult switches on them to
     * decide what to refresh.
     */
    private static final int LOCATION_CODE = 101;
    private static final int EDIT_USER_PROFILE = 102;
    private static final int REQUEST_SETTING_CHANGES = 107;

    private RelativeLayout mLogoutLayout;
    private TextView mNameView;
    private TypefacedTextView mInboxCount;
    private TextView mInterviewCount;
    private String[] mItemName;

    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ArrayList<NavigationDrawerListModel> mDrawerItemList;
    private RelativeLayout mLocationLayout;
    private View mDrawerHeader;
    private TextView mLocationText;
    private RelativeLayout mEditProfileLayout;
    private NavigationDrawerAdapter mNavigationDrawerAdapter;
    private NavigationViewPresenter mPresenter;
    private ProgressDialog mDialog;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ServiceResultReceiver mReceiver;
    private boolean isLoading;
    private DocumentType mDocumentType;

    private ViewPager mViewPager;
    private HomePagerAdapter mHomePagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private ImageButton mFabSearchButton;

    /**
     * This request code is handed to the Play Services error dialog. onActivityResult has no case
     * for it, so its result only reaches super.onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private ProgressBar mProgressBar;
    private TextView mProgressPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolBar(true);
        setTitle(null);
        // This builds the pager and assigns mFabSearchButton. The drawer toggle made later in
        // initNavigationView shows and hides that button on drawer events.
        initHomeScreenView();
        mPresenter = new NavigationViewPresenterImpl();
        mPresenter.setView(this);
        // The Handler is created here on the main thread, so it is bound to the main looper; the
        // sync results delivered through it can then touch views in onReceiveResult.
        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        // The token can be null or empty before one has been issued. TextUtils.isEmpty covers both
        // cases, so registration starts only when a real token exists.
        String iid = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(iid)) {
            initiateGCM(iid);
        }

        initNavigationView();
        // Loads the users table; onLoadFinished copies the first row's first_name into the drawer
        // header.
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.PROFILE_DETAILS, null, this);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Only writes to the default preferences file reach onSharedPreferenceChanged. That method
        // keeps the tab badges in step with "inbox_count" and "interview_count", and the drawer's
        // progress with "profile_progress_percentage".
        prefs.registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code not listed here, such as PLAY_SERVICES_RESOLUTION_REQUEST, skips the
        // switch and only reaches super.
        switch (requestCode) {
            case LOCATION_CODE:
                if (resultCode == RESULT_OK) {
                    // The picked place comes back as a parcelable AddressType. The header shows
                    // its first-level sublocality when one is set and the locality when it is not.
                    AddressType location = data.getParcelableExtra("location-city");
                    if (!TextUtils.isEmpty(location.getSublocality_level_1())) {
                        mLocationText.setText(location.getSublocality_level_1());
                    } else {
                        mLocationText.setText(location.getLocality());
                    }
                    // The header already shows the new place before the update is sent. If the
                    // sync fails, onReceiveResult puts back the saved "user_location".
                    inintiateUpdateProfile();
                }
                break;
            case EDIT_USER_PROFILE:
                if (resultCode == RESULT_OK) {
                    // The profile screen may have changed data, so the visible page's fragment is
                    // told that refreshing is done.
                    Fragment fragment = getCurrentFragment();
                    if (fragment != null)
                        ((BaseJobListFragment) getCurrentFragment()).refreshingDone();
                    String loc = PreferencesManager.getString(this, "user_location", null);
                    if (!TextUtils.isEmpty(loc)) {
                        mLocationText.setText(loc);
                    } else {
                        mLocationText.setText(getString(R.string.txt_location_choose));
                    }
                }
                break;

            case REQUEST_SETTING_CHANGES:
                // After a language change, the activity finishes and is started again with its own
                // intent and no transition, so every view and string resource is inflated anew.
                if (resultCode == SettingsActivity.RESULT_LANG_CHANGED) {
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar and the interview badge are reloaded on each return to the screen, so changes
        // made in other activities show up here.
        setProfileImage(PreferencesManager.getString(this, "profile_pic"));
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.LOAD_INTERVIEWS, null, this);

    }

    /**
     * Serializes the location-only UserDetails with Jackson and stores it as a sync row coded
     * UPDATE_USER_PROFILE. It then starts AppSyncService with mReceiver attached. If serialization
     * throws, the row is skipped but the service is still started. The visible fragment gets
     * onStartProfileUpdate, and onReceiveResult later pairs it with refreshingDone.
     */
    private void inintiateUpdateProfile() {
        UserDetails userDetails = updateLocationForUser();
        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("update_profile", mapper.writeValueAsString(userDetails));
            // queue the profile update for the sync service
            ContentValues values = new ContentValues();
            values.put("code", Constants.SYNC_REQ_CODE.UPDATE_USER_PROFILE);
            values.put("params",
                    mapper.writeValueAsString(userDetails));
            // The insert has to come before startService so the queued row is already in the sync
            // table when the service runs.
            getContentResolver().insert(BJProvider.URI_SYNC_DATA, values);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // The result receiver travels in the "RECEIVER_TAG" extra. That is how the service's
        // outcome comes back to onReceiveResult on this activity.
        Intent intent = new Intent(this, AppSyncService.class);
        intent.setAction("com.cyteria.js.ACTION_UPDATE_LOCATION");
        intent.putExtra("RECEIVER_TAG", mReceiver);
        startService(intent);
        Fragment fragment = getCurrentFragment();
        if (fragment != null)
            ((BaseJobListFragment) getCurrentFragment()).onStartProfileUpdate();

    }

    /**
     * Returns a UserDetails whose profile holds only the Location attribute. If no such attribute
     * is stored, the object is returned with nothing added.
     */
    private UserDetails updateLocationForUser() {
        UserDetails userDetails = new UserDetails();
        ObjectMapper mapper = new ObjectMapper();
        Attribute attribute = prepareLocationObject(mapper);
        if (attribute != null) {
            userDetails.addProfile(attribute);
        }
        return userDetails;

    }

    /**
     * Reads the stored selected value for "Location" and its Attribute from the database. The
     * value is parsed as JSON into an AddressType and set on the attribute. If parsing throws, the
     * attribute's value is set to null. Returns null when no Location attribute exists.
     */
    private Attribute prepareLocationObject(ObjectMapper mapper) {
        Attribute attribute = null;
        String loc = DBUtils.getSelectedValue(this, "Location");
        attribute = DBUtils.getAttributeObject(this, "Location");
        AddressType addressType = null;
        if (attribute != null) {
            try {
                addressType = mapper.readValue(loc, AddressType.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            attribute.setValue(addressType);
        }
        return attribute;
    }

    private void initHomeScreenView() {
        mHomePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        mFabSearchButton = (ImageButton) findViewById(R.id.fab_search_button);
        mFabSearchButton.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Opening page 1 writes 0 to "inbox_count" and opening page 2 writes 0 to
        // "interview_count". onSharedPreferenceChanged reacts to those keys, and a zero count
        // hides the badge.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 1) {
                    PreferencesManager.set(HomeActivity.this, "inbox_count", 0);
                } else if (position == 2) {
                    PreferencesManager.set(HomeActivity.this, "interview_count", 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mHomePagerAdapter);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setSelectedIndicatorColors(
                ContextCompat.getColor(this, R.color.action_highlight_normal));
        mSlidingTabLayout.setDistributeEvenly(false);

        mSlidingTabLayout.setCustomTabView(R.layout.layout_tab_item, R.id.text);
        mSlidingTabLayout.setViewPager(mViewPager);
        // The tab strip's first child is cast to the LinearLayout that holds the tabs. Its
        // children 1 and 2 are the My Jobs and Interviews tabs, in TITLES order. Each tab's
        // R.id.count view becomes a badge.
        LinearLayout tabs = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        View inboxTab = tabs.getChildAt(1);
        mInboxCount = (TypefacedTextView) inboxTab.findViewById(R.id.count);

        View interviewTab = tabs.getChildAt(2);
        mInterviewCount = (TypefacedTextView) interviewTab.findViewById(R.id.count);

    }

    /**
     * Wires the toolbar drawer toggle, builds the drawer list with its header, fills the header's
     * name, progress and location views, and hooks up clicks.
     */
    private void initNavigationView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_listview);
        mLogoutLayout = (RelativeLayout) findViewById(R.id.footer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toggle hides the search button while the drawer is open and shows it again once
            // the drawer closes, so the button never sits over the drawer.
            mActionBarDrawerToggle = new ActionBarDrawerToggle(this,
                    mDrawerLayout, R.string.txt_navigation_drawer_open,
                    R.string.txt_navigation_drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    mFabSearchButton.setVisibility(View.VISIBLE);

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    mFabSearchButton.setVisibility(View.GONE);
                }
            };
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        }
        // A tap on the toolbar navigation icon opens the drawer when it is hidden and closes it
        // when it is visible.
        mActionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else
                    mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        mActionBarDrawerToggle.syncState();

        mItemName = getResources().getStringArray(R.array.navigation_item);
        mDrawerItemList = new ArrayList<>();
        // Builds one row for each string in the navigation_item array, matched by index with
        // Constants.NAVIGATION_MENU_UNSELECTED_ICON. That icon array must be at least as long as
        // the string array.
        for (int i = 0; i < mItemName.length; i++) {
            NavigationDrawerListModel model = new NavigationDrawerListModel(mItemName[i],
                    Constants.NAVIGATION_MENU_UNSELECTED_ICON[i], 1);
            mDrawerItemList.add(model);
        }
        mNavigationDrawerAdapter = new NavigationDrawerAdapter(this,
                R.layout.drawer_list_item, mDrawerItemList);

        LayoutInflater layoutInflater = getLayoutInflater();
        // The header is inflated against the list so it gets list layout params, but it is not
        // attached yet. addHeaderView attaches it later, before setAdapter.
        mDrawerHeader = layoutInflater.inflate(R.layout.navigation_header,
                mDrawerList, false);
        mNameView = (TextView) mDrawerHeader
                .findViewById(R.id.username);
        mLocationLayout = (RelativeLayout) mDrawerHeader
                .findViewById(R.id.location_layout);
        mProgressBar = (ProgressBar) mDrawerHeader.findViewById(R.id.progressBar);
        mProgressPercent = (TextView) mDrawerHeader.findViewById(R.id.profile_percent);
        mEditProfileLayout = (RelativeLayout) mDrawerHeader
                .findViewById(R.id.header_layout);

        mLocationText = (TypefacedTextView) mDrawerHeader.findViewById(R.id.loc_name);

        // Shows the progress saved so far. Later changes arrive through onSharedPreferenceChanged.
        setProfileProgress();

        Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference.getKey() != null && preference.getKey().equals("profile_progress_percentage")) {
                    setProfileProgress();
                }
                return true;
            }
        };

        // With no saved "user_location", the header shows the choose-location prompt.
        String loc = PreferencesManager.getString(this, "user_location", null);
        if (!TextUtils.isEmpty(loc)) {
            mLocationText.setText(loc);
        } else {
            mLocationText.setText(getString(R.string.txt_location_choose));
        }

        // The header takes list position 0, so item i of mDrawerItemList is clicked as position i
        // + 1. For example, tapping the third row gives position 3, which opens the My Jobs page
        // and passes index 2 to setSelectedIndex.
        mDrawerList.addHeaderView(mDrawerHeader);
        mDrawerList.setAdapter(mNavigationDrawerAdapter);
        mDrawerList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        selectPosition(position);
                        mNavigationDrawerAdapter.setSelectedIndex(position - 1);
                    }
                });

        // These three views share the activity's onClick, which picks the action by view id.
        mLocationLayout.setOnClickListener(this);
        mEditProfileLayout.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);

    }

    /**
     * Shows the stored percentage as text and as bar progress. For example, 40 shows "40%" and
     * sets the bar to 40.
     */
    private void setProfileProgress() {
        int percent = PreferencesManager.getInt(this, "profile_progress_percentage");
        mProgressPercent.setText(percent + "%");
        mProgressBar.setProgress(percent);


    }

    /**
     * Positions are list positions with the header counted as 0. Each case records the menu name
     * through getCleverTabManager and empties the fragment back stack. Positions 2 to 4 switch the
     * pager to pages 0 to 2, and the rest start other screens. Position 0 and any position above 8
     * only close the drawer.
     */
    private void selectPosition(int position) {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        switch (position) {
            case 1:
                clearFragmentStack();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(this, JobListingActivity.class));
                getCleverTabManager().menuItemClicked("Search Job");
                break;
            case 2:
                getCleverTabManager().menuItemClicked("Home");
                clearFragmentStack();
                mViewPager.setCurrentItem(0);
                break;
            case 3:
                getCleverTabManager().menuItemClicked("My Jobs");
                clearFragmentStack();
                mViewPager.setCurrentItem(1);
                break;
            case 4:
                getCleverTabManager().menuItemClicked("My Interviews");
                clearFragmentStack();
                mViewPager.setCurrentItem(2);
                break;
            case 5:
                getCleverTabManager().menuItemClicked("My Offers");
                clearFragmentStack();
                startActivity(new Intent(this, ShowAllActivity.class)
                        .putExtra("ItemType", "Offer"));
                break;

            case 6:
                getCleverTabManager().menuItemClicked("Settings");
                clearFragmentStack();
                // Settings is started for a result so that a language change comes back as
                // RESULT_LANG_CHANGED.
                startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTING_CHANGES);
                break;
            case 7:
                getCleverTabManager().menuItemClicked("Help");
                clearFragmentStack();
                startActivity(new Intent(this, HelpActivity.class));
                break;

            case 8:
                getCleverTabManager().menuItemClicked("Share");
                clearFragmentStack();
                shareJob();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first, and a click it consumes does not reach
        // super.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Token registration starts only when checkPlayServices passes. The token goes to
     * RegistrationIntentService in the "TOKEN" extra.
     */
    private void initiateGCM(String gmcToken) {

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        if (checkPlayServices()) {
            // Start IntentService to register the token
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("TOKEN", gmcToken);
            startService(intent);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                // When the error cannot be fixed by the user, the activity closes. In both failure
                // cases false is returned, so registration is not started.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Pops back to the first back stack entry, including that entry, which empties the whole
     * stack. It does nothing when the stack is already empty.
     */
    private void clearFragmentStack() {
        FragmentManager manager = this.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager
                    .getBackStackEntryAt(0);
            manager.popBackStack(first.getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                logOut();
                break;
            case R.id.fab_search_button: {
                // The analytics call gets the current page index (0, 1 or 2) before the job
                // listing opens.
                getCleverTabManager().clickedSearchButton(mViewPager.getCurrentItem());
                Cursor cursor = getContentResolver().query(BJProvider.URI_JOB_CATEGORY,
                        null, "selected=1", null, null);

                startActivity(new Intent(this, JobListingActivity.class));
                cursor.close();
            }

            break;
            case R.id.header_layout:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                getCleverTabManager().clickProfile();
                // The profile screen is started for a result so a RESULT_OK return refreshes the
                // page and the header location.
                startActivityForResult(new Intent(this, UserProfileActivity.class), EDIT_USER_PROFILE);

                break;
            case R.id.location_layout:
                getCleverTabManager().menuItemClicked("Location");
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                clearFragmentStack();
                // The location picker's RESULT_OK reply carries "location-city", which
                // onActivityResult applies and syncs.
                startActivityForResult(new Intent(this, LocationActivity.class), LOCATION_CODE);
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation first. On Yes, it records the logout and reads "AccessToken"; the
     * presenter's logout runs only when a token is stored. Without a token nothing is sent and no
     * loading dialog appears.
     */
    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_alert_logout));
        builder.setMessage(getResources().getString(R.string.message_alert_logout));

        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                getCleverTabManager().logout();
                final String accessToken = PreferencesManager.
                        getString(HomeActivity.this, "AccessToken", null);
                if (accessToken != null) {
                    mPresenter.logout(accessToken);
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing again after state restore keeps the drawer indicator in line with the drawer's
        // restored open or closed state.
        mActionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is passed configuration changes so its indicator adapts to the new
        // configuration.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sends a plain-text ACTION_SEND intent holding the share message, and the system offers the
     * apps that can receive it.
     */
    private void shareJob() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.txt_share_app));
        startActivity(i);
    }

    @Override
    public void showLoading() {
        // The indeterminate dialog is kept in mDialog so that hideLoading can dismiss it.
        mDialog = ProgressDialog.show(this, null, getString(R.string.logging_out), true);
    }

    @Override
    public void hideLoading() {
        // The null check covers hideLoading being called before showLoading has created a dialog.
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onError(String errorMessage) {
        showSnackbar(errorMessage);
    }

    /**
     * Local data is wiped before LanguageActivity starts. finish removes this screen so Back
     * cannot return to it after logout.
     */
    @Override
    public void onLogoutSuccess(Headers headers) {
        clearData();
        startActivity(new Intent(this, LanguageActivity.class));
        finish();

    }

    /**
     * Clears all preferences and deletes the rows of the user, job, interview, sync, answer,
     * contact and application tables. Job categories are kept; only their "selected" and
     * "filter_selected" flags are reset to 0.
     */
    private void clearData() {
        PreferencesManager.clearPreferences(this);
        ContentValues values = new ContentValues();
        values.put("selected", 0);
        values.put("filter_selected", 0);
        getContentResolver().update(BJProvider.URI_JOB_CATEGORY, values, null, null);

        getContentResolver().delete(BJProvider.URI_JOB_INTERVIEWS, null, null);

        getContentResolver().delete(BJProvider.URI_JOBS, null, null);

        getContentResolver().delete(BJProvider.URI_SYNC_DATA, null, null);
        getContentResolver().delete(BJProvider.URI_USERS, null, null);
        getContentResolver().delete(BJProvider.URI_ATTRIBUTES_ANSWER, null, null);
        getContentResolver().delete(BJProvider.URI_CONTACT_DETAILS, null, null);
        getContentResolver().delete(BJProvider.URI_JOB_APPLICATIONS,
                null, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // An unknown loader id falls through the switch, and null is returned.
        CursorLoader loader = null;
        switch (id) {
            case Constants.LoaderIds.PROFILE_DETAILS:
                loader = new CursorLoader(this, BJProvider.URI_USERS, null,
                        null, null, null);
                break;

            case Constants.LoaderIds.LOAD_INTERVIEWS:
                // Only applications whose applicantStatus is "InterviewScheduled" are loaded. The
                // row count becomes the interview badge.
                loader = new CursorLoader(this, BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS,
                        null, "applicantStatus=?", new String[]{"InterviewScheduled"}, null);
                break;

        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case Constants.LoaderIds.PROFILE_DETAILS:
                // Only the first users row is read, and its "first_name" column is shown as the
                // name. An empty cursor leaves the name unchanged.
                if (data.moveToFirst()) {
                    String fullName = data.getString(data.getColumnIndex("first_name"));
                    mNameView.setText(fullName);
                }
                break;

            case Constants.LoaderIds.LOAD_INTERVIEWS: {
                // For example, 3 matching rows show "3" on the Interviews tab, and 0 rows hide the
                // badge. setInterviewCount writes to the same view from the "interview_count"
                // preference, so whichever runs last decides what is shown.
                if (data.getCount() > 0) {
                    mInterviewCount.setText(String.valueOf(data.getCount()));
                    mInterviewCount.invalidate();
                    mInterviewCount.setVisibility(View.VISIBLE);
                } else {
                    mInterviewCount.setVisibility(View.GONE);

                }
            }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * An empty value shows the default avatar background. A value starting with "/storage" is
     * loaded as a local file. Any other value is appended to the host from APIUtils.imageHost,
     * with a fixed address used if that call throws. A value of exactly "15" loads no image.
     */
    public void setProfileImage(String value) {
        CircleImageView imageView = (CircleImageView) mDrawerHeader.findViewById(R.id.avatarImage);
        if (!TextUtils.isEmpty(value)) {
            String profilePic = null;
            try {
                profilePic = APIUtils.imageHost("http://www.jobportal.example/") + value;
            } catch (Exception e) {
                profilePic = "http://www.jobportal.example/15";
                e.printStackTrace();
            }

            if (profilePic != null && !value.equals("15")) {

                if (value.startsWith("/storage")) {

                    File imageFile = new File(value);

                    Glide.with(this).load(imageFile).asBitmap()
                            .into(imageView);
                } else {

                    // Remote avatars use DiskCacheStrategy.ALL, so Glide keeps both the source and
                    // the resized image on disk for later launches.
                    Glide.with(this).load(profilePic).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }
            }
        } else {
            imageView.setBackgroundResource(R.drawable.icon_avatar_default);

        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any result, success or failure, ends the visible page's refresh state, which was started
        // in inintiateUpdateProfile.
        isLoading = false;
        Fragment fragment = getCurrentFragment();
        if (fragment != null)
            ((BaseJobListFragment) getCurrentFragment()).refreshingDone();
        // On failure, the header falls back to the last saved "user_location", or to the prompt
        // when none is saved, which undoes the text set in onActivityResult.
        if (resultCode != AppSyncService.RESULT_CODE_SUCCESS) {
            Toast.makeText(this, "Location not update, Please try again later",
                    Toast.LENGTH_SHORT).show();
            String loc = PreferencesManager.getString(this, "user_location", null);
            if (!TextUtils.isEmpty(loc)) {
                mLocationText.setText(loc);
            } else {
                mLocationText.setText(getString(R.string.txt_location_choose));
            }


        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showRecommendedJob() {
        // This callback and showInterviewAll let fragments jump to the recommended page (0) or the
        // interviews page (2).
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void showInterviewAll() {
        mViewPager.setCurrentItem(2);
    }

    /**
     * Looks up the page fragment by the tag that FragmentPagerAdapter gives it, built from the
     * pager's view id and the item id, which is the position by default. For example, page 2 is
     * tagged "android:switcher:" + R.id.pager + ":2". It returns null if that page has not been
     * created yet.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // changed preferences pass the code to update view
        if ("inbox_count".equals(key)) {
            setInBoxCount();

        } else if ("interview_count".equals(key)) {

            setInterviewCount();
        } else if ("profile_progress_percentage".equals(key)) {
            setProfileProgress();
        }
    }

    /**
     * A stored count of 5 shows "5" on the My Jobs tab. A count of 0 or less hides the badge.
     */
    private void setInBoxCount() {
        int inboxCount = PreferencesManager.getInt(HomeActivity.this, "inbox_count");
        if (inboxCount > 0) {
            mInboxCount.setText(String.valueOf(inboxCount));
            mInboxCount.setVisibility(View.VISIBLE);
        } else {
            mInboxCount.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same way as setInBoxCount, but for the Interviews tab badge.
     */
    private void setInterviewCount() {
        int interviewCount = PreferencesManager.getInt(HomeActivity.this, "interview_count");
        if (interviewCount > 0) {
            mInterviewCount.setText(String.valueOf(interviewCount));
            mInterviewCount.setVisibility(View.VISIBLE);
        } else {
            mInterviewCount.setVisibility(View.GONE);
        }
    }

    /**
     * The id is a list position, so the header counts as position 0 and menu rows start at 1.
     */
    public void setNavigationPosition(int id) {
        mDrawerList.setSelection(id);

    }

    /**
     * It is an inner class so that getPageTitle can use the activity's getString and TITLES.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        Context mContext;

        public HomePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            BaseJobListFragment jobListFragment;
            switch (position) {
                case 0:
                    jobListFragment = HomeFragment.newInstance();
                    break;

                case 1:
                    jobListFragment = MyJobsFragment.newInstance(0);
                    break;

                case 2:
                    jobListFragment = MyJobsFragment.newInstance(1);
                    break;
                default:
                    jobListFragment = HomeFragment.newInstance();
                    break;
            }

            return jobListFragment;
        }

        @Override
        public int getCount() {
            // Returns 3, one page for each title.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0 to 2 would overrun TITLES, but getCount caps positions at 2.
            return getString(TITLES[position]);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("DELETE", "Home OnDestory");
        // Every row in the jobs table is deleted each time this activity is destroyed, including
        // the finish before a language relaunch.
        getContentResolver().delete(BJProvider.URI_JOBS, null, null);

        super.onDestroy();
    }

    /**
     * This flag stays true for 2000 ms after the first Back press. During that time a second press
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
