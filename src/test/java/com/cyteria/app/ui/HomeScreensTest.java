/*
 * Drives the home screen against the Backend as the seeded job seeker: its tabs, drawer, show-all
 * lists, job rows, and a push message. logIn() syncs base attributes through AppSyncService, logs
 * in directly at the backend, writes into preferences the session keys the app reads, and loads
 * the user details. openHome then builds HomeActivity and plays the host until a condition holds.
 * Helpers find ViewPager pages by the fragment tag FragmentPagerAdapter gives them and read the
 * screen by walking the view tree for visible text. settle() waits after each test until network
 * calls, background pools and the main looper stay quiet for twenty polls in a row.
 */
package com.cyteria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.interactor.LoginInteractor;
import com.cyteria.app.domain.interactor.LogoutInteractor;
import com.cyteria.app.domain.interactor.interactorimpl.LoginInteractorImpl;
import com.cyteria.app.domain.interactor.interactorimpl.LogoutInteractorImpl;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.model.applications.Item;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.implementation.JobApplicationAPIRepository;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.model.JobApplication;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.testing.Host;
import com.cyteria.app.testing.Host.Reply;
import com.cyteria.app.testing.KnownPlacesGeocoder;
import com.cyteria.app.ui.activity.HelpActivity;
import com.cyteria.app.ui.activity.HomeActivity;
import com.cyteria.app.ui.activity.InboxActivity;
import com.cyteria.app.ui.activity.JobInformationActivity;
import com.cyteria.app.ui.activity.JobListingActivity;
import com.cyteria.app.ui.activity.LanguageActivity;
import com.cyteria.app.ui.activity.LocationActivity;
import com.cyteria.app.ui.activity.NewUserVerificationErrorActivity;
import com.cyteria.app.ui.activity.SettingsActivity;
import com.cyteria.app.ui.activity.ShowAllActivity;
import com.cyteria.app.ui.activity.StructureActivity;
import com.cyteria.app.ui.activity.UserProfileActivity;
import com.cyteria.app.ui.fcm.FCMListenerService;
import com.cyteria.app.utils.PreferencesManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * The home screen's jobs as the logged-in demo job seeker plays them: the dashboard, my
 * applications and interviews, show all, the drawer's entries, a job row, the screens nothing
 * starts, and a push message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlacesGeocoder.class)
public class HomeScreensTest {

    /**
     * The Robolectric application, used for preferences, services and recorded activities.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome or directly by a test, and read by every page, badge and drawer helper; null
     * until a test opens home.
     */
    private HomeActivity home;

    @Before
    public void seed() {
        // The backend is shared across tests in the sandbox, so each test resets it first.
        Host.backend().reset();
    }

