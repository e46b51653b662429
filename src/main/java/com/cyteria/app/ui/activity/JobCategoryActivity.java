/*
 * Two CursorLoaders query the same job category URI with complementary selections on one flag
 * column, feeding a horizontal strip of chosen rows and a vertical list of the rest. Each tap goes
 * through an adapter to the provider, so a row moves between the lists when the loaders reload.
 * Continue then reads the chosen rows with its own query rather than from a loader cursor.
 */
package com.cyteria.app.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.ui.adapter.CategoryListAdapter;
import com.cyteria.app.ui.adapter.SelectedCategoryAdapter;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

/**
 * Lets the user pick job categories. Without an action the picks are the profile's categories
 * ("selected"); with ACTION_FILTER_CATEGORY they are only the job search filter
 * ("filter_selected"). The adapters write every tap to the provider, and the two loaders reload
 * the chosen and the remaining rows. Continue returns RESULT_OK once at least one is chosen.
 */
public class JobCategoryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Compared with the starting intent's action; any other action, or none, opens profile mode.
     */
    private static final String ACTION_FILTER_CATEGORY = "com.cyteria.jobseeker.ui.activity.ACTION_FILTER_CATEGORY";

    /**
     * Fixed in onCreate and handed to both adapters, so the selections here and the adapters'
     * writes use the same column.
     */
    private boolean isFilter;
    /**
     * Wraps the chosen strip; onLoadFinished hides it while nothing is chosen.
     */
    private View mSelectedLayout;
    private SelectedCategoryAdapter mSelectedCategoryAdapter;
    private CategoryListAdapter mCategoryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_category);
        initToolBar(true);
        setTitle(getString(R.string.title_activity_job_category));

        isFilter = ACTION_FILTER_CATEGORY.equals(getIntent().getAction());

        mSelectedLayout = findViewById(R.id.selected_category_layout);
        RecyclerView selectedList = (RecyclerView) findViewById(R.id.selected_category_list);
        // Chosen categories scroll sideways as a strip above the full list.
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectedCategoryAdapter = new SelectedCategoryAdapter(this, isFilter);
        selectedList.setAdapter(mSelectedCategoryAdapter);

        RecyclerView categoryList = (RecyclerView) findViewById(R.id.category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        mCategoryListAdapter = new CategoryListAdapter(this, isFilter);
        categoryList.setAdapter(mCategoryListAdapter);

        findViewById(R.id.button_category_continue).setOnClickListener(this);

        // Both loaders share one URI and differ only in selection; initLoader reuses existing
        // loaders after a configuration change.
        getSupportLoaderManager().initLoader(Constants.LoaderIds.CATEGORY_ID, null, this);
        getSupportLoaderManager().initLoader(Constants.LoaderIds.SELECTED_CATEGORY_ID, null, this);
    }

    /**
     * The flag column this screen works on: filter_selected in filter mode, selected otherwise.
     */
    private String getSelection(boolean chosen) {
        // Builds the raw where clause: filter mode with chosen true gives filter_selected=1,
        // profile mode with chosen false gives selected=0.
        return (isFilter ? "filter_selected" : "selected") + (chosen ? "=1" : "=0");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_category_continue) {
            onContinue();
        }
    }

    /**
     * Counts the chosen rows in the provider. With none, only the error toast is shown. Outside
     * filter mode the count is stored under "selected_category_count", which
     * ProfileValidateActivity requires to be above 0.
     */
    private void onContinue() {
        int count = 0;
        StringBuilder names = new StringBuilder();
        // Synchronous query on the main thread, so the count reflects the provider at the moment
        // of the tap.
        Cursor cursor = getContentResolver().query(BJProvider.URI_JOB_CATEGORY, null,
                getSelection(true), null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Commas go only between names: rows A, B and C give "A,B,C".
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(cursor.getString(cursor.getColumnIndex("category_name")));
                count++;
            }
            // This cursor belongs to this method, unlike the loader cursors, which the
            // LoaderManager closes.
            cursor.close();
        }

        // With nothing chosen the screen stays open and no result is set.
        if (count == 0) {
            Toast.makeText(this, R.string.error_category_selection, Toast.LENGTH_SHORT).show();
            return;
        }

        // Filter mode skips the stored count and the getCleverTabManager call, so filter picks
        // never count toward profile validation.
        if (!isFilter) {
            PreferencesManager.set(this, "selected_category_count", count);
            getCleverTabManager().selectedCategory(names.toString());
        }
        // RESULT_OK carries no intent data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // CATEGORY_ID loads the rows still to choose from, SELECTED_CATEGORY_ID the chosen ones.
        return new CursorLoader(this, BJProvider.URI_JOB_CATEGORY, null,
                getSelection(id == Constants.LoaderIds.SELECTED_CATEGORY_ID), null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case Constants.LoaderIds.CATEGORY_ID:
                mCategoryListAdapter.swapCursor(cursor);
                break;
            case Constants.LoaderIds.SELECTED_CATEGORY_ID:
                mSelectedCategoryAdapter.swapCursor(cursor);
                // A null cursor or zero rows hides the strip.
                mSelectedLayout.setVisibility(cursor != null && cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the adapters drop their cursors, because the loader is about to close them.
        switch (loader.getId()) {
            case Constants.LoaderIds.CATEGORY_ID:
                mCategoryListAdapter.swapCursor(null);
                break;
            case Constants.LoaderIds.SELECTED_CATEGORY_ID:
                mSelectedCategoryAdapter.swapCursor(null);
                break;
        }
    }
}
