/*
 * Builds a sectioned list of job applications by merging an active and an expired cursor, each
 * preceded by a one-row header cursor, into one MergeCursor swapped into the base cursor adapter.
 * Each call to activeJobApplicationCursor or expiredJobApplicationCursor rebuilds the merged
 * cursor from both fields. A position is a header if its row has a header_title column, the
 * progress row if it is the extra trailing row added while loading, and a job row otherwise.
 * getItemCount caches the count in mCount, which getItemViewType, binding and setLoading use to
 * find the loading row.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.ui.widgets.StatusTypefacedTextView;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class FragmentedListAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and used by onCreateViewHolder. Any type other
     * than TYPE_ITEM or TYPE_LOAD_MORE inflates a header.
     */
    private static final int TYPE_ITEM      = 1;
    private static final int TYPE_HEADER    = 2;
    private static final int TYPE_LOAD_MORE = 3;
    private Context mContext;
    /**
     * Latest source cursors and their one-row header cursors. A header is created only when its
     * source has rows, and it is replaced on each non-empty update.
     */
    private Cursor          mActiveApplication;
    private Cursor          mExpiredApplication;
    private MatrixCursor    mActiveCursorHeader;
    private MatrixCursor mExpiredCursorHeader;
    /**
     * True while a trailing progress row is shown. It is changed only through setLoading.
     */
    private boolean isLoading;
    /**
     * Item count from the last getItemCount call, including the loading row. Other methods read it
     * instead of recomputing, so it is only current once RecyclerView has asked for the count.
     */
    private int mCount;


    public FragmentedListAdapter(Context ctx) {

        super(ctx, null);
        mContext = ctx;

    }

    public int getItemCount() {

        // Example: with 2 active rows and 1 expired row, the merged cursor has 5 rows counting
        // both headers, so the count is 5, or 6 while loading.
        mCount = super.getItemCount();

        /* Extra Count for showing loading view */
        if (isLoading) {
            mCount += 1;
        }

        return mCount;
    }

    @Override
    public int getItemViewType(final int position) {

        int viewType;

        final Cursor cursor = getCursor();

        // moveToPosition returns false past the cursor's end, which is the case for the loading
        // row. A MergeCursor reports the columns of the sub-cursor it is currently on, so only
        // rows from the header MatrixCursors have header_title.
        final boolean headerCursor = cursor != null && cursor.moveToPosition(position)
                && cursor.getColumnIndex("header_title") != -1;

        if (headerCursor) {

            viewType = TYPE_HEADER;
        } else {

            // The loading row is always the last one, at mCount - 1; with 6 items it sits at
            // position 5.
            if (isLoading && position == mCount - 1) {

                viewType = TYPE_LOAD_MORE;
            } else {
                viewType = TYPE_ITEM;
            }
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List<Object> payloads) {

        /* Checking for the show of loading view */
        if (isLoading && position == mCount - 1) {
            // The loading row has no cursor row behind it, so a null cursor is passed. Its holder
            // is a LoadingViewHolder, which neither branch of the cursor bind touches.
            onBindViewHolder(holder, null);
        } else {
            // Payloads are not used, so every bind is a full rebind through the base class.
            super.onBindViewHolder(holder, position);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {

        if (viewHolder instanceof HeaderHolder) {

            String header = cursor.getString(cursor.getColumnIndex("header_title"));

            ((HeaderHolder) viewHolder).headerTextView.setText(header);

        } else if (viewHolder instanceof RowView) {
            setMyJobActiveJobs((RowView) viewHolder, cursor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.home_row_item, parent, false);

            holder = new RowView(view);

        } else if (viewType == TYPE_LOAD_MORE) {

            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_load_more, parent, false);

            holder = new LoadingViewHolder(view);
        } else {

            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.simple_header, parent, false);

            holder = new HeaderHolder(view);
        }

        return holder;
    }

    public void activeJobApplicationCursor(Cursor activeApplication) {

        // For a null or empty cursor no header is created, and mergeCursors then leaves that
        // section out entirely.
        mActiveApplication = activeApplication;

        if (mActiveApplication != null && mActiveApplication.getCount() > 0) {
            mActiveCursorHeader = new MatrixCursor(new String[]{
                    "_id",
                    "header_title"}
            );

            // The header row uses _id 0 and carries the section title that HeaderHolder displays.
            mActiveCursorHeader.addRow(new String[]{"0", "Active"});

        }

        mergeCursors();
    }

    private void mergeCursors() {

        MergeCursor mMergeCursor = null;

        // The active section comes first, then the expired one. Each header is included only next
        // to a non-empty cursor, which is also the condition under which it was created, so it is
        // never null when used.
        if (mExpiredApplication != null && mExpiredApplication.getCount() > 0
                && mActiveApplication != null && mActiveApplication.getCount() > 0) {

            mMergeCursor = new MergeCursor(new Cursor[]{
                    mActiveCursorHeader,
                    mActiveApplication,
                    mExpiredCursorHeader,
                    mExpiredApplication
            });
        } else if (mExpiredApplication != null && mExpiredApplication.getCount() > 0) {

            mMergeCursor = new MergeCursor(new Cursor[]{

                    mExpiredCursorHeader,
                    mExpiredApplication
            });
        } else if (mActiveApplication != null && mActiveApplication.getCount() > 0) {

            mMergeCursor = new MergeCursor(new Cursor[]{

                    mActiveCursorHeader,
                    mActiveApplication
            });
        }

        // When both sources are null or empty, mMergeCursor stays null and the adapter is given no
        // cursor.
        swapCursor(mMergeCursor);
    }

    public void expiredJobApplicationCursor(Cursor expiredApplication) {

        mExpiredApplication = expiredApplication;

        if (mExpiredApplication != null && mExpiredApplication.getCount() > 0) {

            mExpiredCursorHeader = new MatrixCursor(new String[]{
                    "_id",
                    "header_title"}
            );

            mExpiredCursorHeader.addRow(new String[]{"0", "Expired"});
        }

        mergeCursors();
    }

    public void setLoading(final boolean isLoading) {

        // Ignored while there is no cursor, so the flag is never set for an empty list, and when
        // the flag does not change, so no row is reported that is not there.
        final Cursor cursor = getCursor();
        if (cursor != null && this.isLoading != isLoading) {
            this.isLoading = isLoading;

            if (isLoading) {
                // getItemCount already includes the new row here, so the insert is reported at its
                // last index; for example, 5 cursor rows give an insert at position 5.
                notifyItemInserted(getItemCount() - 1);
            } else {
                // mCount still holds the count from before the flag was cleared, so mCount - 1 is
                // the loading row being removed.
                notifyItemRemoved(mCount - 1);
            }
        }
    }

    private void setMyJobActiveJobs(final RowView holder, final Cursor cursor) {

        // This is the position in the merged cursor, which includes the header rows, so it matches
        // the adapter position reported on click.
        holder.setPosition(cursor.getPosition());

        final String title = cursor.getString(cursor.getColumnIndex("title"));

        String salary = cursor.getString(cursor.getColumnIndex("salary"));
        final String jobPostId = cursor.getString(cursor.getColumnIndex("job_post_id"));
        Log.d("UT_LOG","Id: "+jobPostId);
        final String organisation = cursor.getString(cursor.getColumnIndex("organisation"));

        int readUnRead = cursor.getInt(cursor.getColumnIndex("read_unread"));

        // A read_unread value of 0 gives the white background with a visible divider. Any other
        // value gives the unread background.
        holder.setRead(readUnRead == 0);

        String location = cursor.getString(cursor.getColumnIndex("sub_locality"));

        // Falls back to locality when sub_locality is null or empty.
        if (TextUtils.isEmpty(location)) {

            location = cursor.getString(cursor.getColumnIndex("locality"));
        }


        final String empId = cursor.getString(cursor.getColumnIndex("app_employerId"));
        String logo = cursor.getString(cursor.getColumnIndex("logo"));
        // An empty logo, or this particular fixed path, uses the bundled icon for the row's
        // category_id instead of a download. Otherwise the relative path is prefixed with the
        // image host and loaded by Glide with full disk caching.
        if (TextUtils.isEmpty(logo) || logo.equals("services/getimage.aspx?id=15")) {


            int catId = cursor.getInt(cursor.getColumnIndex("category_id"));

            // category_id is used directly as an index into CATEGORY_ACTIVE_ICON, with no fallback
            // here.
            holder.categoryIcon.setImageResource(Constants.CATEGORY_ACTIVE_ICON[catId]);

        } else {
            logo = APIUtils.imageHost("http://www.jobportal.example/") + logo;

            Glide.with(mContext).load(logo)
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.categoryIcon);

        }


        holder.setTag(R.string.tag_emp_id, empId);
        holder.setTag(R.string.tag_job_post_id, jobPostId);

        String status = cursor.getString(cursor.getColumnIndex("applicantStatus"));
        holder.setTag(R.string.tag_application_status, status);
        String interviewDateAndTime = cursor.getString(cursor.getColumnIndex("interview_date_time"));
        // Only whether the column exists is used, not its value, so every row from a source cursor
        // that has validity_status is treated as expired.
        int validityStatus = cursor.getColumnIndex("validity_status");

        salary = String.format(mContext.getString(R.string.txt_job_salary), String.valueOf(salary));

        // The interview block shows for status InterviewScheduled or 18 when the date-time is
        // non-null. The else branch hides it again on recycled holders.
        if (status != null && (status.equals("InterviewScheduled") || status.equals("18")) && interviewDateAndTime != null) {

            holder.interviewLayout.setVisibility(View.VISIBLE);

            String interviewDate = Utils.formattedDate(interviewDateAndTime);
            String interviewTime = Utils.formattedTime(interviewDateAndTime);

            holder.interviewDate.setText(interviewDate);
            holder.interviewTime.setText(interviewTime);
        } else {
            holder.interviewLayout.setVisibility(View.GONE);
        }

        if (validityStatus != -1) {

            // Expired rows keep Rejected or Withdrawn as the shown status, and any other non-null
            // status is displayed as Expired. The state tag below is set whether or not the status
            // changes.
            if (status != null && !status.equals("Rejected")
                    && !status.equals("Withdrawn"))

                status = "Expired";

            holder.setTag(R.string.tag_application_state, true);
        } else
            holder.setTag(R.string.tag_application_state, false);

        // The name and its icon are hidden together when there is no organisation, and both
        // branches set visibility so recycled rows are reset.
        if (!TextUtils.isEmpty(organisation)) {
            holder.companyName.setText(organisation);
            holder.companyName.setVisibility(View.VISIBLE);
            holder.companyIcon.setVisibility(View.VISIBLE);
        } else {

            holder.companyName.setVisibility(View.GONE);
            holder.companyIcon.setVisibility(View.GONE);
        }

        holder.jobTitle.setText(title);
        holder.jobLocation.setText(location);
        holder.jobStatus.setStatus(status);
        holder.salary.setText(salary);

    }

    public class RowView extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView jobTitle;
        private final TextView jobLocation;
        private final TextView companyName;
        private final StatusTypefacedTextView jobStatus;
        private final ImageView categoryIcon;
        private final View companyIcon;
        private final TextView salary;
        private final View interviewLayout;
        private final TextView interviewDate;
        private final TextView interviewTime;
        private final View divider;
        public View view;
        private int position;

        public RowView(View itemView) {
            super(itemView);

            view = itemView;
            view.setOnClickListener(this);

            companyName = view.findViewById(R.id.org_name);
            companyIcon = view.findViewById(R.id.imageView5);
            jobTitle = view.findViewById(R.id.job_title);
            jobLocation = view.findViewById(R.id.job_location);


            jobStatus = view.findViewById(R.id.application_status);

            salary = view.findViewById(R.id.offered_salary);

            interviewLayout = view.findViewById(R.id.interview_layout);

            interviewDate = view.findViewById(R.id.interview_date);

            interviewTime = view.findViewById(R.id.interview_time);

            categoryIcon = view.findViewById(R.id.company_logo);

            // The call view in this row layout is hidden for every row of this list.
            view.findViewById(R.id.call).setVisibility(View.GONE);

            divider = view.findViewById(R.id.divider);
        }

        /**
         * Switches both the background and the divider so a reused row does not keep the other
         * state's look.
         */
        public void setRead(boolean isRead) {
            if (isRead) {
                divider.setVisibility(View.VISIBLE);
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_3));
            } else {
                view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.un_read_bg));
                divider.setVisibility(View.INVISIBLE);
            }
        }


        public void setTag(int id, String tag) {

            view.setTag(id, tag);
        }

        public void setTag(int id, Boolean tag) {

            view.setTag(id, tag);
        }

        public void setPosition(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Reports the position saved at bind time through the base adapter's listener. Header
            // and loading rows have no click handler.
            if (mOnItemClickListener != null) {

                mOnItemClickListener.onItemClick(view, position);
            }
        }


    }

    /**
     * Holder for the progress row added while loading; it has no bind logic.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        private final TextView headerTextView;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.header_text);
        }
    }

}
