/*
 * Lists education names from an array given by the caller and passes the tapped name to an
 * optional OnEducationClickListener. The name is saved as a view tag when a row is bound and read
 * back from that tag on click.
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

public class EducationListAdapter extends RecyclerView.Adapter<EducationListAdapter.ViewHolder> {


    private Context    mContext;
    private String[] mData;

    private OnEducationClickListener onItemClickListener;

    public EducationListAdapter(Context mContext, String[] mData) {

        this.mContext = mContext;
        // The array is kept as given, so its length sets getItemCount and its entries are read at
        // bind time.
        this.mData = mData;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_education_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final String name = mData[position];

        holder.setPosition(position);
        holder.education_name.setText(name);
        // The tag carries the name to onClick, so a recycled view always reports the row it
        // currently shows.
        holder.setTag(R.string.tag_education, name);


    }

    @Override
    public int getItemCount() {

        // The constructor therefore needs a non-null array. An empty one gives zero rows.
        return mData.length;
    }

    public void setOnItemClickListener(OnEducationClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView education_name;

        public View view;
        public int position;

        public void setPosition(int position) {

            this.position = position;
        }

        public ViewHolder(View view) {

            super(view);

            this.view = view;
            this.view.setOnClickListener(this);

            education_name = view.findViewById(R.id.name);
        }

        public void setTag(int id, String tag) {

            view.setTag(id, tag);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps do nothing. The listener receives the same string that is
            // displayed in the row.
            if (onItemClickListener != null) {
                String education = (String) v.getTag(R.string.tag_education);

                onItemClickListener.onEducationClick(education);

            }
        }
    }


    public interface OnEducationClickListener {

        void onEducationClick(String education);
    }
}
