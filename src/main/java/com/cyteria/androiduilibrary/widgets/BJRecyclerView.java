/*
 * Subclasses RecyclerView without changing its behaviour; the constructors pass their arguments
 * straight through. The nested callback interface lets an adapter report a row click, with the
 * clicked view and its position, to whoever registered for it.
 */
package com.cyteria.androiduilibrary.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link RecyclerView} with no extra behaviour. It exists to host the
 * {@link OnItemClickListener} callback type that adapters use to report row clicks.
 */
public class BJRecyclerView extends RecyclerView {

    public BJRecyclerView(Context context) {
        super(context);
    }

    public BJRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BJRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives a click on a row: the clicked view and the row's position.
     */
    public interface OnItemClickListener {
        /**
         * Nothing in this view calls it. The caller decides whether position counts header rows or
         * only data rows.
         */
        void onItemClick(View v, int position);
    }
}
