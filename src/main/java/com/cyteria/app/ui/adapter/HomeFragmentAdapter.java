/*
 * Feeds a RecyclerView of job posts from a cursor, plus one header row at position 0 and, while
 * loading, a progress row at the end. The header shows up to two offered and two interview
 * applications from lists set by setOfferApplication and setInterviewApplication. Adapter
 * positions run one ahead of cursor rows, so item binds are handed to the base class with position
 * - 1. getItemCount caches its result in mCount, and getItemViewType, onBindViewHolder and
 * setLoading all treat mCount - 1 as the load-more slot. Row and header clicks go to the
 * HomeClickListener set with setOnItemClickListener.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyteria.androiduilibrary.widgets.CursorRecyclerViewAdapter;
import com.cyteria.app.R;
import com.cyteria.app.ui.viewmodel.Application;
import com.cyteria.app.ui.widgets.StatusTypefacedTextView;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.Utils;

import java.util.List;

public class HomeFragmentAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_LOAD_MORE = 3;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter; setLoading uses it to defer the insert notification.
     */
    private Handler mHandler = new Handler();
    /**
     * Null or empty hides the offer card in the header.
     */
    private List<Application> mOfferedApplication;
    /**
     * Null or empty hides the interview card in the header.
     */
    private List<Application> mInterviewApplication;
    private Context mContext;
    /**
     * While true, getItemCount adds a trailing progress row.
     */
    private boolean isLoading;
    /**
     * Last value returned by getItemCount. Other methods read mCount - 1 as the load-more slot, so
     * it is only correct once getItemCount has run for the current state.
     */
    private int mCount;
    /**
     * Only the most recently inflated header is held here, so swapCursor can change its visibility
     * after inflation.
     */
    private View mRecommendedJobHeader;
    private HomeClickListener onItemClickListener;

    public HomeFragmentAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.mContext = context;
    }

    // One extra row for the header, and one more for the load-more row while loading.
    @Override
    public int getItemCount() {
        // With super returning 5 and loading on, the count is 7: header at 0, job rows 1 to 5,
        // load-more at 6.
        mCount = super.getItemCount();
        ++mCount;
        if (isLoading) {
            ++mCount;
        }
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Another position is also a header when the cursor can
        // move there and has a "header_title" column, a schema check rather than a per-row value.
        // Otherwise the last slot while loading is the progress row and everything else is a job
        // item.
        if (position != 0 && (getCursor() == null || !(getCursor().moveToPosition(position) && getCursor().getColumnIndex("header_title") != -1))) {
            return (isLoading && position == mCount - 1) ? TYPE_LOAD_MORE : TYPE_ITEM;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and progress rows pass a null cursor. Only HeaderHolder reads the holder in that
        // case, and LoadingViewHolder matches no branch, so nothing is bound for it.
        if (position == 0) {
            onBindViewHolder(viewHolder, null);
        } else if ((isLoading && position == mCount - 1)) {
            onBindViewHolder(viewHolder, null);
        } else {
            // The one header row is subtracted so adapter position 1 maps to cursor row 0.
            super.onBindViewHolder(viewHolder, position - 1);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the three defined.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_job_item,
                    parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            // Inflated against the list, so the layout_* attributes on the layout's root apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_header,
                    parent, false);

            mRecommendedJobHeader = view.findViewById(R.id.recommended_job_container);

            // More than one item means at least one cursor row or the progress row besides the
            // header. The call also refreshes mCount.
            if (getItemCount() > 1) {
                mRecommendedJobHeader.setVisibility(View.VISIBLE);
            } else {
                mRecommendedJobHeader.setVisibility(View.GONE);
            }

            holder = new HeaderHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more,
                    parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The cursor must already sit on the row being bound; every column is read from that row.
        if (holder instanceof ViewHolder) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String jobPostId = cursor.getString(cursor.getColumnIndex("jobId"));
            String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
            String postedOn = cursor.getString(cursor.getColumnIndex("created_on"));
            String distance = cursor.getString(cursor.getColumnIndex("distance"));

            // The call button shows only when the flag equals exactly 1.
            int hasActiveCampaigns = cursor.getInt(cursor.getColumnIndex("hasActiveCampaigns"));
            ((ViewHolder) holder).callButton.setVisibility(hasActiveCampaigns == 1 ? View.VISIBLE
                    : View.GONE);

            // An empty or null company name falls back to the employerName column before the
            // visibility check below.
            if (TextUtils.isEmpty(companyName)) {
                companyName = cursor.getString(cursor.getColumnIndex("employerName"));
            }

            if (!TextUtils.isEmpty(companyName)) {
                ((ViewHolder) holder).companyName.setText(companyName);
                ((ViewHolder) holder).companyName.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).companyName.setVisibility(View.GONE);
            }

            int salary = cursor.getInt(cursor.getColumnIndex("salary"));
            // The category id is used as an index into CATEGORY_ACTIVE_ICON, so it must lie within
            // that array's bounds. It is also stored as a string tag on the row.
            int categoryID = cursor.getInt(cursor.getColumnIndex("job_category_id"));

            ((ViewHolder) holder).jobTitle.setText(title);
            ((ViewHolder) holder).offeredSalary.setText(mContext.getString(R.string
                    .txt_job_salary, salary));

            // An empty location hides the line. Otherwise a non-empty distance is appended, so
            // location "A" and distance "2 km" show "A | 2 km".
            String location = cursor.getString(cursor.getColumnIndex("location"));
            if (!TextUtils.isEmpty(location)) {
                ((ViewHolder) holder).jobLocation.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(distance)) {
                    ((ViewHolder) holder).jobLocation.setText(location + " | " +
                             distance);
                } else {
                    ((ViewHolder) holder).jobLocation.setText(location);
                }
            } else {
                ((ViewHolder) holder).jobLocation.setVisibility(View.GONE);
            }
            ((ViewHolder) holder).companyImage.setImageResource(Constants.CATEGORY_ACTIVE_ICON[categoryID]);
            ((ViewHolder) holder).setPosition(cursor.getPosition());
            ((ViewHolder) holder).setTag(R.string.tag_job_post_id, jobPostId);
            ((ViewHolder) holder).setTag(R.string.tag_category_id, "" + categoryID);

            // A null result from the date helper hides the posted-on label.
            String days = Utils.dateDiffInDays(postedOn, mContext);
            if (days != null) {
                ((ViewHolder) holder).postedOn.setText(days);
                ((ViewHolder) holder).postedOn.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).postedOn.setVisibility(View.GONE);
            }

        } else if (holder instanceof HeaderHolder) {
            setUpHeaderView((HeaderHolder) holder);
        }
    }

    private void setUpHeaderView(HeaderHolder holder) {

        // The first item fills slot 1 and the second fills slot 2, and "view all" appears only
        // above two. With 3 offers both slots fill and view-all shows; with 1 offer slot 2 and
        // view-all are hidden.
        if (mOfferedApplication != null && mOfferedApplication.size() > 0) {
            View lastView = holder.offerView1;
            int size = mOfferedApplication.size();
            holder.offerCardView.setVisibility(View.VISIBLE);
            setApplicationView(holder.offerView1, mOfferedApplication.get(0));
            if (size > 1) {
                setApplicationView(holder.offerView2, mOfferedApplication.get(1));
                lastView = holder.offerView2;
            } else {
                holder.offerView2.setVisibility(View.GONE);
            }

            if (size > 2) {
                holder.offerViewAll.setVisibility(View.VISIBLE);
            } else {
                holder.offerViewAll.setVisibility(View.GONE);
            }
            // This runs after setApplicationView, which sets the divider from the read flag, so
            // the last visible slot's divider ends up hidden regardless.
            lastView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.offerCardView.setVisibility(View.GONE);
        }
        // Same slot rules as the offer card, applied to the interview list.
        if (mInterviewApplication != null && mInterviewApplication.size() > 0) {
            int size = mInterviewApplication.size();
            View lastView = holder.interviewView1;
            holder.interviewCardView.setVisibility(View.VISIBLE);
            setApplicationView(holder.interviewView1, mInterviewApplication.get(0));
            if (size > 1) {
                setApplicationView(holder.interviewView2, mInterviewApplication.get(1));
                lastView = holder.interviewView2;
            } else {
                holder.interviewView2.setVisibility(View.GONE);
            }

            if (size > 2) {
                holder.interviewViewAll.setVisibility(View.VISIBLE);
            } else {
                holder.interviewViewAll.setVisibility(View.GONE);
            }
            lastView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.interviewCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one header slot from an Application and leaves the job post id, employer id and status
     * as tags on the slot view, which is the view HeaderHolder passes to onItemClick.
     */
    private void setApplicationView(View view, Application application) {
        view.setVisibility(View.VISIBLE);
        TextView offeredSalary = (TextView) view.findViewById(R.id.offered_salary);
        TextView jobTitle = (TextView) view.findViewById(R.id.job_title);
        TextView companyName = (TextView) view.findViewById(R.id.org_name);

        TextView location =  (TextView)view.findViewById(R.id.job_location);
        ImageView categoryIcon = (ImageView) view.findViewById(R.id.company_logo);
        View callButton = view.findViewById(R.id.call);
        // Application slots never show the call button.
        callButton.setVisibility(View.GONE);
        View companyIcon = view.findViewById(R.id.imageView5);
        // getCategoryId must be a valid index into CATEGORY_ACTIVE_ICON.
        categoryIcon.setImageResource(Constants.CATEGORY_ACTIVE_ICON[application.getCategoryId()]);
        View divider = view.findViewById(R.id.divider);
        StatusTypefacedTextView applicationStatus = (StatusTypefacedTextView) view.findViewById(R
                .id.application_status);

        View interviewLayout = view.findViewById(R.id.interview_layout);

        jobTitle.setText(application.getTitle());
        offeredSalary.setText(mContext.getString(R.string.txt_job_salary,
                application.getSalary()));
        applicationStatus.setStatus(application.getApplicationStatus());

        String status = application.getApplicationStatus();
        String interviewDateAndTime = application.getInterviewTime();
        // The interview block shows only for either of two status strings and only with a non-null
        // interview time. Date and time are both formatted from that single string.
        if (status != null && (status.equals("InterviewScheduled") || status.equals("18")) &&
                interviewDateAndTime != null) {

            interviewLayout.setVisibility(View.VISIBLE);
            String interviewDate = Utils.formattedDate(interviewDateAndTime);
            String interviewTime = Utils.formattedTime(interviewDateAndTime);

            ((TextView) view.findViewById(R.id.interview_date)).setText(interviewDate);
            ((TextView) view.findViewById(R.id.interview_time)).setText(interviewTime);
        } else {
            interviewLayout.setVisibility(View.GONE);
        }

        // The organisation name and its icon are shown or hidden together.
        if (!TextUtils.isEmpty(application.getOrganization())) {
            companyName.setText(application.getOrganization());
            companyName.setVisibility(View.VISIBLE);
            companyIcon.setVisibility(View.VISIBLE);
        } else {
            companyName.setVisibility(View.GONE);
            companyIcon.setVisibility(View.GONE);
        }

        // A read value of 1 gives a plain background and a visible divider. Any other value gets
        // the unread drawable and an INVISIBLE divider, which still takes its space in the layout.
        if (application.getRead() == 1) {
            divider.setVisibility(View.VISIBLE);
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_3));
        } else {
            view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.un_read_bg));
            divider.setVisibility(View.INVISIBLE);
        }

        location.setText(application.getLocation());


        view.setTag(R.string.tag_job_post_id, application.getJobPostId());
        view.setTag(R.string.tag_emp_id, application.getEmployerId());
        view.setTag(R.string.tag_application_status, status);
    }

    public void setOnItemClickListener(HomeClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * True only when both lists are null or empty and the item count is at most 1, meaning nothing
     * but the header. Calling getItemCount here also refreshes mCount.
     */
    public boolean isEmpty() {
        return (mOfferedApplication == null || mOfferedApplication.size() <= 0) && (mInterviewApplication == null || mInterviewApplication.size() <= 0) && getItemCount() <= 1;
    }

    /**
     * The list is stored by reference and nothing is notified, so the header shows it only when it
     * is next bound.
     */
    public void setOfferApplication(List<Application> offered) {
        this.mOfferedApplication = offered;
    }

    /**
     * Stored by reference without notifying, like setOfferApplication.
     */
    public void setInterviewApplication(List<Application> interview) {
        this.mInterviewApplication = interview;
    }

    /**
     * Adds the two "view all" callbacks to the inherited item click.
     */
    public interface HomeClickListener extends OnItemClickListener {

        void onOfferViewAll();

        void onInterViewAll();
    }

    /**
     * With no cursor, or a value it already has, the flag is left unchanged. Clearing it removes
     * the slot at mCount - 1, the load-more position from the last count. Setting it posts the
     * insert notification to a later message, which is skipped if loading was cleared before it
     * runs.
     */
    public void setLoading(boolean loading) {
        if (getCursor() != null && isLoading != loading) {
            this.isLoading = loading;
            if (!isLoading) {
                // mCount still holds the count from while loading, so mCount - 1 is the slot being
                // removed.
                notifyItemRemoved(mCount - 1);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) {
                            // getItemCount is recomputed with the flag on, so with super returning
                            // 5 the insert is reported at position 6. The call also updates
                            // mCount.
                            notifyItemInserted(getItemCount() - 1);
                        }
                    }
                });
            }
        }

    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {

        // The header may already be bound, so its heading is updated here. It shows only when the
        // new cursor has at least one row, and a null cursor hides it.
        if (mRecommendedJobHeader != null) {
            if (newCursor != null && newCursor.getCount() > 0) {
                mRecommendedJobHeader.setVisibility(View.VISIBLE);
            } else {
                mRecommendedJobHeader.setVisibility(View.GONE);
            }
        }

        // The visibility change above happens before the base class swaps the cursor.
        return super.swapCursor(newCursor);
    }

    /**
     * Holds the views of one job row and reports clicks on the whole row.
     */
    public
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView companyImage;
        public final TextView offeredSalary;
        public final TextView jobTitle;
        public final TextView jobLocation;
        public final TextView companyName;
        public final TextView postedOn;
        public final View callButton;
        /**
         * The cursor row index from the last bind, which is one less than the adapter position
         * because of the header.
         */
        private int position;
        public View view;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.view.setOnClickListener(this);
            companyImage = (ImageView) view.findViewById(R.id.company_logo);
            offeredSalary = (TextView) view.findViewById(R.id.offered_salary);
            jobTitle = (TextView) view.findViewById(R.id.job_title);
            jobLocation = (TextView) view.findViewById(R.id.job_location);
            companyName = (TextView) view.findViewById(R.id.company_name);
            postedOn = (TextView) view.findViewById(R.id.posted_on);
            callButton = view.findViewById(R.id.call);
        }
        /**
         * Tags go on the row's root view under a resource id key, so click handlers can read them
         * from the view passed to onItemClick.
         */
        public void setTag(int id, String tag) {
            view.setTag(id, tag);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reports the stored cursor row, not getAdapterPosition, so the header offset is
            // already removed.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }

    /**
     * Binds the header's two cards and routes clicks from the four application slots and both
     * "view all" views to one handler.
     */
    public
    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View offerView1;
        private final View offerView2;
        private final View interviewView1;
        private final View interviewView2;
        private final View offerCardView;
        private final View interviewCardView;
        private final View offerViewAll;
        private final View interviewViewAll;


        public HeaderHolder(View itemView) {
            super(itemView);
            offerCardView = itemView.findViewById(R.id.offer_card);
            interviewCardView = itemView.findViewById(R.id.interview_card);
            offerView1 = itemView.findViewById(R.id.offer_layout_1);
            offerView1.setOnClickListener(this);
            offerView2 = itemView.findViewById(R.id.offer_layout_2);
            offerView2.setOnClickListener(this);
            interviewView1 = itemView.findViewById(R.id.interview_layout_1);
            interviewView1.setOnClickListener(this);
            interviewView2 = itemView.findViewById(R.id.interview_layout_2);
            interviewView2.setOnClickListener(this);
            offerViewAll = itemView.findViewById(R.id.offer_view_all);
            offerViewAll.setOnClickListener(this);
            interviewViewAll = itemView.findViewById(R.id.interview_view_all);
            interviewViewAll.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The two "view all" ids get their own callbacks. Any other id, which here is one
                // of the four slots, reports the slot view with position 0, and the listener tells
                // slots apart by the tags set in setApplicationView.
                switch (v.getId()) {
                    case R.id.offer_view_all:
                        onItemClickListener.onOfferViewAll();
                        break;
                    case R.id.interview_view_all:
                        onItemClickListener.onInterViewAll();
                        break;
                    default:
                        onItemClickListener.onItemClick(v, 0);
                        break;
                }
            }
        }
    }


    /**
     * Holds the progress bar of the trailing load-more row; no bind code touches it.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;


        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

}