    /**
     * Lets the work the screens still have under way finish (calls to the stand-in, the parsers'
     * and loaders' background tasks, and the answers they post) until all is quiet for a while,
     * so that none of it lands in the next test; and forgets the geocoder's places, which are
     * static and whose resetter is not run for this shadow.
     */
    @After
    public void settle() throws Exception {
        // Cleared here because ADDRESSES is static and would otherwise carry one test's places
        // into the next.
        KnownPlacesGeocoder.ADDRESSES.clear();
        // APIUtils keeps its Retrofit in a private static field, read by reflection to reach the
        // OkHttp dispatcher that counts the app's calls.
        Field shared = APIUtils.class.getDeclaredField("retrofit");
        shared.setAccessible(true);
        Retrofit retrofit = (Retrofit) shared.get(null);
        // Before the app has made a Retrofit there are no calls, so a new Dispatcher, which counts
        // zero, is used.
        Dispatcher calls = retrofit == null ? new Dispatcher() : ((OkHttpClient) retrofit.callFactory()).dispatcher();
        // Support-library loaders run on ModernAsyncTask's own pool, separate from AsyncTask's, so
        // both pools are watched.
        Field loaderPool = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
        loaderPool.setAccessible(true);
        ThreadPoolExecutor loaders = (ThreadPoolExecutor) loaderPool.get(null);
        ThreadPoolExecutor parsers = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A one-element array, so that the lambda below can change the count.
        int[] quiet = {0};
        Host.await(() -> {
            // Services started by late answers are run as part of settling too.
            Host.runStartedServices();
            boolean idle = calls.runningCallsCount() + calls.queuedCallsCount() == 0
                    && parsers.getActiveCount() == 0 && parsers.getQueue().isEmpty()
                    && loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy poll resets the count. For example, a busy poll after nineteen quiet ones
            // means twenty more quiet polls are needed, all within Host.await's ten seconds.
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] == 20;
        });
    }

    // ---- helpers ----

    private void runService(String action) {
        List<Integer> codes = new ArrayList<>();
        // The receiver's handler is on the main looper, so result codes arrive only when
        // Host.await idles it.
        ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver((code, data) -> codes.add(code));
        Intent intent = new Intent(context, AppSyncService.class).setAction(action)
                .putExtra(AppSyncService.RECEIVER_TAG, receiver);
        // handleIntent runs the service's work on the test thread; only delivery of its result
        // needs the looper.
        Robolectric.buildIntentService(AppSyncService.class, intent).create().handleIntent();
        Host.await(() -> !codes.isEmpty());
        // Only the first code is checked, and it must be success.
        assertEquals(AppSyncService.RESULT_CODE_SUCCESS, (int) codes.get(0));
    }

    /** The demo job seeker logged in at the stand-in, with base data and profile loaded. */
    private String logIn() {
        // Base attributes are synced before logging in, as the home screen's loads expect them.
        runService(AppSyncService.ACTION_SYNC_ATTRIBUTES);
        Reply<LoginInteractor.ResponseCallback> login = new Reply<>(LoginInteractor.ResponseCallback.class);
        new LoginInteractorImpl().execute("9876543210", "password123", new AuthenticationAPIRepository(), login.callback);
        assertEquals("OnLoginSuccess", login.await());
        String token = ((Headers) login.arg(1)).get("Access-Token");
        // The app reads these preferences as its session. 101 and 5001 are the seeded user's ids
        // at the backend.
        PreferencesManager.set(context, "AccessToken", token);
        PreferencesManager.set(context, "RefreshToken", ((Headers) login.arg(1)).get("Refresh-Token"));
        PreferencesManager.set(context, "USER_ID", "101");
        PreferencesManager.set(context, "job_seeker_id", "5001");
        // Set as a completed profile validation leaves it.
        PreferencesManager.set(context, "is_profile_updated", true);
        // Runs after the preferences are written, so the service works for this session.
        runService(AppSyncService.ACTION_GET_USER_DETAILS);
        // The access token is returned for tests that call the backend directly.
        return token;
    }

    /** Opens the home screen and plays the host until the condition holds. */
    private HomeActivity openHome(BooleanSupplier ready) {
        // Kept in the field so that the page helpers read this activity.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(ready);
        return home;
    }

    private static void until(BooleanSupplier condition) {
        // Like Host.await, but also runs started services on each poll, because Robolectric only
        // records them.
        Host.await(() -> {
            Host.runStartedServices();
            return condition.getAsBoolean();
        });
    }

    private View page(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The result
        // is null until that page's fragment exists and has a view.
        Fragment fragment = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    private View pageView(int position, int id) {
        View page = page(position);
        return page == null ? null : page.findViewById(id);
    }

    private boolean shows(int position, String text) {
        View page = page(position);
        // False while the page is missing, so it can be polled.
        return page != null && texts(page).contains(text);
    }

    private View badge(int tab) {
        // The tab strip's first child holds one view per tab, and each tab's view holds its count
        // badge.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        return strip.getChildAt(tab).findViewById(R.id.count);
    }

    private void drawer(int position) {
        ListView list = home.findViewById(R.id.drawer_listview);
        // performItemClick needs the row's view, so one is built from the adapter. Row 0 is the
        // header, so entry numbers count from it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of the views shown on screen under that view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static View withText(View root, String text) {
        // Depth-first in child order, so the first match found is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows that text. */
    private static View row(RecyclerView list, String text) {
        // Only rows laid out now are searched, so a test scrolls the row into view first. The row
        // is returned, not the TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private Intent nextActivity() {
        return shadowOf(context).getNextStartedActivity();
    }

    private static <T> T call(Consumer<Callback<T>> request) {
        @SuppressWarnings("unchecked")
        Reply<Callback<T>> reply = new Reply<>((Class<Callback<T>>) (Class<?>) Callback.class);
        request.accept(reply.callback);
        // onFailure, or any call other than onResponse, fails here by name.
        assertEquals("onResponse", reply.await());
        @SuppressWarnings("unchecked")
        retrofit2.Response<T> response = (retrofit2.Response<T>) reply.arg(1);
        // A non-2xx answer fails with the HTTP message.
        assertTrue(response.message(), response.isSuccessful());
        return response.body();
    }

    /** The job seeker's profile as the stand-in keeps it, read with that token. */
    private static Response profileAtBackend(String token) throws IOException {
        // A plain OkHttp call made outside the app, with the app's Consumer-Key and the token as
        // Authorization, for user 101. The caller must close the Response.
        return new OkHttpClient().newCall(new Request.Builder()
                .url(Host.backend().baseUrl() + "v2/jobseekers?userId=101")
                .header("Consumer-Key", APIUtils.CONSUMER_KEY).header("Authorization", token).build()).execute();
    }

    private RecyclerView list(int position) {
        return (RecyclerView) pageView(position, R.id.home_list);
    }

    private static int rows(RecyclerView list) {
        // -1 tells a list or adapter that does not exist yet apart from an empty list, which gives
        // 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** What the list shows, row by row, as the user scrolls it from top to bottom. */
    private static List<String> scrolled(RecyclerView list) {
        // Keyed by adapter position, so rows stay in order and a row seen on several passes is
        // counted once.
        TreeMap<Integer, List<String>> shown = new TreeMap<>();
        // Scrolls to the top first, whatever position the list was left at.
        list.scrollBy(0, -100_000);
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.put(list.getChildAdapterPosition(list.getChildAt(i)), texts(list.getChildAt(i)));
            }
            // Stops once the list cannot scroll further down.
            if (!list.canScrollVertically(1)) {
                break;
            }
            // Half a screen per step, so every row is laid out on at least one pass.
            list.scrollBy(0, list.getHeight() / 2);
        }
        List<String> out = new ArrayList<>();
        shown.values().forEach(out::addAll);
        return out;
    }

    /**
     * Records, from now on, each row the list's adapter tells it was inserted or removed, with the
     * row count right after; an inserted row that the list then ends with is "the last row".
     */
    private static List<String> changesTold(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Compared with the count after the insert. For example, 10 rows plus a loading
                // row inserted at 10 gives a count of 11, recorded as "inserted the last row"; an
                // insert at 3 is recorded as "inserted row 3 of 11". Only the start position is
                // recorded, not itemCount.
                told.add(positionStart == adapter.getItemCount() - 1 ? "inserted the last row"
                        : "inserted row " + positionStart + " of " + adapter.getItemCount());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told.add("removed row " + positionStart + " of " + adapter.getItemCount());
            }
        });
        return told;
    }

    private static void inOrder(List<String> shown, String... expected) {
        // at is the index of the last match. Each search starts just after it, so a text listed
        // twice must appear twice.
        int at = -1;
        for (String text : expected) {
            int next = shown.subList(at + 1, shown.size()).indexOf(text);
            assertTrue(text + " after " + (at < 0 ? "start" : shown.get(at)) + " in " + shown, next >= 0);
            // For example, shown [A, B, A] with expected A, A matches at 0, then searches [B, A]
            // and finds at 1, so at becomes 2.
            at += next + 1;
        }
    }

    /**
     * Drags the list down past the refresh distance, as a pull to refresh. The spinner settles
     * when its view animation ends, which the host never draws: the test ends it.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Every event carries the same timestamp.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Goes down at y 10, moves in 40-pixel steps to y 1000, then lifts there, well past the
        // distance that starts a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        // The layout must already be refreshing when the finger lifts.
        assertTrue(swipe.isRefreshing());
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View spinner = swipe.getChildAt(i);
            // The spinner is found by its simple class name and its onAnimationEnd is called by
            // reflection.
            if (spinner.getClass().getSimpleName().equals("CircleImageView")) {
                spinner.getClass().getMethod("onAnimationEnd").invoke(spinner);
            }
        }
    }

    private View drawerHeader() {
        ListView drawerList = home.findViewById(R.id.drawer_listview);
        // Row 0 of the drawer list is the header, built afresh from the adapter on each call.
        return drawerList.getAdapter().getView(0, null, drawerList);
    }

    private static String snackbar(Activity activity) {
        // The snackbar's text view id from the design support library. The result is null while no
        // snackbar is shown.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    // ---- Home dashboard ----

    @Test
    public void dashboardShowsMatchingJobsTheOfferAndTheInterview() {
        logIn();
        // Waits for the offer card, the interview date, and all ten dashboard rows.
        openHome(() -> shows(0, "Home cook, South Indian") && shows(0, "15/01/2030") && rows(list(0)) == 10);
        assertEquals(View.GONE, pageView(0, R.id.no_jobs_screen).getVisibility());
        View header = drawerHeader();
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.username)).getText().toString());
        assertEquals("Bengaluru", ((TextView) header.findViewById(R.id.loc_name)).getText().toString());
        assertEquals("50%", ((TextView) header.findViewById(R.id.profile_percent)).getText().toString());
        List<String> shown = scrolled(list(0));
        inOrder(shown, "Home cook, South Indian", "Menon Residence", "Rs. 16000 per month", "Offer Sent",
                "Family car driver", "Interview Scheduled", "15/01/2030",
                "Recommended jobs", "Cook for PG accommodation", "Company cab driver");
        list(0).scrollBy(0, -100_000);
        // The first row fills the list's full width.
        assertEquals(list(0).getWidth(), list(0).getLayoutManager().findViewByPosition(0).getWidth());
    }

    @Test
    public void pullToRefreshReloadsTheDashboard() throws Exception {
        logIn();
        openHome(() -> shows(0, "Home cook, South Indian"));
        // The offer is sent after the dashboard has loaded, so only a refresh can show it.
        Host.backend().sendOffer("30003");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) pageView(0, R.id.swipe_refresh_layout);
        // Registered before the pull, so every insert or removal during the refresh is recorded.
        List<String> told = changesTold(list(0));
        pull(swipe);
        until(() -> texts(pageView(0, R.id.offer_card)).contains("Two-wheeler delivery executive"));
        // The new offer is listed before the one shown earlier.
        inOrder(texts(pageView(0, R.id.offer_card)), "Two-wheeler delivery executive", "Home cook, South Indian");
        assertFalse(swipe.isRefreshing());
        // No load-more row was shown, so the list is told of no row coming or going.
        assertEquals(List.of(), told);
    }

    @Test
    public void emptyDashboardOffersTheJobSearch() {
        runService(AppSyncService.ACTION_SYNC_ATTRIBUTES);
        // A newly signed-up seeker has nothing on the dashboard; only its token and id are stored
        // as the session.
        String[] seeker = Host.signUp(context, "9000000001");
        PreferencesManager.set(context, "AccessToken", seeker[0]);
        PreferencesManager.set(context, "job_seeker_id", seeker[1]);
        PreferencesManager.set(context, "is_profile_updated", true);
        openHome(() -> pageView(0, R.id.no_jobs_screen) != null
                && pageView(0, R.id.no_jobs_screen).getVisibility() == View.VISIBLE
                && pageView(0, R.id.loading_indicator).getVisibility() == View.GONE);
        TextView search = pageView(0, R.id.no_jobs_screen).findViewById(R.id.but_recommended_job);
        assertEquals("Search jobs", search.getText().toString());
        search.performClick();
        assertEquals(JobListingActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    // ---- My applications and my interviews ----

    @Test
    public void myJobsFromTheDrawerShowActiveAndExpiredApplicationsAndClearTheBadge() {
        String token = logIn();
        // Withdraws application 30003 directly at the backend before home opens; the answer has no
        // body.
        HomeScreensTest.<Void>call(cb -> new JobApplicationAPIRepository().updateJobApplication(token, "30003", "Withdrawn", cb));
        // Five rows: the two section headings and three applications, as the order check below
        // lists them.
        openHome(() -> badge(1).getVisibility() == View.VISIBLE && rows(list(1)) == 5);
        assertEquals("3", ((TextView) badge(1)).getText().toString());
        // Drawer entry 3 switches the pager to tab 1 and clears that tab's badge.
        drawer(3);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, badge(1).getVisibility());
        inOrder(scrolled(list(1)), "Active", "Family car driver", "Interview Scheduled", "Home cook, South Indian",
                "Offer Sent", "Expired", "Two-wheeler delivery executive", "Withdrawn");
    }

    /** Applies, at the stand-in, to twelve more jobs: with the seeded three, fifteen applications. */
    private static void applyToTwelveMore(String token) {
        for (String post : List.of("20002", "20003", "20004", "20005", "20007", "20008", "20009", "20010", "20011",
                "20012", "20014", "20015")) {
            JobApplication application = new JobApplication();
            application.setJobPostId(post);
            // Applies through the app's repository at the backend; the returned Item is not used.
            HomeScreensTest.<Item>call(cb -> new JobApplicationAPIRepository().applyJobPost(token, "5001", application, cb));
        }
    }

    @Test
    public void myJobsLoadTheNextPageOnScroll() {
        String token = logIn();
        applyToTwelveMore(token);
        // The tab's list is watched from the moment its view is made, before its first rows come.
        List<List<String>> told = new ArrayList<>();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager manager, Fragment tab, View view, Bundle state) {
                        if (("android:switcher:" + R.id.pager + ":1").equals(tab.getTag())) {
                            told.add(changesTold(view.findViewById(R.id.home_list)));
                        }
                    }
                }, false);
        // Takes the rest of setup()'s lifecycle steps by hand after registering the callback.
        home = controller.start().postCreate(null).resume().visible().get();
        // A badge of 15 and more than ten rows show that the first page has loaded.
        until(() -> "15".contentEquals(((TextView) badge(1)).getText()) && rows(list(1)) > 10);
        drawer(3);
        // Scrolling to the bottom makes the list ask for its next page.
        list(1).scrollBy(0, 100_000);
        until(() -> rows(list(1)) == 16);
        // The page counter in preferences has moved on to the second page.
        assertEquals(2, PreferencesManager.getInt(context, "page_number"));
        // The loading row goes in after the first page's rows.
        assertEquals("inserted the last row", told.get(0).get(0));
    }

    @Test
    public void newApplicationsFillingTwoPagesAreCountedOnceOnTheBadge() throws Exception {
        String token = logIn();
        applyToTwelveMore(token);
        // Since the last look at my jobs, long ago, all fifteen are new: the load fetches both pages.
        PreferencesManager.set(context, "JOB_APPLICATIONS", "2000-01-01 00:00:00.000");
        openHome(() -> rows(list(1)) == 16);
        // Settled here so every load, the second page's included, has finished before the badge is
        // read.
        settle();
        assertEquals("15", ((TextView) badge(1)).getText().toString());
    }

    @Test
    public void myInterviewsFromTheDrawerShowUpcomingAndPastInterviewsAndClearTheBadge() {
        logIn();
        // A past date for 30003, so that interview is listed as expired.
        Host.backend().scheduleInterview("30003", "2024-01-10T05:30:00.000Z");
        // Waits for a badge of 2 and for the dashboard's interview date.
        openHome(() -> badge(2).getVisibility() == View.VISIBLE && "2".contentEquals(((TextView) badge(2)).getText())
                && shows(0, "15/01/2030"));
        drawer(4);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, badge(2).getVisibility());
        until(() -> rows(list(2)) == 4);
        List<String> shown = scrolled(list(2));
        // "Expired" appears twice: once as the section heading and again later in the expired row.
        inOrder(shown, "Active", "Family car driver", "15/01/2030", "Expired", "Two-wheeler delivery executive",
                "Expired");
        // The home cook application has no interview, so it is not listed.
        assertFalse(shown.contains("Home cook, South Indian"));
    }

    // ---- Show all ----

    @Test
    public void myOffersFromTheDrawerShowsAllOffers() {
        logIn();
        openHome(() -> shows(0, "Home cook, South Indian"));
        // Drawer entry 5 starts ShowAllActivity with the offers.
        drawer(5);
        Intent intent = nextActivity();
        assertEquals(ShowAllActivity.class.getName(), intent.getComponent().getClassName());
        ShowAllActivity all = Robolectric.buildActivity(ShowAllActivity.class, intent).setup().get();
        RecyclerView list = all.findViewById(R.id.recycler_view);
        until(() -> rows(list) == 1);
        assertEquals("Job offers", all.getTitle().toString());
        assertEquals(View.GONE, all.findViewById(R.id.no_offers_screen).getVisibility());
        row(list, "Home cook, South Indian").performClick();
        Intent details = shadowOf(all).getNextStartedActivity();
        assertEquals(JobInformationActivity.class.getName(), details.getComponent().getClassName());
        // Tapping an offer row opens its job with that job post id.
        assertEquals("20006", details.getStringExtra("jobPostId"));
    }

    @Test
    public void dashboardViewAllOffersOpensTheFullList() {
        logIn();
        Host.backend().sendOffer("30001");
        // Two more offers beside the seeded one make three, enough for the dashboard to show "view
        // all".
        Host.backend().sendOffer("30003");
        openHome(() -> pageView(0, R.id.offer_view_all) != null
                && pageView(0, R.id.offer_view_all).getVisibility() == View.VISIBLE);
        pageView(0, R.id.offer_view_all).performClick();
        Intent intent = nextActivity();
        assertEquals("Offer", intent.getStringExtra("ItemType"));
        ShowAllActivity all = Robolectric.buildActivity(ShowAllActivity.class, intent).setup().get();
        RecyclerView list = all.findViewById(R.id.recycler_view);
        until(() -> rows(list) == 3);
        assertTrue(scrolled(list).containsAll(List.of("Family car driver", "Home cook, South Indian",
                "Two-wheeler delivery executive")));
    }

    @Test
    public void dashboardViewAllInterviewsOpensTheInterviewsTab() {
        logIn();
        Host.backend().scheduleInterview("30002", "2030-02-01T05:30:00.000Z");
        // Two more interviews, so the dashboard's interviews card shows "view all".
        Host.backend().scheduleInterview("30003", "2030-02-02T05:30:00.000Z");
        openHome(() -> pageView(0, R.id.interview_view_all) != null
                && pageView(0, R.id.interview_view_all).getVisibility() == View.VISIBLE);
        pageView(0, R.id.interview_view_all).performClick();
        // That link switches home to the interviews tab instead of starting a screen.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void showAllListsInterviewsUrgentOpeningsAndRecommendations() {
        logIn();
        openHome(() -> shows(0, "15/01/2030") && rows(list(0)) == 10);
        ShowAllActivity interviews = Robolectric.buildActivity(ShowAllActivity.class,
                new Intent(context, ShowAllActivity.class).putExtra("ItemType", "Interviews")).setup().get();
        RecyclerView interviewList = interviews.findViewById(R.id.recycler_view);
        until(() -> rows(interviewList) == 1);
        assertEquals("Interviews", interviews.getTitle().toString());
        assertTrue(texts(interviewList).contains("Family car driver"));

        ShowAllActivity urgent = Robolectric.buildActivity(ShowAllActivity.class,
                new Intent(context, ShowAllActivity.class).putExtra("ItemType", "Urgent Openings")).setup().get();
        RecyclerView urgentList = urgent.findViewById(R.id.recycler_view);
        until(() -> rows(urgentList) == 9);
        assertEquals("Urgent openings", urgent.getTitle().toString());
        assertTrue(scrolled(urgentList).containsAll(List.of("Family car driver", "Company cab driver")));

        ShowAllActivity recommended = Robolectric.buildActivity(ShowAllActivity.class,
                new Intent(context, ShowAllActivity.class).putExtra("ItemType", "Recommendations")).setup().get();
        RecyclerView recommendedList = recommended.findViewById(R.id.recycler_view);
        until(() -> rows(recommendedList) == 9);
        assertEquals("Recommended jobs", recommended.getTitle().toString());
        assertTrue(scrolled(recommendedList).containsAll(List.of("Cook for PG accommodation", "Company cab driver")));
    }

    // ---- Drawer ----

    @Test
    public void drawerEntriesOpenTheirScreensAndShareTheApp() {
        logIn();
        openHome(() -> shows(0, "Home cook, South Indian"));
        // Drawer entry 7 is Help, 8 shares the app, 6 opens Settings for a result, and 1 opens the
        // job search.
        drawer(7);
        Intent helpIntent = nextActivity();
        assertEquals(HelpActivity.class.getName(), helpIntent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
        assertEquals("Help", help.getTitle().toString());
        assertTrue(texts(help.findViewById(R.id.rootLayout)).contains(help.getString(R.string.txt_help_content)));

        drawer(8);
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.txt_share_app), share.getStringExtra(Intent.EXTRA_TEXT));

        drawer(6);
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Opened only to check that Settings does not finish at once.
        assertFalse(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().isFinishing());
        // Tapping the drawer header starts the profile for a result.
        drawerHeader().findViewById(R.id.header_layout).performClick();
        Intent profile = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get().isFinishing());

        drawer(1);
        assertEquals(JobListingActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The floating search button opens the same job search as drawer entry 1.
        home.findViewById(R.id.fab_search_button).performClick();
        assertEquals(JobListingActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void changedHomeLocationReachesTheBackend() throws Exception {
        String token = logIn();
        openHome(() -> shows(0, "Home cook, South Indian"));
        View header = drawerHeader();
        assertEquals("Bengaluru", ((TextView) header.findViewById(R.id.loc_name)).getText().toString());
        header.findViewById(R.id.location_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), asked.intent.getComponent().getClassName());

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, asked.intent).setup().get();
        Address known = new Address(Locale.ENGLISH);
        known.setLocality("Bengaluru");
        known.setSubLocality("Koramangala");
        known.setSubAdminArea("Bangalore Urban");
        known.setAdminArea("Karnataka");
        known.setPostalCode("560034");
        known.setCountryName("India");
        // Added before the pick, so the Geocoder that LocationActivity creates finds this address.
        KnownPlacesGeocoder.ADDRESSES.add(known);
        location.findViewById(R.id.pick_location_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(location).getNextStartedActivityForResult();
        // The coordinates only reach the Geocoder, which ignores them and answers with the address
        // above.
        Place place = new Place("Koramangala", "Koramangala, Bengaluru, Karnataka 560034, India",
                new LatLng(12.9352, 77.6245), null);
        // Feeds the place picker's result, since Robolectric never runs the picker.
        shadowOf(location).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, place));
        location.findViewById(R.id.but_continue).performClick();
        assertTrue(location.isFinishing());

        // Hands the location screen's result on to home, as the platform would.
        shadowOf(home).receiveResult(asked.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("Koramangala", ((TextView) header.findViewById(R.id.loc_name)).getText().toString());
        // Polls the backend until the new sublocality is stored.
        until(() -> "Koramangala".equals(backendPlace(token).path("sublocality_level_1").asText()));
        assertEquals("560034", backendPlace(token).path("postal_code").asText());
        // No toast means no error was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLocationChangeIsUndoneOnTheHomeScreen() {
        logIn();
        openHome(() -> shows(0, "Home cook, South Indian"));
        View header = drawerHeader();
        header.findViewById(R.id.location_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as disconnected, so home's update cannot go through.
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        AddressType picked = new AddressType();
        picked.setLocality("Mysuru");
        picked.setSublocality_level_1("Jayalakshmipuram");
        // The location arrives under the "location-city" extra, as LocationActivity returns it.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("location-city", picked));
        // The new place shows at once; after the failure toast it is set back to the old one.
        assertEquals("Jayalakshmipuram", ((TextView) header.findViewById(R.id.loc_name)).getText().toString());
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Location not update, Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("Bengaluru", ((TextView) header.findViewById(R.id.loc_name)).getText().toString());
    }

    /** The home place the stand-in keeps for the job seeker, read with that token. */
    private static JsonNode backendPlace(String token) {
        try (Response response = profileAtBackend(token)) {
            // The profile is a list of attributes; the value of the one named Location is
            // returned, or null when there is none. path() gives a missing node rather than null,
            // so absent fields do not throw.
            for (JsonNode attribute : new ObjectMapper().readTree(response.body().string()).path("profile")) {
                if (attribute.path("attributeName").asText().equals("Location")) {
                    return attribute.path("value");
                }
            }
            return null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheStart() throws Exception {
        String token = logIn();
        openHome(() -> shows(0, "Home cook, South Indian"));
        home.findViewById(R.id.footer).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to log out?", shadowOf(confirm).getMessage().toString());
        // The negative button keeps the user on home.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());

        home.findViewById(R.id.footer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(home::isFinishing);
        // After logging out, the entry screen starts, the token is gone, the local users table is
        // empty, and the backend answers the old token with 401.
        assertEquals(LanguageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferencesManager.getString(context, "AccessToken"));
        try (Cursor users = context.getContentResolver().query(BJProvider.URI_USERS, null, null, null, null)) {
            assertEquals(0, users.getCount());
        }
        try (Response profile = profileAtBackend(token)) {
            assertEquals(401, profile.code());
        }
    }

    @Test
    public void refusedLogOutKeepsTheUserSignedIn() {
        String token = logIn();
        openHome(() -> shows(0, "Home cook, South Indian"));
        Reply<LogoutInteractor.ResponseCallback> elsewhere = new Reply<>(LogoutInteractor.ResponseCallback.class);
        // Ends the session at the backend from outside the app first, so the app's own logout is
        // refused.
        new LogoutInteractorImpl().execute(token, new AuthenticationAPIRepository(), elsewhere.callback);
        assertEquals("OnLogoutSuccess", elsewhere.await());
        home.findViewById(R.id.footer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> snackbar(home) != null);
        assertEquals("Login Credentials are wrong. Please try again.", snackbar(home));
        assertFalse(home.isFinishing());
        // The refused logout leaves the stored token in place.
        assertEquals(token, PreferencesManager.getString(context, "AccessToken"));
    }

    // ---- A job row ----

    @Test
    public void jobRowsOpenTheJobsDetails() {
        logIn();
        // Also waits for four rows in my jobs, which the row taps below need.
        openHome(() -> shows(0, "Home cook, South Indian") && rows(list(0)) == 10 && rows(list(1)) == 4);
        // The dashboard's first offer card opens its job with both the post and employer ids.
        pageView(0, R.id.offer_layout_1).performClick();
        Intent offer = nextActivity();
        assertEquals(JobInformationActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("20006", offer.getStringExtra("jobPostId"));
        assertEquals("202", offer.getStringExtra("emp_id"));
        // Scrolls to the top so the row is laid out and can be found.
        list(1).scrollBy(0, -100_000);
        row(list(1), "Family car driver").performClick();
        assertEquals("20001", nextActivity().getStringExtra("jobPostId"));

        // Scrolls to the bottom, where the recommended jobs are listed.
        list(0).scrollBy(0, 100_000);
        row(list(0), "Company cab driver").performClick();
        Intent job = nextActivity();
        assertEquals("20002", job.getStringExtra("jobPostId"));
        JobInformationActivity details = Robolectric.buildActivity(JobInformationActivity.class, job).setup().get();
        // The details are fetched after the screen opens, so the description is awaited.
        until(() -> texts(details.findViewById(R.id.rootLayout))
                .contains("Drive employees between Whitefield and the city in company cabs. Shift allowance extra."));
    }

    // ---- Screens nothing starts; push ----

    /** Opens a screen that nothing starts: it is registered and shows its toolbar. */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        // getActivityInfo throws when the screen is not registered in the manifest.
        assertNotNull(context.getPackageManager().getActivityInfo(new ComponentName(context, screen), 0));
        Activity shown = Robolectric.buildActivity(screen).setup().get();
        assertNotNull(shown.findViewById(R.id.toolbar));
        assertFalse(shown.isFinishing());
        return shown;
    }

    @Test
    public void screensNothingStartsAreRegisteredAndOpen() throws Exception {
        assertEquals("Inbox", open(InboxActivity.class).getTitle().toString());
        assertNotNull(open(StructureActivity.class).findViewById(R.id.container));
        Activity error = open(NewUserVerificationErrorActivity.class);
        assertTrue(texts(error.findViewById(R.id.rootLayout)).contains(error.getString(R.string.txt_new_user_verification_error)));
    }

    @Test
    public void pushMessagePostsANotificationThatOpensHome() {
        FCMListenerService service = Robolectric.buildService(FCMListenerService.class).create().get();
        // The message comes as a data map under the key "message".
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New job near you")));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Cyteria", shadowOf(posted.get(0)).getContentTitle().toString());
        // The notification's PendingIntent keeps the intent it will start, which Robolectric
        // exposes for the check.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }
}
