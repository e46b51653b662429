/*
 * Shows job rows from a database cursor in a RecyclerView and can add one progress footer row
 * while more jobs load. setLoading toggles isLoading, which makes getItemCount add one row;
 * getItemCount also stores that total in mCount. getItemViewType, onBindViewHolder and setLoading
 * all find the footer at mCount - 1, so they rely on getItemCount having run since the cursor last
 * changed. The cursor overload of onBindViewHolder fills each job row, and a tap on a row goes to
 * both registered listeners with the row's cursor position.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyteria.androiduilibrary.widgets.BJRecyclerView;
import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.Utils;

public class JobListAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOAD_MORE = 2;

    private Context mContext;

    /**
     * Handler on the thread that creates the adapter; setLoading uses it to defer the footer
     * insertion to a later message.
     */
    private Handler mHandler = new Handler();

    private boolean isLoading;
    /**
     * Total from the latest getItemCount call, footer included; the footer is found at mCount - 1.
     */
    private int mCount;

    /**
     * The two listeners are independent; a row tap is passed to each one that is non-null, this
     * one first.
     */
    private CursorRecyclerViewAdapter.OnItemClickListener onItemClickListener;
    private BJRecyclerView.OnItemClickListener mOnClickListener;

    public JobListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
    }

    public void setOnClickListener(BJRecyclerView.OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // With 10 cursor rows and isLoading true this returns 11 and leaves mCount at 11.
        mCount = super.getItemCount();
        // Extra row for the load-more footer
        if (isLoading) {
            mCount++;
        }
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        // In that example, position 10 is TYPE_LOAD_MORE and positions 0 to 9 are TYPE_ITEM.
        return (isLoading && (position == mCount - 1)) ? TYPE_LOAD_MORE : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoading && (position == mCount - 1)) {
            // The footer has no cursor row, so null is passed; the cursor overload binds only
            // ViewHolder instances, so the null cursor is never read for a LoadingViewHolder.
            onBindViewHolder(holder, null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_job_item, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder instanceof ViewHolder) {

            // Columns are looked up by name, so each must be in the cursor's projection; a missing
            // one gives index -1.
            String jobTitle = cursor.getString(cursor.getColumnIndex("title"));
            String jobPostId = cursor.getString(cursor.getColumnIndex("jobId"));
            String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
            // Falls back to employerName when company_name is null or empty.
            if (TextUtils.isEmpty(companyName)) {
                companyName = cursor.getString(cursor.getColumnIndex("employerName"));
            }
            String jobLocation = cursor.getString(cursor.getColumnIndex("location"));
            String distance = cursor.getString(cursor.getColumnIndex("distance"));
            String postedOn = cursor.getString(cursor.getColumnIndex("created_on"));
            // Only the value 1 shows the call button; any other value hides it.
            int has_active_campaigns = cursor.getInt(cursor.getColumnIndex("hasActiveCampaigns"));
            ((ViewHolder) holder).callButton.setVisibility(has_active_campaigns == 1 ? View.VISIBLE : View.GONE);

            int salary = cursor.getInt(cursor.getColumnIndex("salary"));
            // Used below as an index into Constants.CATEGORY_ACTIVE_ICON, so it must lie within
            // that array.
            int job_category_id = cursor.getInt(cursor.getColumnIndex("job_category_id"));

            ((ViewHolder) holder).jobTitle.setText(jobTitle);
            ((ViewHolder) holder).offeredSalary.setText(mContext.getString(R.string.txt_job_salary, salary));
            ((ViewHolder) holder).companyName.setText(companyName);

            // An empty location hides the line; otherwise the distance, when present, is appended
            // after a bar, e.g. "Pune" and "3 km" give "Pune | 3 km".
            if (!TextUtils.isEmpty(jobLocation)) {
                ((ViewHolder) holder).jobLocation.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(distance)) {
                    ((ViewHolder) holder).jobLocation.setText(jobLocation + " | " + distance);
                } else {
                    ((ViewHolder) holder).jobLocation.setText(jobLocation);
                }
            } else {
                ((ViewHolder) holder).jobLocation.setVisibility(View.GONE);
            }

            // A null result hides the posted-on label, so a recycled row shows no old date.
            String dateString = Utils.dateDiffInDays(postedOn, mContext);

            if (dateString != null) {
                ((ViewHolder) holder).postedOn.setText(dateString);
                ((ViewHolder) holder).postedOn.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).postedOn.setVisibility(View.GONE);

            }
            ((ViewHolder) holder).companyImage.setImageResource(Constants.CATEGORY_ACTIVE_ICON[job_category_id]);
            ((ViewHolder) holder).jobLocation.setVisibility(TextUtils.isEmpty(jobLocation) ? View.GONE : View.VISIBLE);

            ((ViewHolder) holder).setPosition(cursor.getPosition());
            ((ViewHolder) holder).setTag(R.string.tag_job_post_id, jobPostId);
            ((ViewHolder) holder).setTag(R.string.tag_category_id, "" + job_category_id);

        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView companyImage;
        public final TextView offeredSalary;
        public final TextView jobTitle;
        public final TextView companyName;
        public View view;
        private final TextView jobLocation;
        private final TextView postedOn;
        private final View callButton;
        /**
         * Cursor position from the last bind, reported to the listeners on click.
         */
        private int position;

        public ViewHolder(View v) {
            super(v);
            view = v;
            view.setOnClickListener(this);
            companyImage = (ImageView) v.findViewById(R.id.company_logo);
            offeredSalary = (TextView) v.findViewById(R.id.offered_salary);
            jobTitle = (TextView) v.findViewById(R.id.job_title);
            companyName = (TextView) v.findViewById(R.id.company_name);
            jobLocation = (TextView) v.findViewById(R.id.job_location);
            postedOn = (TextView) v.findViewById(R.id.posted_on);
            callButton = v.findViewById(R.id.call);
        }

        /**
         * Stores a value on the item view under a resource-id key, so code that holds the view can
         * read the job or category id.
         */
        public void setTag(int tag, String value) {
            view.setTag(tag, value);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped until a listener has been set through setOnItemClickListener or
            // setOnClickListener.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
            if (mOnClickListener != null) {
                mOnClickListener.onItemClick(view, position);
            }
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * While the cursor is null, or when the flag does not change, this does nothing, and isLoading
     * keeps its old value.
     */
    public void setLoading(boolean isLoading) {
        if (getCursor() != null && this.isLoading != isLoading) {
            this.isLoading = isLoading;
            if (!this.isLoading) {
                // mCount still counts the footer from the last getItemCount, so mCount - 1 is the
                // footer; with 11 rows it removes position 10.
                notifyItemRemoved(mCount - 1);
            } else {
                // run checks the flag again, so nothing is inserted if setLoading(false) comes
                // before the message runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (JobListAdapter.this.isLoading) {
                            // getItemCount now includes the footer, so the last position is the
                            // new row.
                            notifyItemInserted(getItemCount() - 1);
                        }
                    }
                });
            }
        }
    }
}
