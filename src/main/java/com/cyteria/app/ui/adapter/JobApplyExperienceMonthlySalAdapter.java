/*
 * Supplies salary suggestions to a drop-down, showing each MonthlySalary's text in a row and
 * narrowing the list by substring as the user types. mList is the list given to the base
 * ArrayAdapter, so the clear and add calls in publishResults change what getItem, getCount and
 * getView read. Filtering always scans mListAll, the unfiltered copy made at construction, so
 * earlier filters never shrink the candidates. The filter's worker thread computes the matches and
 * its UI-thread callback publishes them.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.app.R;
import com.cyteria.app.ui.viewmodel.MonthlySalary;

import java.util.ArrayList;
import java.util.List;

public class JobApplyExperienceMonthlySalAdapter extends ArrayAdapter<MonthlySalary> {
    private Context context;
    private int resource, textViewResourceId;
    private List<MonthlySalary> mList, mListAll;
    private List<MonthlySalary> filteredMonthlySalary;

    public JobApplyExperienceMonthlySalAdapter(Context context, int resource, int textViewResourceId, List<MonthlySalary> mList) {
        super(context, resource, textViewResourceId, mList);

        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.mList = mList;
        // mListAll is a copy of mList, so clearing the shown items keeps every candidate that
        // filtering reads.
        mListAll = new ArrayList<>(mList);
        filteredMonthlySalary = new ArrayList<>();
    }

    @Override
    public MonthlySalary getItem(int i) {
        // Reads mList directly, so it reflects the latest published filter result.
        return mList.get(i);
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.sal_auto_complete_text_view_list_item, parent, false);


            TypefacedTextView name = (TypefacedTextView) view.findViewById(R.id.rs_text);


            name.setText(mList.get(position).getmSal());
        }

        // Text is set on every call, including reused views whose text belongs to an earlier
        // position.
        MonthlySalary monthlySalary =mList.get(position);

        if (monthlySalary != null) {
            TypefacedTextView text1 = (TypefacedTextView) view.findViewById(R.id.rs_text);


            // A layout without rs_text is skipped rather than failing.
            if (text1 != null)
                text1.setText(monthlySalary.getmSal());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Filter runs performFiltering off the UI thread and publishResults on it.
     */
    Filter nameFilter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<MonthlySalary> filteredList = (List<MonthlySalary>) results.values;
            // With no matches or a null constraint the adapter is invalidated and keeps its
            // previous items.
            if (results != null && results.count > 0) {
                clear();
                for (MonthlySalary c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint returns an empty result with count 0. Each call fills a new result
            // list, so the one being published is never changed under it.
            if (constraint != null) {
                filteredMonthlySalary = new ArrayList<>();
                for (MonthlySalary monthlySalary : mListAll) {
                    // Case-sensitive substring match: the text "500" matches both "15000" and
                    // "25000".
                    if (monthlySalary.getmSal().contains(constraint)) {
                        filteredMonthlySalary.add(monthlySalary);
                    }
                }
                filterResults.values = filteredMonthlySalary;
                filterResults.count = filteredMonthlySalary.size();
            }
            return filterResults;
        }
    };

}
