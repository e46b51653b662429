/*
 * Lists selected job categories from a cursor; each row shows a category name and carries its
 * category id as a tag. A tap clears that category's selection flags with a content provider
 * update on BJProvider.URI_JOB_CATEGORY matching its category_id, then notifies observers of that
 * URI. isFilter decides which flags are cleared.
 */
package com.cyteria.app.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;

public class SelectedCategoryAdapter extends CursorRecyclerViewAdapter<SelectedCategoryAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * When true a tap clears only filter_selected; when false it clears both filter_selected and
     * selected.
     */
    private final boolean isFilter;
    private AdapterView.OnItemClickListener mOnClickListener;

    public SelectedCategoryAdapter(Context context, boolean isFilter) {
        super(context, null);
        mContext = context;
        this.isFilter = isFilter;
    }

    public void setOnClickListener(AdapterView.OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selected_category_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        // Kept as a tag on the item view, where onClick reads it back.
        viewHolder.setTag(R.string.tag_category_id, categoryId);

        viewHolder.selected_category_name.setText(categoryName);
        viewHolder.setPosition(cursor.getPosition());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView selected_category_name;
        public View view;
        private int position;

        public ViewHolder(View v) {
            super(v);
            view = v;
            view.setOnClickListener(this);
            selected_category_name = (TypefacedTextView) v.findViewById(R.id.selected_item);
        }

        public void setTag(int tag, String value) {
            view.setTag(tag, value);
        }

        @Override
        public void onClick(View v) {
            // v is the item view the listener was set on, so it carries the tag set during
            // binding.
            String categoryId = (String) v.getTag(R.string.tag_category_id);

            ContentValues contentValues = new ContentValues();
            // category_id is written with the value the where clause matches, so it stays
            // unchanged.
            contentValues.put("category_id", categoryId);
            if (isFilter) {
                contentValues.put("filter_selected", 0);
            } else {
                contentValues.put("filter_selected", 0);
                contentValues.put("selected", 0);
            }
            // Updates every job category row whose category_id equals the tapped id.
            mContext.getContentResolver().update(BJProvider.URI_JOB_CATEGORY, contentValues,
                    "category_id=?",
                    new String[]{categoryId});

            // Observers of the category URI are notified after the update returns.
            mContext.getContentResolver().notifyChange(BJProvider.URI_JOB_CATEGORY, null);

        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


}
