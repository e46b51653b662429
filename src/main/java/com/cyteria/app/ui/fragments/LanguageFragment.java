/*
 * Builds one pager page from its position argument, reading an image, a title and a text from
 * three resource arrays at that index.
 */
package com.cyteria.app.ui.fragments;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.app.R;

/**
 * One page of the intro pager on the language screen. The page at a position shows entry
 * position of the parallel arrays intro_images, intro_titles and intro_texts.
 */
public class LanguageFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    /**
     * The position lives in the arguments bundle, so it survives the framework recreating the
     * fragment.
     */
    public static LanguageFragment newInstance(int position) {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language_intro, container, false);
        // A missing bundle falls back to 0, and getInt also returns 0 for an absent key, so both
        // cases show the first page.
        int position = getArguments() != null ? getArguments().getInt(ARG_POSITION) : 0;

        Resources resources = getResources();
        TypedArray images = resources.obtainTypedArray(R.array.intro_images);
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(images.getResourceId(position, 0));
        // Recycled once the image id is read; the three arrays are indexed in parallel, so each
        // needs an entry for every page, and indexing past a string array's end throws.
        images.recycle();
        ((TextView) view.findViewById(R.id.intro_title)).setText(resources.getStringArray(R.array.intro_titles)[position]);
        ((TextView) view.findViewById(R.id.intro_text)).setText(resources.getStringArray(R.array.intro_texts)[position]);
        return view;
    }
}
