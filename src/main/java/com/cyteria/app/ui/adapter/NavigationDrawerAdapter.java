/*
 * Builds navigation drawer rows from NavigationDrawerListModel items and highlights the row chosen
 * with setSelectedIndex. Each row shows the model's name and icon on white or, when selected,
 * white text on azure with the icon taken from Constants.NAVIGATION_MENU_SELECTED_ICON by
 * position. The border view is shown only on rows 0 and 4.
 */
package com.cyteria.app.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyteria.androiduilibrary.typeface.TypefacedTextView;
import com.cyteria.app.R;
import com.cyteria.app.ui.viewmodel.NavigationDrawerListModel;
import com.cyteria.app.utils.Constants;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerListModel> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_REGULAR = 1;

    private ArrayList<NavigationDrawerListModel> navigationDrawerListModels;
    private Context context;
    private int mSelectedPos;

    /**
     * Instantiates a new Navigation drawer adapter.
     */
    public NavigationDrawerAdapter(Context context, int resource, ArrayList<NavigationDrawerListModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.navigationDrawerListModels = objects;
        // -1 matches no position, so no row is highlighted until setSelectedIndex is called.
        mSelectedPos = -1;
    }

    public void setSelectedIndex(int pos) {
        mSelectedPos = pos;
        // Redraws every row, so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

    @Override
    public NavigationDrawerListModel getItem(int position) {
        return navigationDrawerListModels.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type must be 0 or 1, matching TYPE_HEADER and TYPE_REGULAR, since
        // getViewTypeCount declares two types.
        return navigationDrawerListModels.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Both view types inflate the same layout; the child views are looked up once and kept
            // in the view's tag.
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);

            holder = new ViewHolder();
            holder.itemTitle = (TypefacedTextView) convertView.findViewById(R.id.item_name);
            holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.seperatorView = convertView.findViewById(R.id.border_view);
            holder.itemNum = (TypefacedTextView) convertView.findViewById(R.id.item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemTitle.setText(navigationDrawerListModels.get(position).getItemName());
        if (position == mSelectedPos) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.azure));
            holder.itemTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            // Selected icons are indexed by list position, so the array needs an entry for every
            // position that can be selected.
            holder.itemIcon.setImageResource(Constants.NAVIGATION_MENU_SELECTED_ICON[position]);
        } else {
            // Each branch sets background, text color and icon, so a recycled view never keeps
            // another row's highlight.
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.itemTitle.setTextColor(ContextCompat.getColor(context, R.color.black_one));
            holder.itemIcon.setImageResource(navigationDrawerListModels.get(position).getItemIconId());

        }

        if (position == 0 || position == 4) {
            holder.seperatorView.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private class ViewHolder {
        public TypefacedTextView itemTitle;
        public ImageView itemIcon;
        public View seperatorView;
        public TypefacedTextView itemNum;
    }

}
