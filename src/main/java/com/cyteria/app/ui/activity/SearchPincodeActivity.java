/*
 * Lets the user pick a pincode entry within the city given by the launching intent's
 * "selected_city" extra, and hands the choice back to the caller. A single cursor loader queries
 * the pincodes content URI for that city. Each edit of the search field restarts the same loader
 * with the typed text, which narrows the query to rows whose name or locality contains that text.
 * A non-empty result goes into the list adapter, and an empty one swaps the list for a no-content
 * view. Tapping an item sets RESULT_OK with the entry and its coordinates; the change-location
 * button finishes with RESULT_CANCELED.
 */
package com.cyteria.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.ui.adapter.PincodeListAdapter;
import com.cyteria.app.utils.Constants;

public class SearchPincodeActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher, PincodeListAdapter.OnPincodeClickListener,
        View.OnClickListener {

    /**
     * Bundle key that afterTextChanged writes and onCreateLoader reads back as the loader's search
     * text.
     */
    private static final String SEARCH_TEXT = "search_text";

    public static final String LOCALITY = "locality";
    public static final String PINCODE = "pincode";
    private EditText mPincodeEdit;
    private PincodeListAdapter pincodeListAdapter;
    private RecyclerView picodeRecyclerView;
    private String mSelectedCity;
    private RelativeLayout mNoContentView;
    private TextView mBtnChangeLocation;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pincode);

        initToolBar(true);

        mPincodeEdit = (EditText) findViewById(R.id.search_pincode_text);
        mPincodeEdit.addTextChangedListener(this);
        picodeRecyclerView = (RecyclerView) findViewById(R.id.pin_code_list);

        // use a linear layout manager
        picodeRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        pincodeListAdapter = new PincodeListAdapter(this);
        // The launching intent must carry extras; this city is both the screen title and the bound
        // argument of every pincode query.
        mSelectedCity = getIntent().getExtras().getString("selected_city");
        setTitle(mSelectedCity);
        //show suggestion
        picodeRecyclerView.setAdapter(pincodeListAdapter);

        pincodeListAdapter.setOnItemClickListener(this);

        mNoContentView = (RelativeLayout) findViewById(R.id.no_content_message);
        mBtnChangeLocation = (TextView) findViewById(R.id.btn_change_location);
        mBtnChangeLocation.setOnClickListener(this);

        // The first load passes no args, so onCreateLoader builds the city-only query.
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.LOAD_PINCODE, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String searchText = null;
        if (args != null) {
            searchText = args.getString(SEARCH_TEXT);
        }

        // searchText is null only when args or the key is absent. Clearing the field passes "",
        // which takes the LIKE branch with the pattern "%%".
        if (searchText == null) {
            return new CursorLoader(this, BJProvider.URI_PINCODES, null, "city=?",
                    new String[] { mSelectedCity }, null);
        } else {
            // For example, typing 56 binds "%56%" twice, matching any row in the city whose
            // pincode_name or pincode_locality contains 56. Any % or _ typed by the user also acts
            // as a LIKE wildcard.
            return new CursorLoader(this, BJProvider.URI_PINCODES, null,
                    "(pincode_name LIKE ? OR pincode_locality LIKE ?) AND city=?",
                    new String[] { "%" + searchText + "%", "%" + searchText + "%", mSelectedCity }, null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // moveToFirst is false for an empty cursor. In that case the adapter is not swapped, so it
        // keeps its last non-empty cursor while the list is hidden.
        if (data.moveToFirst()) {
            pincodeListAdapter.swapCursor(data);
            showNoLocationFoundMessage(false);
        } else {
            showNoLocationFoundMessage(true);
        }
    }

    /**
     * Passing true shows the no-content view and hides the list; passing false does the reverse,
     * so exactly one of the two is visible.
     */
    private void showNoLocationFoundMessage(boolean visibility) {
        if (visibility) {
            picodeRecyclerView.setVisibility(View.GONE);
            mNoContentView.setVisibility(View.VISIBLE);
        } else {
            picodeRecyclerView.setVisibility(View.VISIBLE);
            mNoContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every edit, including deletions. restartLoader replaces any loader with the
        // same id, so the latest text drives the list.
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_TEXT, s.toString());
        getSupportLoaderManager().restartLoader(Constants.LoaderIds.LOAD_PINCODE, bundle, this);
    }

    @Override
    public void onPincodeClickListener(AddressType addressType) {
        Intent intent = new Intent();
        intent.putExtra("location_error", addressType);
        intent.putExtra("locaiton_lat", addressType.getLocation().getLat());
        intent.putExtra("locaiton_lon", addressType.getLocation().getLon());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private boolean validatePinCode(String pincode) {
        if (pincode.length() > 6) {
            try {
                Integer.parseInt(pincode);
                return true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        //Change location, so cancel this activity
        if (v.getId() == R.id.btn_change_location) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }
}
