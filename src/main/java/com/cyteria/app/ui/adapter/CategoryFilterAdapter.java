/*
 * Binds category rows from a cursor into a RecyclerView list. Each row shows a name and an icon
 * chosen by numeric id, and in list mode a checkbox marks the category whose name matches the one
 * given at construction. The holder stores the category id and name as view tags and keeps the
 * cursor position from bind time. A tap reports that position to the base adapter's item listener
 * and to an optional AdapterView listener set through setOnClickListener.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.utils.Constants;

public class CategoryFilterAdapter extends CursorRecyclerViewAdapter<CategoryFilterAdapter.ViewHolder> {

    /**
     * Mode values compared in onBindViewHolder. The mode passed to the constructor must be
     * non-null, since binding calls equals on it.
     */
    public static final String MODE_LIST   = "MODE_LIST";
    public static final String MODE_FILTER = "MODE_FILTER";
    private final Context mContext;
    private final String  mSelectedCategory;
    private final String mMode;
    private AdapterView.OnItemClickListener  mOnClickListener;

    /**
     * Starts with no cursor, so rows appear only once the base class is given one.
     * selectedCategory is matched against category_name, not category_id, and may be null, in
     * which case no box is checked.
     */
    public CategoryFilterAdapter(Context ctx, String selectedCategory, String mode) {

        super(ctx, null);

        mContext = ctx;
        mSelectedCategory = selectedCategory;
        mMode = mode;
    }

    public void setOnClickListener(AdapterView.OnItemClickListener clickListener) {

        mOnClickListener = clickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_category_filter_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {

        final String name = cursor.getString(cursor.getColumnIndex("category_name"));
        final String id = cursor.getString(cursor.getColumnIndex("category_id"));

        viewHolder.setTag(R.string.tag_category_id, id);
        viewHolder.setTag(R.string.tag_category_name, name);

        viewHolder.selected_category_name.setText(name);

        try {
            // The id string is parsed to index the icon table, and any failure falls back to entry
            // 0, whether the id is null, not numeric or past the table's end. For example, id 3
            // uses CATEGORY_ICON[3], while id x uses CATEGORY_ICON[0].
            viewHolder.selected_category_icon.setImageResource(Constants.CATEGORY_ICON[Integer.parseInt(id)]);
        } catch (final Exception e) {
            viewHolder.selected_category_icon.setImageResource(Constants.CATEGORY_ICON[0]);
        }

        // Holders are reused, so each branch sets visibility and checked state explicitly to clear
        // what an earlier row left behind.
        if(mMode.equals(MODE_LIST)) {

            viewHolder.selected.setVisibility(View.VISIBLE);

            if (mSelectedCategory != null && mSelectedCategory.equals(name)) {

                if (name.equals(mSelectedCategory)) {

                    viewHolder.selected.setChecked(true);
                } else {
                    viewHolder.selected.setChecked(false);
                }

            } else {
                viewHolder.selected.setChecked(false);
            }
        }else
        {
            viewHolder.selected.setVisibility(View.GONE);
        }

        // The cursor position saved here is the one a later tap reports.
        viewHolder.setPosition(cursor.getPosition());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TypefacedTextView selected_category_name;
        public       ImageView          selected_category_icon;
        private View view;
        public CheckBox selected;
        private View container;
        private int position;

        public ViewHolder(View view) {
            super(view);

            this.view = view;

            container = view.findViewById(R.id.container);

            selected_category_name = view.findViewById(R.id.name);
            selected_category_icon = view.findViewById(R.id.category_icon);
            selected = view.findViewById(R.id.selected_check);

            view.setOnClickListener(this);
        }

        public void setTag(int id, String tag) {

            view.setTag(id, tag);
        }

        public void setPosition(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {

            if (mOnItemClickListener != null) {

                mOnItemClickListener.onItemClick(view, position);
            }
            if (mOnClickListener != null) {

                // The AdapterView argument is passed as null, so listeners must not rely on it.
                // The id comes from the holder's getItemId.
                mOnClickListener.onItemClick(null, view, position, getItemId());
            }
        }

    }
}
