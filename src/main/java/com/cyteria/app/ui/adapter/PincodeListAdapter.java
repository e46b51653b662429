/*
 * Shows pincode and locality rows from a cursor and reports a tapped row as an AddressType.
 * Binding copies each row's address columns into its ViewHolder and colors the row green when its
 * cursor position equals mSelectedPosition. A tap records that position, builds the AddressType
 * from the copied values, hands it to the OnPincodeClickListener and rebinds all rows, so only the
 * tapped row stays highlighted.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.model.experiments.models.AddressType;
import com.cyteria.app.domain.repository.api.model.experiments.models.Location;

public class PincodeListAdapter extends CursorRecyclerViewAdapter<PincodeListAdapter.ViewHolder> {

    private OnPincodeClickListener onPincodeClickListener;

    /**
     * Cursor position of the last tapped row; -1 means none is highlighted.
     */
    private int mSelectedPosition = -1;

    public PincodeListAdapter(Context context) {
        super(context, null);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pincode_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        String localityName = cursor.getString(cursor.getColumnIndex("pincode_locality"));
        String pincodeName = cursor.getString(cursor.getColumnIndex("pincode_name"));
        String cityName = cursor.getString(cursor.getColumnIndex("city"));
        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
        String stateName = cursor.getString(cursor.getColumnIndex("state"));
        String country = cursor.getString(cursor.getColumnIndex("country"));


        // onClick builds the AddressType from these holder fields, not from the cursor.
        viewHolder.name = localityName;
        viewHolder.pincodeString = pincodeName;
        viewHolder.cityName = cityName;
        viewHolder.latitude = latitude;
        viewHolder.longitude = longitude;
        viewHolder.stateName = stateName;
        viewHolder.country = country;


        int cursorPosition = cursor.getPosition();
        viewHolder.setPosition(cursorPosition);

        viewHolder.localityName.setText(localityName);
        viewHolder.pincode.setText(pincodeName);
        viewHolder.city.setText(cityName);

        viewHolder.setTag(R.string.tag_pincode, pincodeName);
        viewHolder.setTag(R.string.tag_locality_name, localityName);

        // Both branches set every color, so a recycled holder never keeps another row's highlight.
        if (cursorPosition == mSelectedPosition) {
            viewHolder.view.setBackgroundColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.turtle_green));
            viewHolder.localityName.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.white));
            viewHolder.pincode.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.white));
            viewHolder.city.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.white));


        } else {
            viewHolder.view.setBackgroundColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.white));
            viewHolder.localityName.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.dark_grey_blue));
            viewHolder.pincode.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.azure));
            viewHolder.city.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(), R.color.dark_grey_blue));
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView localityName;
        public final TextView pincode;
        public final TextView city;
        public View view;
        /**
         * Cursor position from the last bind; onClick copies it into mSelectedPosition.
         */
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public String name;
        public String pincodeString;
        public String cityName;
        public String latitude;
        public String longitude;
        public String stateName;
        public String country;
        public AddressType addressType;

        public ViewHolder(View v) {
            super(v);
            view = v;
            view.setOnClickListener(this);
            localityName = (TypefacedTextView) v.findViewById(R.id.name);
            pincode = (TypefacedTextView) v.findViewById(R.id.pin_code);
            city = (TypefacedTextView) v.findViewById(R.id.address);

        }

        public void setTag(int tag, String value) {
            view.setTag(tag, value);
        }


        @Override
        public void onClick(View v) {
            // Recorded even when no listener is set; only the listener branch calls
            // notifyDataSetChanged.
            mSelectedPosition = position;

            if (onPincodeClickListener != null) {
                addressType = new AddressType();
                // cityName fills both locality and administrative_area_level_2, the state goes to
                // level 1 and the locality name to sublocality_level_1.
                addressType.setLocality(cityName);
                addressType.setAdministrative_area_level_1(stateName);
                addressType.setAdministrative_area_level_2(cityName);
                addressType.setSublocality_level_1(name);
                addressType.setPostal_code(pincodeString);
                // Joined with commas and no spaces, e.g. "A", "B", "C" and "123456" give
                // "A,B,C,123456"; a null part appears as "null".
                addressType.setFormatted_address(name + "," + cityName + "," + stateName + "," + pincodeString);
                addressType.setCountry(country);
                Location location = new Location();
                // Float.valueOf throws NumberFormatException for non-numeric text and
                // NullPointerException for null, so both columns must hold numbers.
                location.setLat(Float.valueOf(latitude));
                location.setLon(Float.valueOf(longitude));
                addressType.setLocation(location);

                onPincodeClickListener.onPincodeClickListener(addressType);

                // Rebinds every row, so the old highlight clears and the tapped row turns green.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the AddressType built from a tapped row.
     */
    public interface OnPincodeClickListener {
        public void onPincodeClickListener(AddressType addressType);
    }

    /**
     * With null, taps are not reported and rows are not redrawn, though the selected position is
     * still recorded.
     */
    public void setOnItemClickListener(OnPincodeClickListener onPincodeClickListener) {
        this.onPincodeClickListener = onPincodeClickListener;
    }
}
