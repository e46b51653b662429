/*
 * Adapts a Cursor for a RecyclerView by keeping the current cursor, a validity flag and an
 * observer that connects the two. The constructor and swapCursor register mObserver on the cursor,
 * and its callbacks flip mDataValid and refresh the whole list. getItemCount and onBindViewHolder
 * both check that flag, so an invalidated cursor shows as an empty list instead of being read.
 * Binding moves the cursor to the row before calling the abstract per-row bind, and then may ask
 * for the next page through the load-more callback.
 */
package com.cyteria.androiduilibrary.widgets;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link RecyclerView.Adapter} whose rows come from a {@link Cursor}. The item count is the
 * cursor's row count (subclasses add their own header or footer rows). Binding by position moves
 * the cursor to that row and hands it to {@link #onBindViewHolder(RecyclerView.ViewHolder, Cursor)}.
 * Near the end of the cursor it asks an {@link OnLoadMoreCallBack} for the next page.
 *
 * <p>The adapter never closes a cursor: whoever supplied it (usually a loader) owns it.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** Rows from the end of the cursor at which binding asks for the next page. */
    private static final int LOAD_MORE_THRESHOLD = 3;

    /** Click listener set through {@link #setOnItemClickListener}; subclasses' holders call it. */
    protected OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Called when the cursor's data changes. The cursor can be read again, so the list is
            // redrawn from it.
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // Once invalidated, for example by being closed or deactivated, the cursor must not be
            // read. The count stays at 0 until onChanged or a swap.
            mDataValid = false;
            notifyDataSetChanged();
        }
    };

    private Cursor mCursor;
    private boolean mDataValid;
    private OnLoadMoreCallBack mOnLoadMoreCallBack;

    /**
     * @param context the adapter's context (not kept)
     * @param cursor  the first cursor, or null for none yet
     */
    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        // A null cursor counts as invalid, so getItemCount returns 0 until swapCursor supplies a
        // real cursor.
        mDataValid = cursor != null;
        if (cursor != null) {
            cursor.registerDataSetObserver(mObserver);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /** The cursor's row count, or 0 while there is no valid cursor. */
    @Override
    public int getItemCount() {
        return (mDataValid && mCursor != null) ? mCursor.getCount() : 0;
    }

    /**
     * Binds the cursor row at {@code position} (a cursor position, not counting any header rows
     * a subclass adds). Nothing is bound if the cursor is missing, invalid or cannot move there.
     * When the row is one of the last few and a load-more callback is set, not loading and with
     * more to load, {@link OnLoadMoreCallBack#onLoadMore()} is called.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!mDataValid || mCursor == null || !mCursor.moveToPosition(position)) {
            return;
        }
        onBindViewHolder(holder, mCursor);

        OnLoadMoreCallBack callBack = mOnLoadMoreCallBack;
        // Example: with 20 rows, binding position 17, 18 or 19 meets 17 >= 20 - 3. isLoading keeps
        // those successive binds from each requesting the same page again.
        if (callBack != null && position >= mCursor.getCount() - LOAD_MORE_THRESHOLD
                && !callBack.isLoading() && callBack.hasLoadMore()) {
            callBack.onLoadMore();
        }
    }

    /**
     * Binds one row. For cursor rows the cursor already sits on that row; subclasses may also
     * call this directly with null for rows that have no cursor row.
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /**
     * Replaces the cursor and refreshes the list. The old cursor is returned and is not closed.
     * Passing the current cursor again changes nothing and returns null.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Returning early skips the unregister and register of the same observer, and also skips a
        // needless refresh.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (oldCursor != null) {
            // The observer is removed before the swap so that the old cursor, which its owner may
            // close, can no longer change mDataValid here.
            oldCursor.unregisterDataSetObserver(mObserver);
        }
        mCursor = newCursor;
        mDataValid = newCursor != null;
        if (newCursor != null) {
            newCursor.registerDataSetObserver(mObserver);
        }
        // This also runs for a null cursor, so the list empties at once.
        notifyDataSetChanged();
        return oldCursor;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreCallBack(OnLoadMoreCallBack onLoadMoreCallBack) {
        mOnLoadMoreCallBack = onLoadMoreCallBack;
    }

    /** Number of rows a subclass shows above the cursor rows. Not used in any count here. */
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Receives a click on a row: the clicked view and the row's position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Supplies the next page when binding reaches the end of the cursor.
     */
    public interface OnLoadMoreCallBack {
        void onLoadMore();

        boolean isLoading();

        boolean hasLoadMore();
    }
}
