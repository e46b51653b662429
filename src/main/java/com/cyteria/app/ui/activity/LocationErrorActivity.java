/*
 * Lists cities and lets the user pick one as a fallback location. Choosing a city opens pincode
 * search for that city. A successful result that carries a "location_error" AddressType is
 * returned unchanged to this activity's caller, and this screen then finishes.
 */
package com.cyteria.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.ui.adapter.CityListAdapter;
import com.cyteria.app.utils.Constants;

public class LocationErrorActivity extends BaseActivity implements CityListAdapter.OnCityClickListener {

    private CityListAdapter mCityListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_error);
        initToolBar(true);
        findViewById(R.id.but_continue).setOnClickListener(this);
        RecyclerView cityRecyclerView = (RecyclerView) findViewById(R.id.city_list);
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCityListAdapter = new CityListAdapter(this);
        cityRecyclerView.setAdapter(mCityListAdapter);
        mCityListAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onEnterLocationClick() {

    }

    @Override
    public void onGetCurrentLocationClick() {

    }

    @Override
    public void onCityClickListener(String city) {
        // The chosen city is passed under "selected_city", and the result is matched by
        // PLACE_SEARCH_PIN_CODE.
        startActivityForResult(new Intent(this, SearchPincodeActivity.class).putExtra("selected_city", city),
                Constants.Location.PLACE_SEARCH_PIN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.Location.PLACE_SEARCH_PIN_CODE) {
            if (resultCode == RESULT_OK) {
                AddressType addressType = data.getParcelableExtra("location_error");
                // Finishes only when the returned intent holds the address. Otherwise the user
                // stays on the city list.
                if (addressType != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
