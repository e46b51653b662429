/*
 * Full-list screen for one of four job categories, chosen by the "ItemType" string extra. onCreate
 * maps that string to a title, a load type and, for offers and interviews only, an empty-state
 * view, then starts one loader. onCreateLoader builds the query for the load type. onLoadFinished
 * installs a fresh adapter on every delivery: FragmentedListAdapter with an empty-state toggle for
 * offers and interviews, and JobListAdapter otherwise. Taps read job and category ids from the
 * tapped view's tags and open the job details.
 */
package com.cyteria.app.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.ui.adapter.FragmentedListAdapter;
import com.cyteria.app.ui.adapter.JobListAdapter;
import com.cyteria.app.utils.Constants;

public class ShowAllActivity extends BaseActivity implements CursorRecyclerViewAdapter.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Load-type codes held in mLoadType. If no case matches, the field keeps its default of 0.
     */
    public static final int TYPE_OFFER = 1;
    public static final int TYPE_INTERVIEWS = 2;
    public static final int TYPE_URGENTOPENING = 3;
    public static final int TYPE_RECOMMENDATIONS = 4;
    private RecyclerView mRecyclerView;
    private FragmentedListAdapter mShowAllAdapter;
    private String mItemType;
    private int mLoadType;
    private View mEmptyScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_layout);
        initToolBar(true);
        // A switch on a String throws NullPointerException for null, so the extra must be present.
        // An unmatched value leaves no title set and mLoadType at 0.
        mItemType = getIntent().getStringExtra("ItemType");

        switch (mItemType) {
            case "Offer":

                setTitle(R.string.txt_offer);
                mLoadType = TYPE_OFFER;
                // mEmptyScreen is found only for offers and interviews; for the other types it
                // stays null, which onLoadFinished checks.
                mEmptyScreen = findViewById(R.id.no_offers_screen);

                break;
            case "Interviews":
                setTitle(R.string.txt_interviews);
                mLoadType = TYPE_INTERVIEWS;
                mEmptyScreen = findViewById(R.id.no_interview_screen);

                break;
            case "Urgent Openings":
                setTitle(R.string.txt_urgent_openings);
                mLoadType = TYPE_URGENTOPENING;
                break;
            case "Recommendations":
                setTitle(R.string.txt_recommend_jobs);
                mLoadType = TYPE_RECOMMENDATIONS;
                break;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // No args are passed because the query depends only on mLoadType.
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.SHOW_ALL, null, this);
    }

    /**
     * Offers and interviews read the same active-applications-with-details view, filtered by
     * applicantStatus. Urgent openings read all jobs with no filter, recommendations the
     * recommended ones.
     */
    private Loader<Cursor> loadItems(int type) {
        // Stays null for any type outside the four cases.
        Loader<Cursor> loader = null;

        switch (type) {
            case TYPE_OFFER:
                loader = new CursorLoader(this, BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS, null,
                        "applicantStatus=?",
                        new String[] { "OfferSent" }, null);
                break;
            case TYPE_INTERVIEWS:
                loader = new CursorLoader(this, BJProvider.URI_JQ_JOB_ACTIVE_APPLICATIONS_WITH_JOB_DETAILS,
                        null, "applicantStatus=?",
                        new String[] { "InterviewScheduled" }, null);
                break;
            case TYPE_URGENTOPENING:
                loader = new CursorLoader(this, BJProvider.URI_JOBS, null, null, null, null);
                break;
            case TYPE_RECOMMENDATIONS:
                // Fixed selection with no bound arguments; only rows with recommended_job equal to
                // 1 are returned.
                loader = new CursorLoader(this, BJProvider.URI_JOBS, null, "recommended_job=1", null, null);
                break;
        }

        return loader;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return loadItems(mLoadType);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A new adapter is built and attached on every delivery, replacing whatever the list
        // showed before.
        switch (mLoadType) {
            case TYPE_OFFER:
            case TYPE_INTERVIEWS:
                mShowAllAdapter = new FragmentedListAdapter(this);
                mRecyclerView.setAdapter(mShowAllAdapter);
                mShowAllAdapter.swapCursor(cursor);
                mShowAllAdapter.setOnItemClickListener(this);
                if (mEmptyScreen != null) {
                    // For example, an offers query returning 0 rows gives a count of 0 and shows
                    // the no-offers view; any rows hide it.
                    mEmptyScreen.setVisibility(mShowAllAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
                break;
            case TYPE_URGENTOPENING:
            case TYPE_RECOMMENDATIONS:
                // This adapter receives the cursor through its constructor, and these types have
                // no empty-state view.
                JobListAdapter adapter = new JobListAdapter(this, cursor);
                adapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(adapter);
                break;

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Item views must carry these tags as Strings. A missing tag puts a null extra into the
        // intent.
        String jobPostId = (String) view.getTag(R.string.tag_job_post_id);
        String categoryId = (String) view.getTag(R.string.tag_category_id);
        startActivity(
                new Intent(this, JobInformationActivity.class).putExtra("jobPostId", jobPostId)
                        .putExtra("categoryId", categoryId));
    }
}
