/*
 * Binds category rows from a cursor, each with a name and an icon chosen by id, and writes a tap
 * straight back to the category table through the content resolver. In filter mode a tap marks the
 * row filter_selected. Otherwise it also marks the row selected and stores its id in preferences
 * under selected_category_id. Observers of the category URI are notified afterwards so that
 * cursors built on it can refresh.
 */
package com.cyteria.app.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.PreferencesManager;

public class CategoryListAdapter extends CursorRecyclerViewAdapter<CategoryListAdapter.ViewHolder> {

    private Context mContext;

    private final boolean isFilter;

    public CategoryListAdapter(Context ctx, boolean isFilter) {

        super(ctx, null);

        mContext = ctx;

        this.isFilter = isFilter;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_category_item, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {

        final String name = cursor.getString(cursor.getColumnIndex("category_name"));
        final String id = cursor.getString(cursor.getColumnIndex("category_id"));

        viewHolder.setTag(R.string.tag_category_id, id);
        viewHolder.setTag(R.string.tag_category_name, name);

        viewHolder.category_name.setText(name);
        try {
            // Only a NumberFormatException falls back to icon 0. An id that parses but lies
            // outside CATEGORY_ICON is not caught here.
            viewHolder.category_icon.setImageResource(Constants.CATEGORY_ICON[Integer.parseInt(id)]);
        } catch (NumberFormatException e) {
            viewHolder.category_icon.setImageResource(Constants.CATEGORY_ICON[0]);
        }
        viewHolder.setPosition(cursor.getPosition());


    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public final TextView    category_name;
        public       int position;
        public ImageView category_icon;
        public View view;

        public void setPosition(int position) {

            this.position = position;
        }

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            this.view.setOnClickListener(this);

            category_name = view.findViewById(R.id.name);
            category_icon = view.findViewById(R.id.category_icon);
        }

        public void setTag(int id, String tag) {

            view.setTag(id, tag);
        }

        @Override
        public void onClick(View v) {

            // The id is read from the tag written during binding, not from the cursor, so it
            // matches the row this reused view currently shows.
            String catId = (String) v.getTag(R.string.tag_category_id);


            ContentValues values = new ContentValues();


            values.put("category_id", catId);

            if (isFilter) {
                // Filter mode sets only the filter flag and leaves the selected flag and the
                // stored preference untouched.
                values.put("filter_selected", 1);
            } else {
                values.put("filter_selected", 1);
                values.put("selected", 1);
                PreferencesManager.set(mContext, "selected_category_id", catId);
            }

            // Only rows whose category_id equals the tapped id are updated. No other row's flags
            // are cleared by this call.
            mContext.getContentResolver().update(BJProvider.URI_JOB_CATEGORY, values, "category_id" + "=?", new String[]{catId});
            // The explicit notify lets observers registered on the category URI learn of the
            // change and re-read the table.
            mContext.getContentResolver().notifyChange(BJProvider.URI_JOB_CATEGORY, null);


        }


    }
}
