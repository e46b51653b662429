/*
 * Shows the fixed list of popular city names from the popular_city string array resource, one row
 * per entry. The tapped city's name is reported to an optional OnCityClickListener. Each row
 * stores its name and index as view tags at bind time, and the click handler reads the name back
 * from the tag.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.app.R;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int VIEW_TYPE_HEAER    = 0;
    private static final int VIEW_TYPE_ROW_ITEM = 1;
    private final Context mContext;
    private String[]          mData;
    private String mSelectedLocationName;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context) {

        mContext = context;
        // Loaded once here. The list does not change afterwards, since no method replaces mData.
        mData = context.getResources().getStringArray(R.array.popular_city);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_city_item,
                        parent,
                        false);

        // Every viewType gets a VHRowItem, which matches getItemViewType because it reports the
        // row type for every position.
        return new VHRowItem(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VHRowItem) {

            String name = mData[position];

            VHRowItem vhItem = (VHRowItem) holder;

            vhItem.setPosition(position);

            vhItem.cityName.setText(name);

            vhItem.setTag(R.string.tag_city_name, name);
            // The index is stored as a String because setTag in VHRowItem accepts only String
            // values.
            vhItem.setTag(R.string.tag_city_index, String.valueOf(position));

        }


    }

    @Override
    public int getItemViewType(int position) {

        return VIEW_TYPE_ROW_ITEM;
    }

    @Override
    public int getItemCount() {

        // One row per resource entry, so an empty array gives an empty list.
        return mData.length;
    }

    public void setOnItemClickListener(OnCityClickListener onCityClickListener) {

        this.onCityClickListener = onCityClickListener;
    }

    public class VHRowItem extends RecyclerView.ViewHolder implements View.OnClickListener {


        public final TextView cityName;
        public View view;
        public int position;

        public VHRowItem(View view) {

            super(view);

            this.view = view;
            this.view.setOnClickListener(this);

            cityName = view.findViewById(R.id.txt_city_name);
        }


        public void setPosition(int position) {

            this.position = position;
        }

        public void setTag(int id, String tag) {

            view.setTag(id, tag);
        }

        @Override
        public void onClick(View v) {

            // With no listener set, taps are ignored. Only onCityClickListener is called from this
            // adapter; the other two interface methods are not invoked anywhere in it.
            if (onCityClickListener != null) {

                String cityName = (String) v.getTag(R.string.tag_city_name);

                onCityClickListener.onCityClickListener(cityName);
            }
        }


    }


    /**
     * Callback for city selection, where cityName is the text shown in the tapped row.
     */
    public interface OnCityClickListener {

        void onCityClickListener(String cityName);

        void onEnterLocationClick();

        void onGetCurrentLocationClick();
    }
}
